/*
 * Holds the app-wide pair of survey themes in a lazily created singleton: a ThemeOne loaded from
 * the database by id or built from fixed colour defaults, and a ThemeTwo set by callers or
 * defaulted on first read. getTheme picks between them by a light flag.
 */
package com.galrenor.library.manager;

import com.galrenor.library.manager.daomodels.GalreNorTheme;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.utils.GalreNorUtil;

import java.sql.SQLException;

public class ThemeManager {

    private static ThemeManager instance;
    private ThemeOne theme1;
    private ThemeTwo theme2;

    public static ThemeManager getInstance() {
        if (!GalreNorUtil.hasValue(instance)) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public ThemeOne getTheme1() {
        return theme1;
    }

    public void setTheme1(ThemeOne theme1) {
        this.theme1 = theme1;
    }

    /**
     * Falls back to getDefaultTheme1 both when the lookup throws SQLException, which is logged,
     * and when hasValue rejects the result, so this call always leaves theme1 set.
     */
    public void setTheme1(Integer id) {
        ThemeOne theme;
        try {
            theme = DatabaseManager.getInstance().getThemeOneData(id);
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
            theme = null;
        }
        if (GalreNorUtil.hasValue(theme))
            setTheme1(theme);
        else
            setTheme1(getDefaultTheme1());
    }

    public ThemeOne getDefaultTheme1() {
        ThemeOne themeOne = new ThemeOne();

        themeOne.setTitleBgColor("#628fb6");
        themeOne.setTitleTextColor("#000000");
        themeOne.setDescBgColor("#98b3c8");
        themeOne.setDescTextColor("#000000");
        themeOne.setGroupBgColor("#628fb6");
        themeOne.setGroupTextColor("#ffffff");
        themeOne.setQuestionTextColor("#ffffff");
        themeOne.setBodyIconColor("#ffffff");
        return themeOne;
    }

    public ThemeTwo getDefaultTheme2() {
        ThemeTwo themeTwo = new ThemeTwo();
        themeTwo.setDefaultTheme(true);
        return themeTwo;
    }

    /**
     * Unlike getTheme1, which returns null until a setter runs, this fills in a default theme on
     * first read.
     */
    public ThemeTwo getTheme2() {
        if (this.theme2 == null)
            this.theme2 = getDefaultTheme2();
        return this.theme2;
    }

    public void setTheme2(ThemeTwo theme2) {
        this.theme2 = theme2;
    }

    /**
     * true yields theme1, which may be null; false yields theme2, which getTheme2 never returns as
     * null.
     */
    public GalreNorTheme getTheme(boolean islight) {
        return islight ? getTheme1() : getTheme2();
    }

}
