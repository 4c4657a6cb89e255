/*
 * Groups BaseControl instances under a title and holds the id, display flag and title view used by
 * the layout code. The title shown is built from the HTML text when it has a value, and from the
 * plain name otherwise.
 */
package com.galrenor.library.model;

import android.view.View;

import com.galrenor.library.customcontrols.BaseControl;
import com.galrenor.library.utils.GalreNorUtil;

import java.util.ArrayList;
import java.util.List;

public final class ControlGroup {
    private Integer id;
    private String name;
    private boolean isDisplay;
    /**
     * getControls hands out this final list directly, so callers share it and can change it.
     */
    private final List<BaseControl> controls = new ArrayList<>();
    private View titleView;
    private String nameHtml;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public boolean isDisplay() {
        return isDisplay;
    }

    public void setDisplay(boolean display) {
        isDisplay = display;
    }

    public List<BaseControl> getControls() {
        return controls;
    }

    public void addControl(BaseControl control) {
        this.controls.add(control);
    }

    public void addControls(List<BaseControl> controls) {
        this.controls.addAll(controls);
    }

    public void removeControl(BaseControl control) {
        // List.remove(Object) drops only the first equal element and does nothing for a control
        // not in the list.
        this.controls.remove(control);
    }

    public void clearControls() {
        controls.clear();
    }

    public View getTitleView() {
        return titleView;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public CharSequence getFormattedTitle() {
        // A nameHtml with a value takes priority; otherwise name goes through plain placeholder
        // replacement.
        return GalreNorUtil.hasValue(nameHtml) ? GalreNorUtil.replacePlaceholdersHtml(nameHtml) : GalreNorUtil.replacePlaceholders(name);
    }

    public String getNameHtml() {
        return nameHtml;
    }

    public void setNameHtml(String nameHtml) {
        this.nameHtml = nameHtml;
    }
}
