/*
 * Shows the thank-you image and, after the survey's thank-you duration or a start-again tap,
 * decides where the next run begins. Unlike ThankYouType1, this screen always sets up both the
 * button and the auto-advance timer. For looping surveys, startAgain first checks the stored
 * sync-mandatory entries and, if there are any, shows an alert that leads to the dashboard
 * settings. Otherwise it opens the welcome screen or the type-2 question screen; for non-looping
 * surveys it opens the base class's survey screen.
 */
package com.galrenor.library.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galrenor.library.R;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.manager.daomodels.SectionsTable;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.model.GalreNorAlertModel;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ThankYouType2 extends BaseActivity {
    private final Timer thankyouDialogTimer = new Timer();
    private SurveyMasterTable masterRes;
    private SectionsTable currentForm;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_thanks2);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        masterRes = (SurveyMasterTable) getIntent().getSerializableExtra("MasterRes");
        currentForm = (SectionsTable) getIntent().getSerializableExtra("SurveyForm");

        final ImageView img = (ImageView) findViewById(R.id.img_thank_you);

        if (masterRes != null) {
            displayStoreImage(masterRes.getThankYouImagePath(), img);
        }

        Button btnStratAgain = (Button) findViewById(R.id.btn_start_again);
        btnStratAgain.setText(Labels.instance().getStartagain());

        btnStratAgain.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                startAgain(true);
            }
        });

        // The delay is the thank-you duration in seconds, so 3 gives 3000 ms, or 1000 ms when no
        // master record arrived. A negative duration makes schedule throw, which is logged and
        // leaves no auto-advance.
        try {
            thankyouDialogTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    startAgain(false);
                }
            }, ((masterRes != null ? masterRes.getThankYouDuration() : 1) * 1000L));
        } catch (Exception e) {
            GalreNorUtil.logD(e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on the thank-you screen.
    }

    private void startAgain(boolean isButtonClicked) {
        if (masterRes != null && masterRes.getLoopSurvey()) {
            final Map<String, String> syncMandtoryMap = GalreNorSharedPreferences.getSyncMandatory();
            // A non-empty sync-mandatory map blocks the loop: the alert is shown on the UI thread
            // and this screen is not finished. The user stays here until the alert's button opens
            // the dashboard settings.
            if (syncMandtoryMap != null && syncMandtoryMap.size() > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ThankYouType2.this.showSyncMandatoryAlert(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openDashboardSettings(syncMandtoryMap);
                            }
                        });
                    }
                });
            } else {
                if (GalreNorUtil.hasValue(masterRes.getWelcomeImagePath())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showWelcomeDialog();
                        }
                    });
                    // finish is called without waiting for the posted start of WelcomeType2.
                    finish();
                } else {
                    jumpToQuestionDisplay2();
                }

            }
        } else {
            jumpToSurveyActivity(this);
            finish();
        }

        // Cancelling on a click stops the pending auto-advance so startAgain does not run again
        // from the timer.
        if (isButtonClicked) {
            thankyouDialogTimer.cancel();
        }
    }

    private void showWelcomeDialog() {
        Intent intent = new Intent(this, WelcomeType2.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing WelcomeType2 in the task
        // instead of stacking another welcome screen on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("MasterRes", masterRes);
        intent.putExtra("SurveyForm", currentForm);
        startActivity(intent);
    }

    private void jumpToQuestionDisplay2() {
        Bundle bundle = new Bundle();
        bundle.putInt(getString(R.string.tag_activity_code), 901);
        // QuestionDisplayActivity2 is opened and this screen finished only when isType2Compatible
        // allows it. Otherwise an alert with the msg_supported_in_tablet text is shown and the
        // user stays on the thank-you screen.
        if (GalreNorUtil.isType2Compatible()) {
            GalreNorUtil.startActivity(this, QuestionDisplayActivity2.class, bundle);
            finish();
        } else {
            showAlertDialog(new GalreNorAlertModel(true, Labels.instance().getAlert(), getString(R.string.msg_supported_in_tablet), Labels.instance().getOk()));
        }
    }

}
