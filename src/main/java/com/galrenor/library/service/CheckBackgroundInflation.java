/*
 * Checks on a background thread whether a layout can be inflated off the main thread, and saves
 * the answer in shared preferences. Success saves true and an InflateException saves false. Any
 * other exception leaves the saved flag as it was. The saved value is logged in every case.
 */
package com.galrenor.library.service;

import android.os.AsyncTask;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import com.galrenor.library.R;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.utils.GalreNorUtil;
import com.ralvanix.application.TGApplication;

public class CheckBackgroundInflation extends AsyncTask<Void, View, Void> {
    private final LayoutInflater layoutInflator;

    public CheckBackgroundInflation(LayoutInflater _layoutInflator) {
        layoutInflator = LayoutInflater.from(TGApplication.getContext());
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            GalreNorUtil.logD("CheckBackgroundInflation doInBackground: ");
            // The inflated view is thrown away; only whether this call throws matters.
            layoutInflator.inflate(R.layout.row_question_type_singleline, null);
            GalreNorSharedPreferences.setIsBackgroundInflationSupported(true);
        } catch (InflateException e) {
            GalreNorSharedPreferences.setIsBackgroundInflationSupported(false);
        } catch (Exception e) {

        } finally {
            GalreNorUtil.logD("LoginActivity onStart: CheckBackgroundInflation" + GalreNorSharedPreferences.isBackgroundInflationSupported());
        }
        return null;
    }
}
