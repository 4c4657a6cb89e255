/*
 * Runs a paged survey screen: it loads the current form's page ids from the database, renders each
 * page's question templates into the centre area, and moves between pages with Next, Previous and
 * Finish while saving answers on every move. Pages already left are pushed as ids onto
 * visitedPages, so Previous pops back along the path actually taken, skipping pages whose controls
 * are empty or hidden. An inactivity countdown is restarted on every touch; when it expires, an
 * eight-second "still there" dialog appears, and if nobody answers it the survey is optionally
 * saved and uploaded, then reset to page one. Full-screen welcome and thank-you dialogs wrap each
 * run, and an access PIN guards the way out to the dashboard. initView must run first, because it
 * loads pageList, mTotalNoOfPages, the theme and the views that every later step uses.
 */
package com.galrenor.library.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrenor.library.R;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.customcontrols.Audio2;
import com.galrenor.library.customcontrols.BaseControl;
import com.galrenor.library.customcontrols.ControlFactory;
import com.galrenor.library.customcontrols.DateSelect2;
import com.galrenor.library.customcontrols.DecimalTextbox2;
import com.galrenor.library.customcontrols.DropDown2;
import com.galrenor.library.customcontrols.DropDownWithText2;
import com.galrenor.library.customcontrols.Email2;
import com.galrenor.library.customcontrols.GridBase2;
import com.galrenor.library.customcontrols.Image;
import com.galrenor.library.customcontrols.Image2;
import com.galrenor.library.customcontrols.MultiLineTextbox2;
import com.galrenor.library.customcontrols.NumericTextBoxBase;
import com.galrenor.library.customcontrols.NumericTextbox2;
import com.galrenor.library.customcontrols.PhoneNo2;
import com.galrenor.library.customcontrols.RadioTT2;
import com.galrenor.library.customcontrols.RadioTTWithText2;
import com.galrenor.library.customcontrols.SingleLineTextbox2;
import com.galrenor.library.customcontrols.VideoBase;
import com.galrenor.library.customlistener.PopupListener;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SectionsTable;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.model.AnswerFiltering;
import com.galrenor.library.model.ControlGroup;
import com.galrenor.library.model.GalreNorAlertModel;
import com.galrenor.library.model.Template;
import com.galrenor.library.res.Labels;
import com.galrenor.library.service.AnswerFilteringHandler;
import com.galrenor.library.service.AnswerFilteringHandler2;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SurveySession;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.ralvanix.application.TGApplication;
import com.ralvanix.session.TGSession;
import com.ralvanix.util.TGAndroidUtil;
import com.ralvanix.util.TGUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Controls built here receive this activity as their context and call back into it through
 * QuestionHolder. The page state used throughout (controls, pageList, mPageId, mPageIndex,
 * visitedPages, isEditableMode) is inherited rather than declared here.
 */
public class QuestionDisplayActivity2 extends QuestionDisplayActivityBase implements QuestionHolder {

    /**
     * Header bar; it stays hidden unless the survey master's show-header flag is true, and it is
     * made semi-transparent when the theme has a background image.
     */
    private LinearLayout linHeader;
    /**
     * Container that holds the current page's question views; setQuestionItems clears it and
     * refills it for every page, and getBaseView exposes it.
     */
    private RelativeLayout relCenter;
    private RelativeLayout relFooter;
    private RelativeLayout relNext;
    private RelativeLayout relPrevious;
    /**
     * Overlay shown during a save or a welcome long press, and hidden again on Start, on refresh
     * and when looping back to a new run.
     */
    private RelativeLayout relOverlay;
    private RelativeLayout relBack;
    private RelativeLayout relFinish;
    /**
     * Theme loaded for the current survey id; it stays null when the survey has no id or loading
     * fails, so every styling step checks it first.
     */
    private ThemeTwo theme2;
    /**
     * The most recent dropdown or date control registered by setIndexAndBooleanToControl; only one
     * is held, and the timeout dismisses its popup before resetting the screen.
     */
    private PopupListener popupListener;
    private Dialog welcomeDialog;
    private Dialog thankYouDialog;
    private TextView txtPageCount;
    /**
     * Number of pages in pageList, set in initView; the navigation checks compare mPageIndex + 1
     * against it to tell whether the current page is the last.
     */
    private Integer mTotalNoOfPages = 0;
    /**
     * Set once the root view's height difference first exceeds 100 pixels, and never cleared
     * afterwards.
     */
    private boolean isSoftInputOpened = false;
    private Dialog refreshScreenCounterDialog;
    private CountDownTimer countDownTimerMain;
    /**
     * Keys for the saved instance state; only the page index and the visited-page stack are read
     * back in initView.
     */
    public static final String BUNDLE_PAGE_ID = "pageId";
    public static final String BUNDLE_PAGE_INDEX = "pageIndex";
    public static final String BUNDLE_VISITED_PAGES = "visitedPages";
    /**
     * Inactivity timeout in milliseconds, from the survey's timeout duration in seconds multiplied
     * by 1000.
     */
    private long startTime;
    /**
     * Tick interval of the main countdown; its ticks are only logged.
     */
    private final long interval = 1 * 1000;
    /**
     * Tracks whether countDownTimerMain is running; startTimer uses it as a toggle, so callers
     * call stopTimer first to force a fresh start.
     */
    private boolean timerHasStarted = false;
    /**
     * Background java.util.Timer that closes the thank-you screen after the configured duration;
     * it is cancelled and nulled when Start Again is tapped.
     */
    private Timer thankyouDialogTimer;
    /**
     * Set to true on every Next press and not reset in this class.
     */
    public boolean isNextClickedBeforeAutoNext = false;
    /**
     * True after a restore from saved state or a Previous press, and false again on Next.
     */
    public boolean isCurrentPageVisibleByPreviousClick = false;

    /*welcome screen is showing as a dialog.*/
    private void showWelcomeDialog() {

        // Any thank-you dialog is closed and the inactivity countdown cancelled while the welcome
        // screen is up; refreshScreen restarts the countdown through initView once Start is
        // tapped.
        hideThankYouDialog();
        stopTimer();

        LayoutInflater inflater = LayoutInflater.from(this);
        // A fresh layout is inflated on every call, but it becomes the dialog's content only when
        // welcomeDialog is first created; later calls reuse the existing dialog.
        final View layout = inflater.inflate(R.layout.activity_welcome2, null);
        final ImageView imgWelcome = (ImageView) layout.findViewById(R.id.img_welcome);
        final Button btnStartHere = (Button) layout.findViewById(R.id.btn_start_here);
        btnStartHere.setText(Labels.instance().getStarthere());
        if (GalreNorUtil.hasValue(SurveySession.instance().getSurveyMasterTable().getWelcomeImagePath())) {
            // Set welcome image on the screen.
            displayStoreImage(SurveySession.instance().getSurveyMasterTable().getWelcomeImagePath(), imgWelcome);
        }
        // Start closes the overlay and the dialog, then refreshScreen creates a new answer master
        // and rebuilds the form from page one.
        btnStartHere.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                hideOverlay();
                hideWelcomeDialog();
                refreshScreen();
            }
        });
        // A long press opens the exit path (the PIN dialog or the dashboard). Returning false
        // leaves the press unconsumed, so Android can still run the normal click on release.
        btnStartHere.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showOverlay();
                onWelcomeStartHereLongPress();
                return false;
            }
        });
        // The dialog is built once, full screen and not cancellable, so the back key cannot close
        // it; after that it is only re-shown when it is not already visible.
        if (welcomeDialog == null) {
            welcomeDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            welcomeDialog.setCancelable(false);
            welcomeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // ALWAYS_HIDDEN keeps the soft keyboard down while the welcome image is displayed.
            welcomeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            welcomeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            welcomeDialog.setContentView(layout);
            showImmersiveDialog(welcomeDialog);
        } else {
            if (!welcomeDialog.isShowing()) {
                showImmersiveDialog(welcomeDialog);
            }
        }
        // Called each time the welcome screen appears. Its boolean result is ignored here, unlike
        // in the thank-you Start Again handler, which stops on true.
        checkIfSyncMandatoryAndOpenSettings();
    }

    /*Dialog will be shown in immersive mode*/
    private void showImmersiveDialog(final Dialog dialog) {
        // The immersive path is used only on KitKat or later, when GalreNorUtil reports type-2
        // compatibility and the device is not a tablet; otherwise the dialog is just shown.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && GalreNorUtil.isType2Compatible() && !TGAndroidUtil.isTablet()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The checks are repeated inside the posted runnable because the dialog may
                    // have been shown, or the activity may have started finishing, between posting
                    // and running.
                    if (dialog != null && !dialog.isShowing() && !isFinishing()) {
                        // Showing the window as not focusable while the system-UI flags are
                        // applied is a common way to keep the status and navigation bars hidden
                        // when a dialog appears; the flag is cleared after show so the dialog can
                        // take input again.
                        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        setImmersiveMode(true);
                        // The decor view's flags are set only when they differ from the full
                        // immersive-sticky combination, so a repeated show does not reapply
                        // identical flags.
                        if (dialog.getWindow() != null && dialog.getWindow().getDecorView().getSystemUiVisibility() != (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)) {
                            dialog.getWindow().getDecorView().setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        }
                        if (!dialog.isShowing() && !isFinishing()) {
                            dialog.show();
                        }
                        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }
                }
            });
        } else {
            if (dialog != null && !dialog.isShowing() && !isFinishing()) {
                dialog.show();
            }
        }
    }

    /*check whether access pin present or not and navigate as per need*/
    private void onWelcomeStartHereLongPress() {
        // If the survey has an access PIN, leaving goes through accessPinDialog; otherwise the
        // user leaves straight away.
        if (GalreNorUtil.hasValue(SurveySession.instance().getSurveyMasterTable()) && GalreNorUtil.hasValue(SurveySession.instance().getSurveyMasterTable().getAccessPin())) {
            accessPinDialog();
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean(getString(R.string.tag_is_debug), false);
            List<SectionsTable> sectionsTables = null;
            try {
                sectionsTables = DatabaseManager.getInstance().getSectionsTable(SurveySession.instance().getSurveyMasterTable().getId());
            } catch (SQLException e) {
                GalreNorUtil.logE("", e);
            }
            // The dashboard opens only when the survey has at least one section; in every case
            // this activity finishes, so a survey without sections simply closes the screen.
            if (sectionsTables != null && !sectionsTables.isEmpty()) {
                GalreNorUtil.startActivity(this, DashboardActivity.class, bundle);
            }
            finish();
        }
    }

    /*dialog will be shown to take access pin input from user*/
    private void accessPinDialog() {
        // A plain dialog with a PIN field, OK and Cancel; the labels come from the Labels resource
        // singleton, and the dialog is shown only when the activity is not finishing.
        LayoutInflater inflater = LayoutInflater.from(this);
        final View layout = inflater.inflate(R.layout.dialog_access_pin, null);
        final EditText etPassword = layout.findViewById(R.id.etPin);
        final Button btnLogin = layout.findViewById(R.id.btnLogin);
        final Button btnCancel = layout.findViewById(R.id.btnCancel);
        TextView txtDialogTitle = layout.findViewById(R.id.txtDialogTitle);
        etPassword.setHint(Labels.instance().getPin());
        txtDialogTitle.setText(Labels.instance().getQuestionariesAlertMessageenterpin());
        btnLogin.setText(Labels.instance().getOk());
        btnCancel.setText(Labels.instance().getCancel());

        final Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(layout);
        if (!isFinishing()) {
            alertDialog.show();
        }

        btnLogin.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // The PIN text is read when OK is tapped, then the keyboard is hidden before the
                // PIN is checked.
                String password = etPassword.getText().toString();
                hideKeyboard(etPassword);
                accessPinDialogOkBtnImplementation(password, alertDialog, layout);
            }
        });

        btnCancel.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                hideKeyboard(etPassword);
                if (!isFinishing()) {
                    alertDialog.dismiss();
                }
            }
        });

    }

    private void accessPinDialogOkBtnImplementation(String password, Dialog dialog, View layout) {
        Bundle bundle = new Bundle();
        // An empty PIN closes the dialog and shows displayTGDialog from the base class without
        // opening anything.
        if (!GalreNorUtil.hasValue(password)) {
            if (!isFinishing()) {
                dialog.dismiss();
            }
            displayTGDialog();
        } else if (Constants.IS_DEBUG && password.equals(Constants.DEBUG_PIN)) {
            bundle.putBoolean(getString(R.string.tag_is_debug), true);
            GalreNorUtil.startActivity(QuestionDisplayActivity2.this, DashboardActivity.class, bundle);
            if (!isFinishing()) {
                dialog.dismiss();
            }
            hideWelcomeDialog();
            finish();
        } else {
            // A PIN equal to the survey's own access PIN closes both dialogs and always finishes
            // the activity; the dashboard opening depends on the checks below.
            if (TGUtil.hasValue(SurveySession.instance().getSurveyMasterTable()) && password.equals(SurveySession.instance().getSurveyMasterTable().getAccessPin())) {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
                hideWelcomeDialog();
                bundle.putBoolean(getString(R.string.tag_is_debug), false);
                List<SectionsTable> sectionsTables = null;
                try {
                    // With no survey master the id 0 is used for the section lookup.
                    sectionsTables = DatabaseManager.getInstance().getSectionsTable(TGUtil.hasValue(SurveySession.instance().getSurveyMasterTable()) ? SurveySession.instance().getSurveyMasterTable().getId() : 0);
                    List<SurveyMasterTable> surveyMasterTables = DatabaseManager.getInstance().getSurveyMasterData();
                    // The dashboard opens, with no extras, only when sections exist and the number
                    // of survey masters is not exactly one; with a single survey the activity just
                    // finishes.
                    if (sectionsTables != null && !sectionsTables.isEmpty() && surveyMasterTables != null && surveyMasterTables.size() != 1) {
                        GalreNorUtil.startActivity(this, DashboardActivity.class, null);
                    }
                } catch (SQLException e) {
                    GalreNorUtil.logE("", e);
                }
                finish();
            } else {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
                displayTGDialog();
                Animation shake = AnimationUtils.loadAnimation(TGApplication.getContext(), R.anim.shake);
                layout.startAnimation(shake);
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Called first on every run, including the resets that call initView(null).
        checkIfSyncMandatoryAndOpenSettings();
        // A null bundle, which covers a fresh start and every timeout or loop reset, starts at
        // page index 0 with an empty visited stack.
        if (savedInstanceState == null) {
            visitedPages = new Stack<Integer>();
            mPageIndex = 0;
        } else {
            try {
                Gson gson = new Gson();

                // The visited stack is restored from the JSON written by onSaveInstanceState; any
                // parse failure, including the empty default string, falls back to an empty stack.
                visitedPages = (Stack<Integer>) gson.fromJson(savedInstanceState.getString(BUNDLE_VISITED_PAGES, ""),
                        new TypeToken<Stack<Integer>>() {
                        }.getType());

            } catch (Exception e) {
                visitedPages = new Stack<Integer>();
            }
            // The page id itself is not read back; it is looked up again below as
            // pageList.get(mPageIndex).
            mPageIndex = savedInstanceState.getInt(BUNDLE_PAGE_INDEX, 0);
            // A restored page counts as reached by Previous.
            isCurrentPageVisibleByPreviousClick = true;
        }
        try {
            if (SurveySession.instance().getSurveyMasterTable() != null && SurveySession.instance().getSurveyMasterTable().getId() != null) {
                // The theme is stored in ThemeManager as well, because addControlsToLayout reads
                // the body text colour from there rather than from theme2.
                theme2 = DatabaseManager.getInstance().getThemeTwoData(SurveySession.instance().getSurveyMasterTable().getId());
                ThemeManager.getInstance().setTheme2(theme2);
            }
        } catch (Exception e) {
            GalreNorUtil.logE("", e);
        }
        if (GalreNorUtil.hasValue(SurveySession.instance().getSectionsTable())) {
            try {
                // Page ids for the session's form come from the database; a SQLException leaves
                // pageList unchanged and is only logged.
                pageList = DatabaseManager.getInstance().getDistinctPageIdsForFormId(SurveySession.instance().getFormId());
            } catch (SQLException e) {
                GalreNorUtil.logE("", e);
            }
            if (GalreNorUtil.hasValue(pageList)) {
                mTotalNoOfPages = pageList.size();
                // For example, with pageList [12, 15, 20] and mPageIndex 1, the page shown is id
                // 15 and the counter reads "2 of 3".
                mPageId = pageList.get(mPageIndex);
                loadViewForMultiFormProject();
                // A new global-layout listener is registered on every call to initView.
                setListenerToRootView();
                // On entry, the countdown starts only for timeout surveys that have a welcome
                // image; without one, startTimer builds its timer once mPageIndex is above 0.
                if (SurveySession.instance().getSurveyMasterTable().isTimeout() && GalreNorUtil.hasValue(SurveySession.instance().getSurveyMasterTable().getWelcomeImagePath())) {
                    stopTimer();
                    startTimer();
                }
            } else {
                // With no pages the activity finishes, but execution still continues to read the
                // intent extras below.
                finish();
            }
        } else {
            finish();
            return;
        }
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Editable mode, taken from the launching intent, decides whether saveIncompleteSurvey
            // records a saved-survey sequence.
            isEditableMode = b.getBoolean(getString(R.string.str_is_editable_mode), false);
        }
        GalreNorUtil.logD("QuestionDisplayActivity2 initView: GridBase end");
    }

    /*start timer, stop timer and restart timer as per scenario*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch-down restarts the inactivity countdown from its full length, provided
        // timeouts are on and there is a welcome image or the user is past the first page.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (SurveySession.instance().getSurveyMasterTable().isTimeout() && (GalreNorUtil.hasValue(SurveySession.instance().getSurveyMasterTable().getWelcomeImagePath()) || mPageIndex > 0)) {
                stopTimer();
                startTimer();
            }
        }
        // The event is always passed on, so the restart never blocks normal touch handling.
        return super.dispatchTouchEvent(ev);
    }

    private void startTimer() {
        GalreNorUtil.logD(" startTimer: ");
        try {
            // With a timer present, startTimer toggles: it starts the timer when timerHasStarted
            // is false and cancels it when true. Callers pair it with stopTimer so that it always
            // starts.
            if (SurveySession.instance().getSurveyMasterTable().isTimeout() && countDownTimerMain != null) {
                if (!timerHasStarted) {
                    countDownTimerMain.start();
                    timerHasStarted = true;
                } else {
                    countDownTimerMain.cancel();
                    timerHasStarted = false;
                }
            } else if (SurveySession.instance().getSurveyMasterTable().isTimeout() && mPageIndex > 0) {
                // When no timer exists yet and the user is past page one, one is built; a
                // 60-second timeout gives 60 * 1000L = 60000 ms. The recursive call then takes the
                // start branch.
                startTime = SurveySession.instance().getSurveyMasterTable().getTimeoutDuration() * 1000L;
                countDownTimerMain = new MainCountDownTimer(startTime, interval);
                startTimer();
            }
        } catch (Exception e) {
            GalreNorUtil.logE(e);
        }
    }

    /**
     * Lets controls pause the countdown, for example while they are busy, and resume it later;
     * resuming relies on timerHasStarted having been cleared by the pause.
     */
    public void toggleTimer(boolean startTimer) {
        if (startTimer) {
            startTimer();
        } else {
            stopTimer();
        }
    }

    /**
     * Cancels the countdown and clears the started flag, so the next startTimer starts rather than
     * cancels.
     */
    private void stopTimer() {
        GalreNorUtil.logD(" stopTimer: ");
        try {
            if (countDownTimerMain != null) {
                countDownTimerMain.cancel();
            }
        } catch (Exception e) {
            GalreNorUtil.logE(e);
        }
        timerHasStarted = false;
    }

    private void showRefreshTimerDialog() {
        try {

            // A finishing activity cannot show a window, so the dialog is skipped.
            if (isFinishing()) return;

            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.dialog_auto_refresh_timer, null);

            final TextView txtSecondsLeft = (TextView) layout.findViewById(R.id.txtSecondsLeft);
            final Button btnYes = (Button) layout.findViewById(R.id.btnYes);
            final TextView txtAreYouStillThere = (TextView) layout.findViewById(R.id.txtAreYouStillThere);
            final TextView txtLine2 = (TextView) layout.findViewById(R.id.txtLine2);
            final TextView txtRestartIn = (TextView) layout.findViewById(R.id.txtRestartIn);
            final TextView txtSeconds = (TextView) layout.findViewById(R.id.txtSeconds);
            txtAreYouStillThere.setText(Labels.instance().getQuestionariesAlertMessagetitalareyoustillthere());
            btnYes.setText(Labels.instance().getQuestionariesAlertBtnYesimstilhere());
            txtLine2.setText(Labels.instance().getType2AlertTimeoutmessage());
            txtSeconds.setText(" " + Labels.instance().getType2AlertTimeoutsecondsmessage());
            txtRestartIn.setText("");

            // A new dialog is built on each expiry; it is not cancellable, so only Yes or the
            // eight-second countdown closes it.
            refreshScreenCounterDialog = new Dialog(this);
            refreshScreenCounterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            refreshScreenCounterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            refreshScreenCounterDialog.setCancelable(false);
            refreshScreenCounterDialog.setContentView(layout);
            if (!refreshScreenCounterDialog.isShowing() && !isFinishing()) {
                refreshScreenCounterDialog.show();
            }

            // Counts eight seconds in one-second steps and writes the remaining seconds into
            // txtSecondsLeft.
            final DialogCountDownTimer dialogCountDownTimer = new DialogCountDownTimer(8000, 1000, txtSecondsLeft);
            dialogCountDownTimer.start();

            btnYes.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // "Still here" cancels the short countdown, closes the dialog and restarts the
                    // main inactivity countdown from its full length.
                    dialogCountDownTimer.cancel();
                    if (!isFinishing()) {
                        refreshScreenCounterDialog.dismiss();
                    }
                    stopTimer();
                    startTimer();
                }
            });
        } catch (WindowManager.BadTokenException e) {
            GalreNorUtil.logE("QuestionDisplayActivity2 showRefreshTimerDialog: ", e);
        }
    }

    /**
     * Countdown behind the "are you still there" dialog; its onFinish is the point where an
     * unattended survey is given up.
     */
    class DialogCountDownTimer extends CountDownTimer {

        final TextView txtSeconds;

        DialogCountDownTimer(long millisInFuture, long countDownInterval, TextView txtSeconds) {
            super(millisInFuture, countDownInterval);
            this.txtSeconds = txtSeconds;
        }

        @Override
        public void onFinish() {
            GalreNorUtil.logD("Dialog Timer FINISHED");
            // On expiry, any open dropdown or date popup is dismissed together with the dialog,
            // but only while the activity is alive.
            if (refreshScreenCounterDialog != null && refreshScreenCounterDialog.isShowing()) {
                if (!isFinishing()) {
                    if (popupListener != null) {
                        popupListener.dismissPopup();
                    }
                    refreshScreenCounterDialog.dismiss();
                }
            }
            // With auto-save on timeout, the partial survey is saved and uploaded before the
            // reset; without it, the answers of this run are abandoned when the answer master is
            // replaced.
            if (SurveySession.instance().getSurveyMasterTable().isAutoSaveOnTimeout()) {
                saveSurveyForUpload();
                stopTimer();
                uploadCollectedData();
            }
            // The screen always resets; then the welcome dialog is shown if there is a welcome
            // image, otherwise the countdown restarts when the page index is above 0.
            autoRefreshScreen();
            if (GalreNorUtil.hasValue(SurveySession.instance().getSurveyMasterTable().getWelcomeImagePath())) {
                QuestionDisplayActivity2.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showWelcomeDialog();
                    }
                });
            } else if (mPageIndex > 0) {
                stopTimer();
                startTimer();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 7450 ms remaining shows as "7".
            long seconds = millisUntilFinished / 1000;
            GalreNorUtil.logD("Dialog Timer: " + seconds);
            txtSeconds.setText(String.valueOf(seconds));
        }

        /**
         * Closes the current run: stamps the end time, warns if the account has expired, then
         * creates a new answer master and rebuilds from page one.
         */
        private void autoRefreshScreen() {
            // set the current date time as the survey end time
            try {
                // A NullPointerException, such as from a missing answer master, is caught and
                // logged just like a date ParseException, so the reset still proceeds.
                SurveySession.instance().getSurveyAnswerMaster().setSurveyEndedOn(GalreNorUtil.currentDateTime());
                if (isExpired()) {
                    showAlertDialog(new GalreNorAlertModel(true, Labels.instance().getAlert(), Labels.instance().getSurveyAccountExpired(), Labels.instance().getOk()));
                }
            } catch (ParseException | NullPointerException e) {
                GalreNorUtil.logD(e.toString());
            }
            prepareSurveyAnswerMasterInSession();

            // initView(null) resets the page index to 0 and the visited stack to empty, then
            // re-renders.
            initView(null);

            if (isInfoDialogShowing()) {
                dismissInfoDialog();
            }
        }
    }

    /**
     * Main inactivity countdown; when it runs out, the eight-second confirmation dialog is shown.
     */
    class MainCountDownTimer extends CountDownTimer {

        MainCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            GalreNorUtil.logD("Timer FINISHED");
            showRefreshTimerDialog();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            GalreNorUtil.logD("Timer onTick: " + (millisUntilFinished / 1000));
        }
    }

    @Override
    protected void setContentView() {
        // Layout of the question screen; loadViewForMultiFormProject looks up its views by id.
        setContentView(R.layout.activity_question_display2);
    }

    private void loadViewForMultiFormProject() {

        final ImageView imgBackground = (ImageView) findViewById(R.id.imgBackground);
        linHeader = (LinearLayout) findViewById(R.id.linHeader);
        relCenter = (RelativeLayout) findViewById(R.id.relCenter);
        relFooter = (RelativeLayout) findViewById(R.id.relFooter);
        relPrevious = (RelativeLayout) findViewById(R.id.relPrevious_);
        relNext = (RelativeLayout) findViewById(R.id.relNext_);
        relBack = (RelativeLayout) findViewById(R.id.relBack_);
        relFinish = (RelativeLayout) findViewById(R.id.relFinish_);
        relOverlay = (RelativeLayout) findViewById(R.id.relOverLay);
        CircleImageView imgBack = (CircleImageView) findViewById(R.id.imgBack);
        CircleImageView imgPrevious = (CircleImageView) findViewById(R.id.imgPrevious);
        CircleImageView imgNext = (CircleImageView) findViewById(R.id.imgNext);
        CircleImageView imgFinish = (CircleImageView) findViewById(R.id.imgFinish);
        txtPageCount = (TextView) findViewById(R.id.txtPageCount);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);

        // The title comes from the survey master's header text.
        txtTitle.setText(SurveySession.instance().getSurveyMasterTable().getMasterHeaderText());
        ImageView imgHeader = (ImageView) findViewById(R.id.imgHeader);

        // Colours come from the theme as strings; the navigation bar is tinted only on phones.
        if (theme2 != null) {
            txtTitle.setTextColor(GalreNorUtil.getColorFromString(theme2.getHeaderTextColor()));
            imgBackground.setBackgroundColor(GalreNorUtil.getColorFromString(theme2.getBodyColor()));
            if (!TGAndroidUtil.isTablet()) {
                setNavigationBarColor(theme2.getBodyColor());
            }
        }
        RelativeLayout relSave = (RelativeLayout) findViewById(R.id.relSave);
        // The header stays in its layout-defined state unless the flag is set and true.
        if (GalreNorUtil.hasValue(SurveySession.instance().getSurveyMasterTable().isShowHeader())) {
            if (SurveySession.instance().getSurveyMasterTable().isShowHeader()) {
                linHeader.setVisibility(View.VISIBLE);
            }
        }

        if (GalreNorUtil.hasValue(SurveySession.instance().getSurveyMasterTable().getHeaderImagePath())) {
            displayStoreImage(SurveySession.instance().getSurveyMasterTable().getHeaderImagePath(), imgHeader);
        }

        if ((theme2 != null) && GalreNorUtil.hasValue(theme2.getBackgroundImagePath())) {
            displayStoreImage(theme2.getBackgroundImagePath(), imgBackground);
        }

        // With a background image, header and footer are drawn at 80% opacity so the image shows
        // through.
        if ((theme2 != null) && GalreNorUtil.hasValue(theme2.getBackgroundImagePath())) {
            linHeader.setAlpha((float) 0.8);
            relFooter.setAlpha((float) 0.8);
        }

        if (theme2 != null) {
            txtPageCount.setTextColor(GalreNorUtil.getColorFromString(theme2.getFooterTextColor()));
            linHeader.setBackgroundColor(GalreNorUtil.getColorFromString(theme2.getHeaderColor()));
            relFooter.setBackgroundColor(GalreNorUtil.getColorFromString(theme2.getFooterColor()));
            // Color.parseColor throws IllegalArgumentException for an unrecognised colour string,
            // and nothing here catches it.
            imgPrevious.setColorFilter(Color.parseColor(theme2.getFooterIconColor()), PorterDuff.Mode.SRC_ATOP);
            imgBack.setColorFilter(Color.parseColor(theme2.getFooterIconColor()), PorterDuff.Mode.SRC_ATOP);
            imgNext.setColorFilter(Color.parseColor(theme2.getFooterIconColor()), PorterDuff.Mode.SRC_ATOP);
            imgFinish.setColorFilter(Color.parseColor(theme2.getFooterIconColor()), PorterDuff.Mode.SRC_ATOP);
        }

        // Writes "index + 1 of total" into the footer before the first page is shown.
        setCounter();

        // setting listeners
        relPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPreviousClicked();
            }
        });
        relNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tapped Next runs with autoNext false and validation dialogs enabled.
                onNextClicked(false, true);
            }
        });
        relBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClicked();
            }
        });
        relFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finish is handled by the base class; true is passed through as the dialog flag.
                onFinishClicked(true);
            }
        });

        // On the last page Finish replaces Next; with 5 pages, index 4 gives 4 + 1 == 5, so Next
        // is gone and Finish visible. Previous is hidden on the first page.
        relNext.setVisibility(mPageIndex + 1 == mTotalNoOfPages ? View.GONE : View.VISIBLE);
        relFinish.setVisibility(mPageIndex + 1 == mTotalNoOfPages ? View.VISIBLE : View.GONE);
        relPrevious.setVisibility(mPageIndex <= 0 ? View.GONE : View.VISIBLE);
        relBack.setVisibility(View.GONE);
        // The first render of a page, with false marking that it is not a forward move.
        setQuestionItems(false);
        relSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save stores the answers so far and closes the screen.
                saveIncompleteSurvey();
            }
        });
    }

    /*this will be event on back button click*/
    private void onBackClicked() {
        // The same exit rules as a welcome long press: the PIN first if one is set, otherwise the
        // dashboard when sections exist, then finish.
        if (GalreNorUtil.hasValue(SurveySession.instance().getSurveyMasterTable().getAccessPin())) {
            accessPinDialog();
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean(getString(R.string.tag_is_debug), false);
            List<SectionsTable> sectionsTables = null;
            try {
                sectionsTables = DatabaseManager.getInstance().getSectionsTable(SurveySession.instance().getSurveyMasterTable().getId());
            } catch (SQLException e) {
                GalreNorUtil.logE("", e);
            }
            if (sectionsTables != null && !sectionsTables.isEmpty()) {
                GalreNorUtil.startActivity(this, DashboardActivity.class, bundle);
            }
            finish();
        }
    }

    /*set visibility of bottom navigation bar as per scenario*/
    private void setNavigationButtonVisibility() {
        // The final state is set by the last assignments: Previous is gone on index 0, Back is
        // always gone, and Finish shows instead of Next when mPageIndex + 2 > total.
        if (mPageIndex + 1 < mTotalNoOfPages) {
            relNext.setVisibility((View.VISIBLE));
        } else {
            relNext.setVisibility((View.INVISIBLE));
            relPrevious.setVisibility(View.INVISIBLE);
            relFinish.setVisibility(View.VISIBLE);
        }
        if (mPageIndex - 1 < 0) {
            relPrevious.setVisibility((View.INVISIBLE));
        }
        if (mPageIndex < mTotalNoOfPages) {
            relNext.setVisibility(View.VISIBLE);
        }
        if (mPageIndex > 0) {
            relPrevious.setVisibility(View.VISIBLE);
        }
        relPrevious.setVisibility(mPageIndex == 0 ? View.GONE : View.VISIBLE);
        relBack.setVisibility(View.GONE);
        // With 5 pages, index 3 gives 5 > 5, false, so Next shows; index 4 gives 6 > 5, so Finish
        // shows.
        if (mPageIndex + 2 > mTotalNoOfPages) {
            relNext.setVisibility(View.INVISIBLE);
            relFinish.setVisibility(View.VISIBLE);
        } else {
            relFinish.setVisibility(View.INVISIBLE);
            relNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageExpressionContinueClickedForNextButton(boolean autoNext) {
        // A page-expression continue moves forward with the given autoNext but without validation
        // dialogs.
        onNextClicked(autoNext, false);
    }

    /*this will be event on next button click*/
    public void onNextClicked(final boolean autoNext, boolean showDialogAndCheckOutsideOfGrid) {
        // Going forward clears the reached-by-Previous flag.
        isCurrentPageVisibleByPreviousClick = false;
        isNextClickedBeforeAutoNext = true;
        int result = 1;
        // Validation runs only when the page has controls; an empty page counts as passed (result
        // 1). The last argument tells the check whether more pages follow.
        if (!controls.isEmpty()) {
            result = getAnswerAvailable(true, true, showDialogAndCheckOutsideOfGrid, (mPageIndex < mTotalNoOfPages - 1));
        }
        // Only the first control of the first template has its pending auto-next cancelled and any
        // audio recording or playback stopped.
        if (controls != null && controls.size() > 0 && controls.get(0) != null && controls.get(0).size() > 0 && controls.get(0).get(0) != null) {
            BaseControl baseControl = controls.get(0).get(0);
            baseControl.cancelAutoNext();
            if (baseControl instanceof Audio2) {
                ((Audio2) baseControl).stopRecordingOrPlaying();
            }
        }
        // Any result other than 1 leaves the user on the current page.
        if (result == 1) {
            if (mPageIndex < mTotalNoOfPages - 1) {
                // This first fetchNextPageId call, with its update flag false, only decides
                // whether to slide; the move itself happens in moveToNextGroup.
                if (fetchNextPageId(false, false, showDialogAndCheckOutsideOfGrid, autoNext, false) == 1) {
                    animateQstn(true);
                }
                // The move runs 250 ms later through a handler on the calling thread's looper,
                // while the slide animation plays.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onAnswerAvailable(autoNext, showDialogAndCheckOutsideOfGrid);
                    }
                }, 250);
            } else {
                // On the last page there is no slide, and moveToNextGroup leads to finishing.
                onAnswerAvailable(autoNext, showDialogAndCheckOutsideOfGrid);
            }
        }
    }

    @Override
    public void onDataLimitQuotaExecute(boolean answerAvailable, boolean showDialog, boolean autoNext) {
        // After a data-limit quota check the move forward goes ahead; the answerAvailable flag is
        // not used.
        moveToNextGroup(autoNext, mPageIndex, showDialog);
    }

    private void onAnswerAvailable(boolean autoNext, boolean showDialogAndCheckOutsideOfGrid) {
        // After moving forward, the countdown restarts from its full length.
        moveToNextGroup(autoNext, mPageIndex, showDialogAndCheckOutsideOfGrid);
        stopTimer();
        startTimer();
    }

    private void animateQstn(boolean isForward) {
        // Forward moves slide left and backward moves slide right; only the centre area is
        // animated.
        Animation slideLeftAnimation = AnimationUtils.loadAnimation(getApplicationContext(),(isForward) ? R.anim.slide_left: R.anim.slide_right );
        relCenter.startAnimation(slideLeftAnimation);
    }

    /*This below method is used to navigate to next group as per scenario*/
    private void moveToNextGroup(final boolean autoNext, int prevIndexPage, boolean showDialogAndCheckOutsideOfGrid) {
        // Type-2 controls do not save on change, so the page's answers are saved before leaving it.
        saveCurrentAnswers();
        // Hide and show rules sourced from this page's questions are applied before leaving it.
        checkAnswerFilteringWithinGroupConfiguration();
        if (mPageIndex + 1 < mTotalNoOfPages) {
            // The page being left is pushed, so Previous can return to it.
            visitedPages.add(mPageId);
            // fetchNextPageId (with its update flag true) picks the next page; results 3, 4 and 6
            // stop the move without re-rendering, after visitedPages.remove is called with
            // mPageId.
            int result = fetchNextPageId(true, false, showDialogAndCheckOutsideOfGrid, autoNext, true);
            if (result == 3 || result == 4 || result == 6) {
                visitedPages.remove(mPageId);
                return;
            }
            setCounter();
            setQuestionItems(true);
            setNavigationButtonVisibility();
            // A page that renders no controls, or whose first control is hidden, is skipped by
            // moving on again; each skip pushes another id, so Previous also passes over those
            // pages.
            if (controls.isEmpty()) {
                moveToNextGroup(autoNext, prevIndexPage, showDialogAndCheckOutsideOfGrid);
            }
            if (controls != null && controls.size() > 0) {
                if (!controls.get(0).isEmpty()) {
                    if (!controls.get(0).get(0).isVisible()) {
                        moveToNextGroup(autoNext, prevIndexPage, showDialogAndCheckOutsideOfGrid);
                    }
                }
            }
        } else if (mPageIndex == mTotalNoOfPages - 1) {
            if (controls != null && controls.size() > 0) {
                if (!controls.get(0).isEmpty()) {
                    if (!controls.get(0).get(0).isVisible()) {
                        if (autoNext && prevIndexPage >= mPageIndex) {
                            stopTimer();
                            startTimer();
                            moveToPreviousGroup();
                        } else {
                            onFinishClicked(true);
                        }
                    }
                }
            } else {
                // A last page without controls finishes the survey directly.
                onFinishClicked(true);
            }
        }
    }

    private void setCounter() {
        // The index is added as an int before the text is joined, so index 0 of 5 reads "1 of 5",
        // not "01 of 5".
        txtPageCount.setText(String.valueOf(mPageIndex + 1 + " of " + mTotalNoOfPages));
    }

    /*This below method is used to navigate to previous group as per scenario*/
    private void moveToPreviousGroup() {
        // Hide and show rules are re-applied for the page being left, so its targets are updated
        // before going back.
        checkAnswerFilteringWithinGroupConfiguration();
        if (mPageIndex > 0) {
            // The previous id comes from the visited stack rather than index − 1, so pages skipped
            // on the way forward are not revisited.
            mPageId = visitedPages.pop();
            mPageIndex = pageList.indexOf(mPageId);
            setCounter();
        }
        setQuestionItems(false);
        setNavigationButtonVisibility();
        // Empty pages or pages with a hidden first control are passed over by recursing further
        // back; on page 0 nothing is popped and the same page is rebuilt.
        if (controls.isEmpty()) {
            moveToPreviousGroup();
        }
        if (controls != null && controls.size() > 0 && controls.get(0) != null && controls.get(0).size() > 0) {
            BaseControl baseControl = controls.get(0).get(0);
            if (baseControl == null || !baseControl.isVisible()) {
                moveToPreviousGroup();
            }
        }
    }

    private void onPreviousClicked() {
        // A question marked prevent-back, checked on the first control only, blocks Previous and
        // shows the base class's back alert instead.
        if (controls != null && controls.size() > 0 && controls.get(0) != null && controls.get(0).size() > 0 && controls.get(0).get(0) != null && controls.get(0).get(0).getQuestion().getPreventBack()) {
            onBackButtonClickWithAlert(this, false);
        } else {
            isCurrentPageVisibleByPreviousClick = true;
            // The slide starts at once; saving and the page change follow 250 ms later on the
            // handler.
            animateQstn(false);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopTimer();
                    // Going back counts as activity, so the countdown restarts.
                    startTimer();
                    // before going back to the previous page, we should capture the answers of the existing page.
                    saveCurrentAnswers();
                    if (controls != null && controls.size() > 0 && controls.get(0) != null && controls.get(0).size() > 0 && controls.get(0).get(0) != null) {
                        BaseControl baseControl = controls.get(0).get(0);
                        if (baseControl instanceof Audio2) {
                            ((Audio2) baseControl).stopRecordingOrPlaying();
                        }
                    }
                    // Audio on the first control is stopped before the page is replaced, so it is
                    // not left recording or playing once its view is gone.
                    moveToPreviousGroup();
                }
            }, 250);
        }
    }

    /**
     * Type-2 screens leave the Finish button's state to setNavigationButtonVisibility, so this
     * hook does nothing.
     */
    @Override
    protected void enableFinishButton(boolean doEnable) {

    }

    @Override
    protected DialogInterface.OnClickListener getEndSurveyNegativeBtnListener() {

        // No listener is supplied for the end-survey dialog's negative button.
        return null;
    }

    @Override
    public void setQuestionTextAnsPiping() {

    }

    @Override
    protected void saveSurveyData(final boolean showDialog) {
        // Runs the final validation pass with no next-page step; a screen without controls counts
        // as result 1.
        int result = 1;
        if (GalreNorUtil.hasValue(controls)) {
            result = getAnswerAvailable(false, true, showDialog, false);
        }
        if (controls != null && controls.size() > 0 && controls.get(0) != null && controls.get(0).size() > 0 && controls.get(0).get(0) != null) {
            BaseControl baseControl = controls.get(0).get(0);
            baseControl.cancelAutoNext();
            if (baseControl instanceof Audio2) {
                ((Audio2) baseControl).stopRecordingOrPlaying();
            }
        }
        // Result 1 saves, uploads and may show the thank-you screen; result 3 saves and uploads
        // without it; result 4 deletes this form's answers. Any other result does nothing.
        switch (result) {

            case 1:
                // The overlay stays up until the next screen hides it.
                showOverlay();
                saveSurveyForUpload();
                stopTimer();
                uploadCollectedData();
                setNavigationButtonVisibility();
                jumpToNextScreen(true);
                break;

            case 3:
                showOverlay();
                saveSurveyForUpload();
                stopTimer();
                uploadCollectedData();
                setNavigationButtonVisibility();
                jumpToNextScreen(false);
                break;

            case 4:
                try {
                    SurveyAnswerMaster surveyAnswerMaster = SurveySession.instance().getSurveyAnswerMaster();
                    SectionsTable sectionsTable = SurveySession.instance().getSectionsTable();
                    if (surveyAnswerMaster != null && sectionsTable != null && SurveySession.instance().getSurveyMasterTable() != null) {
                        // The form's stored answers are deleted only when the session has an
                        // answer master, a section and a survey master; the next screen is opened
                        // in any case, unless the delete throws.
                        DatabaseManager.getInstance().deleteAnswerForCurrentForm(SurveySession.instance().isSubForm(),surveyAnswerMaster.getSurveyUUID(), SurveySession.instance().getFormUUID(), SurveySession.instance().getFormNo(), SurveySession.instance().getFormId());
                    }
                    jumpToNextScreen(false);
                } catch (SQLException e) {
                    GalreNorUtil.logE("", e);
                }
                break;
        }
    }

    private void jumpToNextScreen(boolean isTyepOne) {
        // The thank-you screen appears only for result 1 and when a thank-you image is configured;
        // otherwise a looping survey restarts (through the welcome screen when it has an image)
        // and a non-looping one returns to the survey list.
        if (isTyepOne && GalreNorUtil.hasValue(SurveySession.instance().getSurveyMasterTable().getThankYouImagePath())) {
            showThankYouDialog();
        } else {
            if (SurveySession.instance().getSurveyMasterTable().getLoopSurvey()) {
                if (GalreNorUtil.hasValue(SurveySession.instance().getSurveyMasterTable().getWelcomeImagePath())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showWelcomeDialog();
                        }
                    });
                } else {
                    hideOverlay();
                    refreshScreen();
                }
            } else {
                jumpToSurveyActivity(QuestionDisplayActivity2.this);
            }
        }
    }

    /**
     * Starts a new run on the same activity: an expiry alert if needed, then a new answer master
     * and a rebuild from page one.
     */
    private void refreshScreen() {
        try {
            if (isExpired()) {
                showAlertDialog(new GalreNorAlertModel(true, Labels.instance().getAlert(), Labels.instance().getSurveyAccountExpired(), Labels.instance().getOk()));
            }
        } catch (ParseException e) {
            GalreNorUtil.logD(e.toString());
        }
        hideOverlay();
        prepareSurveyAnswerMasterInSession();
        initView(null);
    }

    /**
     * get the set of question for particular page id
     */
    private void setQuestionItems(boolean isForwardPress) {
        // Builds the current page's views and refills controls, one inner list per template, in
        // database order.
        GalreNorUtil.logD("QuestionDisplayActivity2 setQuestionItems: start GridBase");
        Integer formId = SurveySession.instance().getFormId();
        try {
            // Disabled questions are reloaded for the current survey and form before any control
            // is built.
            disabledQuestionsList = DatabaseManager.getInstance().getDisableQuestions(SurveySession.instance().getSurveyUUID(), SurveySession.instance().getFormUUID());
        } catch (SQLException e) {
            GalreNorUtil.logE("QuestionDisplayActivity setQuestionItems: ", e);
        }
        try {
            //Get all distinct group ids and its other info.
            List<ControlGroup> controlGroupList = DatabaseManager.getInstance().getDistinctGroupsForFormId(formId, mPageId);
            // The previous page's views are removed before the new ones are added.
            relCenter.removeAllViews();
            if (GalreNorUtil.hasValue(controlGroupList)) {
                // ArrayList of ArrayList of BaseControl which are grouped by group id and sorted by question position inside group
                controls = new ArrayList<>();
                //For each group id
                for (ControlGroup group : controlGroupList) {
                    List<Template> templates = DatabaseManager.getInstance().getTemplatesForGroup(formId, mPageId, group.getId());
                    for (Template template : templates) {
                        //ArrayList of group's quesitons sorted by position
                        final List<QuestionTable> questions = DatabaseManager.getInstance().getQuestionsForGroup(formId, mPageId, group.getId(), template.getId());
                        // A template without questions stops the whole build, so later templates
                        // are skipped and skipQuestionHideShow does not run.
                        if (!GalreNorUtil.hasValue(questions)) {
                            return;
                        }

                        // For grid templates with randomised options, one shuffle is made for the
                        // template and written into every question in it, so all rows share the
                        // same option order; template types 4 and 6 pass true to
                        // getShuffledOptions.
                        if (questions.get(0).getRandomizeOptions() && isAnyGridQuestion(questions)
                        ) {

                            // shuffle options among themselves and resave in DB
                            List<String> optionsInDesiredPositionsAfterShuffle = BaseControl.getShuffledOptions(((questions.get(0).getTemplateType() == 4) || (questions.get(0).getTemplateType() == 6)), questions.get(0), null);
                            // The shuffled order is stored as a JSON array string, both on each
                            // question object and through saveOrderToDatabase.
                            String optionsStringAfterShuffle = new Gson().toJson(optionsInDesiredPositionsAfterShuffle);
                            for (QuestionTable question : questions) {
                                if (TGUtil.hasValue(optionsStringAfterShuffle)) {
                                    question.setOptions(optionsStringAfterShuffle);
                                    BaseControl.saveOrderToDatabase(optionsStringAfterShuffle, null, question);
                                }
                            }
                        }

                        // Grid templates (the same ten types that isAnyGridQuestion lists) are
                        // drawn as one GridBase2; all their questions are passed in, hidden ones
                        // included, with a visibility flag set on each.
                        if ((questions.size() > 0) && ((questions.get(0).getTemplateType() == 3) || (questions.get(0).getTemplateType() == 4) || (questions.get(0).getTemplateType() == 5) || (questions.get(0).getTemplateType() == 6) || (questions.get(0).getTemplateType() == 7) || (questions.get(0).getTemplateType() == 16) || (questions.get(0).getTemplateType() == 17) || (questions.get(0).getTemplateType() == 18) || (questions.get(0).getTemplateType() == 19) || (questions.get(0).getTemplateType() == 20))) {
                            boolean isAnyQuesVisible = false;
                            List<QuestionTable> tempQuestionArr = new ArrayList<QuestionTable>();
                            for (int i = 0; i < questions.size(); i++) {
                                // Visibility comes from the base class's condition check, and
                                // AnswerFilteringHandler2 then applies its own filtering to the
                                // same question.
                                boolean isQuestionVisible = checkAllConditionsOfSingleQuestion(questions.get(i).getQuestionId());
                                questions.get(i).setQuestionVisible(isQuestionVisible);
                                if (!isAnyQuesVisible) {
                                    isAnyQuesVisible = isQuestionVisible;
                                }
                                AnswerFilteringHandler2.checkAllConditionsOfSingleQuestion(this, questions.get(i));
                                tempQuestionArr.add(questions.get(i));
                            }
                            if (!tempQuestionArr.isEmpty()) {
                                // GridBase2 adds itself to relCenter; the controls it creates
                                // become this template's inner list.
                                GridBase2 gridBase = new GridBase2(this, relCenter, tempQuestionArr, template);
                                List<BaseControl> gridControls = gridBase.getControls();
                                // ArrayList of ArrayList of BaseControl which are grouped by group id and sorted by question position inside group
                                controls.add(gridControls);
                            }
                            // When no question in the grid is visible, the page is skipped with an
                            // automatic forward move.
                            if (!isAnyQuesVisible) {
                                moveToNextGroup(true, mPageIndex, true);
                            }
                        } else {
                            // Other templates get one control per question; the base class's
                            // sortRanking runs before the controls are placed.
                            List<BaseControl> baseControls = getControls(questions);
                            sortRanking(baseControls);
                            addControlsToLayout(baseControls);
                            // ArrayList of ArrayList of BaseControl which are grouped by group id and sorted by question position inside group
                            controls.add(baseControls);
                        }
                    }
                }
                // Runs after every template is built, with the direction flag passed in.
                skipQuestionHideShow(isForwardPress);
            }
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
        GalreNorUtil.logD("QuestionDisplayActivity2 setQuestionItems: GridBase end");
    }

    private boolean isAnyGridQuestion(List<QuestionTable> questions) {
        // Only the first question's template type is checked; it is taken to represent the whole
        // template.
        return questions.get(0).getTemplateType() == 3 || questions.get(0).getTemplateType() == 4 || questions.get(0).getTemplateType() == 5 || questions.get(0).getTemplateType() == 6 || questions.get(0).getTemplateType() == 7 || questions.get(0).getTemplateType() == 16 || questions.get(0).getTemplateType() == 17 || questions.get(0).getTemplateType() == 18 || questions.get(0).getTemplateType() == 19 || questions.get(0).getTemplateType() == 20;
    }

    private List<BaseControl> getControls(List<QuestionTable> questions) {

        ControlFactory controlFactory = new ControlFactory();
        List<BaseControl> baseControls = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {

            // Each question records its 0-based position within the template.
            questions.get(i).setPositionInTemplate(i);
            BaseControl uiControl = controlFactory.getControlForType2(questions.get(i), QuestionDisplayActivity2.this, SurveySession.instance().getSurveyMasterTable().isGPSLocationAllowManual());

            if (uiControl != null) {

                // A question the factory cannot build is left out, so the list positions can
                // differ from the question positions.
                baseControls.add(setIndexAndBooleanToControl(uiControl, i));
                // For template type 8 with two numeric boxes, the second box gets the first as its
                // mobileNumberControl; this is reassigned for each later question once two
                // controls exist.
                if (questions.get(0).getTemplateType() == 8 && baseControls.size() >= 2) {

                    if (baseControls.get(0) instanceof NumericTextBoxBase && baseControls.get(1) instanceof NumericTextBoxBase) {
                        GalreNorUtil.logD("SetQuestionsAsync mainProcess: it's Offline OTP cancel");
                        NumericTextBoxBase numericTextBoxBase1 = (NumericTextBoxBase) baseControls.get(1);
                        NumericTextBoxBase numericTextBoxBase2 = (NumericTextBoxBase) baseControls.get(0);
                        numericTextBoxBase1.mobileNumberControl = numericTextBoxBase2;
                    }
                }
            } else {
                GalreNorUtil.logD("control can't be instantiated");
            }
        }
        return baseControls;
    }

    private BaseControl setIndexAndBooleanToControl(BaseControl uiControl, int i) {

        // Text, number, phone, email and radio controls are initialised with this activity and
        // filled from the database; the multi-line and radio controls do not get a page index.
        if (uiControl instanceof SingleLineTextbox2) {
            uiControl.setCurrentPageIndex(i);
            ((SingleLineTextbox2) uiControl).initView(QuestionDisplayActivity2.this);
            uiControl.setValueFromDatabase();
        } else if (uiControl instanceof MultiLineTextbox2) {
            ((MultiLineTextbox2) uiControl).initView(QuestionDisplayActivity2.this);
            uiControl.setValueFromDatabase();
        } else if (uiControl instanceof DecimalTextbox2) {
            uiControl.setCurrentPageIndex(i);
            ((DecimalTextbox2) uiControl).initView(QuestionDisplayActivity2.this);
            uiControl.setValueFromDatabase();
        } else if (uiControl instanceof NumericTextbox2) {
            uiControl.setCurrentPageIndex(i);
            ((NumericTextbox2) uiControl).initView(QuestionDisplayActivity2.this);
            uiControl.setValueFromDatabase();
        } else if (uiControl instanceof PhoneNo2) {
            uiControl.setCurrentPageIndex(i);
            ((PhoneNo2) uiControl).initView(QuestionDisplayActivity2.this);
            uiControl.setValueFromDatabase();
        } else if (uiControl instanceof Email2) {
            uiControl.setCurrentPageIndex(i);
            ((Email2) uiControl).initView(QuestionDisplayActivity2.this);
            uiControl.setValueFromDatabase();
        } else if (uiControl instanceof RadioTT2) {
            ((RadioTT2) uiControl).initView(QuestionDisplayActivity2.this);
            uiControl.setValueFromDatabase();
        } else if (uiControl instanceof RadioTTWithText2) {
            ((RadioTTWithText2) uiControl).initView(QuestionDisplayActivity2.this);
            uiControl.setValueFromDatabase();
        } else if (uiControl instanceof DropDown2) {
            // Dropdown and date controls are not initialised here; they are only registered as the
            // popup listener, replacing any earlier one.
            setPopupListener((PopupListener) uiControl);
        } else if (uiControl instanceof DropDownWithText2) {
            setPopupListener((PopupListener) uiControl);
        } else if (uiControl instanceof DateSelect2) {
            setPopupListener((PopupListener) uiControl);
        }

        return uiControl;
    }

    private void addControlsToLayout(List<BaseControl> baseControls){

        // Template type 12 gets a title row and ranking set-up before its controls are added.
        boolean isRanking = false;
        if ((baseControls != null) && baseControls.size() > 0) {
            if (baseControls.get(0).getQuestion().getTemplateType() == 12) {
                isRanking = true;
            }
        }
        // The container starts hidden; addQuestionToGroup makes it visible only if at least one
        // control is visible.
        final LinearLayout layoutQuestion = new LinearLayout(TGApplication.getContext());
        layoutQuestion.setOrientation(LinearLayout.VERTICAL);
        layoutQuestion.setVisibility(View.GONE);
        layoutQuestion.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayout linearLayout = new LinearLayout(TGApplication.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.content_question2, null);
        final TextView txtQuestion = (TextView) layout.findViewById(R.id.txtQuestion);
        if (ThemeManager.getInstance().getTheme2() != null && txtQuestion != null) {
            // The question text colour comes from ThemeManager's theme, not from theme2.
            txtQuestion.setTextColor(GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme2().getBodyTextColor()));
        }
        layoutQuestion.setVisibility(View.VISIBLE);
        if (isRanking) {
            // The ranking title is taken from the first control's question.
            txtQuestion.setText(baseControls.get(0).getQuestion().getFormattedTemplateTitle());
            layoutQuestion.addView(layout);
            setUpRankingTemplate(layoutQuestion, baseControls);
        }
        addQuestionToGroup(layoutQuestion,baseControls);
    }

    /**
     * Add the view to main question page.
     *
     * @param layoutQuestion layout
     */
    private void addQuestionToGroup(LinearLayout layoutQuestion, List<BaseControl> baseControls) {

        TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        layoutQuestion.setVisibility(View.GONE);

        // Randomised ranking controls are shuffled before the rows are built, so the row ids
        // follow the shuffled order.
        if ((baseControls.size() > 0) && (baseControls.get(0).getQuestion().getTemplateType() == 12) && (baseControls.get(0).getQuestion().getRandomizeOptions())) {
            Collections.shuffle(baseControls);
        }
        int questionPosition = 0;
        for (BaseControl baseControl : baseControls) {
            questionPosition += 1;
            try {
                // A ranking control takes its stored answer if there is one; otherwise its 1-based
                // position becomes the answer, so the third unanswered item gets "3".
                if ((baseControl.getQuestion().getTemplateType() == 12)) {
                    String answer = getAnswerForQuestion(baseControl.getQuestion().getQuestionId());
                    if (GalreNorUtil.hasValue(answer)) {
                        baseControl.getQuestion().setAnswer(answer);
                        baseControl.setAnswer(answer);
                    }else {
                        baseControl.getQuestion().setAnswer(questionPosition+"");
                        baseControl.setAnswer(questionPosition+"");
                    }
                }
            } catch (SQLException e) {
                GalreNorUtil.logE("addQuestionToGroup: ",e);
            }
            baseControl.setPadding(20, 0, 20, 0);
            // Relative padding is applied as well above Jelly Bean, so the 20-pixel insets follow
            // the layout direction.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                baseControl.setPaddingRelative(20, 0, 20, 0);
            }
            TableRow row = new TableRow(TGApplication.getContext());
            RelativeLayout relRow = new RelativeLayout(TGApplication.getContext());
            row.setLayoutParams(params);
            relRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            row.addView(baseControl);
            // The row id is the control's index in the list, and the control is tagged with its
            // question id.
            row.setId(baseControls.indexOf(baseControl));
            baseControl.setTag(baseControl.getQuestion().getQuestionId());
            relRow.addView(row);
            addQuestionViewToGroup(layoutQuestion, relRow);
            // One visible control is enough to show the whole template block.
            if (baseControl.isVisible()) {
                layoutQuestion.setVisibility(View.VISIBLE);
            }
        }
        relCenter.addView(layoutQuestion);
    }

    @Override
    public View getBaseView() {
        return relCenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Request 55002 refreshes media when OK. Request 55003 passes the returned lat and lng
            // (0 when absent) to the map listener. Any other OK result except 55004 loads the
            // captured file.
            if (requestCode == 55002 && resultCode == Activity.RESULT_OK) {
                setImageOrVideo();
            } else if (requestCode == 55003) {
                if (resultCode == Activity.RESULT_OK) {
                    double lat = data.getDoubleExtra("lat", 0);
                    double lng = data.getDoubleExtra("lng", 0);
                    getCustomMapListener().markerPosition(lat, lng);
                }
            } else {
                if (resultCode == Activity.RESULT_OK && requestCode != 55004) {
                    // The path of the captured file is read from the TGSession entry "1016" and
                    // decoded into originalBitmap.
                    String localImageUri = (String) TGSession.instance().get("1016");
                    imagUri = Uri.fromFile(new File(localImageUri));
                    originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imagUri);

                    // Image captures go through the base class's location check; other captures
                    // refresh the media control directly.
                    if (isForImage) {
                        isLocationEnable();
                    } else {
                        setImageOrVideo();
                    }
                }
            }

        } catch (Exception e) {
            // Any failure, including a missing path or bitmap, is only logged.
            GalreNorUtil.logD("ERROR: onActivityResult: QuestionDisplayActivity2- " + e.toString());
        }
    }

    /*update image to bitmap from captured image */
    @Override
    protected void setImageOrVideo(){
        // Finds the control whose question id equals the TGSession entry "1017" and reloads its
        // stored media.
        for(int j = 0; j < controls.size(); j++){
            List<BaseControl> baseControls = controls.get(j);

            for (int i = 0; i < baseControls.size(); i++) {
                // For answer type 13, the old file is deleted before the new bitmap is saved and
                // shown; Image and Image2 are handled the same way.
                if ((baseControls.get(i).getQuestion().getAnswerTypeCodeId() == 13) && (baseControls.get(i).getQuestion().getQuestionId().equals(TGSession.instance().get("1017")))) {
                    if (baseControls.get(i) instanceof Image) {
                        ((Image) baseControls.get(i)).deleteImageFromDataFolder(((Image) baseControls.get(i)).getImageStoredPath());
                        ((Image) baseControls.get(i)).saveValueForDisplayingInBitMap();
                        ((Image) baseControls.get(i)).setValueFromDatabase();
                    } else if (baseControls.get(i) instanceof Image2) {
                        ((Image2) baseControls.get(i)).deleteImageFromDataFolder(((Image2) baseControls.get(i)).getImageStoredPath());
                        ((Image2) baseControls.get(i)).saveValueForDisplayingInBitMap();
                        ((Image2) baseControls.get(i)).setValueFromDatabase();
                    }
                } else if ((baseControls.get(i).getQuestion().getAnswerTypeCodeId() == 11) && (baseControls.get(i).getQuestion().getQuestionId().equals(TGSession.instance().get("1017")))) {
                    ((VideoBase) baseControls.get(i)).saveValueForDisplayingInBitMap();
                    ((VideoBase) baseControls.get(i)).setValueFromDatabase();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Returning to the screen builds a fresh main countdown, but only for timeout surveys with
        // a welcome image; the stop-then-start pair forces it to start.
        if (SurveySession.instance().getSurveyMasterTable().isTimeout() && GalreNorUtil.hasValue(SurveySession.instance().getSurveyMasterTable().getWelcomeImagePath())) {
            startTime = SurveySession.instance().getSurveyMasterTable().getTimeoutDuration() * 1000L;
            countDownTimerMain = new MainCountDownTimer(startTime, interval);
            stopTimer();
            startTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown never runs while the activity is paused.
        stopTimer();
    }

    /** tracks the soft keyboard by comparing the root view height with the window height; a difference above 100 counts as keyboard open */
    private void setListenerToRootView() {
        final View activityRootView = getWindow().getDecorView().findViewById(R.id.relRoot);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // For example, a root view 1920 pixels tall around a content view of 1200 gives a
                // difference of 720, which counts as the keyboard being open.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > 100) {
                    isSoftInputOpened = true;
                } else {
                    // Once the keyboard has been seen, the footer is forced visible on every later
                    // layout pass in which the difference is at most 100.
                    if (isSoftInputOpened) {
                        relFooter.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected boolean isType1() {
        // Marks this screen as type 2 for the shared base-class logic.
        return false;
    }

    public void showValidationAlert(String message) {
        // Validation messages use the same info dialog as the info button.
        infoDialog(message);
    }

    public void setCustomValidationMessage(BaseControl baseControl) {
        if (baseControl != null) {
            GalreNorUtil.logD("QuestionDisplayActivity2 setCustomValidationMessage: " + baseControl.getError());
        }
        int answerType = baseControl.getQuestion().getAnswerTypeCodeId();
        // The checks run in sequence, each setting its own incomplete message on the control's
        // error; answer types not listed keep whatever error they already had.
        if (answerType == 18 || answerType == 19 || answerType == 32 || answerType == 7 || answerType == 22 || answerType == 5
                || answerType == 23) {// radiott3, dropdown
            baseControl.setError(Labels.instance().getQuestionariesAlertMessageoptionincomplete());
        }
        if (answerType == 14) {//Map
            baseControl.setError(Labels.instance().getQuestionariesAlertMessagecapturelocationincomplete());
        }

        if (answerType == 16) {//Signature
            baseControl.setError(Labels.instance().getQuestionariesAlertMessagesignatureincomplete());
        }
        if (answerType == 13) {//image
            baseControl.setError(Labels.instance().getQuestionariesAlertMessagecapturephotoincomplete());
        }
        if (answerType == 17) {//Date
            baseControl.setError(Labels.instance().getQuestionariesAlertMessagedateincomplete());
        }
        if (answerType == 35) {//Date Time
            baseControl.setError(Labels.instance().getQuestionariesAlertMessageDateTimeIncomplete());
        }
        if (answerType == 42) {//Time
            baseControl.setError(Labels.instance().getQuestionariesAlertMessageTimeIncomplete());
        }
    }

    /*this below method will show thank you dialog on survey completion*/
    private void showThankYouDialog() {
        // Builds the survey-end screen; like the welcome dialog, it is created once and reused.
        LayoutInflater inflater = LayoutInflater.from(this);
        final View layout = inflater.inflate(R.layout.activity_thanks2, null);
        ImageView imgThankYou = (ImageView) layout.findViewById(R.id.img_thank_you);
        Button btnStartAgain = (Button) layout.findViewById(R.id.btn_start_again);
        btnStartAgain.setText(Labels.instance().getStartagain());
        if (GalreNorUtil.hasValue(SurveySession.instance().getSurveyMasterTable().getThankYouImagePath())) {
            displayStoreImage(SurveySession.instance().getSurveyMasterTable().getThankYouImagePath(), imgThankYou);
        }
        btnStartAgain.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Start Again cancels both the inactivity countdown and the auto-close timer
                // before deciding where to go.
                stopTimer();
                if (thankyouDialogTimer != null) {
                    thankyouDialogTimer.cancel();
                    thankyouDialogTimer = null;
                }
                // When the sync check returns true, nothing more happens, and the thank-you screen
                // stays up.
                if (checkIfSyncMandatoryAndOpenSettings()) return;
                if (SurveySession.instance().getSurveyMasterTable().getLoopSurvey()) {
                    if (GalreNorUtil.hasValue(SurveySession.instance().getSurveyMasterTable().getWelcomeImagePath())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideThankYouDialog();
                                showWelcomeDialog();
                            }
                        });
                    } else {
                        hideOverlay();
                        refreshScreen();
                        hideThankYouDialog();
                    }
                } else {
                    hideThankYouDialog();
                    jumpToSurveyActivity(QuestionDisplayActivity2.this);
                }
            }
        });
        if (thankYouDialog == null) {
            thankYouDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            thankYouDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            thankYouDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            thankYouDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            thankYouDialog.setContentView(layout);
            thankYouDialog.setCancelable(false);
            // The auto-close task is scheduled each time the dialog is shown, so the screen closes
            // after the thank-you duration even if nobody taps.
            scheduleThankyouDialog();
            showImmersiveDialog(thankYouDialog);
        } else {
            if (!thankYouDialog.isShowing()) {
                scheduleThankyouDialog();
                showImmersiveDialog(thankYouDialog);
            }

        }
    }

    private void scheduleThankyouDialog() {
        try {
            // The same Timer is reused; a Timer cancelled by Start Again is replaced because the
            // field is nulled.
            if (thankyouDialogTimer == null) {
                thankyouDialogTimer = new Timer();
            }
            thankyouDialogTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer's own thread, so the dialog work is posted to the
                    // UI thread.
                    stopTimer();
                    runOnUiThread(() -> hideThankYouDialog());
                    if (SurveySession.instance().getSurveyMasterTable().getLoopSurvey()) {
                        //navigate to welcome screen.
                        if (GalreNorUtil.hasValue(SurveySession.instance().getSurveyMasterTable().getWelcomeImagePath())) {
                            QuestionDisplayActivity2.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showWelcomeDialog();
                                }
                            });
                        } else {
                            //don't show welcome screen.
                            QuestionDisplayActivity2.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideOverlay();
                                    refreshScreen();
                                }
                            });
                        }

                    } else {
                        jumpToSurveyActivity(QuestionDisplayActivity2.this);
                    }
                }
            }, SurveySession.instance().getSurveyMasterTable().getThankYouDuration() * 1000L);
        } catch (Exception e) {
            GalreNorUtil.logD(e.toString());
        }
    }

    private void hideThankYouDialog() {
        if (GalreNorUtil.hasValue(thankYouDialog) && thankYouDialog.isShowing()) {
            // Leaving either full-screen dialog turns immersive mode off for the activity.
            setImmersiveMode(false);
            if (!isFinishing()) {
                thankYouDialog.dismiss();
            }
        }
    }

    private void hideWelcomeDialog() {
        if (GalreNorUtil.hasValue(welcomeDialog) && welcomeDialog.isShowing()) {
            setImmersiveMode(false);
            if (!isFinishing()) {
                welcomeDialog.dismiss();
            }
        }
    }

    private void hideOverlay() {
        // The overlay is only toggled between gone and visible.
        relOverlay.setVisibility(View.GONE);
    }

    private void showOverlay() {
        relOverlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GalreNorUtil.logD("QuestionDisplayActivity2  onRequestPermissionsResult()called with: requestCode = [" + requestCode + "],permissions = [" + new Gson().toJson(permissions) + "],grantResults = [ " + new Gson().toJson(grantResults) + "]");
        // A grant for requests 1, 5, 6, 7, 8 or 9 runs the pending request listener once and
        // clears it, so a later grant does not repeat the action.
        if ((requestCode == 5 || requestCode == 9 || requestCode == 8 || requestCode == 6 || requestCode == 1 || requestCode == 7) && grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestListener != null) {
                requestListener.onRequestGranted();
                requestListener = null;
            }
        } else if ((requestCode == 1 || requestCode == 7) && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if (SurveySession.instance().getSurveyMasterTable() != null && SurveySession.instance().getSurveyMasterTable().isCaptureLocationMandatory() || requestCode == 7) {
                permissionLocationAlertDialog();
            }
        } else if (requestCode == 4 && grantResults.length != 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            permissionStorageAlertDialog();
        } else if (requestCode == 8 && grantResults.length != 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            permissionAlertDialog(Labels.instance().getDashboardCameraPermissionMsg(), true);
        } else if (requestCode == 5 && grantResults.length >= 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            permissionAlertDialog(Labels.instance().getDashboardCameraPermissionMsg(), true);
        } else if (requestCode == 9 && grantResults.length >= 1) {
            permissionAlertDialog(Labels.instance().getDashboardAudioPermissionMsg(), false);
        } else if (requestCode == 10 && grantResults.length != 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            permissionAlertDialog(Labels.instance().getDashboardAudioPermissionMsg(), true);
        }
    }

    @Override
    public void eventClick(QuestionTable questionTable, boolean isYesBtnTriggered) {
        // do nothing
    }

    private void setPopupListener(PopupListener popupListener) {
        // Only the last registered popup control is kept.
        this.popupListener = popupListener;
    }

    // Save the current answers for later and close the screen.
    private void saveIncompleteSurvey() {
        // The page's answers are stored, the answer master is queued for upload and, outside
        // editable mode, the saved-survey sequence is recorded; the screen then closes even if the
        // database calls fail.
        saveCurrentAnswers();
        try {
            DatabaseManager.getInstance().insertMasterForUpload(SurveySession.instance().getSurveyAnswerMaster());
            if (!isEditableMode) {
                DatabaseManager.getInstance().insertSavedSurveySequence(SurveySession.instance().getSurveyUUID(), SurveySession.instance().getFormId());
            }
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
        finish();
    }

    @Override
    public void infoButtonClick(String information) {
        infoDialog(information);
    }

    @Override
    public void keyboardClick() {
        // The keyboard's action key behaves like a tapped Next, with validation dialogs.
        onNextClicked(false, true);
    }

    @Override
    public void onBackPressed() {
        // Outside debug builds the back key is ignored, so the survey can only be left through the
        // on-screen paths.
        if (Constants.IS_DEBUG) {
            super.onBackPressed();
        }
    }

    /*this below method will be used to check if any condition is given for within page navigation*/
    private void checkAnswerFilteringWithinGroupConfiguration() {
        // controls is null before the first page is built, so there is nothing to check yet.
        if (controls == null) return;
        for (int i = 0; i < controls.size(); i++) {
            for (int j = 0; j < controls.get(i).size(); j++) {
                // Each control's question id is looked up as a filtering source, covering every
                // template on the page.
                checkAnswerFilteringForQuestionId(controls.get(i).get(j).getQuestion().getQuestionId());
            }
        }
    }

    private void checkAnswerFilteringForQuestionId(Integer sourceQuestionId) {
        // Show/hide operations while moving to the next question. show the destination.
        try {
            GalreNorUtil.logD("QuestionDisplayActivity2 checkAnswerFilteringWithinGroupConfiguration:" + sourceQuestionId);
            // Rules whose source is this question are read from the database and applied through
            // AnswerFilteringHandler.
            List<AnswerFiltering> answerFilterings = DatabaseManager.getInstance().getAnswerFilteringData(sourceQuestionId);

            if (GalreNorUtil.hasValue(answerFilterings)) {
                AnswerFilteringHandler.iterateAnswerFilteringForHideShow(this,answerFilterings);
            }
        } catch (SQLException | StackOverflowError e) {
            GalreNorUtil.logE("", e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GalreNorUtil.logD("QuestionDisplayActivity2 onStart: GridBase start");
    }

    @Override
    public Context getContext() {
        // Controls use this activity as their context.
        return QuestionDisplayActivity2.this;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // For example, a visited stack holding 12 and 15 is stored as the JSON array "[12,15]",
        // which initView reads back.
        outState.putInt(BUNDLE_PAGE_ID, mPageId);
        outState.putInt(BUNDLE_PAGE_INDEX, mPageIndex);
        outState.putString(BUNDLE_VISITED_PAGES, new Gson().toJson(visitedPages));
    }

}
