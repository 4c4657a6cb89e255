/*
 * Drives a multi-page survey form: it resolves the form's page ids, builds the question controls
 * of one page at a time through SetQuestionsAsync, and moves between pages with Next, Previous and
 * Finish while validating and saving answers. Survey state lives in the SurveySession singleton
 * plus inherited fields such as controls, mPageId, mPageIndex, pageList and visitedPages; Next
 * pushes the current page on visitedPages and Previous pops it. Each answer change arrives through
 * eventClick, which re-applies sub-form visibility, skip rules, answer filterings and cascades for
 * the current page only, rebuilding tablet grids when needed. Finishing goes through
 * saveSurveyData and jumpToNextScreen, which either hands the session back to a parent form or
 * opens the thank-you, welcome, next-loop or survey-list screen. onSaveInstanceState writes
 * session objects and answers into the bundle, and initView with restoreSession reads them back
 * before the first page is built.
 */
package com.galrenor.library.views;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrenor.library.R;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.customcontrols.AllCheckBaseControl;
import com.galrenor.library.customcontrols.BaseControl;
import com.galrenor.library.customcontrols.DateSelect;
import com.galrenor.library.customcontrols.DateTime;
import com.galrenor.library.customcontrols.DropDown;
import com.galrenor.library.customcontrols.GridBase1;
import com.galrenor.library.customcontrols.Image;
import com.galrenor.library.customcontrols.ImageBase;
import com.galrenor.library.customcontrols.NumberPointBase;
import com.galrenor.library.customcontrols.RadioBase;
import com.galrenor.library.customcontrols.Rating;
import com.galrenor.library.customcontrols.SubFormControl;
import com.galrenor.library.customcontrols.Video;
import com.galrenor.library.customcontrols.VideoBase;
import com.galrenor.library.customlistener.CustomMapListener;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.AllQuestionsTable;
import com.galrenor.library.manager.daomodels.AnswerTable;
import com.galrenor.library.manager.daomodels.MediaTable;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SectionsTable;
import com.galrenor.library.manager.daomodels.SkipQuestionTable;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.model.AnswerFiltering;
import com.galrenor.library.model.ControlGroup;
import com.galrenor.library.model.GalreNorAlertModel;
import com.galrenor.library.model.Template;
import com.galrenor.library.res.Labels;
import com.galrenor.library.res.LoginRes;
import com.galrenor.library.service.AnswerFilteringHandler;
import com.galrenor.library.service.AnswerFilteringHandler2;
import com.galrenor.library.service.BackgroundAudioService;
import com.galrenor.library.service.SetQuestionsAsync;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.HorizontalScroll;
import com.galrenor.library.utils.LocationTracker;
import com.galrenor.library.utils.SurveySession;
import com.galrenor.library.utils.VerticalScroll;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.ralvanix.session.TGSession;
import com.ralvanix.util.TGAndroidUtil;
import com.ralvanix.util.TGUtil;

import java.io.File;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Implements QuestionHolder so question controls can report answer changes, info taps and map
 * listeners back here. controls, mPageId, mPageIndex, pageList, visitedPages, isLoadingQuestions,
 * isEditableMode and disabledQuestionsList are used but not declared in this class, so they are
 * inherited from QuestionDisplayActivityBase.
 */
public class QuestionDisplayActivity extends QuestionDisplayActivityBase implements QuestionHolder {

    /**
     * Vertical container that receives every question view of the current page; the index of a
     * grid view among its children must match the index of that grid's list in controls, because
     * renderGridAgain inserts into both at the same position.
     */
    private LinearLayout linQuestions;

    private ScrollView svQuestion;
    private ImageView imgBackground;
    /**
     * Holds only the most recent listener passed to setCustomMapListener; onActivityResult hands
     * it the latitude and longitude picked on the map screen, and nothing is sent when no listener
     * was set.
     */
    private CustomMapListener customMapListener;
    private LocationTracker locationTracker;
    private final double epsilon = 0.0000001d;
    /**
     * Taken from the IS_FROM_EDITABLE_SURVEY intent extra, false when absent. When true, initView
     * runs the sync check, back on the first page shows a warning instead of leaving, and the flag
     * is passed on to the thank-you and survey screens and to the no-save dialog.
     */
    private boolean isEditableSurveyWizardType1;

    @Override
    public void setCustomMapListener(CustomMapListener customMapListener) {
        this.customMapListener = customMapListener;
    }

    /**
     * Static, so the scroll offsets recorded in onPause are shared by every instance and outlive a
     * recreated activity; onResume scrolls back to them. scrollY starts at -1 before any pause has
     * been recorded.
     */
    public static int scrollX;
    public static int scrollY = -1;

    /**
     * Kept from initView so onPostExecute can restore each control's answer from it once the
     * controls exist. It is never reset here, so while it is non-null every later page load also
     * offers the same bundle to restoreAnswerFromInstance.
     */
    private Bundle stateBundle;
    /**
     * Number of page ids in pageList; stays 0 when no pages are found, and drives the Next or
     * Finish choice in setNavigationButtonVisibility and moveToNextGroup.
     */
    private Integer mTotalNoOfPages = 0;
    /**
     * Text of the question that identifies a saved survey; filled by the identifier checks and
     * quoted in the alert shown when a partial save is refused.
     */
    private String surveyIdentifierQuestionText = "";
    /**
     * The loader for the page now being built. A new load cancels it first, and onPostExecute sets
     * it to null after a successful load, so a non-null value means a load is still running or has
     * failed.
     */
    private SetQuestionsAsync setQuestions;

    /**
     * Keys under which onSaveInstanceState stores the page index and the JSON of the visited-page
     * stack, and under which initView reads them back.
     */
    private String
            BUNDLE_PAGE_INDEX = "pageIndex",
            BUNDLE_PAGE_STACK = "pageStack",
            BUNDLE_SURVEY_MASTER_TABLE = "pageStack";


    private Button btnPrevious, btnNext, btnFinish;
    /**
     * Partial-save button, shown only for editable main forms; its clickable state is switched
     * together with btnFinish.
     */
    private RelativeLayout relSave;
    /**
     * Passed through setQuestionItems to onPostExecute to choose what follows a page build:
     * FROM_INIT only dismisses the progress, while FROM_NEXT and FROM_PRVS also update the buttons
     * and move on or back when the new page shows no visible control.
     */
    private final static int FROM_INIT = 1, FROM_NEXT = 2, FROM_PRVS = 3;

    boolean isRendered = false;

    /**
     * Uses the focused view's window token, so it does nothing when no view has focus or the input
     * service is unavailable.
     */
    private void hideSoftKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_question_display);
    }


    /**
     * The quota flags are not inspected here: whatever they hold, the survey advances as a
     * validated Next would, with the same isNext value.
     */
    @Override
    public void onDataLimitQuotaExecute(boolean isQuotaReached, boolean isNext, boolean isFromSavePartially) {
        moveToNextGroup(isNext);
    }

    /**
     * restoreSession must run first because after the process is recreated the session singleton
     * can be empty, and the sections-table check right after reads what it put back. The page
     * index comes from the bundle when one exists, else 0; if the saved index is beyond the page
     * list the first page id is used instead, e.g. saved index 4 with three pages shows
     * pageList.get(0). The activity finishes when there is no section or no page.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        this.stateBundle = savedInstanceState;

        GalreNorUtil.logD("QuestionDisplayActivity initView: start " +
                new Gson().toJson(SurveySession.instance().getSurveyAnswerMaster()));
        restoreSession(stateBundle);

        if (!GalreNorUtil.hasValue(SurveySession.instance().getSectionsTable())) {
            GalreNorUtil.logE("initView: finishing because no CURRENT_SURVEY_FORM found ");
            finish();
            return;
        }
        // On an SQLException pageList keeps its previous value; if that holds no pages, the check
        // below finishes the activity.
        try {
            pageList = DatabaseManager.getInstance().getDistinctPageIdsForFormId(
                    SurveySession.instance().getFormId());
        } catch (final SQLException sqlE) {
            GalreNorUtil.logE("QuestionDisplayActivity initView: ", sqlE);
        }
        // No saved state means a fresh start on the first page with an empty back-stack.
        if (stateBundle == null) {
            visitedPages = new Stack<>();
            mPageIndex = 0;
        } else {
            try {
                // The stack is stored as JSON; if it cannot be parsed the error is logged and an
                // empty stack is used, so Previous then starts from an empty page history.
                visitedPages = (Stack<Integer>) GalreNorUtil.fromJson(stateBundle.getString(BUNDLE_PAGE_STACK, null),
                        new TypeToken<Stack<Integer>>() {
                        }.getType());
            } catch (final Exception exc) {
                GalreNorUtil.logE(exc);
            }
            if (visitedPages == null) {
                visitedPages = new Stack<>();
            }
            mPageIndex = stateBundle.getInt(BUNDLE_PAGE_INDEX, 0);
        }

        if (GalreNorUtil.hasValue(pageList)) {
            mTotalNoOfPages = pageList.size();
            if (pageList.size() > mPageIndex)
                mPageId = pageList.get(mPageIndex);
            else if (pageList.isEmpty()) {
                GalreNorUtil.logE("initView: finishing because pageList is EMPTY ");
                finish();
                return;
            } else
                mPageId = pageList.get(0);
            // Binds the views and starts loading the chosen page.
            loadViewForMultiFormProject();
        } else {
            GalreNorUtil.logE("initView: finish - no pageList " + new Gson().toJson(pageList));
            finish();
        }
        // Extras are optional: the booleans default to false and parentQuestionId to -1 when
        // absent.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            isEditableMode = b.getBoolean(getString(R.string.str_is_editable_mode));
            isEditableSurveyWizardType1 = b.getBoolean("IS_FROM_EDITABLE_SURVEY");
            parentQuestionId = b.getInt("parentQuestionId", -1);
        }
        if (isEditableSurveyWizardType1) {
            checkIfSyncMandatoryAndOpenSettings();
        }

        GalreNorUtil.logD("QuestionDisplayActivity initView: end");
    }

    /**
     * Saves nothing for a survey without a UUID or for a sub form, so those are not restored from
     * the bundle. Otherwise it stores the page position and the session objects under the keys
     * restoreSession reads, then for every control writes its answer into the bundle and into the
     * database; image and video controls also keep their value for display when a camera screen is
     * open. Any exception is logged and stops the remaining writes.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            SurveyAnswerMaster surveyAnswerMaster = SurveySession.instance().getSurveyAnswerMaster();
            if (!GalreNorUtil.hasValue(surveyAnswerMaster.getSurveyUUID()) ||
                    surveyAnswerMaster.getSubForm())
                return;
            GalreNorUtil.logD("QuestionDisplayActivity onSaveInstanceState \n" +
                    "SurveyAnswerMaster:" + SurveySession.instance().getSurveyAnswerMaster() +
                    "\nSurveyMasterTable:" + GalreNorUtil.toJson(SurveySession.instance().getSurveyMasterTable()));
            if (mPageIndex != null)
                outState.putInt(BUNDLE_PAGE_INDEX, mPageIndex);
            if (visitedPages != null)
                outState.putString(BUNDLE_PAGE_STACK, GalreNorUtil.toJson(visitedPages));
            // These keys are read back by restoreSession. The 1016 entry is copied out of
            // TGSession because onActivityResult reads the captured image's file path from that
            // same TGSession key.
            outState.putString("1013", GalreNorUtil.toJson(SurveySession.instance().getSectionsTable()));
            outState.putString("1014", GalreNorUtil.toJson(SurveySession.instance().getSurveyMasterTable()));
            outState.putString("1012", GalreNorUtil.toJson(SurveySession.instance().getSurveyAnswerMaster()));
            outState.putInt("1015", SurveySession.instance().getFormNo());
            outState.putString("1016", (String) TGSession.instance().get("1016", ""));
            if (controls != null) {
                for (int i = 0; i < controls.size(); i++) {
                    List<BaseControl> baseControls = controls.get(i);
                    if (baseControls != null) {
                        for (int j = 0; j < baseControls.size(); j++) {
                            BaseControl bc = baseControls.get(j);
                            if (bc != null) {
                                bc.saveAnswerToInstance(outState);
                                GalreNorUtil.logD("onSaveInstanceState saveToDatabase:" + bc);
                                bc.saveToDatabase();
                                if (bc instanceof ImageBase) {
                                    ImageBase image = (ImageBase) (bc);
                                    image.saveValueForDisplayingInBitMapIfCameraOpen();
                                } else if (bc instanceof VideoBase) {
                                    VideoBase video = (VideoBase) (bc);
                                    video.saveValueForDisplayingInBitMapIfCameraOpen();

                                }
                            }

                        }

                    }
                }
            }
        } catch (Exception e) {
            GalreNorUtil.logE("onSaveInstanceState ", e);
        }
    }

    /**
     * Fills only the session pieces that are still empty, so live session data wins over the
     * bundle; an empty or null bundle changes nothing. The theme is reset from the restored survey
     * id, and the form number is only taken when the session holds -1 and the saved value is above
     * 0, e.g. a saved 0 leaves -1. An exception at any step, such as a null answer master, is
     * logged and skips every step after it.
     */
    public void restoreSession(Bundle savedInstanceState) {
        try {
            GalreNorUtil.logD("restoreSession empty:" + (savedInstanceState == null || savedInstanceState.isEmpty()) +
                    "\nMASTER_FOR_UPLOAD from bundle:" + GalreNorUtil.toJson(savedInstanceState == null ? null : savedInstanceState.getString("1012", null)) +
                    "\nMASTER_FOR_UPLOAD from TGSession:" + GalreNorUtil.toJson(SurveySession.instance().getSurveyAnswerMaster()) +
                    "\nCURRENT_MASTER_SURVEY from bundle:" + GalreNorUtil.toJson(savedInstanceState == null ? null : savedInstanceState.getString("1014", null)) +
                    "\nCURRENT_MASTER_SURVEY from TGSession:" + GalreNorUtil.toJson(SurveySession.instance().getSurveyMasterTable()));
            if (savedInstanceState == null || savedInstanceState.isEmpty()) return;
            if (SurveySession.instance().getSectionsTable() == null) {
                String jsonStr = savedInstanceState.getString("1013", null);
                SurveySession.instance().setSectionsTable((SectionsTable) GalreNorUtil.fromJson(jsonStr, SectionsTable.class));
            }

            if (!GalreNorUtil.hasValue(SurveySession.instance().getSurveyMasterTable())) {
                String jsonStr = savedInstanceState.getString("1014", null);
                SurveySession.instance().setSurveyMasterTable((SurveyMasterTable) GalreNorUtil.fromJson(jsonStr, SurveyMasterTable.class));
            }

            if (!GalreNorUtil.hasValue(SurveySession.instance().getSurveyUUID())) {
                String jsonStr = savedInstanceState.getString("1012", null);
                SurveySession.instance().setSurveyAnswerMaster((SurveyAnswerMaster) GalreNorUtil.fromJson(jsonStr, SurveyAnswerMaster.class));
            }

            SurveyAnswerMaster surveyAnswerMaster = SurveySession.instance().getSurveyAnswerMaster();
            ThemeManager.getInstance().setTheme1(surveyAnswerMaster.getSurveyId());
            if (SurveySession.instance().getFormNo() == -1) {
                int formNo = savedInstanceState.getInt("1015", -1);
                if (formNo > 0)
                    SurveySession.instance().setFormNo(formNo);
            }

            // Puts the saved camera file path back where the image capture result looks for it.
            TGSession.instance().put("1016", savedInstanceState.get("1016"));
        } catch (Exception e) {
            GalreNorUtil.logE("restoreState: ", e);
        }
    }

    /**
     * Binds the screen, applies the theme and title, wires the buttons and starts the first page
     * load. Everything runs inside one try block, so an exception part way, such as
     * Color.parseColor rejecting a group colour string, leaves the later steps, including the load
     * and the remaining listeners, undone.
     */
    private void loadViewForMultiFormProject() {
        try {
            imgBackground = (ImageView) findViewById(R.id.imgBackground);
            loadBG();

            linQuestions = (LinearLayout) findViewById(R.id.linQuestion);
            linQuestions.setOrientation(LinearLayout.VERTICAL);

            Toolbar toolbar = findViewById(R.id.toolbar);
            TextView txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
            ImageView imgBack = findViewById(R.id.imgBack);
            RelativeLayout relBack = findViewById(R.id.relBack);
            svQuestion = (ScrollView) findViewById(R.id.svQuestion);
            relSave = (RelativeLayout) findViewById(R.id.relSave);
            ImageView imgSave = findViewById(R.id.imgSave);
            btnPrevious = (Button) findViewById(R.id.btnPrevious);
            btnNext = (Button) findViewById(R.id.btnNext);
            btnFinish = (Button) findViewById(R.id.btnFinish);
            btnFinish.setClickable(true);
            relSave.setClickable(true);
            btnPrevious.setText(Labels.instance().getPrevious());
            btnNext.setText(Labels.instance().getNext());
            // Sub forms show Save instead of Finish on the last page.
            btnFinish.setText(SurveySession.instance().isSubForm() ? Labels.instance().getSave() : Labels.instance().getFinish());
            // The partial-save button appears only for a main form whose survey master is marked
            // editable.
            if (!SurveySession.instance().isSubForm() &&
                    SurveySession.instance().getSurveyMasterTable().isEditable()) {
                relSave.setVisibility(View.VISIBLE);
            } else {
                relSave.setVisibility(View.GONE);
            }

            svQuestion.setVerticalScrollBarEnabled(false);
            ThemeOne theme1 = ThemeManager.getInstance().getTheme1();
            if (theme1 != null) {
                toolbar.setBackgroundColor(GalreNorUtil.getColorFromString(theme1.getTitleBgColor()));
                setStatusBarColor(GalreNorUtil.getColorFromString(theme1.getTitleBgColor()));
                txtToolbarTitle.setTextColor(GalreNorUtil.getColorFromString(theme1.getTitleTextColor()));
                btnPrevious.getBackground().setColorFilter(Color.parseColor(theme1.getGroupBgColor()), PorterDuff.Mode.DARKEN);
                btnNext.getBackground().setColorFilter(Color.parseColor(theme1.getGroupBgColor()), PorterDuff.Mode.DARKEN);
                btnFinish.getBackground().setColorFilter(Color.parseColor(theme1.getGroupBgColor()), PorterDuff.Mode.DARKEN);
                btnNext.setTextColor(GalreNorUtil.getColorFromString(theme1.getGroupTextColor()));
                btnFinish.setTextColor(GalreNorUtil.getColorFromString(theme1.getGroupTextColor()));
                btnPrevious.setTextColor(GalreNorUtil.getColorFromString(theme1.getGroupTextColor()));

                imgBack.setBackground(GalreNorUtil.getDrawableFromColor(theme1.getTitleTextColor(), R.drawable.ic_arrow_back_white));
                imgSave.setBackground(GalreNorUtil.getDrawableFromColor(theme1.getTitleTextColor(), R.drawable.ic_done_white_24dp));
                setNavigationBarColor(theme1.getBodyColor());

            }
            List<SectionsTable> sectionsTableList = null;
            try {
                sectionsTableList = DatabaseManager.getInstance().getSectionsTable(SurveySession.instance().getSurveyMasterTable().getId());
            } catch (final SQLException sqlE) {
                GalreNorUtil.logE("QuestionDisplayActivity loadViewForMultiFormProject: ", sqlE);
            }
            // A form with exactly one section is titled with the survey header; several sections,
            // none, or a failed query use the current section's form name.
            if (sectionsTableList != null && sectionsTableList.size() == 1)
                txtToolbarTitle.setText(SurveySession.instance().getSurveyMasterTable().getMasterHeaderText());
            else
                txtToolbarTitle.setText(SurveySession.instance().getSectionsTable().getFormName());

            // Called here so the buttons match mPageIndex before the first page finishes loading.
            setNavigationButtonVisibility();

            btnPrevious.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPreviousButtonClicked();
                }
            });
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNextButtonClicked(true);
                }
            });
            btnFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finish and Save stop taking taps until saveSurveyData, enableFinishButton or
                    // the end-survey dialog listener make them clickable again, so one tap starts
                    // one finish.
                    btnFinish.setClickable(false);
                    relSave.setClickable(false);
                    onFinishClicked(true);
                }
            });

            // Starts the first page with FROM_INIT, so onPostExecute only dismisses the progress
            // indicator afterwards.
            setQuestionItems(FROM_INIT);

            relSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveIncompleteSurvey(true);
                }
            });
            relBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            GalreNorUtil.logE("QuestionDisplayActivity loadViewForMultiFormProject: ", e);
        }
    }

    /**
     * Paints the theme body colour first and then, when a background image path is set, loads that
     * image into the same view.
     */
    private void loadBG() {
        ThemeOne theme = ThemeManager.getInstance().getTheme1();
        if (theme != null) {
            if (GalreNorUtil.hasValue(theme.getBodyColor())) {
                imgBackground.setBackgroundColor(GalreNorUtil.getColorFromString(theme.getBodyColor()));
            }
            if (GalreNorUtil.hasValue(theme.getFromBgImageUrlPath())) {
                displayStoreImage(theme.getFromBgImageUrlPath(), imgBackground);
            }
        }
    }

    /**
     * Ignored while a page is loading. The current page is validated only when it has controls; a
     * page with none keeps val at 1 and advances directly. Any other value from getAnswerAvailable
     * keeps the user on the page.
     */
    private void onNextButtonClicked(boolean isNext) {
        if (isLoadingQuestions) {
            return;
        }
        hideSoftKeyboard();
        int val = 1;
        if (controls != null && !controls.isEmpty()) {
            val = getAnswerAvailable(true, true, isNext, true);
        }
        if (val == 1) {
            moveToNextGroup(isNext);
        }
    }

    /**
     * Always passes false to onNextButtonClicked, whatever isNext it receives, so validation and
     * the following moveToNextGroup both run with isNext off.
     */
    @Override
    public void onPageExpressionContinueClickedForNextButton(boolean isNext){
        onNextButtonClicked(false);
    }

    /**
     * The last two steps decide the final state: Previous is hidden only on the first page, and
     * Next shows unless this is the last page, where Finish replaces it. With three pages, index 0
     * gives Previous gone, Next shown and Finish hidden; index 1 shows Previous and Next; index 2
     * hides Next and shows Finish. A one-page form starts with only Finish.
     */
    private void setNavigationButtonVisibility() {
        if (mPageIndex + 1 < mTotalNoOfPages) {
            btnNext.setVisibility(View.VISIBLE);
        } else {
            btnNext.setVisibility(View.INVISIBLE);
            btnPrevious.setVisibility(View.INVISIBLE);
            btnFinish.setVisibility(View.VISIBLE);
        }

        if (mPageIndex - 1 < 0)
            btnPrevious.setVisibility(View.INVISIBLE);

        if (mPageIndex < mTotalNoOfPages)
            btnNext.setVisibility(View.VISIBLE);

        if (mPageIndex > 0) {
            btnPrevious.setVisibility(View.VISIBLE);
        }

        btnPrevious.setVisibility(mPageIndex == 0 ? View.GONE : View.VISIBLE);

        if (mPageIndex + 2 > mTotalNoOfPages) {
            btnNext.setVisibility(View.INVISIBLE);
            btnFinish.setVisibility(View.VISIBLE);
        } else {
            btnFinish.setVisibility(View.INVISIBLE);
            btnNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when at least one control of the page is visible; controls must not be null.
     * Within each list, hidden controls met before the first visible one are cleared on the way,
     * and the break only ends that list, so the scan goes on with the next list.
     */
    private boolean isAnyControlVisible() {
        boolean ans = false;

        for (int i = 0; i < controls.size(); i++) {
            List<BaseControl> aList = controls.get(i);
            if (aList != null && !aList.isEmpty()) {
                for (int j = 0; j < aList.size(); j++) {
                    if (aList.get(j) != null) {
                        if (aList.get(j).getVisibility() == View.VISIBLE) {
                            ans = true;
                            break;
                        } else {
                            aList.get(j).clear();
                        }
                    }
                }
            }
        }
        return ans;
    }

    /**
     * On any page but the last, the current page id is pushed before answers are saved and
     * fetchNextPageId runs, so Previous can return here. Only results 1 or 5 with a non-negative
     * mPageId build a page; with a negative mPageId the pushed id stays on the stack and the
     * end-survey dialog's negative button pops it back. On the last page the Finish button's click
     * handler runs instead.
     */
    public void moveToNextGroup(boolean isNext) {
        if (mPageIndex + 1 < mTotalNoOfPages) {
            visitedPages.add(mPageId);
            saveCurrentAnswers();
            int result = fetchNextPageId(true, false,
                    isNext, false, true);
            GalreNorUtil.logD("QuestionDisplayActivity moveToNextGroup: " + result);
            if ((result == 1 || result == 5) && mPageId >= 0) {
                setQuestionItems(FROM_NEXT); // add controls to view
            }
        } else {
            btnFinish.performClick();
        }
    }

    /**
     * Pops the last visited page and recomputes its index from pageList, giving -1 if the id is
     * not listed. With an empty stack the current page is simply rebuilt.
     */
    private void moveToPreviousGroup() {
        if (visitedPages.size() > 0) {
            mPageId = visitedPages.pop();
            mPageIndex = pageList.indexOf(mPageId);
        }
        setQuestionItems(FROM_PRVS); // add controls to view
    }

    /**
     * Ignored while loading. If the first control's question forbids going back, a dialog is shown
     * and the page is kept. Otherwise answers are saved before leaving so they are found again
     * when this page is rebuilt.
     */
    private void onPreviousButtonClicked() {

        if (isLoadingQuestions) {
            return;
        }

        if (controls != null && controls.size() > 0 && controls.get(0) != null
                && controls.get(0).size() > 0 && controls.get(0).get(0) != null) {

            boolean isPreventBackButton = controls.get(0).get(0).getQuestion().getPreventBack() ? true : false;
            if (isPreventBackButton) {
                onBackButtonClickWithAlert(this, isEditableMode);
                return;
            }
        }

        hideSoftKeyboard();
        saveCurrentAnswers();
        moveToPreviousGroup();
    }

    /**
     * Makes Finish and Save clickable again; the isNext argument plays no part.
     */
    @Override
    protected void enableFinishButton(boolean isNext) {
        btnFinish.setClickable(true);
        relSave.setClickable(true);
    }

    /**
     * The background-audio check runs first and may stop the save to show its dialog. Without
     * controls val stays 2, which only makes the buttons clickable again. Results 1 and 3 save the
     * survey for upload, start the upload and leave; only 1 passes finish as true, which allows
     * the thank-you screen. Result 4 stops background recording, deletes this form's answers and
     * leaves with the main form not marked finished. 2, 5 and 6 keep the user here; any other
     * value changes nothing.
     */
    @Override
    protected void saveSurveyData(boolean checkValidation) {
        if (audioQuestion()) {
            return;
        }
        int val = 2;
        if (GalreNorUtil.hasValue(controls)) {
            val = getAnswerAvailable(false, true, checkValidation, false);
        }
        GalreNorUtil.logD("QuestionDisplayActivity saveSurveyData: " + val);
        switch (val) {
            case 1:
                btnFinish.setClickable(false);
                relSave.setClickable(false);
                saveSurveyForUpload();
                uploadCollectedData();
                jumpToNextScreen(true, true);
                break;
            case 2:
            case 5:
            case 6:
                btnFinish.setClickable(true);
                relSave.setClickable(true);
                break;
            case 3:
                btnFinish.setClickable(false);
                relSave.setClickable(false);
                saveSurveyForUpload();
                uploadCollectedData();
                jumpToNextScreen(false, true);
                break;
            case 4:
                btnFinish.setClickable(false);
                relSave.setClickable(false);
                try {
                    stopBackGroundRecording();
                    DatabaseManager.getInstance().deleteAnswerForCurrentForm(SurveySession.instance().isSubForm(),
                            SurveySession.instance().getSurveyUUID(),
                            SurveySession.instance().getFormUUID(),
                            SurveySession.instance().getFormNo(),
                            SurveySession.instance().getFormId());
                } catch (SQLException sqlE) {
                    GalreNorUtil.logE("QuestionDisplayActivity saveSurveyData: ", sqlE);
                }
                jumpToNextScreen(false, false);
                break;
        }
    }

    /**
     * Returns true only when the save must stop for the no-save dialog. For a main form with a
     * background-audio question, recording is stopped even when false is returned. Sub forms,
     * errors and forms without such a question return false, so the save goes on.
     */
    private boolean audioQuestion() {
        try {
            SurveyMasterTable surveyMasterTable = SurveySession.instance().getSurveyMasterTable();
            SectionsTable formInitialTable = SurveySession.instance().getSectionsTable();
            hideSoftKeyboard();
            if (surveyMasterTable != null && !surveyMasterTable.isSubForm()) {
                try {
                    // Stop the background audio and tell whether the answers are kept
                    Integer formId = formInitialTable.getFormId();
                    QuestionTable audioBackgroundQuestion = DatabaseManager.getInstance().
                            getAudioBackgroundQuestion(formId);
                    if (audioBackgroundQuestion != null) {
                        BackgroundAudioService.instance().stop(this);
                        if (BackgroundAudioService.instance().showNoSaveDialog()) {
                            onNoSaveAlertDialog(this, isEditableSurveyWizardType1);
                            return true;
                        }
                    }
                } catch (SQLException sqlException) {
                    sqlException.printStackTrace();
                }

            }
        } catch (Exception e) {
            GalreNorUtil.logE("QuestionDisplayActivity saveSurveyData: ", e);
        }
        return false;
    }


    /**
     * Runs each time the screen becomes visible again, including after a sub form closes. The
     * current sub form UUID is removed from each sub-form control's list and cleared in the
     * session. Answers are saved before sub-form controls reload from the database, so on-screen
     * answers are not replaced by older stored ones; the remaining branches re-apply theme
     * drawables to the control types that use them.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GalreNorUtil.logD("QuestionDisplayActivity onStart: FormUUID: " +
                GalreNorUtil.toJson(SurveySession.instance().getSectionsTable()));

        if (controls != null) {
            for (int i = 0; i < controls.size(); i++) {
                List<BaseControl> list = controls.get(i);
                if (list != null) {
                    for (int j = 0; j < list.size(); j++) {
                        BaseControl baseControl = list.get(j);
                        if (baseControl instanceof SubFormControl) {
                            if (baseControl.getMetaDataClass() != null &&
                                    !baseControl.getMetaDataClass().getFormUUIDs().isEmpty())
                                baseControl.getMetaDataClass().getFormUUIDs().remove(SurveySession.instance().getSubformUUID());
                            SurveySession.instance().setSubformUUID("");
                        }
                    }
                }
            }
        }

        if (controls != null) {
            saveCurrentAnswers();
        }

        if (controls != null) {
            for (int i = 0; i < controls.size(); i++) {
                List<BaseControl> list = controls.get(i);
                if (list != null) {
                    for (int j = 0; j < list.size(); j++) {
                        BaseControl control = list.get(j);
                        if (control instanceof SubFormControl) {
                            control.setValueFromDatabase();
                        } else if (control instanceof Rating) {
                            Rating rating = (Rating) control;
                            rating.setDrawableForTheme1();
                        } else if (control instanceof AllCheckBaseControl) {
                            AllCheckBaseControl allCheckBaseControl = (AllCheckBaseControl) control;
                            allCheckBaseControl.setDrawableForTheme1();
                        } else if (control instanceof NumberPointBase) {
                            NumberPointBase numberPointBase = (NumberPointBase) control;
                            numberPointBase.setDrawableForTheme1();
                        } else if (control instanceof RadioBase) {
                            RadioBase radioBase = (RadioBase) control;
                            radioBase.setDrawable();
                        } else if (control instanceof DropDown) {
                            DropDown drowpDown = (DropDown) control;
                            drowpDown.setTextViewTheme();
                        } else if (control instanceof DateTime) {
                            DateTime dateTime = (DateTime) control;
                            dateTime.setTextViewTheme();
                        } else if (control instanceof DateSelect) {
                            DateSelect dateSelect = (DateSelect) control;
                            dateSelect.setTextViewTheme();
                        }
                    }
                }
            }
        }
    }

    /**
     * On every touch down, stopAudioOfOtherQuestions runs 50 ms later on the main thread, after
     * the touch has been delivered; the event itself is passed on unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopAudioOfOtherQuestions();
                }
            }, 50);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Chooses the screen after a form ends. A sub form hands the session back to its parent and
     * closes. A main form with finish set and a thank-you image opens the thank-you screen and,
     * for a loop survey, prepares a fresh answer master and runs refreshScreen 200 ms later.
     * Otherwise a loop survey restarts at the welcome screen when it has one, else at a new
     * question screen, and a plain survey returns to the survey list. Nothing happens without a
     * survey master.
     */
    private void jumpToNextScreen(boolean finish, boolean isMainFormFinished) {
        GalreNorUtil.logD("jumpToNextScreen");
        SurveyMasterTable surveyMasterTable = SurveySession.instance().getSurveyMasterTable();
        if (surveyMasterTable != null && surveyMasterTable.isSubForm()) {
            hideSoftKeyboard();
            revertToMainFormAfterSUbFormClosed(isMainFormFinished);
            finish();
        } else if (SurveySession.instance().getSurveyMasterTable() != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_FROM_EDITABLE_SURVEY", isEditableSurveyWizardType1);
            bundle.putSerializable("SurveyMaster", SurveySession.instance().getSurveyMasterTable());
            if (finish &&
                    GalreNorUtil.hasValue(SurveySession.instance().getSurveyMasterTable().getThankYouImagePath())) {
                jumpThankYouScreen(this, SurveySession.instance().getSurveyMasterTable(),
                        SurveySession.instance().getSectionsTable(),
                        ThankYouType1.class, bundle);
                // for loop survey
                if (SurveySession.instance().getSurveyMasterTable().getLoopSurvey()) {
                    prepareSurveyAnswerMasterInSession();
                    // delay 200 ms for showing thankyou
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshScreen();
                        }
                    }, 200);
                }
            } else if (SurveySession.instance().getSurveyMasterTable().getLoopSurvey()) {
                prepareSurveyAnswerMasterInSession();
                //navigate to welcome screen if welcome screen exists
                if (GalreNorUtil.hasValue(SurveySession.instance().getSurveyMasterTable().getWelcomeImagePath()))
                    jumpToWelcomeScreenType1();
                else
                    jumpToQuestionDisplayType1();
            } else {
                jumpToSurveyActivity(this);
            }
        }
    }

    /**
     * The end time and the clearing of the sub form UUID happen only when the main form was
     * finished. The parent objects are read before their slots are set to null, then moved into
     * the current slots, so the session describes the parent form again. With a parent master its
     * theme is restored and its questions are transferred and randomized again; a failure there,
     * including a null parent section, is only logged.
     */
    void revertToMainFormAfterSUbFormClosed(boolean isMainFormFinished) {
        if (isMainFormFinished)
            DatabaseManager.getInstance().logSubFormEndTime(
                    SurveySession.instance().getSurveyAnswerMaster(),
                    SurveySession.instance().getFormNo(),
                    SurveySession.instance().getFormId());
        if (isMainFormFinished)
            SurveySession.instance().setSubformUUID("");
        SurveyMasterTable parentSurveyMasterTable = SurveySession.instance().getParentSurveyMasterTable();
        SectionsTable parentSectionsTable = SurveySession.instance().getParentSectionsTable();
        Integer parentFormNo = SurveySession.instance().getParentFormNo();
        SurveyAnswerMaster parentSurveyAnswerMaster = SurveySession.instance().getParentSurveyAnswerMaster();

        SurveySession.instance().setSurveyMasterTable(parentSurveyMasterTable);
        SurveySession.instance().setSectionsTable(parentSectionsTable);
        SurveySession.instance().setFormNo(parentFormNo);
        SurveySession.instance().setSurveyAnswerMaster(parentSurveyAnswerMaster);
        SurveySession.instance().setParentSurveyMasterTable(null);
        SurveySession.instance().setParentSectionsTable(null);
        SurveySession.instance().setParentFormNo(null);
        SurveySession.instance().setParentSurveyAnswerMaster(null);
        if (parentSurveyMasterTable != null) {
            ThemeManager.getInstance().setTheme1(parentSurveyMasterTable.getId());
            try {
                DatabaseManager.getInstance().transferQuestions(parentSectionsTable.getFormId());
                DatabaseManager.getInstance().randomizeQuestions(parentSectionsTable.getFormId());
            } catch (Exception e) {
                GalreNorUtil.logE("QuestionDisplayActivity revertToMainFormAfterSUbFormClosed: ", e);
            }
        }

    }

    /**
     * Starts a new instance of this activity with activity code 901, the current form id (null
     * without a section) and the current page id, then finishes this one.
     */
    private void jumpToQuestionDisplayType1() {
        Bundle bundle = new Bundle();
        bundle.putInt(getString(R.string.tag_activity_code), 901);
        Integer formId = null;
        if (SurveySession.instance().getSectionsTable() != null) {
            formId = SurveySession.instance().getFormId();
        }
        GalreNorUtil.startActivity(this, QuestionDisplayActivity.class, bundle, formId, mPageId);
        GalreNorUtil.logD("jumpToQuestionDisplayType1: finish");
        finish();
    }

    /**
     * Opens the welcome screen with activity code 901 and finishes this screen.
     */
    private void jumpToWelcomeScreenType1() {
        Bundle bundle = new Bundle();
        bundle.putInt(getString(R.string.tag_activity_code), 901);
        GalreNorUtil.startActivity(this, WelcomeType1.class, bundle);
        GalreNorUtil.logD("jumpToWelcomeScreenType1: finish");
        finish();
    }


    // Show Validation Error
    public void showValidationError(BaseControl control) {
        // Does nothing unless the control carries error text. The control gets the error
        // background and asks its parent to bring it into view. A required question's alert uses
        // the control's own header if it has one, else the mandatory-question label; an optional
        // one gets no header.
        if (control != null && GalreNorUtil.hasValue(control.getError())) {
            control.setBackground(getResources().getDrawable(R.drawable.background_error));
            if (control.getParent() != null) {
                control.getParent().requestChildFocus(control, control);
            }
            if (control.getQuestion().getRequired()) {
                String header = control.getErrorHeader();
                String responseHeader = TGUtil.hasValue(header) ? header :
                        Labels.instance().getQuestionariesAlertMessagemandatoryquestion();
                showAlertDialog(new GalreNorAlertModel(true, responseHeader,
                        control.getError(), Labels.instance().getOk()));
            } else {
                showAlertDialog(new GalreNorAlertModel(true, "",
                        control.getError(), Labels.instance().getOk()));
            }
            return;
        }
    }

    /**
     * Resets to the first page index and shows an alert when the account has expired; it does not
     * rebuild questions itself. Any open info dialog is dismissed. A parse failure or a window
     * that is already gone is logged.
     */
    private void refreshScreen() {
        GalreNorUtil.logD("refreshScreen");
        mPageIndex = 0;
        try {
            if (isExpired()) {
                showAlertDialog(new GalreNorAlertModel(true, Labels.instance().getAlert(),
                        Labels.instance().getSurveyAccountExpired(),
                        Labels.instance().getOk()));

            }
        } catch (ParseException parseE) {
            GalreNorUtil.logE("QuestionDisplayActivity refreshScreen: ", parseE);
        } catch (WindowManager.BadTokenException bte) {
            GalreNorUtil.logE("QuestionDisplayActivity refreshScreen: ", bte);
        }

        if (isInfoDialogShowing()) {
            dismissInfoDialog();
        }
    }

    /**
     * Builds the page in mPageId. isLoadingQuestions blocks Next, Previous and eventClick until
     * onPostExecute clears it; a loader still running is cancelled and the buttons are hidden. If
     * the disabled-question query fails, the previous list is passed on. With background inflation
     * the loader runs on the thread pool; otherwise the old views are removed and mainProcess runs
     * here, followed by skip handling and onPostExecute only when it returns true. Background
     * recording is started right after the load begins, on either path.
     */
    public synchronized void setQuestionItems(int loadFrom) {
        GalreNorUtil.logD("setQuestionItems");
        isLoadingQuestions = true;
        if (this.setQuestions != null) {
            this.setQuestions.cancel(true);
        }
        Integer formId = SurveySession.instance().getFormId();
        findViewById(R.id.btnContainer).setVisibility(View.GONE);
        try {
            disabledQuestionsList = DatabaseManager.getInstance()
                    .getDisableQuestions(SurveySession.instance().getSurveyUUID(),
                            SurveySession.instance().getFormUUID());
        } catch (SQLException sqlE) {
            GalreNorUtil.logE("QuestionDisplayActivity setQuestionItems: ", sqlE);
        }

        this.setQuestions = new SetQuestionsAsync(this, formId, linQuestions, mPageId,
                loadFrom, disabledQuestionsList);


        if (GalreNorSharedPreferences.isBackgroundInflationSupportedNullSafe()) {
            this.setQuestions.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            this.linQuestions.removeAllViews();
            if (this.setQuestions.mainProcess(false)) {
                skipQuestionHideShow(false);
                this.onPostExecute(true,loadFrom);
            }
        }

        startAudioRecording();
    }

    /**
     * Clears isLoadingQuestions first, so hide/show passes that run afterwards may clear hidden
     * answers. After a successful build, saved answers are offered to every control, the page
     * scrolls to the top, the buttons reappear and loadFrom picks the follow-up. After a failed
     * build the same loader's mainProcess runs again if it is still set.
     */
    public void onPostExecute(boolean result,int loadFrom) {

        isLoadingQuestions = false;

        if (result) {
            if (stateBundle != null && controls != null) {
                for (int i = 0; i < controls.size(); i++) {
                    List<BaseControl> list = controls.get(i);
                    if (list != null) {
                        for (int j = 0; j < list.size(); j++) {
                            if (list.get(j) != null)
                                list.get(j).restoreAnswerFromInstance(stateBundle);
                        }
                    }
                }
            }
            svQuestion.scrollTo(0, 0);
            setQuestions = null;

            findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);
            switch (loadFrom) {
                case FROM_INIT:
                    dismissLoadingProgress();
                    break;
                case FROM_NEXT:
                    onNextQuestionsSet();
                    break;
                case FROM_PRVS:
                    onPrvsQuestionsSet();
                    break;
            }
        } else if (setQuestions != null) {
            setQuestions.mainProcess(false);
        }
    }

    /**
     * A page with no visible control is passed over by going back again; otherwise the progress is
     * dismissed.
     */
    private void onPrvsQuestionsSet() {
        setNavigationButtonVisibility();
        if (!isAnyControlVisible()) {
            moveToPreviousGroup();
        } else {
            dismissLoadingProgress();
        }
    }

    /**
     * A page with no visible control is skipped by moving on with isNext false. Next is enabled
     * again in both cases.
     */
    private void onNextQuestionsSet() {
        setNavigationButtonVisibility();
        if (!isAnyControlVisible()) {
            moveToNextGroup(false);
        } else {
            dismissLoadingProgress();
        }
        btnNext.setEnabled(true);
    }

    @Override
    public View getBaseView() {
        return linQuestions;
    }

    /**
     * Dispatches by request code; results for other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GalreNorUtil.logD("QuestionDisplayActivity onActivityResult " + requestCode + ":" + resultCode);
        switch (requestCode) {
            // location settings
            case 10:
                try {
                    switch (resultCode) {
                        case RESULT_OK:
                            startLocationUpdates();
                            break;
                        case RESULT_CANCELED:
                            // Cancelling the location settings lets Finish be tapped again and
                            // stops the location work.
                            if (btnFinish != null) {
                                btnFinish.setClickable(true);
                            }

                            stopLocationRelated();
                            break;
                    }
                } catch (Exception e) {
                    GalreNorUtil.logE("QuestionDisplayActivity onActivityResult: ", e);

                }
                break;
            // camera image capture
            case 55001:
                try {
                    if (resultCode == RESULT_OK) {
                        // The file path stored under 1016 in TGSession; restoreSession puts it
                        // back after a restart.
                        String path = (String) TGSession.instance().get("1016");
                        imagUri = Uri.fromFile(new File(path));
                        originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imagUri);
                        // When isForImage is set, the location check runs next and the image is
                        // not applied here.
                        if (isForImage) {
                            isLocationEnable();
                            return;
                        }
                        setImageOrVideo();
                    }
                } catch (Exception e) {
                    GalreNorUtil.logE("QuestionDisplayActivity onActivityResult: ", e);

                }
                break;
            // camera video capture
            case 55002:
                try {
                    // Background audio is resumed whether or not a video was recorded.
                    BackgroundAudioService.instance().resume();
                    if (resultCode == RESULT_OK) {
                        setImageOrVideo();
                    }
                } catch (Exception e) {
                    GalreNorUtil.logE("QuestionDisplayActivity onActivityResult: ", e);

                }
                break;

            // map position picker
            case 55003:
                if (resultCode == RESULT_OK) {
                    try {
                        // Absent extras fall back to 0 for both coordinates.
                        double lat = data.getDoubleExtra("lat", 0);
                        double lng = data.getDoubleExtra("lng", 0);
                        if (customMapListener != null) {
                            customMapListener.markerPosition(lat, lng);
                        }
                    } catch (Exception e) {
                        GalreNorUtil.logE("QuestionDisplayActivity onActivityResult: ", e);
                    }
                }
                break;
        }
    }

    /**
     * Applies a captured photo or video to each control whose question id equals the id stored in
     * TGSession under 1017. Every list is scanned, and each matching control is updated and told
     * its value changed.
     */
    @Override
    protected void setImageOrVideo() {
        if (controls != null) {
            for (int i = 0; i < controls.size(); i++) {
                List<BaseControl> baseControls = controls.get(i);
                if (baseControls != null) {
                    for (BaseControl bc : baseControls) {
                        // 13: image question, 11: video question
                        if (bc.getQuestion().getAnswerTypeCodeId() == 13 && bc.getQuestion().getQuestionId().equals(TGSession.instance().get("1017"))) {
                            setImageModel(bc);
                            bc.onValueChanged(true);
                        } else if (bc.getQuestion().getAnswerTypeCodeId() == 11 && bc.getQuestion().getQuestionId().equals(TGSession.instance().get("1017"))) {
                            Video video = (Video) bc;
                            video.saveValueForDisplayingInBitMap();
                            video.setValueFromDatabase();
                            bc.onValueChanged(true);
                        }
                    }
                }

            }


        }
    }

    /**
     * The old caption is read from the control's media record and set on the control before
     * clear() runs. The previous stored image file is then deleted, the new bitmap value saved and
     * the control reloaded from the database, so it shows what was stored. A failure while reading
     * the caption is logged and the rest still runs.
     */
    private void setImageModel(BaseControl bc) {
        Image image = (Image) bc;
        try {
            MediaTable tempMediaTable = image.getMediaTable();
            String caption = null;
            if (tempMediaTable != null) {
                caption = tempMediaTable.getCaption();
                if (GalreNorUtil.hasValue(caption)) {
                    image.setCaption(caption);
                }
            }
        } catch (final Exception exc) {
            GalreNorUtil.logE("QuestionDisplayActivity setImageModel: ", exc);
        }

        image.clear();
        image.deleteImageFromDataFolder(image.getImageStoredPath());
        image.saveValueForDisplayingInBitMap();
        image.setValueFromDatabase();

    }

    @Override
    protected void onResume() {
        GalreNorUtil.logD("QuestionDisplayActivity onResume");
        super.onResume();
        // Scrolls back to the same position when returning from media capture
        svQuestion.clearFocus();
        // Late scrolling hack
        svQuestion.post(new Runnable() {
            @Override
            public void run() {
                svQuestion.scrollTo(scrollX, scrollY);
            }
        });

        // Next is enabled again on every resume, and the soft keyboard starts hidden.
        btnNext.setEnabled(true);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    /**
     * Starts recording only for a page whose background question has answer type 12, once
     * RECORD_AUDIO is granted and nothing is recording yet. Without the permission: when a
     * rationale should be shown, the dialog appears unless one is already awaited; otherwise the
     * second-time flag decides between the dialog and a request with code 10. Errors are printed
     * and ignored.
     */
    private void startAudioRecording() {
        try {
            SectionsTable formTable = SurveySession.instance().getSectionsTable();
            Integer formId = null;
            if (formTable != null) {
                formId = SurveySession.instance().getFormId();
            }
            QuestionTable backgroundQuestion = DatabaseManager.getInstance().
                    getAudioBackgroundQuestionByPageId(formId, mPageId);
            if (backgroundQuestion != null) {
                // 12: background audio question
                if (backgroundQuestion.getAnswerTypeCodeId() != null && backgroundQuestion.getAnswerTypeCodeId() == 12) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.
                            RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        if (!BackgroundAudioService.instance().isRecordingStart())
                            BackgroundAudioService.instance().start(backgroundQuestion);
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.
                                RECORD_AUDIO)) {
                            if (!isWaitingForPermission)
                                permissionAlertDialog(Labels.instance().getDashboardAudioBackgroundPermissionMsg(), false);
                        } else {
                            // Example: on the first call the flag is false, so the permission is
                            // requested; a refusal without rationale makes
                            // onRequestPermissionsResult set the flag to true, so the next page
                            // build shows the dialog rather than asking again.
                            if (GalreNorSharedPreferences.getSecondTimePermission()) {
                                permissionAlertDialog(Labels.instance().getDashboardAudioBackgroundPermissionMsg(), false);
                            } else {
                                GalreNorSharedPreferences.setSecondTimePermission(false);
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 10);
                            }
                        }
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies skip rules triggered by a changed question, limited to its page. Question ids per
     * page are cached in pageWiseQuestionTableMap after the first query. Rows whose parent
     * question is on another page are dropped, e.g. with page questions 10 and 11, rows with
     * parents 11 and 20 leave only the row for 11.
     */
    private void checkSkipWithinGroupConfiguration(QuestionTable questionTable) {
        GalreNorUtil.logD("QuestionDisplayActivity checkSkipWithinGroupConfiguration: [" + questionTable.getQuestionId()
                + "] getHasSkipQuestion:" + questionTable.getHasSkipQuestion());

        try {
            GalreNorUtil.logD("QuestionDisplayActivity checkSkipWithinGroupConfiguration: QuestionId : " + questionTable.getQuestionId());
            List<SkipQuestionTable> skipTables = DatabaseManager.getInstance().getSkipQuestionData(questionTable.getQuestionId());
            int pageId = questionTable.getPageId();
            List<Integer> aPageQuestions;
            if (!pageWiseQuestionTableMap.containsKey(pageId)) {
                List<QuestionTable> questionTableList = DatabaseManager.getInstance().
                        getPageWiseQuestions(SurveySession.instance().getFormId(), pageId);
                aPageQuestions = new ArrayList<>();
                for (QuestionTable qTable : questionTableList) {
                    aPageQuestions.add(qTable.getQuestionId());
                }
                pageWiseQuestionTableMap.put(pageId, aPageQuestions);
            } else {
                aPageQuestions = pageWiseQuestionTableMap.get(pageId);
            }

            List<SkipQuestionTable> tablesToRemove = new ArrayList<>();
            for (SkipQuestionTable skipQuestionTable : skipTables) {
                if (!aPageQuestions.contains(skipQuestionTable.getParentQuestionId())) {
                    // remove questions that are in other pages
                    tablesToRemove.add(skipQuestionTable);
                }
            }
            skipTables.removeAll(tablesToRemove);
            if (GalreNorUtil.hasValue(skipTables)) {
                iterateSkipQuestionForHideShow(skipTables);
            }
        } catch (SQLException sqlE) {
            GalreNorUtil.logE("QuestionDisplayActivity checkSkipWithinGroupConfiguration: Error :", sqlE);
        }

    }

    /**
     * Question id to page id for the whole form, filled on the first answer-filtering check and
     * kept for the life of the activity.
     */
    Map<Integer, Integer> questionPageIdMap = new HashMap<>();
    /**
     * Page id to the ids of that page's questions, filled lazily by
     * checkSkipWithinGroupConfiguration.
     */
    Map<Integer, List<Integer>> pageWiseQuestionTableMap = new HashMap<>();

    /**
     * Query failures are logged and leave the map as it was; a repeated question id keeps the last
     * page id read.
     */
    private void setQuestionPageIdMap(int formId) {
        try {
            List<QuestionTable> questionTableList = DatabaseManager.getInstance().getDistinctQuestionIDAndPageIDForFormId(formId);
            if (questionTableList != null) {
                for (int i = 0; i < questionTableList.size(); i++) {
                    questionPageIdMap.put(questionTableList.get(i).getQuestionId(), questionTableList.get(i).getPageId());
                }
            }
        } catch (Exception e) {
            GalreNorUtil.logE("setQuestionPageIdMap", e);
        }

    }

    /**
     * Gathers the filter, filter-forwarding and answer-forwarding rows for the changed question
     * and keeps those whose target is on the same page before applying them. The map is loaded
     * once, on the first call with an empty map. StackOverflowError is caught alongside
     * SQLException, so an overly deep chain of hide/show updates is logged rather than ending the
     * app.
     */
    private void checkAnswerFilteringWithinGroupConfiguration(QuestionTable questionTable) {
        int formID = questionTable.getFormId();
        int pageID = questionTable.getPageId();
        if (questionPageIdMap.isEmpty())
            setQuestionPageIdMap(formID);
        try {
            GalreNorUtil.logD("QuestionDisplayActivity checkAnswerFilteringWithinGroupConfiguration:"
                    + questionTable.getQuestionId() + " : " + questionTable.getQuestionText());

            List<AnswerFiltering> finalList = new ArrayList<>();
            List<AnswerFiltering> lstRenderOnlyFiltering = DatabaseManager.getInstance().getAnswerFilteringDataForQuestionFiltering(questionTable.getQuestionId());
            List<AnswerFiltering> lstRenderOnlyFilterForward = DatabaseManager.getInstance().getAnswerFilteringDataForQuestionFilterForwarding(questionTable.getQuestionId());
            List<AnswerFiltering> lstAnswerForward = DatabaseManager.getInstance().getAnswerFilteringDataForQuestionForwarding(questionTable.getQuestionId());

            // keep only filterings on questions of the same page
            for (AnswerFiltering answerFiltering : lstRenderOnlyFiltering) {
                // Only filterings that point at a question on the changed question's page are
                // kept. A question id that is not in the map is treated as being on another page.
                if (Integer.valueOf(pageID).equals(questionPageIdMap.get(answerFiltering.getQuestionId())))
                    finalList.add(answerFiltering);
            }
            // The same page check is applied to filter-forwarding rows here and to
            // answer-forwarding rows below.
            for (AnswerFiltering answerFiltering : lstRenderOnlyFilterForward) {
                if (Integer.valueOf(pageID).equals(questionPageIdMap.get(answerFiltering.getQuestionId())))
                    finalList.add(answerFiltering);
            }
            for (AnswerFiltering answerFiltering : lstAnswerForward) {
                if (Integer.valueOf(pageID).equals(questionPageIdMap.get(answerFiltering.getQuestionId())))
                    finalList.add(answerFiltering);
            }


            if (GalreNorUtil.hasValue(finalList)) {
                iterateAnswerFilteringForHideShow(this, finalList);
            }
        } catch (SQLException | StackOverflowError sqlE) {
            GalreNorUtil.logE("QuestionDisplayActivity checkAnswerFilteringWithinGroupConfiguration: Error : ", sqlE);
        }
        questionTable.getInfoFieldType().intValue();

    }

    /**
     * Past the first page, back acts like Previous, including the prevent-back check. On the first
     * page, an editable sub form or the editable wizard shows a non-cancellable warning and stays;
     * the condition groups as sub form and editable mode, or wizard. Any other case uses the
     * shared back confirmation.
     */
    @Override
    public void onBackPressed() {
        hideSoftKeyboard();
        GalreNorUtil.logD("QuestionDisplayActivity onBackPressed: " + mPageIndex);
        if (mPageIndex > 0) {
            onPreviousButtonClicked();
        } else {
            // From the editable wizard or an editable sub form going back is not allowed
            if (SurveySession.instance().isSubForm() && isEditableMode ||
                    this.isEditableSurveyWizardType1) {
                LayoutInflater.from(this);
                GalreNorAlertModel model = new GalreNorAlertModel(true, Labels.instance().getWarning(),
                        Labels.instance().getPartialSaveBackMessage(), null);
                model.setCancellable(false);
                model.setPositiveButtonText(Labels.instance().getOk());
                model.setOnPositiveCLick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                GalreNorAlertDialog alertDialog = new GalreNorAlertDialog(this, model);
                show(alertDialog);
            } else {
                onBackButtonClickWithAlert(this, isEditableSurveyWizardType1);
            }
        }
    }


    /**
     * Shows nothing when the activity is finishing, and a window that is already gone is logged
     * instead of thrown.
     */
    @Override
    public void infoDialog(String message) {
        GalreNorAlertModel model = new GalreNorAlertModel(true, Labels.instance().getInformation(), message,
                Labels.instance().getOk());
        model.setOnPositiveCLick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (!isFinishing()) {
            try {
                showAlertDialog(model);
            } catch (WindowManager.BadTokenException exception) {
                GalreNorUtil.logE("QuestionDisplayActivity infoDialog: ", exception);
            }
        }
    }

    /**
     * Codes 5, 8, 6, 9, 1 and 7 with a first result of granted run the pending requestListener
     * once and drop it. The later branches therefore see only refusals or empty results: code 1
     * with mandatory location capture and code 7 show the location dialog, 4 the storage dialog, 8
     * the camera message and 9 the audio message. Code 10 comes from startAudioRecording.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if ((requestCode == 5 || requestCode == 8 || requestCode == 6
                || requestCode == 9 || requestCode == 1 || requestCode == 7)
                && grantResults.length >= 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestListener != null) {
                requestListener.onRequestGranted();
                requestListener = null;
            }

        } else if (requestCode == 1 && grantResults.length >= 1 &&
                SurveySession.instance().getSurveyMasterTable() != null && SurveySession.instance().getSurveyMasterTable().isCaptureLocationMandatory()) {
            permissionLocationAlertDialog();
        } else if (requestCode == 7) {
            if (grantResults.length >= 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestListener != null) {
                    requestListener.onRequestGranted();
                    requestListener = null;
                }
            } else {
                permissionLocationAlertDialog();
            }
        } else if (requestCode == 4 && grantResults.length >= 1
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            permissionStorageAlertDialog();
        } else if (requestCode == 8 && grantResults.length >= 1
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            permissionAlertDialog(Labels.instance().getDashboardCameraPermissionMsg(), true);
        } else if (requestCode == 9 && grantResults.length >= 1
                && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            permissionAlertDialog(Labels.instance().getDashboardAudioPermissionMsg(), true);
        } else if (requestCode == 10) {
            if (grantResults.length >= 1
                    && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.
                        RECORD_AUDIO)) {
                    GalreNorUtil.logE("onRequestPermissionsResult shouldShowRequestPermissionRationale  if");
                    permissionAlertDialog(Labels.instance().getDashboardAudioBackgroundPermissionMsg(), false);
                } else {
                    GalreNorUtil.logE("onRequestPermissionsResult shouldShowRequestPermissionRationale  else");
                    GalreNorSharedPreferences.setSecondTimePermission(true);
                }
            } else {
                // Once recording is allowed, the current page is rebuilt with FROM_INIT; that
                // rebuild calls startAudioRecording, which now starts the recorder.
                try {
                    SectionsTable formTable = SurveySession.instance().getSectionsTable();
                    Integer formId = null;
                    if (formTable != null) {
                        formId = SurveySession.instance().getFormId();
                    }
                    DatabaseManager.getInstance().
                            getAudioBackgroundQuestionByPageId(formId, mPageId);

                    setQuestionItems(FROM_INIT);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void infoButtonClick(String msg) {
        infoDialog(msg);
    }

    /**
     * Called by a control after its answer changes; ignored while a page is loading or when there
     * are no controls. Each sub-form question is first shown when it has no max length, when its
     * max-length formula gives a non-zero value, or when it already holds sub form entries, else
     * hidden; e.g. a formula giving 0 with no entries hides it. Skip rules, answer filterings and
     * cascading clears for the changed question follow.
     */
    @Override
    public void eventClick(QuestionTable qTable, boolean setVisibility) {
        GalreNorUtil.logD("QuestionDisplayActivity eventClick ");
        if (qTable == null || isLoadingQuestions)
            return;
        if (!GalreNorUtil.hasValue(controls))
            return;

        for (int i = 0; i < controls.size(); i++) {
            List<BaseControl> baseControls = controls.get(i);
            for (BaseControl bc : baseControls) {
                // 37: sub form question
                if (bc.getQuestion().getAnswerTypeCodeId() == 37) {
                    GalreNorUtil.logE("meta data-->>"+bc.getMetaDataClass());
                    BaseControl.MetaData metaData = bc.getMetaDataClass();
                    if (!GalreNorUtil.hasValue(bc.getQuestion().getMaxLength())) {
                        bc.setVisibility(View.VISIBLE);
                    } else if (getMaxValueIfFormula(bc.getQuestion().getMaxLength()) != 0) {
                        bc.setVisibility(View.VISIBLE);
                    } else if (bc instanceof SubFormControl && metaData != null &&
                            !metaData.getFormUUIDs().isEmpty()) {
                        bc.setVisibility(View.VISIBLE);
                    } else
                        bc.setVisibility(View.GONE);
                }
            }
        }

        checkSkipWithinGroupConfiguration(qTable);
        checkAnswerFilteringWithinGroupConfiguration(qTable);
        clearCascadingQuestions(qTable);

        // Runs last, so formula questions marked not to display stay hidden even if a rule above
        // made them visible.
        for (int i = 0; i < controls.size(); i++) {
            List<BaseControl> baseControls = controls.get(i);
            for (BaseControl bc : baseControls) {
                if (bc.getQuestion().getInfoFieldType() == Constants.INFO_FIELD_TYPE_FORMULA && !bc.getQuestion().getDisplay()) {
                    bc.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Re-evaluates every control's question text so piped answers appear; controls must not be
     * null.
     */
    @Override
    public void setQuestionTextAnsPiping() {
        for (int i = 0; i < controls.size(); i++) {
            List<BaseControl> baseControls = controls.get(i);
            for (BaseControl bc : baseControls) {
                bc.setQuestionText();
            }
        }
    }

    @Override
    public void keyboardClick() {

    }

    /**
     * Rebuilds the tablet grid of the template that contains questionTable and puts it back at the
     * given index of both linQuestions and controls; the caller has already removed the old view.
     * Types 5, 6 and 4, and type 3 on a tablet with answer type other than 36, are marked as
     * grids, and a grid is built only on a tablet. Each question's visibility comes from its
     * conditions. Errors are logged.
     */
    private void renderGridAgain(final int position, QuestionTable questionTable) {
        int formId = SurveySession.instance().getFormId();
        int isActive;

        try {
            for (ControlGroup group : DatabaseManager.getInstance().getDistinctGroupsForFormId(formId, mPageId)) {
                for (Template template : DatabaseManager.getInstance().getTemplatesForGroup(
                        formId, mPageId, group.getId())) {
                    List<QuestionTable> questionTables = DatabaseManager.getInstance().getQuestionsForGroup(
                            formId, mPageId, group.getId(), template.getId());
                    boolean isListContainsQuestion = false;
                    for (int k = 0; k < questionTables.size(); k++) {
                        if (questionTables.get(k).getQuestionId().equals(questionTable.getQuestionId())) {
                            isListContainsQuestion = true;
                            break;
                        }
                    }

                    List<AnswerTable> answerTables = new ArrayList<>();
                    if (isListContainsQuestion) {
                        if (questionTables.get(0).getTemplateType() == 5 || questionTables.get(0).getTemplateType() == 6 ||
                                questionTables.get(0).getTemplateType() == 4 || (questionTables.get(0).getTemplateType() == 3
                                && questionTables.get(0).getAnswerTypeCodeId() != 36 && TGAndroidUtil.isTablet())) {
                            questionTables.get(0).setDisplayAsGridInTablet(true);
                        }
                        if (GalreNorUtil.isAnyGridQuestion(questionTables.get(0).getTemplateType()) &&
                                TGAndroidUtil.isTablet() && questionTables.get(0).getDisplayAsGridInTablet()) {
                            isActive = 0;

                            List<QuestionTable> dispGridQuestions = new ArrayList<>();
                            for (int k = 0; k < questionTables.size(); k++) {
                                boolean isQuestionActive = checkAllConditionsOfSingleQuestion(questionTables.get(k).getQuestionId().intValue());
                                questionTables.get(k).setQuestionVisible(isQuestionActive);

                                // isActive moves from 0 to 1 at the first active question and
                                // stays 1, so the header and table show when any question is
                                // active; e.g. active flags false, true, false give 1.
                                if (!(isActive == 0 && !isQuestionActive)) {
                                    isActive = 1;
                                }

                                AnswerFilteringHandler2.checkAllConditionsOfSingleQuestion(this,
                                        questionTables
                                                .get(k));

                                dispGridQuestions.add(questionTables.get(k));
                            }
                            if (!dispGridQuestions.isEmpty()) {
                                GridBase1 gridBase = new GridBase1(this, linQuestions, dispGridQuestions, template, mPageId, formId);
                                View baseView = gridBase.getView();
                                final List<BaseControl> tempList = gridBase.getControls();

                                if (isActive == 1) {
                                    gridBase.setHeaderTitleAndTableVisibility(View.VISIBLE);
                                } else {
                                    gridBase.setHeaderTitleAndTableVisibility(View.GONE);
                                }

                                removeControlsAtPosition(position);
                                addToControlAtPosition(tempList, position);
                                linQuestions.addView(baseView, position);
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            GalreNorUtil.logE("SetQuestionsAsync", e);
        }
    }

    /**
     * When a control is given, the identifier text comes from its question and the result is
     * whether its trimmed answer is non-empty. With null, meaning the page holds no identifier
     * question, the stored answer of the survey in session is checked instead; without an answer
     * master the result is false.
     */
    private boolean checkIsSurveyIdentifierAnswerAvailable(BaseControl control) {
        // check if valid question is obtained or not
        GalreNorUtil.logD(control != null && control.getQuestion() != null ? "qstn present" : "qstn null");
        if (control != null && control.getQuestion() != null) {
            surveyIdentifierQuestionText = control.getQuestion().getQuestionText();
            GalreNorUtil.logD("QuestionDisplayActivity checkIsSurveyIdentifierAnswerAvailable: surveyIdentifierQuestionText " +
                    surveyIdentifierQuestionText);
        }
        boolean valid = false;
        if (control != null) {
            String trim = control.getAnswer().trim();
            if (trim.length() > 0) {
                valid = true;
            }
        } else {
            SurveyAnswerMaster surveyAnswerMaster =
                    SurveySession.instance().getSurveyAnswerMaster();
            if (surveyAnswerMaster != null) {
                valid = isAnswerAvailableForSurveyIdentifier(surveyAnswerMaster);
            }
        }
        return valid;
    }

    /**
     * Looks up the form's identifier question and the survey's stored answer to it; true only for
     * a non-blank answer. No section, no such question or a query error give false. The question
     * text is recorded for the refusal alert.
     */
    private boolean isAnswerAvailableForSurveyIdentifier(SurveyAnswerMaster answerMaster) {
        AnswerTable answerTable;
        boolean answerAvailable = false;
        try {
            SectionsTable formInitialTable = SurveySession.instance().getSectionsTable();
            if (formInitialTable == null)
                return false;
            AllQuestionsTable questionsTable = DatabaseManager.getInstance().
                    getQuestionToBeDisplayed(formInitialTable.getFormId());
            if (questionsTable == null)
                return false;

            surveyIdentifierQuestionText = questionsTable.getQuestionText();
            answerTable = DatabaseManager.getInstance().
                    getSurveyIdentifierAnswerOfSurvey(answerMaster.getSurveyUUID(),
                            questionsTable.getQuestionId());
            if (answerTable != null) {
                String answer = answerTable.getAnswer();
                if (answer != null && answer.trim().length() > 0)
                    answerAvailable = true;
            }
        } catch (SQLException e) {
            GalreNorUtil.logE("QuestionDisplayActivity isAnswerAvailableForSurveyIdentifier: ", e);
        }
        return answerAvailable;
    }

    /**
     * Saves the survey as unfinished. With showAlert false the identifier check is skipped;
     * otherwise the identifier control on this page decides, or the stored answer when the page
     * has none. A page without controls counts as lacking the identifier and shows the refusal
     * alert. Save is clickable again at the end of every path.
     */
    private void saveIncompleteSurvey(boolean showAlert) {
        boolean isIdentifierAnsAvailable = false;
        if (GalreNorUtil.hasValue(controls)) {
            if (!showAlert) {
                isIdentifierAnsAvailable = true;
            } else if (controls != null) {
                BaseControl questionForSurveyIdentifier = null;
                loop:
                for (int i = 0; i < controls.size(); i++) {
                    List<BaseControl> baseControls = controls.get(i);
                    if (baseControls != null) {
                        for (int j = 0; j < baseControls.size(); j++) {
                            BaseControl bc = baseControls.get(j);
                            // The first control, in page order, whose question is shown on the
                            // main form is taken as the identifier; the labelled break leaves both
                            // loops at it.
                            if (bc != null && bc.getQuestion().getDisplayOnMainForm()) {
                                questionForSurveyIdentifier = baseControls.get(j);
                                break loop;
                            }
                        }

                    }
                }
                isIdentifierAnsAvailable = checkIsSurveyIdentifierAnswerAvailable(questionForSurveyIdentifier);
            }
        }
        if (isIdentifierAnsAvailable) {
            SurveyAnswerMaster surveyAnswerMaster = SurveySession.instance().getSurveyAnswerMaster();
            // A survey that already has an end time is checked again without validation dialogs: a
            // complete one gets its sub form entries added to the master, an incomplete one loses
            // its end time and its sub form master entries, so it is stored as in progress.
            if (GalreNorUtil.hasValue(surveyAnswerMaster.getSurveyEndedOn())) {
                int val = getAnswerAvailable(false, false, false, false);
                if (val == 1) {
                    if (!surveyAnswerMaster.getSubForm()) {
                        DatabaseManager.getInstance().insertSubFormEntriesInSurveyAnswerMaster(surveyAnswerMaster);
                    }
                } else {
                    surveyAnswerMaster.setSurveyEndedOn("");
                    SurveySession.instance().setSurveyAnswerMaster(surveyAnswerMaster);
                    DatabaseManager.getInstance().deleteSubFormMasterEntries(surveyAnswerMaster.getSurveyUUID());
                }
            }
            // Save is blocked only while the answers and the upload master are written; outside
            // editable mode the saved survey sequence is also recorded.
            relSave.setClickable(false);
            saveCurrentAnswers();
            try {
                DatabaseManager.getInstance().insertMasterForUpload(SurveySession.instance().getSurveyAnswerMaster());
                if (!isEditableMode)
                    DatabaseManager.getInstance().insertSavedSurveySequence(SurveySession.instance().getSurveyUUID(),
                            SurveySession.instance().getFormId());
            } catch (SQLException sqlE) {
                GalreNorUtil.logE("QuestionDisplayActivity saveIncompleteSurvey: ", sqlE);
            }
            hideSoftKeyboard();

            if (showAlert) {
                confirmExitOnPartialSave();
            }
        } else {
            GalreNorUtil.logD("QuestionDisplayActivity saveIncompleteSurvey: surveyIdentifierQuestionText " +
                    surveyIdentifierQuestionText);

            showAlertDialog(new GalreNorAlertModel(true, Labels.instance().getAlert(),
                    "\"" + surveyIdentifierQuestionText + "\" " +
                            Labels.instance().getSurveyPartiallySaveAlertMessage(),
                    Labels.instance().getOk()));
        }
        if (relSave != null)
            relSave.setClickable(true);
    }

    /**
     * Non-cancellable. The positive Yes button keeps the user on the survey with Save clickable;
     * No leaves for the dashboard.
     */
    private void confirmExitOnPartialSave() {
        GalreNorAlertModel galreNorAlertModel = new GalreNorAlertModel(true, null,
                Labels.instance().getPartialSaveConfirm(), Labels.instance().getYes());
        galreNorAlertModel.setNegativeButtonText(Labels.instance().getNo());
        galreNorAlertModel.setCancellable(false);
        galreNorAlertModel.setOnNegativeClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitAfterPartialSave();
            }
        });
        galreNorAlertModel.setOnPositiveCLick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                relSave.setClickable(true);
            }
        });
        showAlertDialog(galreNorAlertModel);
    }

    /**
     * Opens the dashboard with the editable flag and survey master, then finishes this screen.
     */
    private void exitAfterPartialSave() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsEditable", isEditableMode);
        bundle.putSerializable("SurveyMaster", SurveySession.instance().getSurveyMasterTable());
        GalreNorUtil.startActivity(this, DashboardActivity.class, bundle);
        GalreNorUtil.logD("saveIncompleteSurvey: finish");
        finish();
    }

    /**
     * controls must be set before addToControl or addToControlAtPosition are used. Positions in
     * controls are expected to match the child order of linQuestions, which renderGridAgain relies
     * on when it replaces a grid at one index.
     */
    public void setControls(ArrayList<List<BaseControl>> controls) {
        this.controls = controls;
    }

    public void addToControl(List<BaseControl> controls) {
        this.controls.add(controls);
    }

    public void addToControlAtPosition(List<BaseControl> controls, int position) {
        this.controls.add(position, controls);
    }

    public void removeControlsAtPosition(int position) {
        this.controls.remove(position);
    }

    /**
     * Undoes a Next that ended without a page: when mPageId is negative, the id pushed by
     * moveToNextGroup is popped and its index recomputed, so the user is back on the page they
     * left. Finish and Save become clickable again.
     */
    @Override
    protected DialogInterface.OnClickListener getEndSurveyNegativeBtnListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mPageId < 0 && visitedPages.size() > 0) {
                    mPageId = visitedPages.pop();
                    mPageIndex = pageList.indexOf(mPageId);
                }
                btnFinish.setClickable(true);
                relSave.setClickable(true);
            }
        };
    }

    /**
     * Evaluates the skip rules of every parent question named in list. Each parent's full rule set
     * is read once and cached in questionWiseSkipConditionMap; a parent listed twice is evaluated
     * twice. Tablet grids are rebuilt through findGridAndRender at most once per grid per pass.
     * Other controls get the new visibility on the UI thread and are cleared when hidden, except
     * while a page is loading. A parent id of 0 is passed over.
     */
    private void iterateSkipQuestionForHideShow(List<SkipQuestionTable> list) {
        GalreNorUtil.logD("QuestionDisplayActivity iterateSkipQuestionForHideShow: Main ");
        final List<List<SkipQuestionTable>> tables = new ArrayList<>();
        if (!GalreNorUtil.hasValue(list))
            return;
        List<SkipQuestionTable> tempTables;
        for (SkipQuestionTable skipTable : list) {
            tempTables = questionWiseSkipConditionMap.get(skipTable.getParentQuestionId());
            if (tempTables == null) {
                try {
                    tempTables = DatabaseManager.getInstance().getSkipQuestionDataForParent(skipTable.getParentQuestionId());
                    questionWiseSkipConditionMap.put(skipTable.getParentQuestionId(), tempTables);
                    tables.add(tempTables);
                } catch (SQLException e) {
                    GalreNorUtil.logE("QuestionDisplayActivity convertSkipQuestionListToMap: ", e);
                }
            } else {
                tables.add(tempTables);
            }
        }

        // tags of grids already re-rendered in this pass
        final ArrayList<String> tagOfNewGridsCreated = new ArrayList<>();

        final int formID = SurveySession.instance().getFormId();
        for (List<SkipQuestionTable> table : tables) {
            if (GalreNorUtil.hasValue(table)) {
                final int parentQuestionId = table.get(0).getParentQuestionId();
                if (parentQuestionId != 0) {
                    QuestionTable questionTable = questionTableMap.get(parentQuestionId);
                    if (questionTable == null) {
                        try {
                            questionTable = DatabaseManager.getInstance().getQuestions(
                                    SurveySession.instance().getFormId(),
                                    parentQuestionId);
                            questionTableMap.put(parentQuestionId, questionTable);
                        } catch (SQLException sqlE) {
                            sqlE.printStackTrace();
                        }
                    }
                    if (questionTable != null) {
                        // Types 5, 6 and 4, and type 3 with answer type other than 23, are shown
                        // as grids when on a tablet.
                        if (questionTable.getTemplateType() == 5 ||
                                questionTable.getTemplateType() == 6 ||
                                questionTable.getTemplateType() == 4 ||
                                (questionTable.getTemplateType() == 3 && questionTable.getAnswerTypeCodeId() != 23)) {
                            if (TGAndroidUtil.isTablet()) {
                                questionTable.setDisplayAsGridInTablet(true);
                            }
                        }
                        if (GalreNorUtil.isAnyGridQuestion(questionTable.getTemplateType()) &&
                                TGAndroidUtil.isTablet() && questionTable.getDisplayAsGridInTablet()) {
                            findGridAndRender(tagOfNewGridsCreated, formID, questionTable);
                            continue;
                        }
                    }

                    final boolean finalIsVisible = checkAllConditionsOfSingleQuestion(table);

                    // Only the current page's controls are looked at (the control itself is not in the
                    // view tree, so its question id tag cannot find it there).
                    final BaseControl control = getControl(parentQuestionId);
                    if (GalreNorUtil.hasValue(control)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!finalIsVisible && !isLoadingQuestions) {
                                    control.clear();
                                }
                                control.setVisibility(finalIsVisible);
                            }
                        });


                        // A visible selection question with no options left is cleared and hidden.
                        // runOnUiThread runs its task at once when already on the UI thread, so in
                        // that case the visibility set above is in place before this check.
                        if (control.getQuestion().isSelectionTypeQuestion() && control.getQuestion().getOptions().isEmpty() && control.isVisible()) {
                            control.clear();
                            control.setVisibility(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the grid view by its tag, pageId_formId_groupId_templateId_templateType; e.g. page 7,
     * form 3, group 2, template 9 and type 5 give 7_3_2_9_5. Children are matched by tag
     * reference, so a tagged view that is not a direct child yields no index. The grid's answers
     * are cleared through the LinearLayout, RelativeLayout, VerticalScroll, HorizontalScroll,
     * TableLayout and TableRow nesting.
     */
    private void findGridAndRender(ArrayList<String> tagOfNewGridsCreated, int formID, QuestionTable table) {
        View view = linQuestions.findViewWithTag(String.valueOf(mPageId) + "_" + formID + "_" + table.getGroupId() + "_" +
                table.getTemplateId() + "_" + table.getTemplateType());
        if (view != null) {
            int viewId = -1;
            for (int p = 0; p < linQuestions.getChildCount(); p++) {
                View view1 = linQuestions.getChildAt(p);
                if (view.getTag() == view1.getTag()) {
                    if (view1 instanceof LinearLayout) {
                        LinearLayout linearLayout = (LinearLayout) view1;
                        for (int i = 0; i < linearLayout.getChildCount(); i++) {
                            View view2 = linearLayout.getChildAt(i);
                            if (view2 instanceof RelativeLayout) {
                                RelativeLayout relativeLayout = (RelativeLayout) view2;
                                for (int j = 0; j < relativeLayout.getChildCount(); j++) {
                                    View view3 = relativeLayout.getChildAt(j);
                                    if (view3 instanceof VerticalScroll) {
                                        VerticalScroll vs = (VerticalScroll) view3;
                                        for (int k = 0; k < vs.getChildCount(); k++) {
                                            View view4 = vs.getChildAt(k);
                                            if (view4 instanceof HorizontalScroll) {
                                                HorizontalScroll hs = (HorizontalScroll) view4;
                                                for (int l = 0; l < hs.getChildCount(); l++) {
                                                    View view5 = hs.getChildAt(l);
                                                    if (view5 instanceof TableLayout) {
                                                        TableLayout tableLayout = (TableLayout) view5;
                                                        for (int m = 0; m < tableLayout.getChildCount(); m++) {
                                                            View view6 = tableLayout.getChildAt(m);
                                                            if (view6 instanceof TableRow) {
                                                                TableRow tableRow = (TableRow) view6;
                                                                for (int n = 0; n < tableRow.getChildCount(); n++) {
                                                                    View view7 = tableRow.getChildAt(n);
                                                                    if (view7 instanceof BaseControl) {
                                                                        BaseControl baseControl = (BaseControl) view7;
                                                                        baseControl.clear();
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    viewId = p;
                    break;
                }
            }
            // The tag list stops a second rebuild of the same grid within one pass; the view is
            // removed and rebuilt at the same index.
            if (viewId > -1 && !tagOfNewGridsCreated.contains(view.getTag().toString())) {
                tagOfNewGridsCreated.add(view.getTag().toString());
                linQuestions.removeView(view);
                renderGridAgain(viewId, table);
            }
        }
    }

    /**
     * Caches kept for the life of the activity: skip rules per parent question id, and questions
     * by id for the skip pass.
     */
    Map<Integer, List<SkipQuestionTable>> questionWiseSkipConditionMap = new HashMap<>();
    Map<Integer, QuestionTable> questionTableMap = new HashMap<>();

    /**
     * Same flow as the skip pass, keyed by the filtering's question id and using its own caches.
     * Non-grid questions go to AnswerFilteringHandler with setClearData(true) called before each
     * check; a question whose rules cannot be read is left out of this pass.
     */
    public void iterateAnswerFilteringForHideShow(QuestionDisplayActivityBase questionDisplayActivityBase, List<AnswerFiltering> list) {
        final List<List<AnswerFiltering>> displayingTables = new ArrayList<>();

        if (!GalreNorUtil.hasValue(list)) {
            return;
        }

        List<AnswerFiltering> tempFilterings;
        for (AnswerFiltering aList : list) {
            tempFilterings = questionWiseAnswerFilteringMap.get(aList.getQuestionId());
            if (tempFilterings == null) {
                try {
                    tempFilterings = DatabaseManager.getInstance().getAnswerFilteringDataForParent(aList.getQuestionId());
                    questionWiseAnswerFilteringMap.put(aList.getQuestionId(), tempFilterings);
                    displayingTables.add(tempFilterings);
                } catch (SQLException e) {
                    GalreNorUtil.logE("QuestionDisplayActivity convertSkipQuestionListToMap: ", e);
                }
            } else {
                displayingTables.add(tempFilterings);
            }
        }

        // tags of grids already re-rendered in this pass
        final ArrayList<String> tagOfNewGridsCreated = new ArrayList<>();

        final int formID = SurveySession.instance().getFormId();
        for (List<AnswerFiltering> filterings : displayingTables) {

            if (GalreNorUtil.hasValue(filterings)) {
                final int questionId = filterings.get(0).getQuestionId();
                if (questionId != 0) {
                    QuestionTable questionTable = questionTableMap1.get(questionId);
                    if (questionTable == null) {
                        try {
                            questionTable = DatabaseManager.getInstance().getQuestions(
                                    SurveySession.instance().getFormId(),
                                    questionId);
                            questionTableMap1.put(questionId, questionTable);
                        } catch (SQLException sqlE) {
                            sqlE.printStackTrace();
                        }
                    }
                    if (questionTable != null) {
                        if (questionTable.getTemplateType() == 5 ||
                                questionTable.getTemplateType() == 6 ||
                                questionTable.getTemplateType() == 4 ||
                                (questionTable.getTemplateType() == 3 && questionTable.getAnswerTypeCodeId() != 23)) {
                            if (TGAndroidUtil.isTablet()) {
                                questionTable.setDisplayAsGridInTablet(true);
                            }
                        }
                        if (GalreNorUtil.isAnyGridQuestion(questionTable.getTemplateType()) &&
                                TGAndroidUtil.isTablet() && questionTable.getDisplayAsGridInTablet()) {
                            findGridAndRender(tagOfNewGridsCreated, formID, questionTable);
                            continue;
                        }
                    }
                    AnswerFilteringHandler.setClearData(true);
                    AnswerFilteringHandler.checkAllConditionsOfSingleQuestion(questionDisplayActivityBase, filterings);
                }
            }
        }
    }

    /**
     * Question and answer-filtering caches for the filtering pass, separate from the skip pass
     * caches.
     */
    Map<Integer, QuestionTable> questionTableMap1 = new HashMap<>();
    Map<Integer, List<AnswerFiltering>> questionWiseAnswerFilteringMap = new HashMap<>();

    private Map<Integer, List<SkipQuestionTable>> convertSkipQuestionListToMap(List<SkipQuestionTable> list) {
        if (!GalreNorUtil.hasValue(list))
            return null;
        Map<Integer, List<SkipQuestionTable>> questionTables = new HashMap<>();
        for (SkipQuestionTable skipTable : list) {
            if (questionTables.get(skipTable.getParentQuestionId()) == null) {
                try {
                    questionTables.put(skipTable.getParentQuestionId(),
                            DatabaseManager.getInstance().getSkipQuestionDataForParent(skipTable.getParentQuestionId()));
                } catch (SQLException e) {
                    GalreNorUtil.logE("QuestionDisplayActivity convertSkipQuestionListToMap: ", e);
                }
            }
        }
        return questionTables;
    }

    public void clearOfflineOTP(Integer mobileOTPQuestionId) {
        // Only lists of at least two controls whose first question id equals mobileOTPQuestionId
        // are touched; a null id matches nothing, and controls must not be null.
        for (int i = 0; i < controls.size(); i++) {
            List<BaseControl> baseControls = controls.get(i);
            // the OTP control follows the mobile number question in the same list
            if (baseControls.size() >= 2 &&
                    baseControls.get(0) != null &&
                    baseControls.get(0).getQuestion().getQuestionId().equals(mobileOTPQuestionId)) {
                BaseControl bc = baseControls.get(1);
                if (bc != null) {
                    bc.clear();
                }
            }
        }
    }

    @Override
    protected boolean isType1() {
        return true;
    }

    public boolean isLoadingQuestions() {
        return isLoadingQuestions;
    }

    /**
     * Offsets are read after the base pause handling and kept in the static fields that onResume
     * scrolls back to.
     */
    @Override
    protected void onPause() {
        GalreNorUtil.logD("QuestionDisplayActivity onPause");
        super.onPause();
        scrollX = svQuestion.getScrollX();
        scrollY = svQuestion.getScrollY();
    }

    /**
     * With editable survey forms enabled for the login, the survey is saved partially without the
     * identifier check or the confirm dialog; otherwise only the answers are saved.
     */
    public void onSubFormOpened() {
        LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
        if (loginRes != null && loginRes.getEnableEditableSurveyForm()) {
            saveIncompleteSurvey(false);
        } else {
            saveCurrentAnswers();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        GalreNorUtil.logD("QuestionDisplayActivity onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        GalreNorUtil.logD("QuestionDisplayActivity onRestart");
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GalreNorUtil.logD("QuestionDisplayActivity onStop");
    }

    @Override
    public Context getContext() {
        return this;
    }
}
