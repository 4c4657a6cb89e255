/*
 * Builds the question views for one page of a form and puts them into the activity's question
 * container. Group, template and question rows are read from DatabaseManager by formId and
 * mPageId, turned into BaseControl views through ControlFactory or GridBase1, and registered with
 * the activity through setControls and addToControl. Run as an AsyncTask, doInBackground calls
 * mainProcess(true), so each finished container goes through publishProgress and onProgressUpdate
 * adds it on the UI thread. With mainProcess(false), containers are added directly. onPreExecute
 * shows the loader and clears the container, and onPostExecute passes the result and the from code
 * back to the activity.
 */
package com.galrenor.library.service;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.google.gson.Gson;
import com.galrenor.library.R;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.customcontrols.BaseControl;
import com.galrenor.library.customcontrols.CheckboxGrid1;
import com.galrenor.library.customcontrols.ControlFactory;
import com.galrenor.library.customcontrols.GridBase1;
import com.galrenor.library.customcontrols.NumericTextBoxBase;
import com.galrenor.library.customcontrols.RadioTT;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.DisabledQuestions;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.model.ControlGroup;
import com.galrenor.library.model.Template;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SurveySession;
import com.galrenor.library.utils.ZoomedTextView;
import com.galrenor.library.views.QuestionDisplayActivity;
import com.ralvanix.application.TGApplication;
import com.ralvanix.util.TGAndroidUtil;
import com.ralvanix.util.TGUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SetQuestionsAsync extends AsyncTask<Void, View, Boolean> {

    /**
     * formId and mPageId are the keys of every database query made here, so they pick the page
     * that gets built.
     */
    private final Integer formId;
    private final LinearLayout linQuestions;
    private final Integer mPageId;
    private final QuestionDisplayActivity activity;
    /**
     * Not read while building; it is only handed back through activity.onPostExecute.
     */
    private final int from;
    /**
     * Each entry holds a list of question ids to disable plus its own question id; null or empty
     * means disableIfNeeded does nothing.
     */
    private List<DisabledQuestions> disabledQuestionsMap;

    private static final int FROM_INIT=1;
    private static final int FROM_NEXT=2;
    private static final int FROM_PRVS=3;

    /**
     * Chooses, in addControlsToLayout, radioGridForTablet and the tablet grid branch, between
     * publishProgress and a direct addView on linQuestions; mainProcess sets it before any view is
     * built.
     */
    private boolean isBackground = false;


    /**
     * Only stores references; no views are built until mainProcess runs.
     */
    public SetQuestionsAsync(QuestionDisplayActivity activity, Integer formId,
                             LinearLayout linearLayout, Integer mPageId, int from, List<DisabledQuestions> disabledQuestionsViews) {
        this.formId = formId;
        this.linQuestions = linearLayout;
        this.mPageId = mPageId;
        this.activity = activity;
        this.from = from;
        this.disabledQuestionsMap = disabledQuestionsViews;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so the loader shows and old question views
        // are cleared before new ones arrive.
        Log.d(Constants.TAG, "SetQuestionsAsynconPreExecute() showLoadingProgress called");
        activity.showLoadingProgress();
        // Clearing here means the page only holds containers published by this run, in the order
        // they were published.
        linQuestions.removeAllViews();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Passing true makes every finished container go through publishProgress instead of being
        // attached from the worker thread.
        return mainProcess(true);
    }


    @Override
    protected void onProgressUpdate(View... values) {
        super.onProgressUpdate(values);
        // Each publishProgress call here carries one view, so only values[0] is attached;
        // containers are appended in group and template order.
        if(values!=null && values.length>0) {
            if(values[0] instanceof ViewGroup)
                GalreNorUtil.logD("SetQuestionsAsync onProgressUpdate: "+((ViewGroup)values[0]).getChildCount());

            linQuestions.addView(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // Runs on the UI thread after mainProcess returns; aBoolean is false only when mainProcess
        // caught an exception.
        activity.skipQuestionHideShow(false);
        activity.onPostExecute(aBoolean, from);
    }



    /**
     * Walks the page's groups, then each group's templates, and builds one set of controls per
     * template, choosing the tablet grid path or the per-control path. It returns true when there
     * are no groups or when all templates are built. Any exception stops the rest of the page and
     * returns false, leaving containers already added in place. With false, views are attached
     * directly, so the caller must be on the UI thread.
     */
    public Boolean mainProcess(boolean isBackground) {
        GalreNorUtil.logD("SetQuestionsAsync mainProcess: start "+mPageId+" formID:"+formId);

        this.isBackground = isBackground;

        try {
            List<ControlGroup> groupList = DatabaseManager.getInstance().getDistinctGroupsForFormId(formId, mPageId);
            // Returning here comes before setControls, so the activity keeps whatever control list
            // it already had.
            if(groupList==null) {
                return true;
            }
            // Resets the activity's control list before any addToControl call below, so only this
            // page's controls are held.
            activity.setControls(new ArrayList<List<BaseControl>>());
            for (ControlGroup group : groupList) {

                List<Template> templateList = DatabaseManager.getInstance().getTemplatesForGroup(formId, mPageId, group.getId());
                // One params object is shared by the group title and every template title of the
                // group; getTxtGroupTitle sets its margin and generateTemplateTitleView sets its
                // gravity, and those changes apply to each view using it.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                //Application group title.

                ZoomedTextView txtGroupTitle = getTxtGroupTitle(params, group);

                if (group.isDisplay())
                    group.setTitleView(txtGroupTitle);
                else group.setTitleView(null);    //Hide Group Title View here

                for (Template template : templateList) {


                    List<QuestionTable> questionTableList = DatabaseManager.getInstance().getQuestionsForGroup(formId, mPageId, group.getId(), template.getId());

                    // An empty question list skips only that template; later templates and
                    // groups on the page are still laid out.
                    if(!GalreNorUtil.hasValue(questionTableList))
                        continue;

                    List<BaseControl> controlList = new ArrayList<>();
                    // Only the first question's template type decides: types 5, 6 and 4, or type 3
                    // with an answer type code other than 36, set the tablet grid flag. On a phone
                    // the flag is left as it came from the database.
                    if (questionTableList.get(0).getTemplateType() == 5 ||
                            questionTableList.get(0).getTemplateType() == 6 ||
                            questionTableList.get(0).getTemplateType() == 4 ||
                            (questionTableList.get(0).getTemplateType() == 3 && questionTableList.get(0).getAnswerTypeCodeId() != 36))
                    {
                        if (TGAndroidUtil.isTablet()) {
                            questionTableList.get(0).setDisplayAsGridInTablet(true);
                        }
                    }

                    // The grid path needs a grid template type, a tablet, and the flag. Type 3
                    // with code 36 on a tablet takes the per-control path unless the flag was
                    // already true.
                    if(isAnyGridQuestion(questionTableList)
                            && TGAndroidUtil.isTablet() && questionTableList.get(0).getDisplayAsGridInTablet()) {
                        List<QuestionTable> gridQuestionList = new ArrayList<>();

                        boolean isAnyVisible=false;
                        // Every question goes into the grid, visible or not; its visibility is
                        // stored on the row and its answer filter applied before GridBase1 reads
                        // it.
                        for (int i = 0; i < questionTableList.size(); i++) {
                            boolean isVisible = activity.checkAllConditionsOfSingleQuestion(questionTableList.get(i).getQuestionId());
                            questionTableList.get(i).setQuestionVisible(isVisible);

                            // If all three questions of a grid are hidden, isAnyVisible stays
                            // false and the header and table are set to GONE below.
                            if(!isAnyVisible && isVisible)
                                isAnyVisible=true;

                            AnswerFilteringHandler2.checkAllConditionsOfSingleQuestion(activity, questionTableList.get(i));

                            gridQuestionList.add(questionTableList.get(i));
                        }

                        if(!gridQuestionList.isEmpty())
                        {
                            GridBase1 gridBase1 = new GridBase1(activity, linQuestions, gridQuestionList, template, mPageId, formId);

                            // Grid controls come from GridBase1 and are registered with the
                            // activity only; on this path they are not added to the group or the
                            // template.
                            controlList = gridBase1.getControls();
                            if (isAnyVisible)
                                gridBase1.setHeaderTitleAndTableVisibility(View.VISIBLE);
                            else
                                gridBase1.setHeaderTitleAndTableVisibility(View.GONE);
                            if(isBackground){
                                View v = gridBase1.getView();
                                publishProgress(v);
                            }else {
                                linQuestions.addView(gridBase1.getView());
                            }
                            activity.addToControl(controlList);
                        }
                    } else {
                        // Per-control path: each question becomes its own control, already checked
                        // once against the disabled list inside getControls.
                        controlList = getControls(questionTableList);
                        // A built control saves its full option list, so its answer filter (driven by answers of
                        // earlier pages) is applied afterwards, through the control so its options are drawn again.
                        for (BaseControl control : controlList)
                            if (GalreNorUtil.hasValue(DatabaseManager.getInstance().checkIfAnswerFilterConfigExistForParentQuestion(control.getQuestion().getQuestionId()))) {
                                AnswerFilteringHandler2.checkAllConditionsOfSingleQuestion(activity, control.getQuestion());
                                control.setFilteredOptions(control.getQuestion().getFilteredOptionsList(), true, false, 0, false, 0, false);
                            }
                        // The group receives the list before sortRanking runs, so this is the same
                        // list object that gets reordered below.
                        group.addControls(controlList);

                        String defaultOptions=null;

                        // Offline OTP: link the mobile number control to the OTP control
                        if(template.getType() == 8 && controlList.size() >= 2) {
                            // Control 1 gets control 0 as its mobileNumberControl only when both
                            // are numeric text boxes.
                            if(controlList.get(0) != null && controlList.get(0) instanceof NumericTextBoxBase && controlList.get(1) instanceof NumericTextBoxBase) {
                                GalreNorUtil.logD("SetQuestionsAsync mainProcess: it's Offline OTP cancel");

                                ((NumericTextBoxBase) controlList.get(1)).mobileNumberControl = (NumericTextBoxBase) controlList.get(0);
                            }
                        }

                        // When the first control randomizes options in a grid type, one option
                        // order is built once; types 4 and 6 pass true to
                        // optionsRelatedManipulations, the others false.
                        if(!controlList.isEmpty() && controlList.get(0).getQuestion().getRandomizeOptions() && isAnyGridQuestion(questionTableList))
                        {

                            List<String> questions = controlList.get(0).optionsRelatedManipulations(questionTableList.get(0).getTemplateType()==4 || questionTableList.get(0).getTemplateType()==6);
                            Gson gson = new Gson();

                            // The shuffled order is stored as a JSON array so the loop below can
                            // give the same order to every row.
                            defaultOptions = gson.toJson(questions);

                        }

                        // Sorting comes before the index loop, so the default answers of type 12
                        // controls follow the sorted order.
                        activity.sortRanking(controlList);


                        for(int controlIndex=0; controlIndex<controlList.size(); controlIndex++) {
                            BaseControl control = controlList.get(controlIndex);

                            control.setGroup(group);
                            control.setTemplate(template);



                            // A type 12 control with no saved answer gets its position plus one:
                            // the third control in the sorted list gets "3".
                            if (control.getQuestion().getTemplateType() == 12 ) {
                                String answerForQuestion = activity.getAnswerForQuestion(control.getQuestion().getQuestionId());
                                if(GalreNorUtil.hasValue(answerForQuestion))
                                {
                                    control.getQuestion().setAnswer(answerForQuestion);
                                    control.setAnswer(answerForQuestion);
                                }
                                else {
                                    control.getQuestion().setAnswer(controlIndex + 1 + "");
                                    control.setAnswer(controlIndex + 1+ "");
                                }
                            }

                            // Each control receives the same option JSON and saves that order to
                            // the database, so all rows of the grid share one order.
                            if(TGUtil.hasValue(defaultOptions)) {
                                control.getQuestion().setOptions(defaultOptions);
                                BaseControl.saveOrderToDatabase(defaultOptions, control.getMetaData(), control.getQuestion());
                                // RadioTT and CheckboxGrid1 rebuild their views and reload their
                                // saved value so the new option order is what gets drawn.
                                if (control instanceof RadioTT) {
                                    ((RadioTT) control).initView(activity);
                                    control.setValueFromDatabase();
                                } else if (control instanceof CheckboxGrid1) {
                                    ((CheckboxGrid1) control).initView(activity);
                                    control.setValueFromDatabase();
                                }
                            }
                        }

                        template.addControls(controlList);

                        // Builds this template's container and publishes or attaches it; template
                        // types outside the handled cases add nothing to the page.
                        addControlsToLayout(templateList, params, txtGroupTitle, template, controlList);

                        activity.addToControl(controlList);
                    }

                    // Runs on both paths; grid controls are only checked against the disabled list
                    // here, while per-control ones were also checked in getControls.
                    for(int j=0; j<controlList.size(); j++) {
                        disableIfNeeded(controlList.get(j));
                    }

                }
            }
        } catch (Exception e) {
            // Logged and reported as false; the AsyncTask then passes false to
            // activity.onPostExecute.
            GalreNorUtil.logE("SetQuestionsAsync", e);
            return false;
        }
        return true;
    }

    /**
     * Looks only at the first question, so the list must not be empty; mainProcess calls it only
     * after the empty check. The types match the grid cases of addControlsToLayout: 3 to 7, 12 and
     * 16 to 20.
     */
    private boolean isAnyGridQuestion(List<QuestionTable> questionTableList) {
        return questionTableList.get(0).getTemplateType() == 3 ||
                questionTableList.get(0).getTemplateType() == 4 ||
                questionTableList.get(0).getTemplateType() == 5 ||
                questionTableList.get(0).getTemplateType() == 6 ||
                questionTableList.get(0).getTemplateType() == 12 ||
                questionTableList.get(0).getTemplateType() == 7 ||
                questionTableList.get(0).getTemplateType() == 16 ||
                questionTableList.get(0).getTemplateType() == 17 ||
                questionTableList.get(0).getTemplateType() == 18 ||
                questionTableList.get(0).getTemplateType() == 19 ||
                questionTableList.get(0).getTemplateType() == 20;
    }

    /**
     * Builds the group title with a bottom margin written into the shared params, theme colours
     * for text and background, and visibility from group.isDisplay().
     */
    private ZoomedTextView getTxtGroupTitle(LinearLayout.LayoutParams params, ControlGroup group) {
        ZoomedTextView txtGroupTitle = new ZoomedTextView(TGApplication.getContext());
        int margin = (int) activity.getResources().getDimension(R.dimen._15dp);
        params.setMargins(0, 0, 0, margin);
        txtGroupTitle.setLayoutParams(params);
        // setTextAlignment exists from API 17, which is the first level above JELLY_BEAN.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
            txtGroupTitle.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        // Tablets use the dimension's exact pixel value; phones round it to whole pixels.
        if (TGAndroidUtil.isTablet()) {
            // Tablets use the dimension's exact pixel value; phones round it to whole pixels.
            txtGroupTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TGApplication.getContext().getResources().getDimension(
                    R.dimen._14sp));
        } else {
            txtGroupTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TGApplication.getContext().getResources().getDimensionPixelSize(R.dimen._14sp));
        }
        txtGroupTitle.setPadding((int) activity.getResources().getDimension(R.dimen._16dp), (int) activity.getResources().getDimension(R.dimen._5dp),
                (int) activity.getResources().getDimension(R.dimen._16dp), (int) activity.getResources().getDimension(R.dimen._5dp));
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // Relative padding uses start and end, so right-to-left layouts get the 16dp side
            // padding on the proper sides.
            txtGroupTitle.setPaddingRelative((int) activity.getResources().getDimension(R.dimen._16dp), (int) activity.getResources().getDimension(R.dimen._5dp),
                    (int) activity.getResources().getDimension(R.dimen._16dp), (int) activity.getResources().getDimension(R.dimen._5dp));
        }
        txtGroupTitle.setTextColor(GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme1().getGroupTextColor()));
        txtGroupTitle.setBackgroundColor(GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme1().getGroupBgColor()));
        txtGroupTitle.setVisibility(!group.isDisplay() ? View.GONE : View.VISIBLE);
        txtGroupTitle.setText(group.getFormattedTitle());
        return txtGroupTitle;
    }
    /**
     * Sets each question's position in the template, creates its control, checks it against the
     * disabled list, and wires grid rows together. Questions whose control is null are skipped, so
     * positions can have gaps: if question 1 fails, the list holds positions 0 and 2 at indices 0
     * and 1.
     */
    private List<BaseControl> getControls(List<QuestionTable> questions) {
        ControlFactory instance = new ControlFactory();
        List<BaseControl> controls = new ArrayList<>();
        for (int j = 0; j < questions.size(); j++) {
            // The position is set before creating the control so the factory already sees it.
            questions.get(j).setPositionInTemplate(j);

            BaseControl control = instance.getControl(questions.get(j), activity,
                    SurveySession.instance().getSurveyMasterTable().isGPSLocationAllowManual()
            );


            if (control != null) {
                try {
                    DatabaseManager.getInstance().getAudioBackgroundQuestion(formId);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                disableIfNeeded(control);

                controls.add(control);
            } else {
                GalreNorUtil.logD("control can't be instantiated");
            }

        }

        // Mark the first grid control and hand the control list to every grid control
        if (!controls.isEmpty()) {
            // Only when the first control is a RadioTT or a CheckboxGrid1 is it marked as the
            // grid's first row and loaded from the database; each control of the same type then
            // gets the full list and its own list index.
            if (controls.get(0) instanceof RadioTT) {
                RadioTT radBtn = (RadioTT) controls.get(0);
                radBtn.setFirstQuestionForGrid(true);
                radBtn.setValueFromDatabase();
                for(int i=0;i<controls.size();i++){
                    if(controls.get(i) instanceof RadioTT ) {
                        radBtn = (RadioTT) controls.get(i);
                        // The index given is the list index, which differs from positionInTemplate
                        // when a control was skipped above.
                        radBtn.setControlList(controls,i);
                    }
                }
            }else if (controls.get(0) instanceof CheckboxGrid1) {
                CheckboxGrid1 checkBox = (CheckboxGrid1) controls.get(0);
                checkBox.setFirstQuestionForGrid(true);
                checkBox.setValueFromDatabase();
                for(int i=0;i<controls.size();i++){
                    if(controls.get(i) instanceof CheckboxGrid1 ) {
                        checkBox = (CheckboxGrid1) controls.get(i);
                        checkBox.setControlList(controls,i);
                    }
                }
            }
        }


        return controls;
    }

    /**
     * For each entry of the disabled list, scans its question ids and, on a match, disables the
     * control. The second argument is true only when the matched id equals the entry's own
     * question id. The break leaves only the inner loop, so a question listed in two entries is
     * toggled twice.
     */
    private void disableIfNeeded(BaseControl control) {
        if(disabledQuestionsMap!=null && !disabledQuestionsMap.isEmpty()) {

            for (DisabledQuestions questions : disabledQuestionsMap) {
                for(Integer questionId: questions.getQuestionIdList()) {
                    if(questionId.equals(control.getQuestion().getQuestionId())) {
                        GalreNorUtil.logD("SetQuestionsAsync disableIfNeeded: " + questionId+" == "+questions.getQuestionId()+" is "+questionId.equals(questions.getQuestionId()));
                        control.toggleEnableControl(false, questionId.equals(questions.getQuestionId()), false);
                        break;
                    }
                }
            }
        }
    }


    /**
     * Builds one vertical container per template; types 0 and 8 get the group title and their
     * controls, and grid types go to radioGridForTablet on tablets or get a template title plus
     * controls on phones. The group title is added only when the template is first in
     * templateList, so it shows once per group; if that first template was skipped for having no
     * questions, it is not shown.
     */
    private void addControlsToLayout(List<Template> templateList, LinearLayout.LayoutParams params, ZoomedTextView txtGroupTitle, Template template, List<BaseControl> controlList) {

        // Ranking is decided by the first control's template type being 12; an empty list never
        // counts as ranking.
        boolean hasRanking = controlList.isEmpty() == false && controlList.get(0).getQuestion().getTemplateType() == 12;
        GalreNorUtil.logD("SetQuestionsAsync addControlsToLayout: "+controlList.size());

        LinearLayout linearLayout = new LinearLayout(TGApplication.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Starts hidden and is made visible only in the handled cases; other types leave it hidden
        // and unpublished.
        linearLayout.setVisibility(View.GONE);

        LinearLayout questionTitleView = new LinearLayout(TGApplication.getContext());
        questionTitleView.setOrientation(LinearLayout.VERTICAL);
        questionTitleView.setVisibility(View.GONE);

        switch (template.getType()) {

            case 0:
            case 8:
                linearLayout.setVisibility(View.VISIBLE);

                if (templateList.indexOf(template) == 0)
                    linearLayout.addView(txtGroupTitle);

                addQuestionToGroup(linearLayout, controlList);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 12:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                // On a tablet the grid layout publishes its own container, so nothing else in this
                // case runs.
                if (TGAndroidUtil.isTablet()) {
                    radioGridForTablet(templateList, params, txtGroupTitle, template, controlList, linearLayout, questionTitleView);
                    break;
                } else {
                    linearLayout.setVisibility(View.VISIBLE);

                    if (templateList.indexOf(template) == 0)
                        linearLayout.addView(txtGroupTitle);

                    ZoomedTextView txtTemplateTitle = generateTemplateTitleView(template, params);
                    linearLayout.addView(txtTemplateTitle);

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
                        txtGroupTitle.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

                    template.setTitleView(txtTemplateTitle);

                    // The ranking setup goes into the container before the rows, so it is drawn
                    // above the controls.
                    if (hasRanking)
                        activity.setUpRankingTemplate(linearLayout, controlList);

                    addQuestionToGroup(linearLayout, controlList);
                }
                break;
            default:
                // Other template types are not laid out here
                break;
        }
    }

    /**
     * Template titles are hidden when the template has no title. The text style is applied first,
     * so the theme colour and size set after it take precedence.
     */
    private ZoomedTextView generateTemplateTitleView(Template template, LinearLayout.LayoutParams params) {
        ZoomedTextView txtTemplateTitle = new ZoomedTextView(activity);
        txtTemplateTitle.setVisibility(template.hasTitle() ? View.VISIBLE : View.GONE);
        params.gravity = Gravity.START;
        txtTemplateTitle.setLayoutParams(params);
        int padding = (int) TGApplication.getContext().getResources().getDimension(R.dimen._15dp);
        txtTemplateTitle.setPadding(padding, padding, padding, 0);
        txtTemplateTitle.setTextAppearance(activity, R.style.TemplateTextStyle);
        txtTemplateTitle.setTextColor(GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme1().getQuestionTextColor()));
        if (TGAndroidUtil.isTablet()) {
            // Tablets use the dimension's exact pixel value; phones round it to whole pixels.
            txtTemplateTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TGApplication.getContext().getResources().getDimension(
                    R.dimen._14sp));
        } else {
            txtTemplateTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TGApplication.getContext().getResources().getDimensionPixelSize(R.dimen._14sp));
        }

        txtTemplateTitle.setText(template.getFormattedTitle());
        return txtTemplateTitle;
    }

    /**
     * Each control is wrapped in a TableRow inside its own LinearLayout, and the activity places
     * that wrapper in the container. The whole container is then published or attached in one
     * step, after all rows are in.
     */
    private void addQuestionToGroup(LinearLayout linearLayout, List<BaseControl> controlList) {

        try {
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);

            //Set All Question to layout
            for (BaseControl baseControl : controlList) {
                // Type 12 controls get no top or bottom padding, so ranking rows sit closer
                // together than other questions, which get 5dp above and 15dp below.
                if (baseControl.getQuestion().getTemplateType() != 12) {
                    baseControl.setPadding((int) activity.getResources().getDimension(R.dimen._10dp), (int) activity.getResources().getDimension(R.dimen._5dp),
                            (int) activity.getResources().getDimension(R.dimen._10dp), (int) activity.getResources().getDimension(R.dimen._15dp));
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
                        baseControl.setPaddingRelative((int) activity.getResources().getDimension(R.dimen._10dp), (int) activity.getResources().getDimension(R.dimen._5dp),
                                (int) activity.getResources().getDimension(R.dimen._10dp), (int) activity.getResources().getDimension(R.dimen._15dp));
                } else {
                    baseControl.setPadding((int) activity.getResources().getDimension(R.dimen._10dp), 0, (int) activity.getResources().getDimension(R.dimen._10dp), 0);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
                        baseControl.setPaddingRelative((int) activity.getResources().getDimension(R.dimen._10dp), 0, (int) activity.getResources().getDimension(R.dimen._10dp), 0);
                }
                TableRow tableRow = new TableRow(TGApplication.getContext());
                LinearLayout linearLayout1 = new LinearLayout(TGApplication.getContext());
                tableRow.setLayoutParams(params);
                linearLayout1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                tableRow.addView(baseControl);
                // The row id is the control's list index and the tag is its question id, which
                // lets each row be found by either value.
                tableRow.setId(controlList.indexOf(baseControl));
                linearLayout1.addView(tableRow);
                baseControl.setTag(baseControl.getQuestion().getQuestionId());
                activity.addQuestionViewToGroup(linearLayout, linearLayout1);
            }

            // Publishing happens once per template, after its rows are added, so the UI thread
            // receives a complete container.
            if(isBackground) {
                View v = linearLayout;
                publishProgress(v);
            }else {
                linQuestions.addView(linearLayout);
            }

        } catch (NullPointerException e) {

        }
    }

    /**
     * Tablet grid layout: the group title (first template only), the template title, any ranking
     * setup and every control row all go into questionTitle, which is the view published or
     * attached.
     */
    private void radioGridForTablet(List<Template> templateList, LinearLayout.LayoutParams params, ZoomedTextView txtGroupTitle, Template template, List<BaseControl> controlList, LinearLayout linearLayout, LinearLayout questionTitle) {
        GalreNorUtil.logD(" radioGridForTablet: Template Title "+template.getFormattedTitle());

        ZoomedTextView txtTemplateTitle = generateTemplateTitleView(template, params);

        questionTitle.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
            txtGroupTitle.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        linearLayout.setVisibility(View.VISIBLE);

        if (templateList.indexOf(template) == 0)
            questionTitle.addView(txtGroupTitle);

        template.setTitleView(txtTemplateTitle);
        questionTitle.addView(txtTemplateTitle);
        questionTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TableLayout.LayoutParams params1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        // For type 12 the ranking setup is added to questionTitle before the rows, so it is drawn
        // above them.
        if (template.getType() == 12) {
            activity.setUpRankingTemplate(questionTitle, controlList);
        }
        for (BaseControl baseControl : controlList) {

            // These paddings are raw pixels, not dimension resources, so their size does not scale
            // with screen density.
            baseControl.setPadding(20, 0, 20, 0);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
                baseControl.setPaddingRelative(20, 0, 20, 0);
            TableRow tableRow = new TableRow(TGApplication.getContext());
            RelativeLayout relativeLayout = new RelativeLayout(TGApplication.getContext());
            tableRow.setLayoutParams(params1);
            relativeLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            tableRow.addView(baseControl);
            // The row id is the list index and the tag is the question id, as in
            // addQuestionToGroup.
            tableRow.setId(controlList.indexOf(baseControl));
            relativeLayout.addView(tableRow);
            baseControl.setTag(baseControl.getQuestion().getQuestionId());
            activity.addQuestionViewToGroup(questionTitle, relativeLayout);
         }
        // The whole grid container is published or attached only after every row is added.
        if(isBackground) {
            View v = questionTitle;
            publishProgress(v);
        }else
            linQuestions.addView(questionTitle);
    }
}
