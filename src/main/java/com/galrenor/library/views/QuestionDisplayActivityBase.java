/*
 * Holds the page cursor and survey rules for the survey screens that extend it. pageList is the
 * ordered list of page ids, mPageIndex and mPageId are the current position, and visitedPages
 * holds the pages that an end dialog's No returns to. Navigation calls getAnswerAvailable (control
 * validation, then page expression, exit and data-limit rules) and fetchNextPageId (branching, or
 * the next page in order). firstSatisfied groups rules into branch and AND blocks and tests them
 * with checkAnswer against live or stored answers. Ending goes through confirmEndSurvey and
 * endSurvey, which pass a result code to the subclass's saveSurveyData through forcedResult. A
 * finish that needs a position waits for a fix from the location listeners inherited from
 * BaseActivity.
 */
package com.galrenor.library.views;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.galrenor.library.constants.Constants.AnswerValidationResult;
import com.galrenor.library.constants.Constants.Operators;
import com.galrenor.library.customcontrols.BarCodeBase;
import com.galrenor.library.customcontrols.BaseControl;
import com.galrenor.library.customcontrols.RankBase;
import com.galrenor.library.customlistener.CustomLocationListener;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.manager.daomodels.AllQuestionsTable;
import com.galrenor.library.manager.daomodels.AnswerTable;
import com.galrenor.library.manager.daomodels.BranchingQuestionnaire;
import com.galrenor.library.manager.daomodels.CascadeOptionsTable;
import com.galrenor.library.manager.daomodels.DisabledQuestions;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SectionsTable;
import com.galrenor.library.manager.daomodels.SkipQuestionTable;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.model.DataLookupAdditionalAnswers;
import com.galrenor.library.model.GalreNorAlertModel;
import com.galrenor.library.model.QuestionAnswer;
import com.galrenor.library.req.DataLimitReq;
import com.galrenor.library.req.GalreNorJsonBodyRequest;
import com.galrenor.library.res.ApiResponse;
import com.galrenor.library.res.DataLimitRes;
import com.galrenor.library.res.Labels;
import com.galrenor.library.res.LoginRes;
import com.galrenor.library.service.BackgroundAudioService;
import com.galrenor.library.service.ServiceApiCall;
import com.galrenor.library.service.UploadDataProcess;
import com.galrenor.library.service.WebService;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.LocationHelper;
import com.galrenor.library.utils.SurveySession;
import com.google.zxing.integration.android.IntentIntegrator;
import com.ralvanix.service.TGIResponseListener;
import com.ralvanix.service.TGResponse;
import com.ralvanix.session.TGSession;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Page state and survey logic shared by both survey screens: validation and page branching, the
 * data-limit check, end of survey, saving, skip logic, data lookup answers and formulas.
 */
public abstract class QuestionDisplayActivityBase extends BaseActivity {

    /**
     * Reasons for requestLocation; locationPurpose is 0 when no request is pending.
     */
    private static final int LOCATION_FOR_IMAGE = 1, LOCATION_FOR_FINISH = 2;
    /**
     * Case-insensitive, and it must match the whole placeholder because matches() is used. For
     * "Count(Q5)", group 1 is "Q5".
     */
    private static final Pattern COUNT_PLACEHOLDER = Pattern.compile("(?i)count\\((.+)\\)");

    /**
     * mPageIndex indexes pageList. fetchNextPageId sets mPageId to -1 when no page follows.
     */
    protected List<Integer> pageList;
    protected Stack<Integer> visitedPages;
    protected Integer mPageIndex;
    protected Integer mPageId;
    /**
     * The outer list groups the controls and the inner lists may hold null entries, which every
     * loop here skips.
     */
    protected ArrayList<List<BaseControl>> controls;
    protected boolean isEditableMode;
    protected int parentQuestionId;
    protected List<DisabledQuestions> disabledQuestionsList;
    protected boolean isLoadingQuestions;
    protected Uri imagUri;
    protected Bitmap originalBitmap;

    // An end of survey confirmed in a dialog is handed to saveSurveyData through the next
    // getAnswerAvailable call.
    private int forcedResult;
    /**
     * One of LOCATION_FOR_IMAGE or LOCATION_FOR_FINISH while a fix is awaited, otherwise 0.
     */
    private int locationPurpose;
    /**
     * Keeps onFinishClicked's flag across the wait for a fix, so the later saveSurveyData call
     * receives it.
     */
    private boolean finishCheckValidation;
    /**
     * Runs the 60 s deadline on the main looper; endLocationRequest removes it when a fix arrives.
     */
    private final Handler locationTimeout = new Handler(Looper.getMainLooper());
    /**
     * One instance, so addCustomLocationListener and removeCustomLocationListener refer to the
     * same object on every request.
     */
    private final CustomLocationListener purposeLocationListener = this::onPurposeLocation;

    /**
     * endSurvey calls it with false and with forcedResult set; after a location fix it receives
     * the remembered flag.
     */
    protected abstract void saveSurveyData(boolean checkValidation);

    protected abstract void enableFinishButton(boolean isNext);

    protected abstract DialogInterface.OnClickListener getEndSurveyNegativeBtnListener();

    protected abstract void setImageOrVideo();

    protected abstract boolean isType1();

    public abstract View getBaseView();

    /**
     * Called with isQuotaReached false when the server does not terminate the survey or the
     * request fails.
     */
    public abstract void onDataLimitQuotaExecute(boolean isQuotaReached, boolean showDialog, boolean autoNext);

    /**
     * Called by the Continue button of the page expression dialog, with autoNext false.
     */
    public abstract void onPageExpressionContinueClickedForNextButton(boolean autoNext);

    // ---------------------------------------------------------------- validation and branching

    /**
     * Validates the visible controls of the page (2 when one fails), then with checkConditions the
     * page's rules: a page expression on Next (6), an exit condition (3 keeps, 4 discards the
     * answers), a data limit to ask the server about (7, answered by onDataLimitQuotaExecute).
     * 1 means go on.
     */
    protected int getAnswerAvailable(boolean fromNext, boolean checkConditions, boolean showDialog, boolean checkDataLimit) {
        // Consumed once and reset, so only the save started by endSurvey sees the forced code. For
        // example, endSurvey(4) makes the next call return 4 without validating anything.
        if (forcedResult != 0) {
            int result = forcedResult;
            forcedResult = 0;
            return result;
        }
        if (controls != null) {
            for (List<BaseControl> list : controls) {
                for (BaseControl control : list) {
                    // Hidden controls are not validated, and a null from validate counts as a
                    // failure. Only the first failing control is reported.
                    if (control == null || !control.isVisible() || Boolean.TRUE.equals(control.validate())) continue;
                    if (showDialog) showValidation(control);
                    return AnswerValidationResult.ANS_NT_AVAIL;
                }
            }
        }
        // Without condition checks, or without a current page, passing the control checks is
        // enough.
        if (!checkConditions || mPageId == null) return AnswerValidationResult.ANS_ALL_VALID;
        Integer formId = SurveySession.instance().getFormId();
        try {
            // Page expressions are checked only on Next with dialogs enabled; the result makes the
            // caller wait for the user's Continue.
            if (fromNext && showDialog) {
                BranchingQuestionnaire expression = firstSatisfied(DatabaseManager.getInstance().getPageExpressions(formId, mPageId));
                if (expression != null) {
                    showPageExpression(expression);
                    return AnswerValidationResult.PAGE_EXPRESSION_SATISFIED;
                }
            }
            BranchingQuestionnaire exit = firstSatisfied(DatabaseManager.getInstance().getExitSurveyConditions(formId, mPageId));
            if (exit != null) {
                // The exit code is returned even when the call did not come from Next; only Next
                // shows the end dialog.
                if (fromNext) confirmEndSurvey(exit);
                return exit.getAnswerValidationResult();
            }
            // CHECKING_QUOTA makes the caller wait: the outcome arrives later through
            // onDataLimitQuotaExecute or endSurvey.
            if (checkDataLimit && fromNext && checkDataLimit(formId, showDialog))
                return AnswerValidationResult.CHECKING_QUOTA;
        } catch (SQLException e) {
            GalreNorUtil.logE("QuestionDisplayActivityBase getAnswerAvailable: ", e);
        }
        return AnswerValidationResult.ANS_ALL_VALID;
    }

    private void showValidation(BaseControl control) {
        // QuestionDisplayActivity shows the error on the control. QuestionDisplayActivity2 shows
        // an alert and then clears the control's error text so it does not linger. Any other
        // subclass shows nothing.
        if (this instanceof QuestionDisplayActivity) {
            ((QuestionDisplayActivity) this).showValidationError(control);
        } else if (this instanceof QuestionDisplayActivity2) {
            ((QuestionDisplayActivity2) this).setCustomValidationMessage(control);
            ((QuestionDisplayActivity2) this).showValidationAlert(control.getError());
            control.setError("");
        }
    }

    /**
     * The next page by the branching rules of the current page (5 when a rule chose it), else the
     * next page in order (1). With checkExit an exit rule ends the survey: mPageId becomes negative
     * and the end dialog shows (3 or 4). Only commit changes mPageId and mPageIndex; ignoreBranching
     * takes the next page in order. showDialog and autoNext do not change the page chosen.
     */
    protected int fetchNextPageId(boolean commit, boolean ignoreBranching, boolean showDialog, boolean autoNext, boolean checkExit) {
        int result = AnswerValidationResult.ANS_ALL_VALID;
        Integer next = null;
        BranchingQuestionnaire rule = null;
        // ignoreBranching, or having no current page, skips the rule lookup, so the next page in
        // order is used.
        if (!ignoreBranching && mPageId != null) {
            try {
                rule = firstSatisfied(DatabaseManager.getInstance().getBranchingConditions(SurveySession.instance().getFormId(), mPageId));
            } catch (SQLException e) {
                GalreNorUtil.logE("QuestionDisplayActivityBase fetchNextPageId: ", e);
            }
        }
        // A branch counts only if its target is in pageList. With pageList [3,5,8] at index 0, a
        // branch to 8 gives next 8 and result 5; a branch to 9 falls back to 5 and result 1.
        if (rule != null && rule.isBranching() && pageList.contains(rule.getBranchPageNumber())) {
            next = rule.getBranchPageNumber();
            result = AnswerValidationResult.BRANCHING_SATISFIED;
        } else if (rule != null && rule.isExitSurvey() && checkExit) {
            next = rule.getBranchPageNumber();
            result = rule.getAnswerValidationResult();
        }
        if (next == null)
            next = mPageIndex + 1 < pageList.size() ? pageList.get(mPageIndex + 1) : -1;
        // Without commit, only the result is returned and the cursor is not moved.
        if (!commit) return result;
        mPageId = next;
        if (next >= 0) {
            mPageIndex = pageList.indexOf(next);
        } else if (rule != null) {
            // The end dialog appears only if a rule matched; running off the end of pageList
            // leaves mPageId at -1 without a dialog.
            confirmEndSurvey(rule);
        }
        return result;
    }

    /** The first rule of the first branch block that holds (any of its AND groups all true). */
    private BranchingQuestionnaire firstSatisfied(List<BranchingQuestionnaire> rules) {
        // LinkedHashMap keeps the database order. Rules are grouped by branch block and then by
        // AND block: with A and B in block 1, AND group 1, and C in block 1, AND group 2, either A
        // and B both hold or C holds. The group's first rule carries the page and exit settings
        // that are returned.
        Map<String, Map<String, List<BranchingQuestionnaire>>> blocks = new LinkedHashMap<>();
        for (BranchingQuestionnaire rule : rules) {
            Map<String, List<BranchingQuestionnaire>> groups = blocks.get(rule.getBranchBlock());
            if (groups == null) blocks.put(rule.getBranchBlock(), groups = new LinkedHashMap<>());
            List<BranchingQuestionnaire> group = groups.get(rule.getAndConditionBlock());
            if (group == null) groups.put(rule.getAndConditionBlock(), group = new ArrayList<>());
            group.add(rule);
        }
        for (Map<String, List<BranchingQuestionnaire>> groups : blocks.values()) {
            for (List<BranchingQuestionnaire> group : groups.values()) {
                boolean holds = true;
                try {
                    // holds && short-circuits, so conditions after the first false one are not
                    // evaluated.
                    for (BranchingQuestionnaire rule : group)
                        holds = holds && conditionHolds(rule.getQuestionId(), rule.getOperator(), rule.getAnswer());
                } catch (RuntimeException e) {
                    holds = false;
                }
                if (holds) return group.get(0);
            }
        }
        return null;
    }

    private boolean conditionHolds(Integer questionId, String operator, String expected) {
        try {
            // The live control answer is preferred over the stored one.
            String answer = getAnswerForQuestion(questionId);
            Integer type = DatabaseManager.getInstance().getAnswerTypeFromQuestionId(questionId);
            // Questions whose answer type is 17 go to checkAnswerForDateControl. A null type uses
            // checkAnswer.
            return type != null && type == 17 ? checkAnswerForDateControl(answer, operator, expected)
                    : checkAnswer(answer, operator, expected);
        } catch (Exception e) {
            GalreNorUtil.logE("QuestionDisplayActivityBase conditionHolds: ", e);
            return false;
        }
    }

    private void showPageExpression(BranchingQuestionnaire expression) {
        GalreNorAlertModel model = new GalreNorAlertModel(true, Labels.instance().getInformation(),
                GalreNorUtil.replacePlaceholders(expression.getPageExpression()), Labels.instance().getFiltersBtnContinue());
        model.setNegativeButtonText(Labels.instance().getCancel());
        model.setCancellable(false);
        // Cancel has no listener, so the user stays on the current page.
        model.setOnPositiveCLick((dialog, which) -> onPageExpressionContinueClickedForNextButton(false));
        showAlertDialog(model);
    }

    /** Asks to end the survey (only OK when the rule forces the exit). */
    private void confirmEndSurvey(final BranchingQuestionnaire rule) {
        final int result = rule.getAnswerValidationResult();
        // Uses the rule's own end message when it has one, otherwise the generic leave-survey
        // text.
        String message = GalreNorUtil.hasValue(rule.getMessageOnEndSurvey()) ? rule.getMessageOnEndSurvey()
                : Labels.instance().getQuestionariesAlertMessageback();
        GalreNorAlertModel model = new GalreNorAlertModel(true, Labels.instance().getAlert(), message,
                rule.isForceExit() ? Labels.instance().getOk() : Labels.instance().getYes());
        model.setCancellable(false);
        // OK or Yes ends the survey with the rule's code, which tells saveSurveyData whether to
        // keep or discard the answers.
        model.setOnPositiveCLick((dialog, which) -> endSurvey(result));
        if (!rule.isForceExit()) {
            model.setNegativeButtonText(Labels.instance().getNo());
            model.setOnNegativeClick((dialog, which) -> {
                // A subclass listener replaces the default behaviour. The default undoes a
                // committed end (negative mPageId) by restoring the previous visited page and its
                // index.
                DialogInterface.OnClickListener listener = getEndSurveyNegativeBtnListener();
                if (listener != null) {
                    listener.onClick(dialog, which);
                } else if (mPageId != null && mPageId < 0 && !visitedPages.isEmpty()) {
                    mPageId = visitedPages.pop();
                    mPageIndex = pageList.indexOf(mPageId);
                }
            });
        }
        showAlertDialog(model);
    }

    private void endSurvey(int result) {
        forcedResult = result;
        saveSurveyData(false);
        // Reset after the save, so a save that never reached getAnswerAvailable cannot leave the
        // code behind.
        forcedResult = 0;
    }

    /** Sends VALIDATE_DATA_LIMIT for a satisfied branch block with a data limit; false when none. */
    private boolean checkDataLimit(Integer formId, final boolean showDialog) throws SQLException {
        // Offline, the check is skipped and the survey continues as if no limit existed.
        if (!isInternetAvailable()) return false;
        final BranchingQuestionnaire rule = firstSatisfied(DatabaseManager.getInstance().getBranchingConditions(formId, mPageId));
        // Only a satisfied block with a positive limit is sent to the server.
        if (rule == null || rule.getDataLimit() == null || rule.getDataLimit() <= 0) return false;
        // The request carries the answers to the questions of the rule's branch block.
        DataLimitReq req = DatabaseManager.getInstance().getAnswerForDataLimit(SurveySession.instance().getSurveyMasterTable().getId(),
                DatabaseManager.getInstance().getBranchBlockList(rule.getBranchBlock(), formId), rule.getBranchBlock());
        // The one-element array lets the listener refer to its own request, so it can resend it
        // after a token refresh.
        final GalreNorJsonBodyRequest[] request = new GalreNorJsonBodyRequest[1];
        request[0] = ServiceApiCall.getValidateDataLimitRequest(new TGIResponseListener<ApiResponse<DataLimitRes>>() {
            @Override
            public void onSuccessMainThread(ApiResponse<DataLimitRes> response) {
                dismissLoadingProgress();
                if (response != null && response.getRes() != null && response.getRes().isSuccess()
                        && response.getRes().getData() != null && response.getRes().getData().isTerminate()) {
                    GalreNorAlertModel model = new GalreNorAlertModel(true, Labels.instance().getAlert(),
                            GalreNorUtil.hasValue(rule.getMessageOnEndSurvey()) ? rule.getMessageOnEndSurvey()
                                    : Labels.instance().getSorry(), Labels.instance().getOk());
                    model.setCancellable(false);
                    model.setOnPositiveCLick((dialog, which) -> endSurvey(Boolean.TRUE.equals(rule.getDiscardDataOnEnd())
                            ? AnswerValidationResult.END_SURVEY_DISCARD_DATA : AnswerValidationResult.END_SURVEY_SAVE_DATA));
                    showAlertDialog(model);
                } else {
                    // A refusal, a missing body or a non-terminating answer lets navigation
                    // continue.
                    onDataLimitQuotaExecute(false, showDialog, false);
                }
            }

            @Override
            public void onSuccessBackgroundThread(ApiResponse<DataLimitRes> response) {
            }

            @Override
            public void onError(final TGResponse response) {
                // Posted to the UI thread because the dialogs and page callbacks below touch
                // views.
                runOnUiThread(() -> {
                    if (response != null && response.getStatusCode() == 401) {
                        // A 401 refreshes the token and resends the same request; the loader stays
                        // until that request's callback dismisses it.
                        performTokenRefresh(request[0]);
                    } else {
                        dismissLoadingProgress();
                        onDataLimitQuotaExecute(false, showDialog, false);
                    }
                });
            }
        }, req);
        // The loader is shown before the request is sent, so it is on screen before either
        // callback can dismiss it.
        showLoadingProgress();
        WebService.performRequest(request[0]);
        // true tells getAnswerAvailable to return CHECKING_QUOTA and wait for the server.
        return true;
    }

    /** Compares an answer ("|@*" joins several, "<OTH>" adds other text) with a rule's value. */
    public boolean checkAnswer(String answer, String operator, String expected) {
        // A rule without an operator never matches.
        if (operator == null) return false;
        List<String> answers = splitAnswer(answer);
        // A null expected value compares as an empty string.
        String value = expected == null ? "" : expected.trim();
        switch (operator.trim()) {
            // splitAnswer drops empty options, so an answer that only has other text, such as
            // "<OTH>bike", counts as not answered.
            case Operators.HAS_ANSWER: return !answers.isEmpty();
            case Operators.NOT_ANSWERED: return answers.isEmpty();
            case Operators.EQUALS: return matchesAny(answers, value);
            case Operators.NOT_EQUALS: return !matchesAny(answers, value);
            // Works on the whole raw answer, separators included, and ignores case.
            case Operators.CONTAINS: return String.valueOf(answer).toLowerCase().contains(value.toLowerCase());
            case Operators.NOT_CONTAINS: return !String.valueOf(answer).toLowerCase().contains(value.toLowerCase());
            case Operators.GREATER_THAN: return answers.size() == 1 && compare(answers.get(0), value) > 0;
            case Operators.LESS_THAN: return answers.size() == 1 && compare(answers.get(0), value) < 0;
            // Compares the number of chosen options. An unparseable count never matches, because
            // the defaults -1, MAX_VALUE and MIN_VALUE are out of reach.
            case Operators.COUNT_EQUALS: return answers.size() == GalreNorUtil.parseInt(value, -1);
            case Operators.COUNT_GREATER_THAN: return answers.size() > GalreNorUtil.parseInt(value, Integer.MAX_VALUE);
            case Operators.COUNT_LESS_THAN: return answers.size() < GalreNorUtil.parseInt(value, Integer.MIN_VALUE);
            default: return false;
        }
    }

    /** As checkAnswer, with =, !=, > and < comparing dates (yyyy-MM-dd). */
    public boolean checkAnswerForDateControl(String answer, String operator, String expected) {
        try {
            SimpleDateFormat format = GalreNorUtil.getServerDateFormater();
            // Both sides are parsed with the server date format. A parse failure, or any other
            // operator, falls through to checkAnswer.
            Date date = format.parse(answer), value = format.parse(expected);
            switch (operator.trim()) {
                case Operators.EQUALS: return date.equals(value);
                case Operators.NOT_EQUALS: return !date.equals(value);
                case Operators.GREATER_THAN: return date.after(value);
                case Operators.LESS_THAN: return date.before(value);
                default: break;
            }
        } catch (Exception e) {
            GalreNorUtil.logD("checkAnswerForDateControl: " + e);
        }
        return checkAnswer(answer, operator, expected);
    }

    private static List<String> splitAnswer(String answer) {
        List<String> answers = new ArrayList<>();
        if (answer == null) return answers;
        // Pattern.quote is needed because | and * are regex metacharacters. For example,
        // "1|@*3<OTH>bike|@* " gives [1, 3].
        for (String part : answer.split(Pattern.quote("|@*"))) {
            String option = part.split("<OTH>")[0].trim();
            if (!option.isEmpty()) answers.add(option);
        }
        return answers;
    }

    private static boolean matchesAny(List<String> answers, String value) {
        for (String answer : answers)
            if (answer.equalsIgnoreCase(value) || compare(answer, value) == 0) return true;
        return false;
    }

    /** Numeric comparison, or 2 (never equal, greater or less) when either side is not a number. */
    private static int compare(String answer, String value) {
        Double a = GalreNorUtil.parseDouble(answer, null), b = GalreNorUtil.parseDouble(value, null);
        // Compares numerically, so "10" is greater than "9" even though it sorts before it as
        // text.
        return a == null || b == null ? 2 : Double.compare(a, b) == 0 ? 0 : (a > b ? 1 : -1);
    }

    // ---------------------------------------------------------------- finishing and saving

    /** A survey capturing its location in the background gets a fix first; then saveSurveyData. */
    protected void onFinishClicked(boolean checkValidation) {
        SurveyMasterTable master = SurveySession.instance().getSurveyMasterTable();
        SurveyAnswerMaster answerMaster = SurveySession.instance().getSurveyAnswerMaster();
        // A latitude that is null or 0 counts as no fix yet.
        if (master != null && master.isBackgroundLocationCapture() && answerMaster != null
                && (answerMaster.getLatitude() == null || answerMaster.getLatitude() == 0)) {
            finishCheckValidation = checkValidation;
            requestLocation(LOCATION_FOR_FINISH);
            return;
        }
        saveSurveyData(checkValidation);
    }

    protected void saveCurrentAnswers() {
        // Saves every non-null control, including hidden ones.
        if (controls == null) return;
        for (List<BaseControl> list : controls)
            for (BaseControl control : list)
                if (control != null) control.saveToDatabase();
    }

    /** Marks the survey ended and ready for upload (its sub forms too), with its answers saved. */
    protected void saveSurveyForUpload() {
        // The answers are written before recording stops and the master is marked as ended.
        saveCurrentAnswers();
        stopBackGroundRecording();
        SurveyAnswerMaster answerMaster = SurveySession.instance().getSurveyAnswerMaster();
        if (answerMaster == null) return;
        // The end time is set before insertMasterForUpload, so it is stored with the master.
        answerMaster.setSurveyEndedOn(GalreNorUtil.currentDateTime());
        try {
            DatabaseManager.getInstance().insertMasterForUpload(answerMaster);
            // Sub-form entries and their end dates are handled only from the main form.
            if (!SurveySession.instance().isSubForm()) {
                DatabaseManager.getInstance().insertSubFormEntriesInSurveyAnswerMaster(answerMaster);
                DatabaseManager.getInstance().setEndDateToSubForms(answerMaster);
            }
        } catch (SQLException e) {
            GalreNorUtil.logE("QuestionDisplayActivityBase saveSurveyForUpload: ", e);
        }
    }

    /** With auto upload on and a network, the finished surveys go to the server. */
    protected void uploadCollectedData() {
        // Sub forms never upload on their own. A null auto-upload setting counts as off.
        if (!SurveySession.instance().isSubForm() && Boolean.TRUE.equals(GalreNorSharedPreferences.getAutoUpload())
                && isInternetAvailable())
            UploadDataProcess.getInstance().uploadCollectedData();
    }

    /** A new answer master for the next run of a looping survey. */
    protected void prepareSurveyAnswerMasterInSession() {
        SurveyAnswerMaster previous = SurveySession.instance().getSurveyAnswerMaster();
        SurveyMasterTable master = SurveySession.instance().getSurveyMasterTable();
        if (master == null) return;
        // Copies user, user name and language from the previous run, then gets new survey and form
        // UUIDs, a new start time, and form number 1.
        SurveyAnswerMaster answerMaster = new SurveyAnswerMaster();
        if (previous != null) {
            answerMaster.setUserId(previous.getUserId());
            answerMaster.setUserName(previous.getUserName());
            answerMaster.setProjectLanguageId(previous.getProjectLanguageId());
        }
        answerMaster.setSurveyUUID(GalreNorUtil.getRandomUUID());
        answerMaster.setFormUUID(GalreNorUtil.getRandomUUID());
        answerMaster.setSurveyStartedOn(GalreNorUtil.currentDateTime());
        answerMaster.setFilterColumnId(GalreNorSharedPreferences.getFilterColumnId());
        answerMaster.setSurveyId(master.getId());
        answerMaster.setLocaleId(master.getLanguageId());
        SurveySession.instance().setSurveyAnswerMaster(answerMaster);
        SurveySession.instance().setFormNo(1);
        try {
            // Stored at once, so the new run exists in the database before any answer refers to
            // it.
            DatabaseManager.getInstance().insertMasterForUpload(answerMaster);
        } catch (SQLException e) {
            GalreNorUtil.logE("QuestionDisplayActivityBase prepareSurveyAnswerMasterInSession: ", e);
        }
    }

    /** The account's EndDate (stored login) has passed. */
    protected boolean isExpired() throws ParseException {
        LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
        if (loginRes == null || !GalreNorUtil.hasValue(loginRes.getEndDate())) return false;
        SimpleDateFormat format = GalreNorUtil.getServerDateFormater();
        String endDate = loginRes.getEndDate();
        // A value with a time part is cut to its first ten characters, the date alone.
        Date end = format.parse(endDate.length() > 10 ? endDate.substring(0, 10) : endDate);
        // Today is formatted and parsed back to drop the time, so the end day itself does not
        // count as expired; only the days after it do.
        return format.parse(format.format(new Date())).after(end);
    }

    protected void stopBackGroundRecording() {
        if (BackgroundAudioService.instance().isRecordingStart())
            BackgroundAudioService.instance().stop(this);
    }

    public void stopAudioOfOtherQuestions() {
        if (controls == null) return;
        // Pauses the audio of every non-null control on the page.
        for (List<BaseControl> list : controls)
            for (BaseControl control : list)
                if (control != null) control.pauseAudioMediaOfQuestion(false);
    }

    /** Leaving the survey asks first; a survey not being edited is discarded. */
    protected void onBackButtonClickWithAlert(final Activity activity, final boolean isEditable) {
        GalreNorAlertModel model = new GalreNorAlertModel(true, Labels.instance().getWarning(),
                Labels.instance().getQuestionariesAlertMessageback(), Labels.instance().getYes());
        model.setNegativeButtonText(Labels.instance().getNo());
        model.setCancellable(false);
        // Background recording stops before the survey is left.
        model.setOnPositiveCLick((dialog, which) -> {
            stopBackGroundRecording();
            leaveSurvey(activity, isEditable);
        });
        showAlertDialog(model);
    }

    /** The background audio was not recorded, so the survey cannot be saved: it is left. */
    protected void onNoSaveAlertDialog(final Activity activity, final boolean isEditable) {
        GalreNorAlertModel model = new GalreNorAlertModel(true, Labels.instance().getWarning(),
                Labels.instance().getMsgAudioIncomplete(), Labels.instance().getOk());
        model.setCancellable(false);
        model.setOnPositiveCLick((dialog, which) -> leaveSurvey(activity, isEditable));
        showAlertDialog(model);
    }

    private void leaveSurvey(Activity activity, boolean isEditable) {
        // A sub form in QuestionDisplayActivity loses only the current form's answers and returns
        // to the main form. Otherwise the whole survey is discarded unless it is being edited.
        if (SurveySession.instance().isSubForm() && activity instanceof QuestionDisplayActivity) {
            try {
                DatabaseManager.getInstance().deleteAnswerForCurrentForm(true, SurveySession.instance().getSurveyUUID(),
                        SurveySession.instance().getFormUUID(), SurveySession.instance().getFormNo(),
                        SurveySession.instance().getFormId());
            } catch (SQLException e) {
                GalreNorUtil.logE("QuestionDisplayActivityBase leaveSurvey: ", e);
            }
            ((QuestionDisplayActivity) activity).revertToMainFormAfterSUbFormClosed(false);
            activity.finish();
        } else {
            discardSurvey(isEditable);
            jumpToSurveyActivity(activity);
        }
    }

    protected void jumpThankYouScreen(Activity activity, SurveyMasterTable master, SectionsTable section,
                                      Class<?> thankYouClass, Bundle bundle) {
        // A bundle passed in is changed in place.
        Bundle extras = bundle == null ? new Bundle() : bundle;
        extras.putSerializable("MasterRes", master);
        extras.putSerializable("SurveyForm", section);
        GalreNorUtil.startActivity(activity, thankYouClass, extras);
        if (!Boolean.TRUE.equals(master.getLoopSurvey())) activity.finish(); // a looping QDA still runs refreshScreen (expired alert)
    }

    // ---------------------------------------------------------------- controls of the page

    public BaseControl getControl(Integer questionId) {
        if (controls == null || questionId == null) return null;
        for (List<BaseControl> list : controls)
            for (BaseControl control : list)
                if (control != null && questionId.equals(control.getQuestion().getQuestionId())) return control;
        return null;
    }

    /** The live answer of a control on the page, else the stored one, else "". */
    public String getAnswerForQuestion(Integer questionId) throws SQLException {
        BaseControl control = getControl(questionId);
        // A control with a null answer gives "".
        if (control != null) return control.getAnswer() == null ? "" : control.getAnswer();
        SurveySession session = SurveySession.instance();
        // The stored answer is looked up by the session's survey UUID, form UUID, form number and
        // form id.
        AnswerTable answer = DatabaseManager.getInstance().getAnswerForQuestionId(questionId, session.getSurveyUUID(),
                session.getFormUUID(), session.getFormNo(), session.getFormId());
        return answer == null || answer.getAnswer() == null ? "" : answer.getAnswer();
    }

    public String getQuestionForQuestionId(Integer questionId) throws SQLException {
        QuestionTable question = DatabaseManager.getInstance().getQuestions(SurveySession.instance().getFormId(), questionId);
        return question == null ? "" : question.getQuestionText();
    }

    public void addQuestionViewToGroup(LinearLayout group, View row) {
        group.addView(row);
    }

    /** Ranking controls in the order of their stored ranks (unranked ones last). */
    public void sortRanking(List<BaseControl> rankControls) {
        // Only template type 12 is sorted, decided by the first control; other lists keep their
        // order.
        if (rankControls == null || rankControls.isEmpty() || rankControls.get(0).getQuestion().getTemplateType() != 12)
            return;
        final Map<BaseControl, Integer> ranks = new LinkedHashMap<>();
        for (BaseControl control : rankControls) {
            int rank = Integer.MAX_VALUE;
            try {
                // An empty or unparseable rank becomes MAX_VALUE. List.sort is stable, so unranked
                // rows stay at the end in their original order.
                rank = GalreNorUtil.parseInt(getAnswerForQuestion(control.getQuestion().getQuestionId()), Integer.MAX_VALUE);
            } catch (SQLException e) {
                GalreNorUtil.logE("QuestionDisplayActivityBase sortRanking: ", e);
            }
            ranks.put(control, rank);
        }
        rankControls.sort((a, b) -> Integer.compare(ranks.get(a), ranks.get(b)));
    }

    /** Rows of a ranking template are dragged by their handle; a drop renumbers the ranks. */
    public void setUpRankingTemplate(final LinearLayout layout, final List<BaseControl> rankControls) {
        for (final BaseControl control : rankControls) {
            if (!(control instanceof RankBase) || ((RankBase) control).imgDrag == null) continue;
            ((RankBase) control).imgDrag.setOnTouchListener((v, event) -> {
                // A drag starts only on ACTION_DOWN on the handle, and the control travels as the
                // drag's local state.
                if (event.getAction() != MotionEvent.ACTION_DOWN) return false;
                View row = rowOf(control, layout);
                return row != null && ViewCompat.startDragAndDrop(row, ClipData.newPlainText("rank", ""),
                        new View.DragShadowBuilder(row), control, 0);
            });
        }
        layout.setOnDragListener((v, event) -> {
            // Other drag events return true, so the layout keeps receiving the drag until the
            // drop.
            if (event.getAction() != DragEvent.ACTION_DROP || !(event.getLocalState() instanceof BaseControl)) return true;
            View row = rowOf((BaseControl) event.getLocalState(), layout);
            if (row == null) return true;
            // If the drop lands below every row, the row stays where it was.
            int target = layout.indexOfChild(row);
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                // Targets the first row whose bottom edge is below the drop. With 100 px rows at y
                // 0, 100 and 200, a drop at y 150 gives index 1.
                if (event.getY() < child.getY() + child.getHeight()) {
                    target = i;
                    break;
                }
            }
            layout.removeView(row);
            // After the removal there is one child fewer, so the index is clamped to the new
            // count.
            layout.addView(row, Math.min(target, layout.getChildCount()));
            List<BaseControl> ordered = new ArrayList<>();
            // The new order is rebuilt by matching each row to its control, which keeps
            // rankControls in the same order as the layout.
            for (int i = 0; i < layout.getChildCount(); i++)
                for (BaseControl control : rankControls)
                    if (rowOf(control, layout) == layout.getChildAt(i)) ordered.add(control);
            rankControls.clear();
            rankControls.addAll(ordered);
            // All ranks are renumbered from 1 to n and saved, not only the moved row.
            for (int i = 0; i < rankControls.size(); i++) {
                rankControls.get(i).setAnswer(String.valueOf(i + 1));
                rankControls.get(i).saveToDatabase();
            }
            return true;
        });
    }

    private static View rowOf(View view, ViewGroup layout) {
        // Climbs parents until it reaches the direct child of the layout, or returns null if the
        // view is not inside it.
        while (view != null && view.getParent() != layout)
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        return view;
    }

    // ---------------------------------------------------------------- skip logic and cascades

    /** Visible unless the question has skip rules and none of their AND blocks holds. */
    public boolean checkAllConditionsOfSingleQuestion(int questionId) {
        try {
            return checkAllConditionsOfSingleQuestion(DatabaseManager.getInstance().getSkipQuestionDataForParent(questionId));
        } catch (SQLException e) {
            GalreNorUtil.logE("QuestionDisplayActivityBase checkAllConditionsOfSingleQuestion: ", e);
            // A database error leaves the question visible.
            return true;
        }
    }

    protected boolean checkAllConditionsOfSingleQuestion(List<SkipQuestionTable> rules) {
        if (rules == null || rules.isEmpty()) return true;
        // Once a block is false, its later rules are not evaluated. For example, blocks {a: true,
        // b: false} give true, because one block holding is enough.
        Map<String, Boolean> blocks = new LinkedHashMap<>();
        for (SkipQuestionTable rule : rules) {
            Boolean holds = blocks.get(rule.getAndConditionBlock());
            if (holds == null || holds)
                blocks.put(rule.getAndConditionBlock(), skipConditionHolds(rule));
        }
        return blocks.containsValue(true);
    }

    private boolean skipConditionHolds(SkipQuestionTable rule) {
        // Rules on the current survey use conditionHolds. Parent-survey rules look up the parent
        // form's answer by variable name.
        if (!rule.isParentSurvey())
            return conditionHolds(rule.getQuestionId(), rule.getOperatorSign(), rule.getAnswer());
        try {
            SurveySession session = SurveySession.instance();
            AllQuestionsTable question = DatabaseManager.getInstance().getQuestions(session.getParentSectionsTable().getFormId(),
                    rule.getParentSurveyVariableName());
            // A parent question that cannot be found makes the rule fail.
            if (question == null) return false;
            AnswerTable answer = DatabaseManager.getInstance().getAnswerForQuestionId(question.getQuestionId(),
                    session.getParentSurveyAnswerMaster().getSurveyUUID(), session.getParentFormUUID(),
                    session.getParentFormNo(), session.getParentSectionsTable().getFormId());
            String value = answer == null ? "" : answer.getAnswer();
            return question.getAnswerTypeCodeId() != null && question.getAnswerTypeCodeId() == 17
                    ? checkAnswerForDateControl(value, rule.getOperatorSign(), rule.getAnswer())
                    : checkAnswer(value, rule.getOperatorSign(), rule.getAnswer());
        } catch (Exception e) {
            GalreNorUtil.logE("QuestionDisplayActivityBase skipConditionHolds: ", e);
            return false;
        }
    }

    /** Applies the skip rules to the page's controls; moving forward, a hidden one loses its answer. */
    public void skipQuestionHideShow(final boolean isForward) {
        if (controls == null) return;
        for (List<BaseControl> list : controls) {
            for (final BaseControl control : list) {
                if (control == null) continue;
                List<SkipQuestionTable> rules;
                try {
                    rules = DatabaseManager.getInstance().getSkipQuestionDataForParent(control.getQuestion().getQuestionId());
                } catch (SQLException e) {
                    GalreNorUtil.logE("QuestionDisplayActivityBase skipQuestionHideShow: ", e);
                    continue;
                }
                // Controls without skip rules keep their visibility.
                if (rules == null || rules.isEmpty()) continue;
                final boolean visible = checkAllConditionsOfSingleQuestion(rules);
                // The rule is evaluated on the calling thread and the view is changed on the UI
                // thread. Answers are cleared only when moving forward, so going back keeps them.
                runOnUiThread(() -> {
                    if (!visible && isForward) control.clear();
                    control.setVisibility(visible);
                });
            }
        }
    }

    /** The cascade levels below the question lose their answers and reload their options. */
    protected void clearCascadingQuestions(QuestionTable question) {
        try {
            CascadeOptionsTable cascade = DatabaseManager.getInstance().getCascadeOptionForQuestion(question.getQuestionId());
            // A question with no cascade option has nothing to clear.
            if (cascade == null) return;
            List<CascadeOptionsTable> children = DatabaseManager.getInstance()
                    .getCascadeQuestionIdsWithHigherLevel(cascade.getLevel(), cascade.getBlock(), question.getFormId());
            if (children == null) return;
            for (CascadeOptionsTable child : children) {
                BaseControl control = getControl(child.getQuestionId());
                if (control != null) {
                    control.clear();
                    // A control on the page is cleared and reloads its options; an answer off the
                    // page is deleted from the database instead.
                    control.checkForCascadingFeature(true);
                } else {
                    DatabaseManager.getInstance().deleteAnswerFromDatabase(child.getQuestionId(),
                            SurveySession.instance().getSurveyAnswerMaster(), SurveySession.instance().getFormNo());
                }
            }
        } catch (SQLException e) {
            GalreNorUtil.logE("QuestionDisplayActivityBase clearCascadingQuestions: ", e);
        }
    }

    // ---------------------------------------------------------------- formulas

    public List<BaseControl> getControlsWithFormulaContainingGivenVariable(String variableName) {
        List<BaseControl> result = new ArrayList<>();
        try {
            Set<Integer> ids = new HashSet<>();
            // The question ids come from the database and are then filtered to the controls on
            // this page.
            for (QuestionTable question : DatabaseManager.getInstance().getQuestionsWithFormulaContainingGivenVariableName(variableName))
                ids.add(question.getQuestionId());
            if (controls != null)
                for (List<BaseControl> list : controls)
                    for (BaseControl control : list)
                        if (control != null && ids.contains(control.getQuestion().getQuestionId())) result.add(control);
        } catch (SQLException e) {
            GalreNorUtil.logE("QuestionDisplayActivityBase getControlsWithFormulaContainingGivenVariable: ", e);
        }
        return result;
    }

    /**
     * Puts the answers into a formula's {{variable}} placeholders ({{Count(variable)}} gives the
     * number of options chosen). forEval: empty values become 0 and text is quoted for eval.
     */
    public String replacePlaceholdersForFormula(String formula, boolean forEval) {
        if (formula == null) return null;
        String result = formula;
        for (String placeholder : GalreNorUtil.getQuestionTextPlaceholders(formula)) {
            String value = placeholderValue(placeholder);
            if (forEval)
                value = !GalreNorUtil.hasValue(value) ? "0" : GalreNorUtil.parseDouble(value, null) != null ? value
                        : "'" + value.replace("\\", "\\\\").replace("'", "\\'") + "'";
            // Replaces every occurrence of the placeholder; a null value becomes empty.
            result = result.replace("{{" + placeholder + "}}", value == null ? "" : value);
        }
        return result;
    }

    private String placeholderValue(String placeholder) {
        try {
            // PARENT. placeholders are resolved by GalreNorUtil.replacePlaceholders.
            if (placeholder.startsWith("PARENT.")) return GalreNorUtil.replacePlaceholders("{{" + placeholder + "}}");
            Matcher count = COUNT_PLACEHOLDER.matcher(placeholder);
            if (count.matches()) {
                QuestionTable question = DatabaseManager.getInstance().getQuestionWithPlaceHolderCheckBoxCount(count.group(1));
                // A Count placeholder gives the number of chosen options, or "0" when the question
                // is not found.
                return question == null ? "0" : String.valueOf(splitAnswer(getAnswerForQuestion(question.getQuestionId())).size());
            }
            if (controls != null)
                for (List<BaseControl> list : controls)
                    for (BaseControl control : list)
                        if (control != null && placeholder.equals(control.getQuestion().getVariableName()))
                            return String.join(", ", splitAnswer(control.getAnswer()));
            // Otherwise the stored answer of the question matched by the placeholder is used, or
            // "" when none matches.
            QuestionTable question = DatabaseManager.getInstance().getQuestionWithPlaceHolderForWeight(placeholder);
            return question == null ? "" : String.join(", ", splitAnswer(getAnswerForQuestion(question.getQuestionId())));
        } catch (SQLException e) {
            GalreNorUtil.logE("QuestionDisplayActivityBase placeholderValue: ", e);
            return "";
        }
    }

    /** A sub form's maximum given as a number or as a formula; 0 when it cannot be computed. */
    protected int getMaxValueIfFormula(String maxValue) {
        try {
            Double number = GalreNorUtil.parseDouble(maxValue, null);
            // Text that is not a number is evaluated as a formula, and a result that is not a
            // number gives 0. For example, "{{Q1}}*2" with Q1 answered 3 evaluates "3*2" to 6.
            if (number == null)
                number = GalreNorUtil.parseDouble(String.valueOf(GalreNorUtil.eval(replacePlaceholdersForFormula(maxValue, true))), 0d);
            // intValue truncates, so 2.9 gives 2.
            return number.intValue();
        } catch (Exception e) {
            GalreNorUtil.logE("QuestionDisplayActivityBase getMaxValueIfFormula: ", e);
            return 0;
        }
    }

    // ---------------------------------------------------------------- data lookup

    /** Answers of the page's controls for a lookup; mandatory: an empty visible one fails. */
    public DataLookupAdditionalAnswers getAnswerValues(List<Integer> questionIds, boolean mandatory) {
        DataLookupAdditionalAnswers result = new DataLookupAdditionalAnswers();
        if (questionIds == null) return result;
        for (Integer questionId : questionIds) {
            BaseControl control = getControl(questionId);
            // Questions that are not on the page are skipped without any error.
            if (control == null) continue;
            String answer = control.getAnswer();
            // The first empty visible control stops the scan; it gets its mandatory error and is
            // returned as the failed control.
            if (mandatory && control.isVisible() && !GalreNorUtil.hasValue(answer)) {
                control.setError(control.getMandatoryQstnErrMsg());
                result.setSuccess(false);
                result.setControl(control);
                return result;
            }
            // A null answer is sent as "".
            result.addToList(new QuestionAnswer(questionId, answer == null ? "" : answer));
        }
        return result;
    }

    public void setAnswerValuesAfterDataLookup(List<QuestionAnswer> answers) {
        fillAnswers(answers, false);
    }

    public void resetAnswerValuesAfterDataLookup(List<QuestionAnswer> answers) {
        fillAnswers(answers, true);
    }

    private void fillAnswers(List<QuestionAnswer> answers, boolean reset) {
        if (answers == null) return;
        SurveySession session = SurveySession.instance();
        for (QuestionAnswer answer : answers) {
            final BaseControl control = getControl(answer.getQuestionId());
            try {
                // Reset clears controls on the page and deletes stored answers off the page. Fill
                // sets and saves the answers of controls on the page and inserts the others
                // directly into the database.
                if (control != null && reset) {
                    runOnUiThread(control::clear);
                } else if (control != null) {
                    final String value = answer.getAnswer();
                    runOnUiThread(() -> {
                        control.setAnswer(value);
                        control.saveToDatabase();
                    });
                } else if (reset) {
                    DatabaseManager.getInstance().deleteAnswerFromDatabase(answer.getQuestionId(),
                            session.getSurveyAnswerMaster(), session.getFormNo());
                } else {
                    DatabaseManager.getInstance().insertAnswerIntoDatabase(answer.getQuestionId(), answer.getAnswer(), null,
                            session.getSurveyAnswerMaster(), session.getFormNo(), session.getFormId());
                }
            } catch (SQLException e) {
                GalreNorUtil.logE("QuestionDisplayActivityBase fillAnswers: ", e);
            }
        }
    }

    public void addDisableQuestionsList(DisabledQuestions disabledQuestions) {
        if (disabledQuestionsList == null) disabledQuestionsList = new ArrayList<>();
        disabledQuestionsList.add(disabledQuestions);
    }

    /** Locks (or frees) the questions a lookup used; the lookup question keeps its cancel button. */
    public void enableDisableBaseOnDataLookup(Integer questionId, boolean enable) {
        if (disabledQuestionsList == null) return;
        // Iterates over a copy, because enabling removes entries from the list.
        for (DisabledQuestions disabled : new ArrayList<>(disabledQuestionsList)) {
            if (!questionId.equals(disabled.getQuestionId())) continue;
            for (Integer id : disabled.getQuestionIdList()) {
                BaseControl control = getControl(id);
                if (control != null)
                    control.toggleEnableControl(enable, !enable && id.equals(questionId), false);
            }
            // Once the questions are enabled again, the record of the lock is dropped.
            if (enable) disabledQuestionsList.remove(disabled);
        }
    }

    // ---------------------------------------------------------------- activity results, location

    /** Routes the scanner's result to the barcode control that opened it, and copies a gallery pick. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every barcode control with its clicked flag set receives the scanner result.
        if (requestCode == IntentIntegrator.REQUEST_CODE && controls != null) {
            for (List<BaseControl> list : controls)
                for (BaseControl control : list)
                    if (control instanceof BarCodeBase && ((BarCodeBase) control).isClicked())
                        ((BarCodeBase) control).onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 55004 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The destination path is the value held in TGSession under this key, with "" as the
            // default.
            String path = (String) TGSession.instance().get("1016", "");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(path)) {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) > 0)
                    out.write(buffer, 0, length);
            } catch (Exception e) {
                GalreNorUtil.logE("QuestionDisplayActivityBase gallery pick: ", e);
                // A failed copy returns before setImageOrVideo, so nothing is displayed.
                return;
            }
            setImageOrVideo();
        }
    }

    /** An image to geotag waits for a fix (the location settings open first when off). */
    protected void isLocationEnable() {
        requestLocation(LOCATION_FOR_IMAGE);
    }

    private void requestLocation(int purpose) {
        locationPurpose = purpose;
        // The listener is added before updates start, so the first fix is not missed.
        addCustomLocationListener(purposeLocationListener);
        if (LocationHelper.isLocationEnabled(this))
            startLocationUpdates();
        else
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 10);
    }

    @Override
    protected void startLocationUpdates() {
        super.startLocationUpdates();
        // Without a pending purpose, only the inherited updates run, with no loader or timeout.
        if (locationPurpose == 0) return;
        showLoadingProgress(Labels.instance().getLocationLoader());
        // The old timeout is removed first, so repeated starts leave only one pending 60 s
        // deadline.
        locationTimeout.removeCallbacksAndMessages(null);
        locationTimeout.postDelayed(this::stopLocationRelated, 60000);
    }

    /** No fix (settings refused or timeout): the image is kept without geotag; a finish goes on unless location is mandatory. */
    protected void stopLocationRelated() {
        // The request is ended first, so a fix arriving after the timeout is ignored.
        int purpose = endLocationRequest();
        if (purpose == LOCATION_FOR_IMAGE) {
            setImageOrVideo();
        } else if (purpose == LOCATION_FOR_FINISH) {
            SurveyMasterTable master = SurveySession.instance().getSurveyMasterTable();
            // When location is mandatory, the user is told and Finish is disabled; otherwise the
            // survey is saved without a position.
            if (master != null && master.isCaptureLocationMandatory()) {
                infoDialog(Labels.instance().getQuestionariesAlertMessagelocationrequired());
                enableFinishButton(false);
            } else {
                saveSurveyData(finishCheckValidation);
            }
        }
    }

    private int endLocationRequest() {
        int purpose = locationPurpose;
        // Purpose, timeout, listener, updates and loader are all reset together before the caller
        // acts.
        locationPurpose = 0;
        locationTimeout.removeCallbacksAndMessages(null);
        removeCustomLocationListener(purposeLocationListener);
        stopLocationUpdates();
        dismissLoadingProgress();
        return purpose;
    }

    private void onPurposeLocation(Location location) {
        // A null fix is ignored and the wait continues.
        if (location == null) return;
        // The first fix ends the request; later fixes from the other provider find the listener
        // already removed.
        int purpose = endLocationRequest();
        if (purpose == LOCATION_FOR_IMAGE) {
            stampLocation(location);
            setImageOrVideo();
        } else if (purpose == LOCATION_FOR_FINISH) {
            SurveySession session = SurveySession.instance();
            if (session.isSubForm()) {
                // A sub form logs its coordinates separately, while the main form stores them on
                // its answer master.
                DatabaseManager.getInstance().logSubFormLatLong(session.getSurveyAnswerMaster(), session.getFormNo(),
                        session.getFormId(), location.getLatitude(), location.getLongitude());
            } else {
                session.getSurveyAnswerMaster().setLatitude(location.getLatitude());
                session.getSurveyAnswerMaster().setLongitude(location.getLongitude());
            }
            saveSurveyData(finishCheckValidation);
        }
    }

    /** Writes the fix's coordinates onto the captured photo. */
    private void stampLocation(Location location) {
        if (originalBitmap == null || imagUri == null || imagUri.getPath() == null) return;
        // Works on a mutable copy, so originalBitmap stays unstamped.
        Bitmap bitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // The text size is one thirtieth of the width and at least 16 px; a 3000 px wide photo
        // gets 100 px text.
        paint.setTextSize(Math.max(16, bitmap.getWidth() / 30f));
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        // The text is drawn 10 px from the left, with its baseline one text height above the
        // bottom edge.
        new Canvas(bitmap).drawText(location.getLatitude() + ", " + location.getLongitude(), 10,
                bitmap.getHeight() - paint.getTextSize(), paint);
        try (OutputStream out = new FileOutputStream(imagUri.getPath())) {
            // Overwrites the file at imagUri's path with a JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            GalreNorUtil.logE("QuestionDisplayActivityBase stampLocation: ", e);
        }
    }
}
