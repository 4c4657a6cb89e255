/*
 * Holds one template's id, type, title text and ordered list of BaseControl items, plus the
 * Android View built for its title. Title text comes in plain or HTML form. The HTML form wins
 * whenever GalreNorUtil.hasValue accepts it, both when checking for a title and when formatting
 * one.
 */
package com.galrenor.library.model;

import android.view.View;

import com.galrenor.library.customcontrols.BaseControl;
import com.galrenor.library.utils.GalreNorUtil;

import java.util.ArrayList;
import java.util.List;

public final class Template {
    private Integer id;
    private String title;
    private String titleHtml;

    private Integer type;
    /**
     * Final and created once, so the same list lasts as long as the template; the add, remove and
     * clear methods all edit it in place and keep insertion order.
     */
    private final List<BaseControl> controls = new ArrayList<>();
    private View titleView;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public Boolean hasTitle() {
        return GalreNorUtil.hasValue(title) || GalreNorUtil.hasValue(titleHtml);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleHtml(String titleHtml) {
        this.titleHtml = titleHtml;
    }

    public String getTitleHtml() {
        return titleHtml;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Returns the live list rather than a copy, so changes made through the result show up in this
     * template.
     */
    public List<BaseControl> getControls() {
        return controls;
    }

    public void addControl(BaseControl element) {
        this.controls.add(element);
    }

    public void addControls(List<BaseControl> controls) {
        this.controls.addAll(controls);
    }

    public void removeControl(BaseControl element) {
        this.controls.remove(element);
    }

    public void clearControls(){
        this.controls.clear();
    }

    public View getTitleView() {
        return titleView;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    /**
     * Example: titleHtml "<b>Hi</b>" goes through replacePlaceholdersHtml; with no usable
     * titleHtml, the plain title is passed to replacePlaceholders whatever its value.
     */
    public CharSequence getFormattedTitle() {
        return (GalreNorUtil.hasValue(titleHtml)) ? GalreNorUtil.replacePlaceholdersHtml(titleHtml) : GalreNorUtil.replacePlaceholders(title);
    }
}
