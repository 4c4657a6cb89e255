/*
 * Shows the survey's welcome image from SurveySession and waits for the start button before the
 * questions begin. A tap records the survey start time, opens QuestionDisplayActivity for the
 * session's current form and finishes this screen. Back is ignored, and a long press on the same
 * button runs the base class's back handling instead.
 */
package com.galrenor.library.views;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.galrenor.library.R;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SurveySession;

import java.sql.SQLException;

public class WelcomeType1 extends BaseActivity {
    @Override
    protected void setContentView() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTransparent();
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        GalreNorSharedPreferences.getSyncMandatory();

        // The boolean result is ignored, so the rest of the screen is set up whatever the check
        // returns.
        checkIfSyncMandatoryAndOpenSettings();

        SurveyMasterTable masterRes = SurveySession.instance().getSurveyMasterTable();

        ImageView img = (ImageView) findViewById(R.id.img_welcome);

        // The image is set only when the session holds a master record whose welcome path hasValue
        // accepts; otherwise the view keeps its layout default.
        if (masterRes != null && GalreNorUtil.hasValue(masterRes.getWelcomeImagePath())) {
            displayStoreImage(masterRes.getWelcomeImagePath(), img);
        }

        final Button btnStartHere = (Button) findViewById(R.id.btn_start_here);
        btnStartHere.setText(Labels.instance().getStarthere());

        btnStartHere.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // A failure to save the start time is only logged, and the questions still open.
                try {
                    DatabaseManager.getInstance().updateSurveyStartTime(SurveySession.instance().getSurveyAnswerMaster());
                } catch (SQLException e) {
                    GalreNorUtil.logE("updateSurveyStartTime SQLException -->>>" + e);
                }

                // currentFormId stays null when the session has no form id; it is passed with no
                // extras bundle and the value 1 to startActivity.
                Integer currentFormId = null;
                if (SurveySession.instance().getFormId() != null) {
                    currentFormId = SurveySession.instance().getFormId();
                }
                GalreNorUtil.startActivity(WelcomeType1.this, QuestionDisplayActivity.class, null, currentFormId, 1);

                WelcomeType1.this.finish();
            }
        });


        // A long press runs the base class's back handling, the only way out because onBackPressed
        // does nothing. Returning true consumes the press, so the normal click does not run.
        btnStartHere.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onBackButtonClicked(WelcomeType1.this);
                return true;
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on the welcome screen.
    }
}
