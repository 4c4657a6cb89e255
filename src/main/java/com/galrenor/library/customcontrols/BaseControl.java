/*
 * Builds the shared base view for one survey question. A subclass inflates its row with setRow,
 * then initView binds the question text, validation label, question media and option media groups,
 * and afterInit loads the stored answer and recomputes any formula. Answers pass through getAnswer
 * and setAnswer into DatabaseManager, keyed by question id plus the current SurveySession form,
 * while a negated question id holds a saved option order. Option lists go through cascading,
 * randomization with fixed positions and placeholder replacement before renderOptions redraws
 * them. Value changes notify the QuestionHolder listener and recalculate dependent formulas,
 * auto-advance is scheduled on QuestionDisplayActivity2, and the lookup button either runs a
 * network data lookup or sends an SMS code, locking and unlocking this control's view tree.
 */
package com.galrenor.library.customcontrols;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.galrenor.library.R;
import com.galrenor.library.adapter.AutoCompleteAdapter;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.constants.MediaTypeURLEnum;
import com.galrenor.library.constants.RequestListener;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.AnswerTable;
import com.galrenor.library.manager.daomodels.CascadeOptionsTable;
import com.galrenor.library.manager.daomodels.DisabledQuestions;
import com.galrenor.library.manager.daomodels.GalreNorTheme;
import com.galrenor.library.manager.daomodels.MediaTable;
import com.galrenor.library.manager.daomodels.ProjectInfo;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.manager.daomodels.UserInfo;
import com.galrenor.library.model.ControlGroup;
import com.galrenor.library.model.DataLookupAdditionalAnswers;
import com.galrenor.library.model.FieldOptionsMediaGroup;
import com.galrenor.library.model.GalreNorAlertModel;
import com.galrenor.library.model.NMedia;
import com.galrenor.library.model.QuestionAnswer;
import com.galrenor.library.model.Template;
import com.galrenor.library.req.GalreNorJsonBodyRequest;
import com.galrenor.library.res.ApiResponse;
import com.galrenor.library.res.DataLookupReq;
import com.galrenor.library.res.DataLookupV2Res;
import com.galrenor.library.res.Labels;
import com.galrenor.library.service.ServiceApiCall;
import com.galrenor.library.service.VideoAsMediaQuestionService;
import com.galrenor.library.service.WebService;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SingleClickListener;
import com.galrenor.library.utils.SurveySession;
import com.galrenor.library.utils.UIApplication;
import com.galrenor.library.views.BaseActivity;
import com.galrenor.library.views.DataLookUpOptionsDialog;
import com.galrenor.library.views.QuestionDisplayActivity;
import com.galrenor.library.views.QuestionDisplayActivity2;
import com.galrenor.library.views.QuestionDisplayActivityBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvanix.application.TGApplication;
import com.ralvanix.service.TGIResponseListener;
import com.ralvanix.service.TGResponse;
import com.ralvanix.session.TGSession;
import com.ralvanix.util.TGAndroidUtil;
import com.ralvanix.util.TGUtil;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.jsoup.helper.StringUtil;

/**
 * Subclasses supply validate, getAnswer and showError, and normally override setAnswer and
 * renderOptions, whose base versions only log. The state below is shared by every method:
 * question, view and context must all be set before most calls, so the order is constructor,
 * setRow, initView (or setContext), then afterInit.
 */
public abstract class BaseControl extends LinearLayout implements RequestListener {
    /**
     * Last order produced by optionsRelatedManipulations, cascaded and possibly shuffled.
     */
    private List<String> shuffledOptions = null;
    /**
     * Audio time labels, filled by setProgressTime and by the seek bar listener as progress moves.
     */
    private TextView mCurrentTime, mEndTime;
    /**
     * Group whose title hide and show recount, so the title disappears once none of its controls
     * are visible.
     */
    private ControlGroup group;
    /**
     * Cached by getTheme on first use; once non-null it is returned without asking ThemeManager
     * again.
     */
    private GalreNorTheme theme;
    private Template template;
    /**
     * Both buttons come from dataLookupRelatedSetup and stay null when the inflated layout lacks
     * them.
     */
    Button dataLookup, cancelLookup;
    /**
     * The builder is cleared by stringForTime before each use, because the Formatter appends to
     * it.
     */
    StringBuilder mFormatBuilder;
    Formatter mFormatter;
    /**
     * Handler and the most recently posted auto-advance callback; cancelAutoNext removes that
     * callback.
     */
    private Handler autoNextHandler;
    private Runnable autoNextCB;
    /**
     * While true, checkForAffectedFormulas does nothing; the value is also passed to
     * listener.eventClick.
     */
    protected boolean fromInit = false;
    /**
     * Passed along to getShuffledOptions and saveOrderToDatabase; getMetaData recreates it if it
     * becomes null.
     */
    HashMap<String, String> metaData = new HashMap<>();
    MetaData metaDataClass;
    BaseActivity activity;
    /**
     * Chooses theme one or two, the required star, listener notification, the mandatory message
     * form and whether auto-advance applies.
     */
    public boolean isType1;
    Context context;
    /**
     * Built from the application context in the constructor, so inflation does not depend on
     * setContext.
     */
    final LayoutInflater inflater;
    QuestionTable question;
    /**
     * inflate with this as root attaches the row and returns this control, so view and the control
     * are the same object and findViewById searches the inflated row.
     */
    View view;
    /**
     * Created lazily on the first play click and set back to null by resetMediaPlayer.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Toggled by the play button; drives both the play/pause icon and pauseAudioMediaOfQuestion.
     */
    private boolean isAudioPlaying = false;
    private ImageView imgAudioPlay, imageView;
    private FrameLayout frameLayoutVideo;
    private RelativeLayout relativeLayoutAudioView;
    private SeekBar seekBarAudio;
    TextView txtQuestion,txtValidationMessage;
    /**
     * error overrides the mandatory message in getError until setError replaces it.
     */
    String error, errorHeader = null;
    /**
     * withOther marks that the last option carries an extra text box, which changes shuffling,
     * answer matching and auto-advance.
     */
    boolean withOther = false, fromFilterFunction = false, isQuestionVisibleAfterSkipConditions = true, isQuestionVisibleAfterOptionForwarding = true;
    /**
     * Notified only for type 1 controls, from onValueChanged and onQuestiontextSet.
     */
    QuestionHolder listener;
    int currentPageIndex;
    /**
     * Created on the UI thread when video media exists; onPause forwards the activity pause to it.
     */
    private VideoAsMediaQuestionService videoAsMediaQuestionService;
    /**
     * Built by dataLookupRequestListener during setDataLookup, before lookupRequest can pass it to
     * a request.
     */
    private TGIResponseListener<ApiResponse<DataLookupV2Res>> dataLookupResListener;
    /**
     * Kept so onError can hand the failed request back to the activity's errorMessage.
     */
    private GalreNorJsonBodyRequest dataLookupReqtRequest;
    /**
     * Starts empty and is replaced by initFieldOptionsMediaGroup; getMediaUrl scans it by
     * sequence.
     */
    private List<FieldOptionsMediaGroup> fieldOptionsMediaGroupList = new ArrayList<>();

    /**
     * Uses the application context, so context and activity stay null until setContext or
     * initView. The user record is read from the database only when the session has no value under
     * the key, and a failed read still stores null there.
     */
    BaseControl(QuestionTable questionTable, boolean isType1) {
        super(TGApplication.getContext());
        this.question = questionTable;
        this.isType1 = isType1;
        inflater = LayoutInflater.from(TGApplication.getContext());
        UserInfo userInfo = null;
        // Only the first control built in a session pays for the database read; later ones see the
        // cached value.
        if (!GalreNorUtil.hasValue(TGSession.instance().get("1011"))) {
            try {
                userInfo = DatabaseManager.getInstance().getUserInfo();
            } catch (SQLException e) {
                GalreNorUtil.logE("", e);
            }
            TGSession.instance().put("1011", userInfo);
        }
    }

    /**
     * activity changes only for a BaseActivity; any other context leaves activity at its earlier
     * value.
     */
    void setContext(Context context) {
        this.context = context;
        if (context instanceof BaseActivity)
            activity = (BaseActivity) context;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    List<FieldOptionsMediaGroup> getFieldOptionsMediaGroupList() {
        return fieldOptionsMediaGroupList;
    }

    public abstract Boolean validate();

    public abstract String getAnswer();

    /**
     * Skips the save when the survey master is a sub form and this is a type 1 control; in every
     * other case the current answer is written with no extra data.
     */
    public void autoSaveData() {

        boolean isTypeTwo = false;
        SurveyMasterTable mTable = SurveySession.instance().getSurveyMasterTable();
        if (null != mTable && mTable.isSubForm() && isType1) {
            isTypeTwo = true;
        }
        if (!isTypeTwo) {
            saveToDatabase(null);
        }
    }

    /**
     * Same as saveToDatabase(String) with no extra data.
     */
    public void saveToDatabase() {
        saveToDatabase(null);
    }

    /**
     * Passes null when no row is stored, so setAnswer can reset the view.
     */
    public void setValueFromDatabase() {
        AnswerTable answerTable = getValueFromDatabase();
        setAnswer(answerTable == null ? null : answerTable.getAnswer());
    }

    public abstract void showError();

    /**
     * Keyed by the question id as text, for example id 42 is stored under "42".
     */
    public void saveAnswerToInstance(Bundle savedInstanceState) {
        String value = getAnswer();
        GalreNorUtil.logD("saving onSaveInstanceState for: " + getQuestion().getQuestionText() + "\n Answer:" + value);
        savedInstanceState.putString(question.getQuestionId() + "", value);
    }

    /**
     * Restores only when the bundle has a value and the control is empty, so an answer already
     * loaded from the database wins over the saved state.
     */
    public void restoreAnswerFromInstance(Bundle savedInstanceState) {
        String curr = getAnswer(), saved = savedInstanceState == null ? null : savedInstanceState.getString(question.getQuestionId() + "");
        GalreNorUtil.logD("restoreAnswerFromInstance for: " + getQuestion().getQuestionText() + "\n New Answer:" + saved + "\n Old Answer:" + curr);
        if (GalreNorUtil.hasValue(saved) && !GalreNorUtil.hasValue(curr))
            setAnswer(saved);
    }

    /**
     * setRow must run first, because every lookup below searches view. Order: text and lookup
     * buttons, validation label, question media, then option media groups.
     */
    void initView(Context context) {
        this.context = context;
        if (context instanceof BaseActivity)
            activity = (BaseActivity) context;

        setQuestionText();
        // The resource id is spelled exactly as in the layout.
        txtValidationMessage = (TextView) view.findViewById(R.id.txtValidationMesssage);
        if (txtValidationMessage != null) {
            txtValidationMessage.setText("");

            // Validation text takes the question text colour of the active theme and starts hidden
            // until an error is shown.
            GalreNorTheme gst = getTheme();
            txtValidationMessage.setTextColor(GalreNorUtil.getColorFromString(gst.getQuestionTextColor()));
            txtValidationMessage.setVisibility(View.GONE);
        }
        initMediaViews(context);
        initFieldOptionsMediaGroup();
    }

    /**
     * No action is taken when a requested permission is granted.
     */
    @Override
    public void onRequestGranted() {

    }

    /**
     * Does nothing during initialisation, for questions without a variable name, or when the
     * activity cannot list formula controls; any exception is printed and swallowed.
     */
    public void checkForAffectedFormulas() {
        if (!fromInit && GalreNorUtil.hasValue(question.getVariableName())) {
            try {
                if (!(activity instanceof QuestionDisplayActivityBase))
                    return;
                checkForAffectedFormulasForAVariableName(question.getVariableName());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Recalculates every control whose formula mentions the variable. Because calculateAnswer goes
     * through setAnswerThroughFormula, a change ripples on: if C uses B and B uses A, changing A
     * recomputes B and then C.
     */
    public void checkForAffectedFormulasForAVariableName(String formulaVarName) {
        try {
            List<BaseControl> controlsWithOurFormula = ((QuestionDisplayActivityBase) activity).getControlsWithFormulaContainingGivenVariable(formulaVarName);

            if (controlsWithOurFormula.size() > 0) {
                for (int i = 0; i < controlsWithOurFormula.size(); i++)
                    controlsWithOurFormula.get(i).calculateAnswer();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Evaluates the formula of a calculated field and stores the result as its answer.
     */
    public void calculateAnswer() {
        // Runs only for info field type 12 with a formula and a QuestionDisplayActivityBase host;
        // otherwise nothing is stored.
        if (question.getInfoFieldType().intValue() == 12 && GalreNorUtil.hasValue(question.getFormula()) && activity instanceof QuestionDisplayActivityBase) {
            String answer = null;
            try {
                // The activity substitutes current answers for the formula's placeholders.
                String replacedFormula = ((QuestionDisplayActivityBase) activity).replacePlaceholdersForFormula(question.getFormula(), true);
                GalreNorUtil.logD("Formula replacedFormula: " + replacedFormula);

                // A formula that is already a plain number after substitution is used as is,
                // without evaluation.
                if (!StringUtil.isNumeric(replacedFormula)) {
                    Object resultObj = GalreNorUtil.eval(replacedFormula);
                    // An evaluator result of null or the text "null" leaves answer null, which
                    // leads to clear below.
                    if (resultObj != null && !resultObj.equals("null")) {
                        GalreNorUtil.logD("Formula resultObj: " + resultObj);
                        // Non-alphabetic results are rounded half up, e.g. 2.345 with 2 decimals
                        // becomes 2.35 and then "2.35".
                        if (GalreNorUtil.hasValue(question.getNumOfDecimal()) && (!GalreNorUtil.isAlpha(String.valueOf(resultObj)))) {
                            double result = new BigDecimal(String.valueOf(resultObj)).setScale(question.getNumOfDecimal(), RoundingMode.HALF_UP).doubleValue();
                            answer = setPrecision(result, question.getNumOfDecimal());
                        } else {
                            answer = String.valueOf(resultObj);
                        }
                    }
                } else {
                    answer = replacedFormula;
                }
            } catch (Exception ex) {
            }

            // Any exception above leaves answer null, so a failed formula clears the control
            // instead of keeping an old value.
            Log.d(Constants.TAG, "Formula " + question.getFormula() + "  Result Answer: " + answer);
            // A value goes through setAnswerThroughFormula, so dependent formulas recompute too.
            if (GalreNorUtil.hasValue(answer))
                setAnswerThroughFormula(answer);
            else {
                // clear removes the stored row and reloads, leaving the control empty.
                clear(); //we will delete db value too.
            }
            // Saved in both branches, so the database always matches what the control now shows.
            saveToDatabase();
        }
    }

    /**
     * Builds a format such as "%.2f" for num 2, so 3.5 becomes "3.50"; Locale.US keeps the decimal
     * point a dot whatever the device locale.
     */
    private static String setPrecision(Double precision, int num) {
        String format = "%." + String.valueOf(num) + "f";
        return String.format(Locale.US, format, precision);
    }

    /**
     * Also calls dataLookupRelatedSetup at the end, so the lookup buttons are found even when the
     * layout has no question text view.
     */
    public void setQuestionText() {
        GalreNorUtil.logD("BaseControl setQuestionText: For " + question.getQuestionText());
        txtQuestion = (TextView) view.findViewById(R.id.txtQuestion);
        if (txtQuestion != null) {
            String questionText = question.getQuestionHtmlOrText();
            // Required type 1 questions get a star prefix, e.g. "Age" becomes "* Age".
            if (question.getRequired() && isType1) {
                questionText = "* " + questionText;
            }

            // Information fields get the text as is, without placeholder replacement.
            if (question.getInfoFieldType().intValue() == 8) {
                // Info field type 8 shows the text unchanged, with no placeholder replacement.
                txtQuestion.setText(questionText);
            } else {
                // HTML questions use the HTML placeholder replacement; plain questions use the
                // text one.
                if (GalreNorUtil.hasValue(question.getQuestionHtml())) {
                    txtQuestion.setText(GalreNorUtil.replacePlaceholdersHtml(questionText));
                } else {
                    txtQuestion.setText(GalreNorUtil.replacePlaceholders(questionText));
                }
            }
            // Tablets get a fixed pixel size from the dimension resource.
            if (TGAndroidUtil.isTablet()) {
                txtQuestion.setTextSize(TypedValue.COMPLEX_UNIT_PX, TGApplication.getContext().getResources().getDimension(R.dimen._14sp));
            }
            GalreNorTheme gst = getTheme();
            txtQuestion.setTextColor(GalreNorUtil.getColorFromString(gst.getQuestionTextColor()));
        }

        dataLookupRelatedSetup();
    }

    /**
     * Only finds the buttons and labels cancel; setDataLookup later wires them up and returns
     * early when the lookup button is null.
     */
    private void dataLookupRelatedSetup() {
        dataLookup = (Button) view.findViewById(R.id.btnDataLookup);

        //Allow to cancel data lookup.
        cancelLookup = (Button) view.findViewById(R.id.btnCancelLookup);
        if (cancelLookup != null) {
            cancelLookup.setText(Labels.instance().getCancel());
        }

        // A question configured for data lookup whose layout has no button is logged and left
        // without a lookup button.
        if (question.getDataLookup() && dataLookup == null) {
            GalreNorUtil.logE("BaseControl dataLookupRelatedSetup: BUTTON NOT FOUND for: " + question.getQuestionText() + " [" + question.getAnswerTypeCodeId() + "]");
        }
    }

    /**
     * Finds all media views, then initialises at most one kind of media chosen by the question's
     * media type; other types leave every media view as the layout set it.
     */
    void initMediaViews(Context context) {
        imageView = view.findViewById(R.id.imgQuestion);
        frameLayoutVideo = view.findViewById(R.id.frameLayoutVideo);
        relativeLayoutAudioView = view.findViewById(R.id.relativeLayoutAudioView);
        imgAudioPlay = view.findViewById(R.id.imgAudioPlay);
        seekBarAudio = view.findViewById(R.id.seekbarAudio);
        mEndTime = view.findViewById(R.id.time);
        // A fresh builder and formatter for each initView call, shared by stringForTime.
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mCurrentTime = view.findViewById(R.id.time_current);
        if (question.getQuestionMediaTypeId() == MediaTypeURLEnum.IMAGE_URL.getId()) {
            initImageAsQuestionMedia(context, question.getQuestionMediaUrl());
        } else if (question.getQuestionMediaTypeId() == MediaTypeURLEnum.AUDIO_URL.getId()) {
            initAudioAsQuestionMedia(context, question.getQuestionMediaUrl());
        } else if (question.getQuestionMediaTypeId() == MediaTypeURLEnum.VIDEO_URL.getId()) {
            initVideoAsQuestionMedia(context, question.getQuestionMediaUrl());
        }
    }

    /**
     * Must be called before initView, setQuestionText or any method that reads view.
     */
    void setRow(int layoutId) {
        view = inflater.inflate(layoutId, this);
    }

    public QuestionTable getQuestion() {
        return question;
    }

    /**
     * Replaces the question without rebuilding the view; initView must run again for the change to
     * show.
     */
    public void setQuestion(QuestionTable q) {
        this.question = q;
    }

    /**
     * Boolean overload separate from View.setVisibility(int); it also updates group and template
     * titles.
     */
    public void setVisibility(boolean visible) {
        GalreNorUtil.logD("BaseControl setVisibility: " + visible + " of " + question.getQuestionText());
        if (visible) {
            show();
        } else {
            hide();
        }
    }

    /**
     * After hiding, the group and template titles are recounted so a title hides once all its
     * controls are hidden, and any data lookup lock held by this question is released.
     */
    private void hide() {
        if (GalreNorUtil.hasValue(view))
            view.setVisibility(View.GONE);

        // Must follow the visibility change above, because the count reads this control's current
        // visibility.
        showHideControlGroupTitle(group);
        showHideTemplateTitle(template);
        clearDataLookup();
    }

    /**
     * Shows the group and template titles whenever this control shows, without counting siblings.
     */
    private void show() {
        if (GalreNorUtil.hasValue(view))
            view.setVisibility(View.VISIBLE);

        if (group != null && group.getTitleView() != null)
            group.getTitleView().setVisibility(View.VISIBLE);
        if (template != null && template.getTitleView() != null)
            template.getTitleView().setVisibility(View.VISIBLE);
    }

    /**
     * False when view is unset, because no layout was inflated.
     */
    public boolean isVisible() {
        return GalreNorUtil.hasValue(view) && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Deletes the saved answer and reloads the value from the db.
     */
    public void clear() {
        // Reloads after deleting, so setAnswer normally receives null and the view empties.
        deleteAnswerFromDatabase();
        setValueFromDatabase();
    }

    /**
     * Falls back to the mandatory-question message when no explicit error is set.
     */
    public String getError() {
        GalreNorUtil.logD("BaseControl getError: " + error);
        if (GalreNorUtil.hasValue(error))
            return error;
        else
            return getMandatoryQstnErrMsg();
    }

    public void setError(String error) {
        GalreNorUtil.logD("BaseControl setError: " + error);
        this.error = error;
    }

    /**
     * Ignores a null view; otherwise hides the soft keyboard attached to its window.
     */
    void hideKeyboard(View view) {
        if (GalreNorUtil.hasValue(view)) {
            InputMethodManager imm = (InputMethodManager) TGApplication.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Loads the stored answer, then recalculates; for formula fields the new result replaces the
     * loaded one.
     */
    public void afterInit() {
        setValueFromDatabase();
        calculateAnswer();
    }

    /**
     * This function handle the logic for the questions that use cascading feature
     * If the question is using cascading then the options of the question depends on their parent question.
     */
    public void checkForCascadingFeature(boolean attachToViewAgain) {
        // Runs only for info field type 8 with a cascade row. It collects each lower-level
        // parent's answer by level, asks the database for the options matching those answers,
        // replaces the question's options, sets visibility and, with exactly one option left,
        // stores and selects it. Any exception is logged and leaves the options as they were at
        // that point.
        GalreNorUtil.logD("checkForCascadingFeature ");
        //Check whether the current question is drop down or not
        if (question.getInfoFieldType().intValue() == 8) {
            try {
                //If drop down fetch Table for a question using cascading feature
                CascadeOptionsTable cascadeOptionsTable = DatabaseManager.getInstance().getCascadeOptionForQuestion(question.getQuestionId());
                //If the question is not using cascading end the operation here, there is no need to process further.
                if (cascadeOptionsTable == null) return;
                //If using cascading then check for the answer of its parent
                List<CascadeOptionsTable> parentCascadeOptions = DatabaseManager.getInstance().getCascadeQuestionIdsWithLowerLevel(cascadeOptionsTable.getLevel(), cascadeOptionsTable.getBlock(), question.getFormId());

                // Maps cascade level to the parent's answer with any other-box text removed.
                HashMap<Integer, String> levelAndAnswers = new HashMap<>();
                //If the answer activity instance context is QuestionActivityBase then only we can get the answer for a question by using method getAnswerForQuestion()
                if (context instanceof QuestionDisplayActivityBase) {
                    //Gets all the immediate Parents from their levels and gets their answer
                    for (int i = 0; i < parentCascadeOptions.size(); i++) {
                        // Answers are read from the activity only when the context is a
                        // QuestionDisplayActivityBase; otherwise the map stays empty.
                        String answerWithOtherBoxText = ((QuestionDisplayActivityBase) context).getAnswerForQuestion(parentCascadeOptions.get(i).getQuestionId());
                        // Drops other-box text, e.g. "Other<OTH>my text" gives "Other". The length
                        // check skips an answer made only of the marker, which splits to nothing.
                        String[] answerWithoutOtherBox = answerWithOtherBoxText.split("<OTH>");
                        if (answerWithoutOtherBox.length > 0) {
                            levelAndAnswers.put(parentCascadeOptions.get(i).getLevel(), answerWithoutOtherBox[0]);
                        }
                    }
                }
                GalreNorUtil.logD("checkForCascadingFeature after split ");
                // A stored randomized order would no longer match the filtered list, so the order
                // row under the negated id is deleted and a new order is made later.
                if (question.getRandomizeOptions()) {
                    DatabaseManager.getInstance().deleteAnswerFromDatabase(question.getQuestionId() * -1, SurveySession.instance().getSurveyAnswerMaster(), SurveySession.instance().getFormNo());
                }

                List<String> filteredOptionsList = DatabaseManager.getInstance().getCascadeOptionsForQuestion(cascadeOptionsTable, levelAndAnswers);
                question.setOptionsList(filteredOptionsList);
                // Rebinding through initView refreshes text and media for the new options.
                if (attachToViewAgain) {
                    initView(context);
                }

                // Answer type 7 stays visible even with no options; every other type hides when
                // the filtered list is empty.
                if (question.getAnswerTypeCodeId().intValue() == 7) {
                    setVisibility(true);
                } else {
                    setVisibility(!filteredOptionsList.isEmpty());
                }

                // A single remaining option is written straight to the database as the answer.
                if (filteredOptionsList.size() == 1) {
                    GalreNorUtil.logD("BaseControl checkForCascadingFeature: setAnswer [" + filteredOptionsList.get(0) + "] for " + question.getQuestionText());
                    //Store answer in the Database
                    DatabaseManager.getInstance().insertAnswerIntoDatabase(question.getQuestionId(), filteredOptionsList.get(0), null, SurveySession.instance().getSurveyAnswerMaster(), SurveySession.instance().getFormNo(), SurveySession.instance().getFormId());

                    // The view is updated too, except for type 2 radio controls, which keep the
                    // stored answer without redrawing.
                    if ((!(this instanceof RadioBase)) || isType1) {
                        setAnswer(filteredOptionsList.get(0));
                    }
                }
                GalreNorUtil.logD("checkForCascadingFeature end");
            } catch (Exception e) {
                // Database or cast failures are logged; options keep whatever state was reached.
                GalreNorUtil.logE("BaseControl checkForCascadingFeature: ", e);
            }
        }
    }

    /*
       Applies cascading and randomization to the options and stores the resulting order.
       With keepLast the last option (Other) stays last.
    */
    public List<String> optionsRelatedManipulations(boolean keepLast) {
        // Cascades first without rebinding the view, then gets a saved or new order, stores it as
        // the filter string and sets it as the filtered options, returning the same list.
        GalreNorUtil.logD("optionsRelatedManipulations [" + question.getQuestionText()+ "]");

        // Must precede shuffling so the order is built from the cascaded options.
        checkForCascadingFeature(false);

        shuffledOptions = BaseControl.getShuffledOptions(keepLast, question, metaData);
        String convertedShuffledOptionList = new Gson().toJson(shuffledOptions);
        GalreNorUtil.logD("convertedShuffledOptionList= " + convertedShuffledOptionList);
        try {
            DatabaseManager.getInstance().insertFilterOptionString(question.getQuestionId(), convertedShuffledOptionList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        question.setFilteredOptionsList(shuffledOptions);
        return shuffledOptions;
    }


    /**
     * Shuffle the options and return them.
     * A previously saved order is reused if present.
     */
    public static List<String> getShuffledOptions(boolean addOtherAtLast, QuestionTable question, HashMap<String, String> metaData) {
        // Three results: a saved order under the negated question id wins; an unrandomized
        // question returns its options unchanged; otherwise the options are shuffled, saved under
        // the negated id and as the filter string, so the next call returns that saved order.
        // Database errors while reading the saved order are logged and fall through to the other
        // two paths.
        GalreNorUtil.logE("getShuffledOptions start");
        try {
            // Negated id, e.g. question 42 looks for row -42.
            AnswerTable ansTable = DatabaseManager.getInstance().getAnswerForQuestionId(question.getQuestionId() * -1, SurveySession.instance().getSurveyUUID(), SurveySession.instance().getFormUUID(), SurveySession.instance().getFormNo(), SurveySession.instance().getFormId());
            if (GalreNorUtil.hasValue(ansTable)) {
                // The stored answer is a JSON array of option texts.
                List<String> shuffledOptions = GalreNorUtil.jsonArrayToStringList(ansTable.getAnswer());
                GalreNorUtil.logE("getShuffledOptions end 1");
                return shuffledOptions;
            }
        } catch (Exception e) {
            GalreNorUtil.logE("", e);
        }

        List<String> options;
        if (!question.getRandomizeOptions()) {
            GalreNorUtil.logE("getShuffledOptions end 2");
            return question.getOptions();
        } else {
            options = question.getOptions();
            // Null or empty options are returned without shuffling or saving.
            if (TGUtil.hasValue(options)) {
                // With addOtherAtLast the last option is held back, e.g. [A, B, C, Other] may
                // become [C, A, B, Other].
                if (addOtherAtLast) {
                    // removing other option
                    String removeOtherOptionFromOptionsList = options.remove(options.size() - 1);
                    // Shuffles what remains after the last option was removed; a single-option
                    // list shuffles nothing and gets that option back.
                    shuffleByExcluding(options, question);

                    // adding other option in last.
                    options.add(removeOtherOptionFromOptionsList);
                } else {
                    shuffleByExcluding(options, question);
                }
                // we save what we shuffled.
                saveOrderToDatabase(new Gson().toJson(options), metaData, question);
                // The same order is also stored as the question's filter string.
                try {
                    String convertedShuffledOptionList = new Gson().toJson(options);
                    DatabaseManager.getInstance().insertFilterOptionString(question.getQuestionId(), convertedShuffledOptionList);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            GalreNorUtil.logE("getShuffledOptions end 3");

            return options;
        }

    }

    /**
     * Forwards the pause only when a video was set up for this question.
     */
    public void onPause() {
        if (videoAsMediaQuestionService != null) {
            videoAsMediaQuestionService.onActivityPause();
        }
    }

    /**
     * Shuffles the options while keeping the excluded ones at their positions.
     *
     * @param optionsList options to be shuffled
     * @param question    question
     */
    private static void shuffleByExcluding(List<String> optionsList, QuestionTable question) {
        // Example: options [A, B, C, D, E] with B and E excluded records {1: B, 4: E}, removes
        // them to [A, C, D], shuffles to e.g. [D, A, C], then inserts B at 1 and E at 4, giving
        // [D, B, A, C, E]. Excluded texts not in the list are skipped.
        GalreNorUtil.logD("BaseControl shuffleByExcluding: --------------------------------- " + question.getQuestionText());
        List<String> excludeFromRandomizationOptionList = question.getExcludeFromRandomizationList();
        GalreNorUtil.logD("BaseControl shuffleByExcluding: options: " + GalreNorUtil.json(optionsList));
        HashMap<Integer, String> map = new HashMap<>();
        // No exclusions means a plain shuffle of the whole list.
        if (excludeFromRandomizationOptionList == null || excludeFromRandomizationOptionList.size() == 0) {
            Collections.shuffle(optionsList);
            return;
        }
        for (String opt : excludeFromRandomizationOptionList) {
            int index = optionsList.indexOf(opt);
            // indexOf returns -1 for a missing option, so only present options get a fixed
            // position.
            if (index >= 0) {
                map.put(index, opt);
            }
        }
        for (String opt : excludeFromRandomizationOptionList)
            //remove option
            optionsList.remove(opt);

        Collections.shuffle(optionsList);
        GalreNorUtil.logD("BaseControl shuffleByExcluding: map: " + GalreNorUtil.json(map));
        List<Integer> keys = new ArrayList<>(map.keySet());
        // Ascending order matters: inserting lower indices first puts each option back at the
        // index it held originally.
        Collections.sort(keys);
        GalreNorUtil.logD("BaseControl shuffleByExcluding: keys " + GalreNorUtil.json(keys));
        for (int i = 0; i < keys.size(); i++) {
            optionsList.add(keys.get(i), map.get(keys.get(i)));
        }
        GalreNorUtil.logD("BaseControl shuffleByExcluding: options: " + GalreNorUtil.json(optionsList));
    }

    /**
     * Convenience overload keyed by the question's id.
     */
    public static void saveOrderToDatabase(String answer, HashMap<String, String> metaData, QuestionTable question) {
        saveOrderToDatabase(answer, metaData, question.getQuestionId());
    }

    public static void saveOrderToDatabase(String answer, HashMap<String, String> metaData, Integer questionId) {
        // The order row is written with the answer-master session keys, and any SQLException is
        // logged and not rethrown.
        try {
            // The order is stored under the negated question id so that the same order can be shown again.
            DatabaseManager.getInstance().insertAnswerIntoDatabase(questionId * -1, answer, null, SurveySession.instance().getSurveyAnswerMaster(), SurveySession.instance().getFormNo(), SurveySession.instance().getFormId());
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    public ControlGroup getGroup() {
        return group;
    }

    public void setGroup(ControlGroup group) {
        this.group = group;
    }

    /**
     * Counts visible controls in the group. A visible title is hidden when the count is zero; a
     * title is shown again only when it is INVISIBLE and a control is visible, so a GONE title is
     * left GONE here.
     */
    private void showHideControlGroupTitle(ControlGroup group) {
        if (group == null) {
            return;
        }
        int i, visibleCount = 0;
        List<BaseControl> controls = group.getControls();
        for (i = 0; i < controls.size(); i++) {
            BaseControl control  = controls.get(i);
            if (control == null)
                continue;
            if (control.isVisible()) {
                visibleCount++;
            }
        }
        View title = group.getTitleView();
        if ((title != null) && (title.getVisibility() == View.VISIBLE) && (visibleCount == 0)) {
            title.setVisibility(View.GONE);
        }
        if ((title != null) && (title.getVisibility() == View.INVISIBLE) && (visibleCount > 0)) {
            title.setVisibility(View.VISIBLE);
        }
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    /**
     * Same counting rule as for control groups, applied to the template's controls and title.
     */
    private void showHideTemplateTitle(Template template) {
        if (template == null) {
            return;
        }
        int visibleCount = 0;
        List<BaseControl> list = template.getControls();
        for (BaseControl baseControl : list) {
            if (baseControl == null)
                continue;
            if (baseControl.isVisible()) {
                visibleCount++;
            }
        }
        View title = template.getTitleView();
        if ((title != null && title.getVisibility() == View.VISIBLE) && (visibleCount == 0)) {
            title.setVisibility(View.GONE);
        }
        if ((title != null && title.getVisibility() == View.INVISIBLE) && (visibleCount > 0)) {
            title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The file name is the last URL segment, e.g. ".../media/clip.mp4" gives "clip.mp4", looked up
     * locally. The video service is built on the UI thread only when a local file was found;
     * otherwise a toast is shown. The context must be a BaseActivity.
     */
    private void initVideoAsQuestionMedia(final Context context, String mediaUrl) {
        frameLayoutVideo.setVisibility(View.VISIBLE);
        final String[] fileUrlSplit = mediaUrl.split("/");
        String localUrl = getOutFilePath(fileUrlSplit[fileUrlSplit.length - 1], question.getQuestionMediaTypeId());
        GalreNorUtil.logD("local url : " + localUrl);
        if (context != null) {
            ((BaseActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!localUrl.isEmpty()) {
                        videoAsMediaQuestionService = new VideoAsMediaQuestionService(((BaseActivity) context), frameLayoutVideo, localUrl);
                    } else {
                        Toast.makeText(context, "Invalid video url", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Each click toggles the state: play stops other questions' audio, switches the icon and
     * starts or resumes the player; a second click pauses without releasing it so playback resumes
     * from the same spot. Completion releases the player and resets the icon and seek bar.
     */
    private void initAudioAsQuestionMedia(final Context context, String mediaUrl) {
        relativeLayoutAudioView.setVisibility(View.VISIBLE);
        final BaseActivity baseActivity = (BaseActivity) context;
        final String[] fileUrlSplit = mediaUrl.split("/");
        final String localUrl = getOutFilePath(fileUrlSplit[fileUrlSplit.length - 1], question.getQuestionMediaTypeId());
        imgAudioPlay.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                try {
                    if (localUrl.isEmpty()) {
                        Toast.makeText(context, "Invalid audio url", Toast.LENGTH_LONG).show();
                    } else {
                        if (isAudioPlaying == false) {
                            if (BaseControl.this.activity instanceof QuestionDisplayActivity) {
                                ((QuestionDisplayActivity) BaseControl.this.activity).stopAudioOfOtherQuestions();
                            }
                            imgAudioPlay.setImageResource(R.drawable.ic_pause_black_48dp);
                            isAudioPlaying = true;
                            // The player is created and prepared synchronously from the local file
                            // on the first play after a reset.
                            if (mediaPlayer == null) {
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(localUrl);
                                mediaPlayer.prepare();
                                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                setProgressTime(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                                // The seek bar range equals the audio length in milliseconds, so
                                // progress maps directly to seekTo positions.
                                seekBarAudio.setMax(mediaPlayer.getDuration());
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        // Playback starts and a UI-thread loop begins that moves
                                        // the seek bar.
                                        mediaPlayer.start();
                                        baseActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mediaPlayer != null)
                                                    seekBarAudio.setProgress(mediaPlayer.getCurrentPosition());
                                                // Reposts itself every 250 ms for as long as this
                                                // player is the current one.
                                                if (mediaPlayer == mp)
                                                    new Handler().postDelayed(this, 250);
                                            }
                                        });
                                    }
                                });
                            } else {
                                // An existing player resumes from where pause left it.
                                mediaPlayer.start();
                            }
                            try {
                                // Set on every play; completion sends the control back to its
                                // initial stopped state.
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        resetMediaPlayer();
                                    }
                                });
                            } catch (Exception ex) {
                                GalreNorUtil.logE("", ex);
                            }
                        } else {
                            // Pause keeps the player so the next click resumes rather than
                            // restarts.
                            pauseAudioMediaOfQuestion(false);
                        }
                    }
                } catch (Exception ex) {
                    GalreNorUtil.logE("", ex);
                }
            }
        });

        seekBarAudio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int progressValue = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isChanged) {
                // Only user drags seek the player; progress set by code only updates the current
                // time label.
                if (mediaPlayer != null && isChanged) {
                    mediaPlayer.seekTo(progress);
                }
                mCurrentTime.setText(stringForTime(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Fills both time labels; called once after preparing, with the starting position and the
     * total length.
     */
    private void setProgressTime(int currentDuration, int totalDuration) {
        mCurrentTime.setText(stringForTime(currentDuration));
        mEndTime.setText(stringForTime(totalDuration));
    }

    /**
     * 3725000 ms is 3725 s, giving "1:02:05"; 65000 ms gives "01:05". Hours appear only when at
     * least one hour.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // Clears the builder because the Formatter appends to it on every format call.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Requires mediaPlayer to be non-null; afterwards the next play builds and prepares a new
     * player.
     */
    private void resetMediaPlayer() {
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer = null;
        isAudioPlaying = false;
        imgAudioPlay.setImageResource(R.drawable.ic_play_arrow_black_48dp);
        seekBarAudio.setProgress(0);
        GalreNorUtil.logD("Done!");
    }

    /**
     * Acts only while audio is playing. With isReset the player is released, so the next play
     * starts over; the playing flag is cleared even when no player exists.
     */
    public void pauseAudioMediaOfQuestion(boolean isReset) {
        if (isAudioPlaying == true) {
            imgAudioPlay.setImageResource(R.drawable.ic_play_arrow_black_48dp);
            if (GalreNorUtil.hasValue(mediaPlayer)) {
                mediaPlayer.pause();
                if (isReset) {
                    resetMediaPlayer();
                }
            }
            isAudioPlaying = false;
        }
    }

    /**
     * An empty path means no local file was found and only a toast is shown; otherwise the image
     * loads on the UI thread. The non-empty branch needs a BaseActivity context.
     */
    private void initImageAsQuestionMedia(Context context, String mediaUrl) {
        imageView.setVisibility(View.VISIBLE);
        String[] fileUrlSplit = mediaUrl.split("/");
        final String imageStoredPath;
        imageStoredPath = getOutFilePath(fileUrlSplit[fileUrlSplit.length - 1], question.getQuestionMediaTypeId());

        if (imageStoredPath.isEmpty()) {
            if (context instanceof Activity)
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Invalid image url", Toast.LENGTH_LONG).show();
                    }
                });
        } else {
            if (context != null) {
                ((BaseActivity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        GalreNorUtil.loadImage(getContext(), imageStoredPath, imageView);

                    }
                });
                GalreNorUtil.logD("BaseControl initImage: Loading " + imageStoredPath);
            } else {
                GalreNorUtil.logD("BaseControl initImage: On Context found " + imageStoredPath);
            }
        }
    }

    /**
     * Checks the external storage folders for the media type; an unknown type has no file and
     * gives false.
     */
    private boolean checkIfFileExists(String fileNameWithExt, Integer mediaTypeId) {
        File file = null;
        String sdcardPath = Environment.getExternalStorageDirectory().toString();
        if (mediaTypeId == MediaTypeURLEnum.IMAGE_URL.getId()) {
            file = new File(sdcardPath + Constants.DOWNLOADED_QUESTION_IMAGE_STORAGE_PATH + fileNameWithExt);
        } else if (mediaTypeId == MediaTypeURLEnum.AUDIO_URL.getId()) {
            file = new File(sdcardPath + Constants.DOWNLOADED_QUESTION_AUDIO_STORAGE_PATH + fileNameWithExt);
        } else if (mediaTypeId == MediaTypeURLEnum.VIDEO_URL.getId()) {
            file = new File(sdcardPath + Constants.DOWNLOADED_QUESTION_VIDEO_STORAGE_PATH + fileNameWithExt);
        }
        return (file != null && file.exists()) ? true : false;
    }

    /**
     * Looks in the app files folder under downloads/Images, downloads/Audio or downloads/Video,
     * creating the subfolder when needed, e.g. an image "a.png" maps to downloads/Images/a.png.
     * Returns the path only if that file exists, otherwise an empty string. Needs context set,
     * which initView does before the media setup.
     */
    private String getOutFilePath(String fileNameWithExt, Integer mediaTypeId) {
        String appVersion = GalreNorUtil.getAppVersionName(context);
        File downloadDirPath = new File(context.getFilesDir(), "downloads");
        File file = null;
        // Without a downloads folder, file stays null and the result is empty unless the fallback
        // below applies.
        if (downloadDirPath.exists()) {
            if (mediaTypeId == MediaTypeURLEnum.IMAGE_URL.getId()) {
                file = new File(downloadDirPath.getAbsolutePath() + "/" + "Images");
                if (!(file.exists() || file.mkdirs())) {

                } else {

                    file = new File(file.getAbsolutePath() + "/" + fileNameWithExt);
                }
            } else if (mediaTypeId == MediaTypeURLEnum.AUDIO_URL.getId()) {
                file = new File(downloadDirPath.getAbsolutePath() + "/" + "Audio");
                if (!(file.exists() || file.mkdirs())) {
                } else {

                    file = new File(file.getAbsolutePath() + "/" + fileNameWithExt);
                }
            } else if (mediaTypeId == MediaTypeURLEnum.VIDEO_URL.getId()) {
                file = new File(downloadDirPath.getAbsolutePath() + "/" + "Video");
                if (!(file.exists() || file.mkdirs())) {
                } else {
                    file = new File(file.getAbsolutePath() + "/" + fileNameWithExt);
                }
            }
        }
        String outFilePath = "";
        if (file != null && file.exists()) {
            outFilePath = file.toString();
        }
        // Only when the app version name equals "2.6", ignoring case, are the external storage
        // folders tried as a second location.
        if (outFilePath.isEmpty() && appVersion.equalsIgnoreCase("2.6")) {
            File tempFile = null;
            String sdcardPath = Environment.getExternalStorageDirectory().toString();
            if (mediaTypeId == MediaTypeURLEnum.IMAGE_URL.getId()) {
                tempFile = new File(sdcardPath + Constants.DOWNLOADED_QUESTION_IMAGE_STORAGE_PATH + fileNameWithExt);
            } else if (mediaTypeId == MediaTypeURLEnum.AUDIO_URL.getId()) {
                tempFile = new File(sdcardPath + Constants.DOWNLOADED_QUESTION_AUDIO_STORAGE_PATH + fileNameWithExt);
            } else if (mediaTypeId == MediaTypeURLEnum.VIDEO_URL.getId()) {
                tempFile = new File(sdcardPath + Constants.DOWNLOADED_QUESTION_VIDEO_STORAGE_PATH + fileNameWithExt);
            }
            outFilePath = (tempFile != null && tempFile.exists()) ? tempFile.toString() : "";
        }
        return outFilePath;
    }

    /**
     * Converts the screen to density-independent units and reports true when the shorter side
     * exceeds 720, e.g. 1600x2560 px at density 2 is 800x1280, so true.
     */
    private boolean is10InchTab(BaseActivity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float width = metrics.widthPixels;
        float height = metrics.heightPixels;
        float density = metrics.density;

        width /= density;
        height /= density;

        float smallest = Math.min(width, height);

        float stdWidth = 720;

        if (smallest > stdWidth)
            return true;

        return false;
    }

    /**
     * Width in pixels of the current display; the context must be an Activity.
     */
    int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mWidth = metrics.widthPixels;
        return mWidth;
    }

    /**
     * Uses the same factor for info field type 13 as for other types.
     */
    int getMediaWidth(double phoneFactor, double tabFactor) {
        return getMediaWidth(phoneFactor, tabFactor, phoneFactor, tabFactor);
    }

    /**
     * Scales the screen width by the tablet or phone factor, with separate factors for info field
     * type 13. The product is truncated to int, e.g. 1080 px times 0.33 gives 356.
     */
    int getMediaWidth(double phoneFactor, double tabFactor, double phoneText, double tabText) {
        int width = getScreenWidth();

        double factor;

        if (TGAndroidUtil.isTablet()) {
            if (question.getInfoFieldType().intValue() == 13) {
                factor = tabText;
            } else {
                factor = tabFactor;
            }
            width *= factor;
        } else {
            if (question.getInfoFieldType().intValue() == 13) {
                factor = phoneText;
            } else {
                factor = phoneFactor;
            }
            width *= factor;
        }

        return width;
    }

    /**
     * Forty percent of the screen width, e.g. 1080 px gives 432.
     */
    int getMediaWidth() {
        double width = getScreenWidth();
        return (int) (width * 0.4);
    }

    /**
     * On SQLException the list keeps its previous content, empty when none was loaded.
     */
    void initFieldOptionsMediaGroup() {
        try {
            fieldOptionsMediaGroupList = DatabaseManager.getInstance().getFieldOptionMediaGroup(question.getOptionMediaGroupId());
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    void loadImage(String localUrl, ImageView imageView, TextView txtOption) {
        if (context != null) {
            ((BaseActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    txtOption.setVisibility(question.getInfoFieldType().intValue() == 13 ? View.GONE : View.VISIBLE);
                    if (localUrl != null) {
                        ImageLoader.getInstance().displayImage("file://" + localUrl, imageView);
                    }
                }
            });
        }
    }

    /**
     * Maps the option text to its media index and returns the local URL of the group entry with
     * that sequence; null when the list is empty, the index is negative or no sequence matches.
     */
    String getMediaUrl(String optionText) {
        int index = question.getMediaIndex(optionText);

        GalreNorUtil.logD("BaseControl getMediaUrl: index: " + index + " for text " + question.getOptionsReal());

        if (!fieldOptionsMediaGroupList.isEmpty() && index >= 0) {
            for (FieldOptionsMediaGroup fieldOptionsMediaGroup : fieldOptionsMediaGroupList) {
                if (fieldOptionsMediaGroup.getSequence() == index) {
                    return fieldOptionsMediaGroup.getLocalUrl();
                }
            }
        }

        return null;
    }

    /**
     * Screen size in inches from pixels divided by dpi, e.g. 1200x1920 at 240 dpi is 5x8 inches,
     * diagonal about 9.4, so true since it is at least 6.8.
     */
    private boolean is7InchTab(BaseActivity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float width = metrics.widthPixels;
        float height = metrics.heightPixels;
        float x = metrics.xdpi;
        float y = metrics.ydpi;

        width /= x;
        height /= y;

        double diagonalInches = Math.sqrt((width * width) + (height * height));
        if (diagonalInches >= 6.8)
            return true;
        return false;
    }

    /**
     * The bottom border fill depends on whether the field is enabled when this runs, and the
     * stroke is 2dp in the theme colour. Each call also adds a text watcher, so calling twice on
     * one field fires onValueChanged twice per edit.
     */
    void setEditTextTheme(EditText editText, String theme) {
        if (context != null) {
            LayerDrawable shape = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.et_bottom_border);
            GradientDrawable bottomBorder = (GradientDrawable) shape.findDrawableByLayerId(R.id.bottom_border);
            bottomBorder.setColor(ContextCompat.getColor(context, (editText.isEnabled() ? R.color.white : R.color.disable_input)));
            bottomBorder.setStroke((int) context.getResources().getDimension(R.dimen._2dp), GalreNorUtil.getColorFromString(theme));
            editText.setBackground(shape);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Passing true means edits only clear the control background for type 1; listener
                // and formula updates are skipped.
                onValueChanged(true);
            }
        });
    }

    /**
     * Enabled look: white fill and a theme-coloured 2dp bottom border; context must already be
     * set.
     */
    void setTextViewTheme(TextView textView, String theme) {
        LayerDrawable shape = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.et_bottom_border);
        GradientDrawable bottomBorder = (GradientDrawable) shape.findDrawableByLayerId(R.id.bottom_border);
        bottomBorder.setColor(ContextCompat.getColor(context, R.color.white));
        bottomBorder.setStroke((int) context.getResources().getDimension(R.dimen._2dp), GalreNorUtil.getColorFromString(theme));
        textView.setBackground(shape);
    }

    /**
     * Same border as setTextViewTheme but with the disabled-input fill.
     */
    void setTextViewThemeDisable(TextView textView, String theme) {
        LayerDrawable shape = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.et_bottom_border);
        GradientDrawable bottomBorder = (GradientDrawable) shape.findDrawableByLayerId(R.id.bottom_border);
        bottomBorder.setColor(ContextCompat.getColor(context, R.color.disable_input));
        bottomBorder.setStroke((int) context.getResources().getDimension(R.dimen._2dp), GalreNorUtil.getColorFromString(theme));
        textView.setBackground(shape);
    }

    /**
     * Enabled border style applied to a RelativeLayout container.
     */
    void setRelativeViewTheme(RelativeLayout relativeLayout, String theme) {
        LayerDrawable shape = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.et_bottom_border);
        GradientDrawable bottomBorder = (GradientDrawable) shape.findDrawableByLayerId(R.id.bottom_border);
        bottomBorder.setColor(ContextCompat.getColor(context, R.color.white));
        bottomBorder.setStroke((int) context.getResources().getDimension(R.dimen._2dp), GalreNorUtil.getColorFromString(theme));
        relativeLayout.setBackground(shape);
    }

    /**
     * Enabled border style applied to a LinearLayout container.
     */
    void setLinearViewTheme(LinearLayout linearLayout, String theme) {
        LayerDrawable shape = (LayerDrawable) ContextCompat.getDrawable(context, R.drawable.et_bottom_border);
        GradientDrawable bottomBorder = (GradientDrawable) shape.findDrawableByLayerId(R.id.bottom_border);
        bottomBorder.setColor(ContextCompat.getColor(context, R.color.white));
        bottomBorder.setStroke((int) context.getResources().getDimension(R.dimen._2dp), GalreNorUtil.getColorFromString(theme));
        linearLayout.setBackground(shape);
    }

    /**
     * Darkens the button background with theme one's group colour; Color.parseColor throws on a
     * colour string it cannot parse.
     */
    void setTypeOneButtonTheme(Button button) {
        ThemeOne one = ThemeManager.getInstance().getTheme1();
        button.getBackground().setColorFilter(Color.parseColor(one.getGroupBgColor()), PorterDuff.Mode.DARKEN);
        button.setTextColor(GalreNorUtil.getColorFromString(one.getGroupTextColor()));
    }

    /**
     * Only the background is tinted, with theme two's body icon colour; the text colour is left
     * alone.
     */
    void setTypeTwoButtonTheme(Button button) {
        ThemeTwo two = ThemeManager.getInstance().getTheme2();
        button.getBackground().setColorFilter(Color.parseColor(two.getBodyIconColor()), PorterDuff.Mode.DARKEN);
    }

    /**
     * A null path is ignored; the result of the delete is only logged.
     */
    public void deleteImageFromDataFolder(String url) {
        GalreNorUtil.logD("deleteImageFromDataFolder: path " + url);
        if (url != null) {
            File file = new File(url);
            GalreNorUtil.logD("deleteImageFromDataFolder: file exists " + file.exists());
            if (file.exists()) {
                GalreNorUtil.logD("deleteImageFromDataFolder: file deleted " + file.delete());
            }
        }
    }

    /**
     * True only for type 2 controls with a non-empty answer, unless the control has an other box
     * and the chosen option needs typed text, e.g. "Other<OTH>" waits so the user can type.
     */
    protected boolean shouldPerformAutoNextForQuestionWithOptions(String answer) {
        boolean isNumberorTextOrDropdownTypeQuestion = false;
        if (!isType1 && GalreNorUtil.hasValue(answer)) {
            String[] str = answer.split("<OTH>");
            isNumberorTextOrDropdownTypeQuestion = true;
            if (withOther && question.hasOtherBoxFor(str[0])) {
                isNumberorTextOrDropdownTypeQuestion = false;
            }
        }
        return isNumberorTextOrDropdownTypeQuestion;
    }

    /**
     * Auto-advance is scheduled only inside QuestionDisplayActivity2 and only when an answer
     * exists.
     */
    void performAutoNext() {
        if ((context instanceof QuestionDisplayActivity2) && TGUtil.hasValue(getAnswer())) {
            performAutoNextWithoutCheck(true);
        } else {
            GalreNorUtil.logD("BaseControl performAutoNext: context is not instance of QuestionDisplayActivity2 or Answer is Empty");
        }
    }

    /**
     * Sets the activity flag so any callback that still fires will not advance, and removes the
     * latest pending callback.
     */
    public void cancelAutoNext() {

        if (context instanceof QuestionDisplayActivity2) {
            QuestionDisplayActivity2 activity = (QuestionDisplayActivity2) context;
            activity.isNextClickedBeforeAutoNext = true;
            if (autoNextHandler != null && autoNextCB != null)
                autoNextHandler.removeCallbacks(autoNextCB);
        }
    }

    /**
     * The context must be a QuestionDisplayActivity2. Delay is 300 ms when the question's duration
     * is 0, otherwise seconds times 1000, e.g. 3 gives 3000 ms. With b true the answer is checked
     * again when the callback fires.
     */
    void performAutoNextWithoutCheck(final boolean b) {
        GalreNorUtil.logD("BaseControl performAutoNextWithoutCheck: ");
        QuestionDisplayActivity2 activity = (QuestionDisplayActivity2) context;
        // Cleared here so a manual Next click after scheduling can still veto the advance.
        activity.isNextClickedBeforeAutoNext = false;
        if (autoNextHandler == null)
            autoNextHandler = new Handler();
        autoNextCB = new Runnable() {
            @Override
            public void run() {
                GalreNorUtil.logD("BaseControl AutoNext run: ");
                if (!b || TGUtil.hasValue(getAnswer())) {
                    if (context != null) {
                        // A Next click made before the delay ends sets the flag, so the callback
                        // does nothing.
                        if (!((QuestionDisplayActivity2) context).isNextClickedBeforeAutoNext) {
                                ((QuestionDisplayActivity2) context).onNextClicked(true, true);
                        }
                    }
                }
            }
        };
        if (question.getAutoNextDuration() == 0)
            autoNextHandler.postDelayed(autoNextCB, 300);
        else
            autoNextHandler.postDelayed(autoNextCB, question.getAutoNextDuration() * 1000);
    }


    /**
     * Defaults to 0 when the question has no minimum.
     */
    long getMinValue() {
        long min = 0;
        if (GalreNorUtil.hasValue(question.getMinLength())) {
            min = Long.valueOf(question.getMinLength());
        }
        return min;
    }

    /**
     * Defaults to 999 when the question has no maximum.
     */
    long getMaxValue() {
        long max = 999;
        if (GalreNorUtil.hasValue(question.getMaxLength())) {
            max = Long.valueOf(question.getMaxLength());
        }
        return max;
    }

    /**
     * Stores getAnswer under the current survey answer master, form number and form id; an
     * SQLException is only logged.
     */
    public void saveToDatabase(String extraData) {
        try {
            DatabaseManager.getInstance().insertAnswerIntoDatabase(question.getQuestionId(), getAnswer(), extraData, SurveySession.instance().getSurveyAnswerMaster(), SurveySession.instance().getFormNo(), SurveySession.instance().getFormId());
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    public String getMandatoryQstnErrMsg() {
        return getMandatoryQstnErrMsg(false);
    }

    /**
     * An empty answer fails with the mandatory message. An answer with the marker fails when the
     * question has multiple text or an other box and nothing follows the marker, e.g. "Other<OTH>"
     * fails and "Other<OTH>abc" passes.
     */
    public boolean validateMandatoryQuestionWithOtherBox(String answer) {
        boolean result = true;
        if (!GalreNorUtil.hasValue(answer)) {
            setError(getMandatoryQstnErrMsg());
            result = false;
        } else {
            if (answer.contains("<OTH>")) {
                String[] answerOfQuestionWithoutOtherBox = answer.split("<OTH>");
                if (question.hasMultipleText() || question.hasOtherBox()) {
                    if (answerOfQuestionWithoutOtherBox.length < 2 || !GalreNorUtil.hasValue(answerOfQuestionWithoutOtherBox[1])) {
                        setError(getMandatoryQstnErrMsg(true));
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * @param hasOther true if the other box text is missing, otherwise the message depends on the question type
     * @return the error message for a mandatory question
     */
    String getMandatoryQstnErrMsg(boolean hasOther) {
        // Type 1 controls always get the please-check message with the question text. For type 2,
        // a missing other-box text comes first, then selection questions, then one label for each
        // listed answer type code; anything else gets the text-incomplete message.
        if (isType1)
            return Labels.instance().getQuestionariesPleasecheck(GalreNorUtil.replacePlaceholders(question.getQuestionText()));
        else if (hasOther)
            return Labels.instance().getQuestionariesAlertMessagetextincomplete();
        else if (question.isSelectionTypeQuestion())
            return Labels.instance().getQuestionariesAlertMessageoptionincomplete();
        else if (question.getAnswerTypeCodeId().intValue() == 17)
            return Labels.instance().getQuestionariesAlertMessagedateincomplete();
        else if (question.getAnswerTypeCodeId().intValue() == 35)
            return Labels.instance().getQuestionariesAlertMessageDateTimeIncomplete();
        else if (question.getAnswerTypeCodeId().intValue() == 42)
            return Labels.instance().getQuestionariesAlertMessageTimeIncomplete();
        else if (question.getAnswerTypeCodeId().intValue() == 13)
            return Labels.instance().getQuestionariesAlertMessagecapturephotoincomplete();
        else if (question.getAnswerTypeCodeId().intValue() == 14)
            return Labels.instance().getQuestionariesAlertMessagecapturelocationincomplete();
        else if (question.getAnswerTypeCodeId().intValue() == 16)
            return Labels.instance().getQuestionariesAlertMessagesignatureincomplete();
        return Labels.instance().getQuestionariesAlertMessagetextincomplete();
    }

    /**
     * Returns null both when no row exists and when the read fails.
     */
    AnswerTable getValueFromDatabase() {
        try {
            return DatabaseManager.getInstance().getAnswerForQuestionId(question.getQuestionId(), SurveySession.instance().getSurveyUUID(), SurveySession.instance().getFormUUID(), SurveySession.instance().getFormNo(), SurveySession.instance().getFormId());
        } catch (Exception e) {
            GalreNorUtil.logE("", e);
            return null;
        }
    }

    /**
     * Unlike getValueFromDatabase, never returns null: a missing row or failure gives an empty
     * AnswerTable.
     */
    AnswerTable getAnswerFromDatabase() {
        try {
            AnswerTable ansTable = DatabaseManager.getInstance().getAnswerForQuestionId(question.getQuestionId(), SurveySession.instance().getSurveyUUID(), SurveySession.instance().getFormUUID(), SurveySession.instance().getFormNo(), SurveySession.instance().getFormId());
            if (ansTable != null) {
                return ansTable;
            }
        } catch (Exception e) {
            GalreNorUtil.logE("", e);
        }
        return new AnswerTable();
    }


    /**
     * Looked up by question id with survey and form UUIDs only; null on failure.
     */
    public MediaTable getMediaTable() {
        MediaTable mediaTable = null;
        try {
            mediaTable = DatabaseManager.getInstance().getPathOfImageQuestionType(question.getQuestionId(), SurveySession.instance().getSurveyUUID(), SurveySession.instance().getFormUUID());
        } catch (Exception e) {
            mediaTable = null;
            GalreNorUtil.logE("", e);
        }
        return mediaTable;
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }

    /**
     * Counts distinct page ids for the current section's form; 0 when the query fails.
     */
    int getTotalPages() {
        int totalPages = 0;
        try {
            List<Integer> pageNos = DatabaseManager.getInstance().getDistinctPageIdsForFormId(SurveySession.instance().getSectionsTable().getFormId());
            totalPages = pageNos.size();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
            totalPages = 0;
        }

        return totalPages;
    }

    /**
     * Loads suggestions from the database, an empty list on error, and applies them only when the
     * question has autocomplete enabled.
     */
    void setAutoComplete(AutoCompleteTextView tv_Auto_Complete) {
        List<String> autocompleteOptions = new ArrayList<>();
        try {
            autocompleteOptions = DatabaseManager.getInstance().getAutocompleteForQuestion(question.getQuestionId(), question.getFormId());
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }

        setAutoComplete(tv_Auto_Complete, false, autocompleteOptions);
    }


    /**
     * Works on a copy of the suggestions, so later changes to the passed list do not reach the
     * adapter. Nothing happens unless forced or enabled, the field exists and the context is an
     * Activity.
     */
    void setAutoComplete(final AutoCompleteTextView etAnswer, boolean forceExecution, List<String> autoCompleteOptions) {
        final List<String> suggestions = new ArrayList<>(autoCompleteOptions);
        if (forceExecution || question.getAutoComplete()) {

            if (etAnswer != null) {
                etAnswer.setDropDownBackgroundResource(android.R.drawable.dialog_holo_light_frame);

                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final AutoCompleteAdapter adapter = new AutoCompleteAdapter(context, suggestions, etAnswer);
                            etAnswer.setAdapter(adapter);

                            // A picked suggestion is forwarded to drop-down controls, then the
                            // keyboard is hidden.
                            etAnswer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    GalreNorUtil.logD("BaseControl onItemClick: " + suggestions.get(position));
                                    // Without an activity the click does nothing more.
                                    if (activity == null)
                                        return;
                                    if (BaseControl.this instanceof DropDownBase) {
                                        ((DropDownBase) BaseControl.this).onAutoCompleteItemSelected(suggestions.get(position));
                                    }
                                    // Uses the focused view's window token, or the clicked row
                                    // when nothing has focus.
                                    View focused = activity.getCurrentFocus();
                                    if (focused == null) {
                                        focused = view;
                                    }
                                    InputMethodManager inputManager = (InputMethodManager) TGApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                                    inputManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    /**
     * Also applies read-only state and the default value to the field, overwriting any text in it.
     * The lookup button appears for data-lookup questions and for the first question of a type 8
     * template; the type 8 template sends an SMS code, other lookup questions run a network
     * lookup.
     */
    void setDataLookup(final EditText etAnswer, GalreNorTheme galreNorTheme) {
        if (etAnswer != null) {
            etAnswer.setEnabled(!question.getIsReadOnly());
            if (GalreNorUtil.hasValue(question.getDefaultValue())) {
                etAnswer.setText(question.getDefaultValue());
            }
        }
        // Without a lookup button the cancel button is not wired either.
        if (dataLookup == null)
            return;
        if (question.getDataLookup() || (question.getTemplateType() == 8 && question.getPositionInTemplate() == 0)) {
            dataLookup.setVisibility(View.VISIBLE);
            if (GalreNorUtil.hasValue(question.getDataLookupButtonText())) {
                dataLookup.setText(question.getDataLookupButtonText());
            } else if (question.getTemplateType() == 8 && question.getPositionInTemplate() == 0) {
                dataLookup.setText(Labels.instance().getOtpButtonSend());
            }
            // cancelLookup is tinted along with the lookup button whenever a theme is given.
            if (galreNorTheme != null) {
                dataLookup.getBackground().setColorFilter(Color.parseColor(galreNorTheme.getBodyIconColor()), PorterDuff.Mode.DARKEN);
                cancelLookup.getBackground().setColorFilter(Color.parseColor(galreNorTheme.getBodyIconColor()), PorterDuff.Mode.DARKEN);
            }

            if (question.getTemplateType() == 8) {
                dataLookup.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void performClick(View v) {
                        // The code is sent only after validation passes, the answer is non-empty
                        // and the field is still enabled, since a send disables it until cancel.
                        if (validate() && activity != null) {
                            if (!TGUtil.hasValue(getAnswer())) {
                                activity.showAlertDialog(new GalreNorAlertModel(true, "", Labels.instance().getQuestionariesPleasecheck(question.getQuestionText()), Labels.instance().getOk()));
                                return;
                            }
                            if (etAnswer != null && etAnswer.isEnabled()) {
                                sendOfflineOTP();
                            }
                        } else {
                            // Failures surface differently per host activity; on
                            // QuestionDisplayActivity2 the error is reset after the alert so the
                            // next getError falls back to the default message.
                            if (activity instanceof QuestionDisplayActivity) {
                                ((QuestionDisplayActivity) activity).showValidationError(BaseControl.this);
                            } else if (activity instanceof QuestionDisplayActivity2) {
                                ((QuestionDisplayActivity2) activity).setCustomValidationMessage(BaseControl.this);
                                ((QuestionDisplayActivity2) activity).showValidationAlert(getError());
                                setError("");
                            }
                        }
                        // Focus and keyboard are released after every click, whatever the outcome.
                        etAnswer.clearFocus();
                        hideKeyboard(etAnswer);
                    }
                });
            } else if (question.getDataLookup()) {
                dataLookup.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void performClick(View v) {
                        // A network lookup needs a valid answer and a connection; without a
                        // connection an alert is shown.
                        if (validate() && activity != null) {
                            if (activity.isInternetAvailable())
                                lookupRequest();
                            else
                                activity.showAlertDialog(new GalreNorAlertModel(true, Labels.instance().getAlert(), Labels.instance().getUploaddataNointernet(), Labels.instance().getOk()));
                        } else {
                            if (activity instanceof QuestionDisplayActivity) {
                                ((QuestionDisplayActivity) activity).showValidationError(BaseControl.this);
                            } else if (activity instanceof QuestionDisplayActivity2) {
                                ((QuestionDisplayActivity2) activity).setCustomValidationMessage(BaseControl.this);
                                ((QuestionDisplayActivity2) activity).showValidationAlert(getError());
                                setError("");
                            }
                        }
                        etAnswer.clearFocus();
                        hideKeyboard(etAnswer);
                    }
                });

                // Builds the response listener now so it exists before the first request passes it
                // on.
                dataLookupRequestListener();
            }
        }

        if (cancelLookup != null) {
            // For type 8 templates cancel re-enables the control and drops the sent code;
            // otherwise it blanks the answers filled by the lookup and releases the lookup lock.
            cancelLookup.setOnClickListener(new SingleClickListener() {
                @Override
                public void performClick(View v) {
                    if (question.getTemplateType() == 8) {
                        toggleEnableControl(true, false, false);
                        if (cancelLookup != null)
                            cancelLookup.setVisibility(View.GONE);
                        if (activity instanceof QuestionDisplayActivity) {
                            ((QuestionDisplayActivity) activity).clearOfflineOTP(question.getQuestionId());
                        }
                    } else {
                        dataLookupFieldEdited();
                        clearDataLookup();
                    }
                }
            });
        }
    }

    /**
     * Hides cancel, deletes this question's disabled-question row for the current form UUID and
     * asks the activity to re-enable affected questions; failures are logged.
     */
    private void clearDataLookup() {
        try {
            GalreNorUtil.logD("BaseControl clearDataLookup: ");
            if (cancelLookup != null) {
                cancelLookup.setVisibility(View.GONE);
            }
            DatabaseManager.getInstance().deleteDisableQuestions(SurveySession.instance().getFormUUID(), question.getQuestionId());
            if (activity != null && activity instanceof QuestionDisplayActivityBase) {
                ((QuestionDisplayActivityBase) activity).enableDisableBaseOnDataLookup(question.getQuestionId(), true);
            }

        } catch (Exception ex) {
            GalreNorUtil.logE("BaseControl clearDataLookup: ", ex);
        }
    }

    /**
     * Deletes the answer row for this question id under the current answer master and form number.
     */
    public void deleteAnswerFromDatabase() {
        try {
            DatabaseManager.getInstance().deleteAnswerFromDatabase(question.getQuestionId(), SurveySession.instance().getSurveyAnswerMaster(), SurveySession.instance().getFormNo());
        } catch (SQLException e) {
            GalreNorUtil.logE(e);
        }
    }

    /**
     * Failures are only logged.
     */
    public void deleteFromMediaTable(NMedia nmedia) {
        try {
            DatabaseManager.getInstance().deleteFromMediaTable(nmedia);
        } catch (SQLException e) {
            GalreNorUtil.logE(e);
        }
    }

    /**
     * Generates a code, puts it into the verification message and opens the SMS composer. Only
     * numeric controls receive the code and supply the recipient number; otherwise the recipient
     * is empty. On success the control is disabled except for the cancel button, which is shown.
     */
    public void sendOfflineOTP() {

        String num = "";
        try {
            Random random = new SecureRandom();
            int bound = 8999, offset = 1000;
            // nextInt(8999) returns 0 to 8998, so the code ranges from 1000 to 9998 and always has
            // four digits.
            int generated = random.nextInt(bound) + offset;
            GalreNorUtil.logD("Generated OTP");

            // Every "{0}" in the label is replaced with the code.
            String replaced = Labels.instance().getOtpMessageVerification().replace("{0}", generated + "");
            if (this instanceof NumericTextBoxBase) {
                if (((NumericTextBoxBase) this).etAnswer != null) {
                    ((NumericTextBoxBase) this).setOTP(generated + "");
                    num = ((NumericTextBoxBase) this).etAnswer.getText().toString();
                }
            }
            Uri smsUri = Uri.parse("smsto:" + num);
            Intent openSms = new Intent(Intent.ACTION_SENDTO, smsUri);
            openSms.putExtra("sms_body", replaced);
            // With no SMS app this throws ActivityNotFoundException, which skips the lock below
            // and leaves the control enabled.
            activity.startActivity(openSms);

            toggleEnableControl(false, true, false);
            if (cancelLookup != null)
                cancelLookup.setVisibility(View.VISIBLE);
        } catch (ActivityNotFoundException ane) {
            GalreNorUtil.logE("sendOfflineOTP ActivityNotFoundException: " + ane);
        } catch (Exception e) {
            GalreNorUtil.logE("sendOfflineOTP: " + e);
        }
    }

    /**
     * Checks the connection again, collects additional answers, then posts an asynchronous lookup;
     * dataLookupResListener dismisses the progress shown here.
     */
    private void lookupRequest() {
        if (GalreNorUtil.isInternetAvailable(context)) {
            DataLookupAdditionalAnswers additionalAnswers = getAdditionalAnswers(false);

            // An unsuccessful collection shows the failing control's error on
            // QuestionDisplayActivity and sends nothing.
            if (!additionalAnswers.isSuccess()) {
                if (activity instanceof QuestionDisplayActivity) {
                    ((QuestionDisplayActivity) activity).showValidationError(additionalAnswers.getControl());
                }
                return;
            }
            if (activity != null)
                activity.showProgress();
            DataLookupReq dataLookupReq = new DataLookupReq();
            dataLookupReq.setVersion(GalreNorSharedPreferences.getAppVersionCode());
            dataLookupReq.setCaller("Android");
            dataLookupReq.setOSVersion(GalreNorUtil.getAndroidVersion());
            dataLookupReq.setGoSurveryAppVersion(GalreNorUtil.getAppVersionName(context));
            dataLookupReq.setPackageId(UIApplication.getContext().getPackageName());
            dataLookupReq.setDeviceUUId(GalreNorUtil.getDeviceUUID(context));
            try {
                ProjectInfo projectInfo = DatabaseManager.getInstance().getProjectInfo();
                if (projectInfo != null && projectInfo.getProjectId() != null)
                    dataLookupReq.setProjectLangId(projectInfo.getProjectId().toString());
            } catch (SQLException e) {
                GalreNorUtil.logE("", e);
            }
            try {
                UserInfo userInfo = DatabaseManager.getInstance().getUserInfo();
                if (userInfo != null && userInfo.getLoginName() != null)
                    dataLookupReq.setUserName(DatabaseManager.getInstance().getUserInfo().getLoginName());
            } catch (SQLException e) {
                GalreNorUtil.logE("", e);
            }

            // An empty survey id is sent when the session has no survey master.
            dataLookupReq.setSurveyId(TGUtil.hasValue(SurveySession.instance().getSurveyMasterTable()) ? "" + SurveySession.instance().getSurveyMasterTable().getId() : "");
            // The lookup key is this question's id and the value is its current answer.
            dataLookupReq.setLookUpId(question.getQuestionId() + "");
            dataLookupReq.setLookUpValue(getAnswer());
            dataLookupReq.setAdditionalQuestions(additionalAnswers.getQuestionAnswerList());
            dataLookupReqtRequest = ServiceApiCall.dataLookupV2Request(dataLookupResListener, dataLookupReq);
            GalreNorUtil.logD("BaseControl lookupRequest: " + GalreNorUtil.json(dataLookupReq));
            WebService.performRequest(dataLookupReqtRequest);
        }
    }

    /**
     * Reads stored answers for the configured question ids from the current and parent form UUIDs,
     * then overwrites them by id with the activity's live answers. With mandatory set, a failed
     * live collection is returned as is. An SQLException gives an empty result object.
     */
    private DataLookupAdditionalAnswers getAdditionalAnswers(boolean mandatory) {
        GalreNorUtil.logD("BaseControl getAdditionalAnswers: " + question.getDataLookupReqAdditionalQuestionsReal());
        List<Integer> questionIdList = question.getDataLookupReqAdditionalQuestions();
        Map<Integer, QuestionAnswer> questionAnswerMap;
        try {
            List<String> surveyFormUUIds = new ArrayList<>();

            String formId = SurveySession.instance().getFormUUID();
            // A null form or parent UUID is left out of the search.
            if (formId != null)
                surveyFormUUIds.add(formId);
            String surveyUUID = SurveySession.instance().getParentFormUUID();
            if (surveyUUID != null)
                surveyFormUUIds.add(surveyUUID);
            questionAnswerMap = DatabaseManager.getInstance().getAnswerForQuestionIds(questionIdList, surveyFormUUIds);
            DataLookupAdditionalAnswers obj = new DataLookupAdditionalAnswers();

            GalreNorUtil.logD("BaseControl getAdditionalAnswers: " + new Gson().toJson(questionAnswerMap));

            if (activity instanceof QuestionDisplayActivityBase) {
                DataLookupAdditionalAnswers answerValues = ((QuestionDisplayActivityBase) activity).getAnswerValues(questionIdList, mandatory);
                if (mandatory && (!answerValues.isSuccess())) {
                    return answerValues;
                }
                // put by question id means an on-screen answer replaces the stored one for the
                // same question.
                for (int i = 0; i < answerValues.getQuestionAnswerList().size(); i++) {
                    questionAnswerMap.put(answerValues.getQuestionAnswerList().get(i).getQuestionId(), answerValues.getQuestionAnswerList().get(i));
                }
            }
            obj.addToList(new ArrayList<>(questionAnswerMap.values()));
            GalreNorUtil.logD("BaseControl getAdditionalAnswers: withAnswer " + new Gson().toJson(questionAnswerMap));
            return obj;
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }

        return new DataLookupAdditionalAnswers();
    }

    /**
     * Handles results on the main thread: no activity means no action. Success with no result sets
     * shows the message, one set is applied directly, several open a chooser dialog. A failed
     * response or network error shows the activity's error handling.
     */
    private void dataLookupRequestListener() {
        dataLookupResListener = new TGIResponseListener<ApiResponse<DataLookupV2Res>>() {
            @Override
            public void onSuccessMainThread(ApiResponse<DataLookupV2Res> apiResponse) {
                GalreNorUtil.putLog("DataLookup Main: " + apiResponse.getNetworkResponse());

                if(activity == null){
                    return;
                }
                activity.dismissProgress();

                if (apiResponse.getRes().isSuccess()) {
                    final DataLookupV2Res dataLookupRes = apiResponse.getRes().getData();
                    List<List<QuestionAnswer>> fillAnswersFor = dataLookupRes.getFillAnswersFor();
                    final String displayMessage = dataLookupRes.getDisplayMessage();
                    // No result sets: the server's message is shown as an alert.
                    if(fillAnswersFor.size() < 1) {
                            activity.showAlertDialog(new GalreNorAlertModel(true, Labels.instance().getAlert(), displayMessage, Labels.instance().getOk()));
                    }else if (fillAnswersFor.size() == 1) {
                        List<QuestionAnswer> questionAns = fillAnswersFor.get(0);
                        setDataLookupAnswers(questionAns, displayMessage);
                    } else {
                        // Each answer is linked to its question so the chooser dialog can label
                        // it; the context must be a QuestionDisplayActivityBase.
                        for (List<QuestionAnswer> questionAnswers : fillAnswersFor) {
                            for (QuestionAnswer qa : questionAnswers) {
                                try {
                                    qa.setQuestion(((QuestionDisplayActivityBase) context).getQuestionForQuestionId(qa.getQuestionId()));
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        final DataLookUpOptionsDialog dialog = new DataLookUpOptionsDialog(activity, fillAnswersFor);
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog go to the windows
                        // behind it.
                        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                        dialog.setListener(new DataLookUpOptionsDialog.DataLookUpOptionsListener() {
                            @Override
                            public void onOptionChosen(List<QuestionAnswer> option) {
                                Log.d(Constants.TAG, String.valueOf("Size : " +option.size()));
                                // The dialog closes before the chosen set is applied.
                                close(dialog);

                                setDataLookupAnswers(option, displayMessage);
                            }

                            @Override
                            public void onClose() {
                                close(dialog);
                            }
                        });
                        show(dialog);
                    }
                } else {
                    if (activity != null)
                        activity.alertErrorMessage(true, apiResponse, null, true, null);
                }
            }

            @Override
            public void onError(TGResponse tgResponse) {
                try {
                    GalreNorUtil.putLog("Data Lookup onError: " + tgResponse.getError().getMessage());
                    if (activity != null)
                        activity.dismissProgress();
                    if (activity != null)
                        activity.errorMessage(tgResponse, dataLookupReqtRequest, false, Labels.instance().getErrorRequestFailed());
                } catch (Exception ex) {
                    GalreNorUtil.logE("", ex);
                }
            }

            @Override
            public void onSuccessBackgroundThread(ApiResponse<DataLookupV2Res> apiResponse) {

            }
        };
    }

    /**
     * The activity fills the answers, then a DisabledQuestions row records the lookup question,
     * its request question ids, the filled ids and the survey and form UUIDs as a successful
     * request. The activity registers it and disables the affected questions, and any display
     * message is shown last. The activity must be a QuestionDisplayActivityBase.
     */
    void setDataLookupAnswers(List<QuestionAnswer> questionAns, String displayMessage) {
        ((QuestionDisplayActivityBase) activity).setAnswerValuesAfterDataLookup(questionAns);

        //Marking the lookup as successful
        try {
            // Cancel becomes visible so the user can undo the lookup.
            if (cancelLookup != null) {
                cancelLookup.setVisibility(View.VISIBLE);
            }

            SurveyAnswerMaster surveyAnswerMaster = SurveySession.instance().getSurveyAnswerMaster();
            SurveySession.instance().getSectionsTable();
            DisabledQuestions disabledQuestions = new DisabledQuestions();
            disabledQuestions.setQuestionId(question.getQuestionId());
            disabledQuestions.setQuestionIdsList(question.getDataLookupReqAdditionalQuestions());
            List<Integer> questionsId = new ArrayList<>();
            for (QuestionAnswer ques : questionAns) {
                questionsId.add(ques.getQuestionId());
            }
            disabledQuestions.setFillAnswerForQuestionIdList(questionsId);
            disabledQuestions.setSurveyUUID(surveyAnswerMaster.getSurveyUUID());
            disabledQuestions.setFormUUID(surveyAnswerMaster.getFormUUID());
            disabledQuestions.setRequestSuccess(true);
            DatabaseManager.getInstance().insertDisableQuestions(disabledQuestions);

            if (activity != null && activity instanceof QuestionDisplayActivityBase) {
                ((QuestionDisplayActivityBase) activity).addDisableQuestionsList(disabledQuestions);
                ((QuestionDisplayActivityBase) activity).enableDisableBaseOnDataLookup(question.getQuestionId(), false);
            }

        } catch (SQLException ex) {
            GalreNorUtil.logE("QuestionDisplayActivityBase setAnswerValuesAfterDataLookup: ", ex);
        }

        // An empty display message shows no alert.
        if (GalreNorUtil.hasValue(displayMessage)) {
            GalreNorAlertModel galreNorAlertModel = new GalreNorAlertModel(true,
                    Labels.instance().getAlert(), displayMessage, Labels.instance().getOk());
            activity.showAlertDialog(galreNorAlertModel);
        }
    }

    /**
     * Only for data-lookup questions: each fill question gets an empty answer, applied only inside
     * QuestionDisplayActivity.
     */
    void dataLookupFieldEdited() {
        if (question.getDataLookup()) {
            List<Integer> questionIds = question.getDataLookupRespFillQuestions();
            List<QuestionAnswer> questionAnswers = new ArrayList<>();
            for (Integer questionId : questionIds) {
                questionAnswers.add(new QuestionAnswer(questionId, ""));
            }
            if ((context instanceof QuestionDisplayActivity) && GalreNorUtil.hasValue(questionAnswers)) {
                ((QuestionDisplayActivity) context).resetAnswerValuesAfterDataLookup(questionAnswers);
            }
        }
    }

    /**
     * Base version only logs; subclasses that display answers override it.
     */
    public void setAnswer(String answer) {
        GalreNorUtil.logD("setAnswer[" + question.getQuestionText() + "]: " + answer);
    }

    /**
     * After setting, formula fields with a variable name trigger recalculation of the formulas
     * that use them.
     */
    public void setAnswerThroughFormula(String answer) {
        setAnswer(answer);
        if (question.getInfoFieldType().intValue() == 12 && GalreNorUtil.hasValue(question.getFormula()) && activity instanceof QuestionDisplayActivityBase && GalreNorUtil.hasValue(question.getVariableName())) {
            checkForAffectedFormulasForAVariableName(question.getVariableName());
        }
    }

    /**
     * With doNotAddAdditionalOptions, opts is intersected with the full ordered option list,
     * keeping that order and dropping duplicates; otherwise opts is used as given. Texts are then
     * placeholder-replaced, stored as the filter string and set on the question before
     * renderOptions redraws and the saved answer is reapplied or deleted. With isFilter,
     * visibility follows validationLength.
     */
    public void setFilteredOptions(List<String> opts, boolean doNotAddAdditionalOptions, boolean isFilter, int validationLength, boolean alwaysAddOther, int weirdLength, boolean clearAnswer) {
        try {
            // Null opts is treated as an empty list.
            if (opts == null) {
                opts = new ArrayList<>();
            }
            List<String> optionList = new ArrayList<>();
            List<String> afterOtherFiltered = opts;
            if (doNotAddAdditionalOptions) {
                afterOtherFiltered = new ArrayList<>();
                // The full order comes from the saved or shuffled order, keeping the last option
                // last when withOther.
                optionList = getShuffledOptions(withOther, question, metaData);
                if (GalreNorUtil.isDDOrInputOrNumber(question.getTemplateType()) && !question.getOptions().isEmpty()) {
                    // For these template types the first option packs fields with "^@^" and the
                    // third field lists options with "|@*", e.g. "a^@^b^@^x|@*y" gives [x, y].
                    String[] str = optionList.get(0).split("\\^@\\^");
                    if (str.length >= 3)
                        optionList = Arrays.asList(str[2].split(Pattern.quote("|@*")));
                }

                // Walks the full order, so results follow display order; an option repeated in
                // opts is added once.
                for (String s : optionList) {
                    if (opts.contains(s) && !afterOtherFiltered.contains(s)) {
                        afterOtherFiltered.add(s);
                    }
                }
                // The last option of the full list is appended when missing, e.g. [B] with full
                // [A, B, Other] gives [B, Other].
                if (alwaysAddOther) {
                    if (!optionList.isEmpty()) {
                        String other = optionList.get(optionList.size() - 1);
                        if (!afterOtherFiltered.contains(other))
                            afterOtherFiltered.add(other);
                    }
                }
                // An empty result sets validationLength to 0, which hides and clears the control
                // when isFilter is true.
                if (afterOtherFiltered.isEmpty()) {
                    // if field has no output options then mark validationLength to 0 so that it gets hidden.
                    validationLength = 0;
                }
                opts = afterOtherFiltered;
            } else {
                afterOtherFiltered = new ArrayList<>(opts);
            }

            Gson gson = new Gson();

            // Iterates backwards so removing an item does not shift items not yet visited; options
            // that become empty after replacement are dropped.
            for (int i = (afterOtherFiltered.size() - 1); i >= 0; i--) {
                String parsed = GalreNorUtil.replacePlaceholders(afterOtherFiltered.get(i));
                if (GalreNorUtil.hasValue(parsed)) {
                    afterOtherFiltered.set(i, parsed);
                } else {
                    afterOtherFiltered.remove(i);
                }
            }
            String conv_optionlist = null;
            if (doNotAddAdditionalOptions)
                conv_optionlist = gson.toJson(optionList);
            else
                conv_optionlist = gson.toJson(question.getOptions());

            GalreNorUtil.logD("optionList--->>" + conv_optionlist);

            String convertedShuffledOptionList = gson.toJson(afterOtherFiltered);
            GalreNorUtil.logD("validatedList--->>" + convertedShuffledOptionList);

            // The filtered list is stored when filtering or when options were given; otherwise the
            // full list is stored.
            String conv = null;
            if (isFilter || opts.size() != 0)
                conv = convertedShuffledOptionList;
            else
                conv = conv_optionlist;

            DatabaseManager.getInstance().insertFilterOptionString(question.getQuestionId(), conv);
            // Read back after the insert and handed to drop-down controls below.
            List<String> initialOptions = question.getFilteredOptionsList(question.getQuestionId());
            // Outside filtering with no options, the question shows every option again.
            if (!isFilter && opts.size() == 0) {
                afterOtherFiltered = new ArrayList<>(question.getOptions());
            }
            question.setFilteredOptionsList(afterOtherFiltered);
            // Drop-down controls with info field type 11 also get onOptionsFiltered; every
            // drop-down gets setOptionsFiltered.
            if ((this instanceof DropDownBase) && question.getInfoFieldType().intValue() == 11) {
                ((DropDownBase) this).onOptionsFiltered(initialOptions);
            }
            if (this instanceof DropDownBase) {
                ((DropDownBase) this).setOptionsFiltered(initialOptions);
            }
            // Checkbox controls with info field type 16 rebuild their ranking list for the new
            // options.
            if (this instanceof CheckBoxBase) {
                if ((question.getInfoFieldType().intValue() == 16)) {
                    ((CheckBoxBase) this).setupRankingList();
                }
            }
            // Read before rendering so the answer can be restored after the redraw.
            AnswerTable ansData = getAnswerFromDatabase();
            renderOptions();
            // getAnswerFromDatabase never returns null, so without clearAnswer the stored answer,
            // null for no row, is always reapplied.
            if (ansData != null && clearAnswer) {
                deleteAnswerFromDatabase();
            } else if (ansData != null) {
                setAnswer(ansData.getAnswer());
            }
            // Filtering also records fromFilterFunction; a zero validationLength hides the control
            // and deletes its answer.
            if (isFilter) {
                fromFilterFunction = true;
                setVisibility(validationLength > 0);
                if (validationLength == 0) {
                    clear();
                }
            } else {
                isQuestionVisibleAfterOptionForwarding = true;
            }
        } catch (UnsupportedOperationException | SQLException e) {
            // Only these two exception types are caught and logged; others propagate to the
            // caller.
            GalreNorUtil.logE("setFilteredOptions: ", e);
        }
    }

    /**
     * Base version only logs an error; controls that draw options override it.
     */
    protected void renderOptions() {
        GalreNorUtil.logE("BaseControl renderOptions: THIS HAS TO BE overrriden");
    }

    /**
     * sets suffix.
     */
    public void setTextSuffix() {
        // Hidden when the question has no suffix; otherwise shown in the question text colour.
        TextView txtSuffixTV = (TextView) view.findViewById(R.id.txtSuffix);
        if (txtSuffixTV != null) {
            txtSuffixTV.setText(GalreNorUtil.hasValue(question.getQuestionSuffix()) ? question.getQuestionSuffix() : "");
            txtSuffixTV.setVisibility(GalreNorUtil.hasValue(question.getQuestionSuffix()) ? View.VISIBLE : View.GONE);
            GalreNorTheme gst = getTheme();
            txtSuffixTV.setTextColor(GalreNorUtil.getColorFromString(gst.getQuestionTextColor()));
        }
    }

    /**
     * Null unless set elsewhere.
     */
    public String getErrorHeader() {
        return errorHeader;
    }

    /**
     * Picks theme one or two by control type, falling back to the default theme of that type when
     * ThemeManager has none, and caches the result for all later calls.
     */
    public GalreNorTheme getTheme() {
        if (theme != null) {
            return theme;
        }
        if (isType1) {
            theme = ThemeManager.getInstance().getTheme1();
        } else {
            theme = ThemeManager.getInstance().getTheme2();
        }
        if (theme == null) {
                if (isType1) {
                    theme = ThemeManager.getInstance().getDefaultTheme1();
                } else {
                    theme = ThemeManager.getInstance().getDefaultTheme2();
                }
        }
        return theme;
    }

    /**
     * Re-runs cascading with a view rebind, then, for info field type 8, drops an answer no longer
     * among the options.
     */
    public void refreshOptions() {
        GalreNorUtil.logD("refreshOptions");
        checkForCascadingFeature(true);
        if (question.getInfoFieldType().intValue() == 8) {
            clearIfInvalid();
        }
    }

    /**
     * An empty answer is kept. Example with options [A, B, Other] and withOther: "Other<OTH>abc"
     * matches the last option by its part before the marker and is kept; "C" matches nothing and
     * is cleared. Options other than the last are compared with the whole answer.
     */
    public void clearIfInvalid() {
        String answer = getAnswer();
        if (!GalreNorUtil.hasValue(answer)) {
            return;
        }
        List<String> options = question.getOptions();

        // No options at all means any answer is invalid.
        if (options == null || options.size() == 0) {
            clear();
            return;
        }
        boolean clear = true;
        for (int i = 0; i < options.size(); i++) {
            if (i == options.size() - 1 && withOther) {
                if (answer != null && answer.length() > 0) {
                    String[] optionAnswer = answer.split("<OTH>");
                    if (optionAnswer.length > 0) {
                        if (options.get(i).equals(optionAnswer[0])) {
                            clear = false;
                            break;
                        }
                    }
                }
            } else if (options.get(i).equals(answer)) {
                clear = false;
                break;
            }
        }
        GalreNorUtil.logD("BaseControl clearIfInvalid: " + question.getQuestionText() + ": clear:" + clear + " check " + answer + " IN " + new Gson().toJson(options));
        if (clear) {
            clear();
        }
    }

    /**
     * Cancels only a showing dialog; exceptions are logged.
     */
    public void close(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        } catch (Exception e) {
            GalreNorUtil.logE(e);
        }
    }

    /**
     * Shows on the owning activity's UI thread unless it is finishing; a non-Activity context
     * shows at once.
     */
    public void show(final Dialog dialog) {
        try {
            if (dialog != null && !dialog.isShowing()) {
                Context context = dialog.getContext();
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing()) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.show();
                            }
                        });
                    }
                } else {
                    dialog.show();
                }
            }
        } catch (Exception e) {
            GalreNorUtil.logE(e);
        }
    }

    /**
     * The text includes the session's current answer master as well as the question.
     */
    @Override
    public String toString() {
        return "BaseControl{" +
                "question=" + question +
                "master=" + SurveySession.instance().getSurveyAnswerMaster() +
                '}';
    }

    /**
     * Recreates the map if it was set to null, so callers always get a map.
     */
    public HashMap<String, String> getMetaData() {
        if (metaData == null) {
            metaData = new HashMap<>();
        }
        return metaData;
    }

    public MetaData getMetaDataClass() {
        return metaDataClass;
    }

    /**
     * Three modes used by the lookup code: disable with ignoreCancelLookUp keeps the cancel button
     * enabled; enable with activateOnlyLookUp enables only the cancel button and disables every
     * other child; plain enable turns everything on.
     */
    public void toggleEnableControl(final boolean enable, boolean ignoreCancelLookUp, boolean activateOnlyLookUp) {
        toggleEnableControl(enable, this, ignoreCancelLookUp, activateOnlyLookUp);
    }

    private void toggleEnableControl(final boolean enable, final ViewGroup vg, final boolean ignoreCancelLookUp, final boolean activateOnlyLookUp) {
        GalreNorUtil.logD("BaseControl toggleEnableControl() called with: enable = [" + enable + "], vg = [" + question.getQuestionText() + "], skipCancelButton = [" + ignoreCancelLookUp + "]");
        try {
            // Needs activity; a null activity throws inside the try and is only logged. On the UI
            // thread runOnUiThread runs at once, so nested groups are handled inline.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    vg.setEnabled(enable);
                    for (int i = 0; i < vg.getChildCount(); i++) {
                        View child = vg.getChildAt(i);
                        // Skipping the cancel button leaves its enabled state unchanged while
                        // everything else is disabled.
                        if (!enable && ignoreCancelLookUp && ((child.getId() == R.id.btnCancelLookup))) {

                        } else {
                            if (enable && activateOnlyLookUp) {
                                child.setEnabled((child.getId() == R.id.btnCancelLookup));
                            } else {
                                child.setEnabled(enable);
                            }
                        }
                        // Recurses so buttons and fields inside nested layouts follow the same
                        // rule.
                        if (child instanceof ViewGroup) {
                            toggleEnableControl(enable, (ViewGroup) child, ignoreCancelLookUp, activateOnlyLookUp);
                        }
                    }
                }
            });

        } catch (Exception e) {
            GalreNorUtil.logE("BaseControl toggleEnableControl: ", e);
        }
    }

    /**
     * Null means the default skip rule below applies.
     */
    public void onValueChanged() {
        onValueChanged(null);
    }

    /**
     * Only type 1 controls with a listener react: the background is cleared, then unless skipped,
     * dependent formulas recalculate and the listener is told which question changed and whether
     * this came from initialisation.
     */
    public void onValueChanged(Boolean skipListenerCall) {
        GalreNorUtil.logD("onValueChanged: " + question.getQuestionText() + " ======= Answer: " + getAnswer());
        if (listener != null && isType1) {
            if (getBackground() != null) {
                setBackground(null);
            }
            // With null, questions with id 11 or 12 skip the notification; otherwise
            // skipListenerCall decides.
            if (skipListenerCall == null ? (question.getQuestionId() == 12 || question.getQuestionId() == 11) : skipListenerCall) {
                return;
            }
            checkForAffectedFormulas();
            listener.eventClick(question, fromInit);
        }
    }

    /**
     * Only type 1 controls with a listener forward the text-set event.
     */
    public void onQuestiontextSet() {
        if (listener != null && isType1)
            listener.setQuestionTextAnsPiping();
    }

    /**
     * No action on resume.
     */
    public void onResume() {

    }


    /**
     * Holds a child question id and type plus the form UUIDs added for it; the TreeSet keeps UUIDs
     * sorted and free of duplicates.
     */
    public class MetaData {
        public String childQuestionId;
        public Set<String> formUUIDs = new TreeSet<>();
        /**
         * Defaults to 1 until changed.
         */
        int childQuestionType = 1;

        /**
         * Rebuilds the set if it was set to null, then adds; adding an existing UUID changes
         * nothing.
         */
        public void addFormUUID(String uuid) {
            if (formUUIDs == null) {
                formUUIDs = new TreeSet<>();
            }
            formUUIDs.add(uuid);
        }

        /**
         * Never returns null: a null set is replaced with a new empty one.
         */
        public Set<String> getFormUUIDs() {
            if (formUUIDs == null) {
                formUUIDs = new TreeSet<>();
            }
            return formUUIDs;
        }
    }

}
