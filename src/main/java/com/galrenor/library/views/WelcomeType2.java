/*
 * Shows a welcome screen with an optional image from the survey master passed in the launching
 * intent, and a start button that leads into the questions. A short click records the survey start
 * time through DatabaseManager for the session's answer master, then opens
 * QuestionDisplayActivity2 with the same extras and finishes. A long click on the same button
 * leaves the survey instead. It either asks for the session survey's access pin in a dialog or,
 * when no pin is set, goes straight to the dashboard. The back key is overridden to do nothing, so
 * these two button gestures are the only ways off this screen.
 */
package com.galrenor.library.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.daomodels.SectionsTable;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SurveySession;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.ralvanix.application.TGApplication;

import java.sql.SQLException;
import java.util.List;

public class WelcomeType2 extends BaseActivity {

    /**
     ** The function sets the content view
     **/
    @Override
    protected void setContentView() {
        // The layout is set first, then immersive mode is switched on for the new content.
        setContentView(R.layout.activity_welcome2);
        setImmersiveMode(true);
    }

    /**
     ** The function override on window focus changed
     ** @param hasFocus hasFocus
     **/
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode is applied again each time the window regains focus, such as after the
        // pin dialog closes.
        if (hasFocus) {
            setImmersiveMode(true);
        }
    }

    /**
     ** The function initiates the view
     ** @param savedInstanceState savedInstanceState
     **/
    @Override
    protected void initView(Bundle savedInstanceState) {
        checkIfSyncMandatoryAndOpenSettings();
        // The survey master arrives serialized under the "MasterRes" extra and may be absent, so
        // the image is loaded only when the master exists and its welcome image path passes
        // hasValue.
        SurveyMasterTable surveyMasterTable = (SurveyMasterTable) getIntent().getSerializableExtra("MasterRes");
        ImageView imgWelcome = findViewById(R.id.img_welcome);
        if(surveyMasterTable!=null && GalreNorUtil.hasValue(surveyMasterTable.getWelcomeImagePath()))
            displayStoreImage(surveyMasterTable.getWelcomeImagePath(), imgWelcome);
        Button buttonNext = findViewById(R.id.btn_start_here);
        buttonNext.setText(Labels.instance().getStarthere());
        buttonNext.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // A failed start time update is only logged, and the move to the question screen
                // still goes ahead.
                try {
                    DatabaseManager.getInstance().updateSurveyStartTime(SurveySession.instance().getSurveyAnswerMaster());
                } catch (SQLException e) {
                    GalreNorUtil.logE("updateSurveyStartTime SQLException -->>>"+e);
                }
                // The launching extras, including MasterRes, are forwarded so the question screen
                // works on the same survey, and finish removes the welcome screen from the back
                // stack.
                GalreNorUtil.startActivity(WelcomeType2.this, QuestionDisplayActivity2.class, getIntent().getExtras());
                finish();
            }
        });
        buttonNext.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                onBackClicked();
                // Returning true consumes the long press, so the short click listener does not
                // also fire and start the survey.
                return true;
            }
        });

    }

    /**
     ** The function opens the pin dialog, or the dashboard when no access pin is set
     **/
    private void onBackClicked()
    {
        LayoutInflater images = LayoutInflater.from(WelcomeType2.this);
        // The pin dialog is shown only when the session holds a survey master whose access pin
        // passes hasValue. Otherwise the else branch opens the dashboard without asking for
        // anything.
        if (GalreNorUtil.hasValue(SurveySession.instance().getSurveyMasterTable())
                && GalreNorUtil.hasValue(SurveySession.instance().getSurveyMasterTable().getAccessPin())) {
            final View rci = images.inflate(R.layout.dialog_access_pin, null);
            final EditText etPassword = rci.findViewById(R.id.etPin);
            final Button buttonOk = rci.findViewById(R.id.btnLogin);
            final Button buttonCancel = rci.findViewById(R.id.btnCancel);
            TextView title = rci.findViewById(R.id.txtDialogTitle);
            etPassword.setHint(Labels.instance().getPin());
            title.setText(Labels.instance().getQuestionariesAlertMessageenterpin());
            buttonOk.setText(Labels.instance().getOk());
            buttonCancel.setText(Labels.instance().getCancel());
            // A plain Dialog with no title and a transparent window background, so the inflated
            // pin layout supplies all visible framing.
            final Dialog alertDialog = new Dialog(WelcomeType2.this);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            alertDialog.setContentView(rci);
            alertDialog.show();

            //if ok button is clicked, check the entered pin
            buttonOk.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    String pin = etPassword.getText().toString();
                    hideKeyboard(etPassword);
                    if (pin != null) {
                        // The dialog and its root view are passed on so the check can dismiss the
                        // dialog on success or shake the view on a wrong pin.
                        accessPinDialogOkBtnImplementation(pin, alertDialog, rci);
                    } else {
                        alertDialog.dismiss();
                        displayTGDialog();
                    }
                }
            });

            //if button is clicked, close the custom dialog
            buttonCancel.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    hideKeyboard(etPassword);
                    alertDialog.dismiss();
                }
            });
        }
        else {
            Bundle bundle = new Bundle();
            // The debug flag is false here, so the dashboard opens as a normal session.
            bundle.putBoolean(getString(R.string.tag_is_debug),false);
            GalreNorUtil.startActivity(WelcomeType2.this, DashboardActivity.class, bundle);
            finish();
        }
    }

    /**
     ** The function handles ok/login button click
     ** @param pin entered pin
     ** @param alertDialog alertDialog
     ** @param view view
     **/
    private void accessPinDialogOkBtnImplementation(String pin, Dialog alertDialog, View view)
    {
        // This check runs first. In a build with Constants.IS_DEBUG set, the fixed debug pin opens
        // the dashboard with the debug flag true, whatever the survey's own pin is.
        if (Constants.IS_DEBUG && pin.equals("DEBUG_PIN")) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(getString(R.string.tag_is_debug),true);
            GalreNorUtil.startActivity(WelcomeType2.this, DashboardActivity.class, bundle);
            alertDialog.dismiss();
            finish();
        }
        else if (pin.equals(SurveySession.instance().getSurveyMasterTable().getAccessPin())) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(getString(R.string.tag_is_debug),false);
            List<SectionsTable> listOfSections = null;
            try {
                listOfSections = DatabaseManager.getInstance().getSectionsTable(SurveySession.instance().getSurveyMasterTable().getId());
            } catch (SQLException e) {
                GalreNorUtil.logE("",e);
            }
            List<SurveyMasterTable> surveyMasterTableList = null;
            // The dashboard is opened only when the survey has sections and the master list loaded
            // with a size other than one. For example, 3 masters opens the dashboard, while
            // exactly 1 master, no sections or a failed query just finishes this activity.
            if (listOfSections != null && !listOfSections.isEmpty()) {
                try {
                    surveyMasterTableList = DatabaseManager.getInstance().getSurveyMasterData();
                } catch (SQLException e) {
                    GalreNorUtil.logE("",e);
                }
                if (surveyMasterTableList != null && surveyMasterTableList.size() != 1) {
                    GalreNorUtil.startActivity(WelcomeType2.this, DashboardActivity.class, null);
                }
            }
            alertDialog.dismiss();
            finish();
        }
        else {
            // A wrong pin closes the dialog, shows the TG dialog and runs the shake animation on
            // the dialog's root view.
            alertDialog.dismiss();
            displayTGDialog();
            // The animation is loaded with the application context, not this activity.
            @SuppressLint("ResourceType") Animation shake = AnimationUtils.loadAnimation(TGApplication.getContext(), R.anim.shake);
            view.startAnimation(shake);
        }
    }

    /**
     ** The function disable back button pressed
     **/
    @Override
    public void onBackPressed() {}

}
