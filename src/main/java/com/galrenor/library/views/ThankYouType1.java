/*
 * Shows the survey's thank-you image and, after the configured number of seconds or a tap on the
 * start-again button, moves the user on to the next survey run. The survey master and form arrive
 * as serializable intent extras and are kept in fields for the navigation helpers. startAgain
 * picks the destination: the welcome screen or the question screen when the survey loops and the
 * run did not come from an editable survey, otherwise the base class's survey screen.
 */
package com.galrenor.library.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.galrenor.library.R;
import com.galrenor.library.manager.daomodels.SectionsTable;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SurveySession;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ThankYouType1 extends BaseActivity {
    /**
     * Holds the single auto-advance task scheduled in initView; a button click cancels it so
     * startAgain does not run a second time.
     */
    private final Timer thankyouDialogTimer = new Timer();
    private SurveyMasterTable masterRes;
    private SectionsTable currentForm;

    @Override
    protected void setContentView() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTransparent();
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

        final Button btnStratAgain = (Button) findViewById(R.id.btn_start_again);
        btnStratAgain.setText(Labels.instance().getStartagain());
        // A duration of -1, used when no master record arrived or when the sync-mandatory check
        // returns true, leaves the button without a listener and schedules no auto-advance.
        int duration = masterRes != null ? masterRes.getThankYouDuration() : -1;

        if (checkIfSyncMandatoryAndOpenSettings()) {
            duration = -1;
        }

        if (duration > -1) {
            btnStratAgain.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    startAgain(true);
                }
            });

            // The duration is in seconds: 5 schedules startAgain(false) after 5000 ms, and 0 runs
            // it at once on the Timer thread; a scheduling failure is only logged.
            try {
                thankyouDialogTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        startAgain(false);
                    }
                }, (duration * 1000L));
            } catch (Exception e) {
                GalreNorUtil.logD(e.toString());
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on the thank-you screen.
    }

    private void startAgain(boolean isButtonClicked) {
        // Defaults to true when there are no extras; an intent flagged IS_FROM_EDITABLE_SURVEY
        // turns looping off, so that run goes to the survey screen instead.
        boolean isFromLoop = true;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                isFromLoop = !bundle.getBoolean("IS_FROM_EDITABLE_SURVEY", false);
            }
        }

        if (masterRes != null && masterRes.getLoopSurvey() && isFromLoop) {
            // Opening the welcome screen is posted to the UI thread, since the timer path reaches
            // here on the Timer thread; the question-screen branch starts directly from whichever
            // thread called startAgain.
            if (GalreNorUtil.hasValue(masterRes.getWelcomeImagePath())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jumpToWelcomeScreenType1();
                    }
                });

                if (isButtonClicked) {
                    finish();
                }
            } else {
                jumpToQuestionDisplayType1();
                if (isButtonClicked) {
                    finish();
                }
            }
        } else {
            jumpToSurveyActivity(this);
            if (isButtonClicked) {
                finish();
            }
        }

        // Only the click path cancels the timer; on the timer path its single task is already
        // running.
        if (isButtonClicked) {
            thankyouDialogTimer.cancel();
        }
    }

    private void jumpToQuestionDisplayType1() {
        Bundle bundle = new Bundle();
        // IsEditable mirrors the incoming IS_FROM_EDITABLE_SURVEY flag and is left out when there
        // are no extras.
        bundle.putInt(getString(R.string.tag_activity_code), 901);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bundle.putBoolean("IsEditable", extras.getBoolean("IS_FROM_EDITABLE_SURVEY", false));
        }

        // The section id comes from SurveySession, not from currentForm, and stays null when no
        // form extra was received.
        Integer sectionId = null;
        if (currentForm != null) {
            sectionId = SurveySession.instance().getFormId();
        }

        GalreNorUtil.startActivity(this, QuestionDisplayActivity.class, bundle, sectionId, 1);
        finish();
    }

    private void jumpToWelcomeScreenType1() {
        Bundle extra = new Bundle();
        extra.putInt(getString(R.string.tag_activity_code), 901);
        extra.putSerializable("MasterRes", masterRes);
        extra.putSerializable("SurveyForm", currentForm);

        // IsEditable here is copied from an incoming IsEditable extra, false when that extra is
        // absent.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extra.putBoolean("IsEditable", extras.getBoolean("IsEditable", false));
        }

        GalreNorUtil.startActivity(this, WelcomeType1.class, extra);
        finish();
    }

    private void jumpToWelcomeScreenType1(Map<String, String> syncMandtoryMap) {
        Bundle extra = new Bundle();
        extra.putInt(getString(R.string.tag_activity_code), 901);
        extra.putSerializable("MasterRes", masterRes);
        extra.putSerializable("SurveyForm", currentForm);
        GalreNorUtil.startActivity(this, WelcomeType1.class, extra);
        finish();
    }

}
