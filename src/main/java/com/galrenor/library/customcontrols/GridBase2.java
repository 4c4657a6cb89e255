/*
 * Builds a scrollable question grid inside a given layout. Question texts form a fixed-width
 * column on the left, option labels form a header row on top, and answer controls fill the body.
 * The constructor picks the options and column weights from the first question and the template
 * type. initView then measures the screen, builds three scroll views and their tables in a fixed
 * order, links their scrolling, and fills the rows in setValues. Every width is a multiple of
 * SCREEN_WIDTH / WIDTH_RATIO, which keeps header cells, left texts and body cells aligned. The
 * controls created are collected in baseControlList and returned by getControls.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.model.Template;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.HorizontalScroll;
import com.galrenor.library.utils.VerticalScroll;
import com.galrenor.library.utils.ZoomedTextView;
import com.galrenor.library.views.QuestionDisplayActivity2;
import com.ralvanix.util.TGUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import static com.galrenor.library.utils.GalreNorUtil.logD;

public class GridBase2 implements HorizontalScroll.ScrollViewListener, VerticalScroll.ScrollViewListener {
    /**
     * The usable screen height is divided by this value to get the minimum row height.
     */
    private static final int HEIGHT_RATIO = 7;
    /**
     * Static, so each new instance's getScreenDimension overwrites the value seen by every
     * instance.
     */
    private static int SCREEN_HEIGHT;
    private static final float PADDING = 50.0f;
    private static int SCREEN_WIDTH;
    /**
     * Number of equal width units the usable width is split into: OPTION_WEIGHT per option column
     * (capped at MAX_OPTIONS columns) plus QSTN_WEIGHT for the question column, so it is never
     * below QSTN_WEIGHT.
     */
    private final int WIDTH_RATIO;
    private int QSTN_WEIGHT = 2;
    private final RelativeLayout relativeLayoutMain;
    private TableRow tableRowForColumnsOntop;
    TableLayout tableLayoutActualControls;
    private int OPTION_WEIGHT = 2;
    private int MAX_OPTIONS = 5;
    private TableLayout tableLayoutForColumnsOnTop;
    private VerticalScroll yScrollRowsOnLeft;
    private HorizontalScroll xScrollColumnsOnTop;
    private HorizontalScroll xScrollActualControls;
    private VerticalScroll yScrollActualControls;
    private TableLayout tableLayoutRowsOnLeft;
    /**
     * Row labels; for templates 7 and 16 to 20 they come from splitOptionsAndQuestions, otherwise
     * setValues appends them.
     */
    private List<String> questionTextList = new ArrayList<>();
    private int optionsCount = 0;
    private int qstnsCount = 0;
    private final TextView txtQuestion;
    private final QuestionDisplayActivity2 activity;
    private final List<QuestionTable> questions;
    private List<String> options;
    private final List<BaseControl> baseControlList;
    private final int templateType;
    /**
     * Set by getScreenDimension to SCREEN_HEIGHT / HEIGHT_RATIO and used as the floor for every
     * row height.
     */
    private static int CONSTRAINT_MIN_HEIGHT;

    /**
     * Instantiates the class with context parameters.
     *
     * @param activity       the activity
     * @param relativeLayout the layout the grid is added to
     * @param questions      the questions shown in the grid
     * @param template       the template of the grid
     */
    public GridBase2(QuestionDisplayActivity2 activity, RelativeLayout relativeLayout, List<QuestionTable> questions, Template template) {
        this.activity = activity;
        this.templateType = template.getType();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.group_radio_grid_base2, null);
        this.relativeLayoutMain = view.findViewById(R.id.relLayoutMain);
        txtQuestion = view.findViewById(R.id.txtQuestion);
        relativeLayout.addView(view);
        this.questions = questions;
        // With no questions, options stays empty, so WIDTH_RATIO reduces to QSTN_WEIGHT.
        if (!TGUtil.hasValue(questions)) {
            this.options = new ArrayList<>();
        } else {
            this.options = questions.get(0).getFilteredOptionsList(questions.get(0).getQuestionId());
            // For these templates the first question's option string holds both the row texts and
            // the column texts, and at most two option columns fit on screen before scrolling.
            if (isDDOrInputOrNumber()) {
                splitOptionsAndQuestions(questions.get(0).getOptions());
                MAX_OPTIONS = 2;
            }
        }

        // Answer type 36 in template 3 widens the question column to 6 units and allows up to 11
        // option columns before scrolling.
        if (TGUtil.hasValue(questions) && questions.get(0).getAnswerTypeCodeId() == 36
                && questions.get(0).getTemplateType() == 3) {
            MAX_OPTIONS = 11;
            QSTN_WEIGHT = 6;
        }

        // Example: 3 options with weights 2 and 2 give 3 * 2 + 2 = 8 units; 7 options with
        // MAX_OPTIONS 5 give 5 * 2 + 2 = 12, and the extra columns scroll horizontally.
        if (options.size() < MAX_OPTIONS) {
            WIDTH_RATIO = (options.size()) * OPTION_WEIGHT + QSTN_WEIGHT;
        } else {
            WIDTH_RATIO = (MAX_OPTIONS) * OPTION_WEIGHT + QSTN_WEIGHT;
        }

        baseControlList = new ArrayList<>();
        // Must run after WIDTH_RATIO is fixed and baseControlList exists, since setValues divides
        // by the former and adds to the latter.
        initView(template);
    }

    /**
     * Checks if DD or input text or number
     *
     * @return true if DD or text base or number
     */
    private boolean isDDOrInputOrNumber() {
        return templateType == 7 || templateType == 16 || templateType == 17
                || templateType == 18 || templateType == 19 || templateType == 20;
    }

    /**
     * Splits the options to get the questions and the options
     *
     * @param optionsList the total list
     */
    private void splitOptionsAndQuestions(List<String> optionsList) {
        if (TGUtil.hasValue(optionsList)) {
            String fullOption = optionsList.get(0);
            // The first separator splits row texts from column texts; any parts after the second
            // are ignored, and with fewer than two parts both lists are emptied.
            String[] split = fullOption.split("\\^@\\^");
            if (split.length < 2) {
                this.options = new ArrayList<>();
                this.questionTextList = new ArrayList<>();
            } else {
                String question = split[0];
                String opt = split[1];
                String regex = Pattern.quote("|@*");
                // Arrays.asList returns fixed-size lists; only the branch for these templates uses
                // them, and that branch reads questionTextList without adding to it.
                this.options = Arrays.asList(opt.split(regex));
                this.questionTextList = Arrays.asList(question.split(regex));
            }
        } else {
            this.options = new ArrayList<>();
            this.questionTextList = new ArrayList<>();
        }
    }

    /**
     * Initialize the general properties and objects of views
     */
    private void initView(Template template) {
        // Order matters: dimensions feed every width, initializeRelativeLayout creates
        // yScrollActualControls before initializeScrollers nests into it, and the tables need all
        // scrollers to exist.
        getScreenDimension();
        initializeRelativeLayout();
        initializeScrollers();
        initializeTableLayout();

        this.xScrollColumnsOnTop.setScrollViewListener(this);
        this.xScrollActualControls.setScrollViewListener(this);

        this.yScrollRowsOnLeft.setScrollViewListener(this);
        this.yScrollActualControls.setScrollViewListener(this);

        initializeRowForTableB();
        setValues(template);
    }

    /**
     * Sets the values to interact with the UI.
     */
    private void setValues(Template template) {
        logD("GridBase setValues: start");

        // Despite the name, this is the width of one option column, matching the header cells
        // built in addOptionText.
        int firstColumnWidth = OPTION_WEIGHT * (SCREEN_WIDTH / WIDTH_RATIO);

        if (template.getType() == 3 || template.getType() == 4) {
            boolean isRowVisible = false;
            for (int i = 0; i < questions.size(); i++) {
                // Rows that are not answer type 36 become radio rows; type 36 rows become NPS2
                // views. Hidden questions still add their text to questionTextList but get no row.
                if (questions.get(i).getAnswerTypeCodeId() != 36) {
                    questionTextList.add(questions.get(i).getQuestionText());
                    if (Boolean.TRUE.equals(questions.get(i).getQuestionVisible())) {
                        isRowVisible = true;
                        // The left text row is measured first so the body row is given the same
                        // height and both columns line up.
                        int height = getTableRowHeight(addQuestionText(questions.get(i).getQuestionText()));
                        TableRow tableRow = initializeRowForTableD();
                        RadioGridRow radioGridRow = new RadioGridRow(questions.get(i), activity, tableRow, firstColumnWidth, height, false);
                        radioGridRow.setTag(radioGridRow.getQuestion().getQuestionId());
                        tableRow.addView(radioGridRow);
                        this.baseControlList.add(radioGridRow);
                    }
                } else {
                    questionTextList.add(questions.get(i).getQuestionText());
                    if (Boolean.TRUE.equals(questions.get(i).getQuestionVisible())) {
                        // The returned height is unused here; the call still raises the left text
                        // row to the minimum height.
                        getTableRowHeight(addQuestionText(questions.get(i).getQuestionText()));
                        TableRow tableRow = initializeRowForTableD();
                        NPS2 npsView = new NPS2(questions.get(i), activity, true, false, firstColumnWidth);
                        npsView.setTag(npsView.getQuestion().getQuestionId());
                        tableRow.addView(npsView);
                        this.baseControlList.add(npsView);
                    }
                }
            }
            logD("GridBase setValues: adding options Text");
            for (int i = 0; i < this.options.size(); i++) {
                // Header cells are added only if at least one question row was shown; the
                // visibility check does not depend on the column.
                if (isRowVisible && isColumnVisibleForRadioCheckBox()) {
                    addOptionText(options.get(i), i);
                }
            }
        } else if (template.getType() == 5 || template.getType() == 6) {
            // Every visible question becomes one checkbox row; there is no NPS case in this
            // branch.
            for (int i = 0; i < questions.size(); i++) {
                questionTextList.add(questions.get(i).getQuestionText());
                if (Boolean.TRUE.equals(questions.get(i).getQuestionVisible())) {
                    int height = getTableRowHeight(addQuestionText(questions.get(i).getQuestionText()));
                    TableRow tableRow = initializeRowForTableD();
                    CheckboxGridRow checkboxGridRow = new CheckboxGridRow(questions.get(i), activity, tableRow, firstColumnWidth, height, false);
                    checkboxGridRow.setTag(checkboxGridRow.getQuestion().getQuestionId());
                    tableRow.addView(checkboxGridRow);
                    this.baseControlList.add(checkboxGridRow);
                }
            }
            logD("GridBase setValues: adding options Text");
            for (int i = 0; i < this.options.size(); i++) {
                if (isColumnVisibleForRadioCheckBox()) {
                    addOptionText(options.get(i), i);
                }
            }
        } else if (template.getType() == 7
                || template.getType() == 16
                || template.getType() == 17
                || template.getType() == 18
                || template.getType() == 19
                || template.getType() == 20) {
            // Questions are laid out row-major: with 3 options, row i uses questions i * 3 to i *
            // 3 + 2, so row 1, column 2 maps to question 5.
            for (int i = 0; i < this.questionTextList.size(); i++) {
                logD("GridBase setValues: i = " + i);
                if (isRowVisible(i)) {
                    int height = getTableRowHeight(addQuestionText(questionTextList.get(i)));
                    TableRow tableRow = initializeRowForTableD();
                    for (int j = 0; j < this.options.size(); j++) {
                        TableRow.LayoutParams parameter = new TableRow.LayoutParams(firstColumnWidth, height);
                        int index = i * options.size() + j;
                        // The index check skips cells past the end of questions; isRowVisible
                        // performs the same check.
                        if (index < questions.size() && Boolean.TRUE.equals(questions.get(index).getQuestionVisible())) {
                            // True only for the very last cell of the grid; it is passed to the
                            // text box controls.
                            boolean isLast = j + 1 == options.size() && index + 1 == questions.size();
                            BaseControl baseControl;
                            // Template 7 is tested through the template argument, the others
                            // through the stored templateType, which holds the same value.
                            if (template.getType() == 7) {
                                baseControl = new NumberPoint2(questions.get(index), activity, firstColumnWidth, height);
                            } else if (templateType == 16) {
                                baseControl = new DropDown2(questions.get(index), activity, true);
                            } else if (templateType == 17) {
                                baseControl = new DropDownWithText2(questions.get(index), activity, true);
                            } else if (templateType == 20) {
                                baseControl = new DecimalTextbox2(questions.get(index), activity, true, isLast);
                            } else if (templateType == 19) {
                                baseControl = new NumericTextbox2(questions.get(index), activity, true, isLast);
                            } else {
                                baseControl = new SingleLineTextbox2(questions.get(index), activity, true, isLast);
                            }
                            baseControl.setTag(baseControl.getQuestion().getQuestionId());
                            this.baseControlList.add(baseControl);
                            baseControl.setLayoutParams(parameter);
                            // Each cell and its row get at least the minimum height so short
                            // controls still match the left text row.
                            baseControl.setMinimumHeight(CONSTRAINT_MIN_HEIGHT);
                            tableRow.setMinimumHeight(CONSTRAINT_MIN_HEIGHT);
                            tableRow.addView(baseControl);
                        }
                    }
                }
            }
            logD("GridBase setValues: adding options Text");
            // A header label is shown only if some row has a visible cell in that column, keeping
            // headers aligned with shown cells.
            for (int i = 0; i < this.options.size(); i++) {
                if (isColumnVisible(i)) {
                    addOptionText(options.get(i), i);
                }
            }
        }
        logD("GridBase setValues: setting Question Text");
        // The theme colour is applied only when a theme is loaded; otherwise the layout's colour
        // stays.
        if (this.txtQuestion != null) {
            txtQuestion.setText(template.getFormattedTitle());
            ThemeTwo themeTwo = ThemeManager.getInstance().getTheme2();
            if (themeTwo != null) {
                this.txtQuestion.setTextColor(GalreNorUtil.getColorFromString(themeTwo.getQuestionTextColor()));
            }
        }
        logD("GridBase setValues: end");
    }

    /**
     * Gets the screen dimension.
     */
    private void getScreenDimension() {
        WindowManager wm = (WindowManager) (activity.getApplicationContext()).getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        final float scale = activity.getResources().getDisplayMetrics().density;
        // Converts 50 dp to pixels with rounding; at density 2.0 this gives (int) (100 + 0.5) =
        // 100 pixels.
        int pixels = (int) (PADDING * scale + 0.5f);
        this.relativeLayoutMain.setPadding(pixels, 0, pixels, pixels / 2);
        // Example: a 1080 pixel wide display with 100 pixel padding on each side leaves 880, so
        // with WIDTH_RATIO 8 each unit is 110 pixels.
        SCREEN_WIDTH = point.x - (pixels * 2);
        //Subtracting padding for maintaining the ratio when drawing
        SCREEN_HEIGHT = point.y - pixels;
        // Example: 1920 - 100 = 1820 pixels of height, and 1820 / 7 = 260 pixels as the minimum
        // row height.
        CONSTRAINT_MIN_HEIGHT = SCREEN_HEIGHT / HEIGHT_RATIO;
    }

    /**
     * Initializes the RelativeLayout for the main view and other elements to the view.
     */
    private void initializeRelativeLayout() {
        this.xScrollColumnsOnTop = new HorizontalScroll(activity.getApplicationContext());
        this.xScrollColumnsOnTop.setPadding(0, 0, 0, 0);
        this.xScrollColumnsOnTop.setId(R.id.scrollOptionHeaders);

        this.yScrollRowsOnLeft = new VerticalScroll(activity.getApplicationContext());
        this.yScrollRowsOnLeft.setPadding(0, 0, 0, 0);
        this.yScrollRowsOnLeft.setId(R.id.scrollQuestionsOnLeft);

        this.yScrollActualControls = new VerticalScroll(activity.getApplicationContext());
        this.yScrollActualControls.setPadding(0, 0, 0, 0);
        this.yScrollActualControls.setId(R.id.scrollActualRadios);

        RelativeLayout.LayoutParams xLayoutParamsOnTop = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Headers start one question column in, so they sit directly above the option columns.
        xLayoutParamsOnTop.leftMargin = QSTN_WEIGHT * (SCREEN_WIDTH / WIDTH_RATIO);
        // Start margins and ALIGN_START exist only from API 17; left-based values are set as well
        // for older versions.
        if (android.os.Build.VERSION.SDK_INT > 16) {
            xLayoutParamsOnTop.setMarginStart(QSTN_WEIGHT * (SCREEN_WIDTH / WIDTH_RATIO));
        }
        this.xScrollColumnsOnTop.setLayoutParams(xLayoutParamsOnTop);
        this.relativeLayoutMain.addView(this.xScrollColumnsOnTop);

        RelativeLayout.LayoutParams GridMainLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The body scroller sits below the header row and lines up with its left edge.
        GridMainLayoutParams.addRule(RelativeLayout.BELOW, R.id.scrollOptionHeaders);
        GridMainLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.scrollOptionHeaders);
        if (android.os.Build.VERSION.SDK_INT > 16) {
            GridMainLayoutParams.addRule(RelativeLayout.ALIGN_START, R.id.scrollOptionHeaders);
        }
        this.yScrollActualControls.setLayoutParams(GridMainLayoutParams);
        this.relativeLayoutMain.addView(this.yScrollActualControls);

        if (isDDOrInputOrNumber()) {
            this.xScrollColumnsOnTop.setBackground(this.activity.getResources().getDrawable(R.drawable.black_border_trans_bg));
            this.yScrollRowsOnLeft.setBackground(this.activity.getResources().getDrawable(R.drawable.black_border_trans_bg));
            this.yScrollActualControls.setBackground(this.activity.getResources().getDrawable(R.drawable.black_border_trans_bg));
        }

        // The left column is as wide as the question column and shares its top with the body, so
        // rows line up vertically.
        RelativeLayout.LayoutParams rlpLeftScroll = new RelativeLayout.LayoutParams((QSTN_WEIGHT) * (SCREEN_WIDTH / WIDTH_RATIO), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlpLeftScroll.addRule(RelativeLayout.ALIGN_TOP, R.id.scrollActualRadios);
        this.yScrollRowsOnLeft.setLayoutParams(rlpLeftScroll);
        this.relativeLayoutMain.addView(this.yScrollRowsOnLeft);
    }

    /**
     * Initializes the scrollers and other elements to the view.
     */
    private void initializeScrollers() {
        this.xScrollActualControls = new HorizontalScroll(activity.getApplicationContext());
        this.xScrollActualControls.setPadding(0, 0, 0, 0);
        // The body height leaves room for one minimum row height, e.g. 1820 - 260 = 1560 pixels.
        this.xScrollActualControls.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SCREEN_HEIGHT - CONSTRAINT_MIN_HEIGHT));
        this.yScrollActualControls.addView(xScrollActualControls);

    }

    /**
     * Initializes the TableLayout and other elements to the view.
     */
    private void initializeTableLayout() {
        this.tableLayoutForColumnsOnTop = new TableLayout(activity.getApplicationContext());
        this.tableLayoutForColumnsOnTop.setPadding(0, 0, 0, 0);
        this.tableLayoutForColumnsOnTop.setId(R.id.tableLayoutB);

        this.tableLayoutRowsOnLeft = new TableLayout(activity.getApplicationContext());
        this.tableLayoutRowsOnLeft.setPadding(0, 0, 0, 0);
        this.tableLayoutRowsOnLeft.setMinimumHeight(CONSTRAINT_MIN_HEIGHT);

        this.tableLayoutActualControls = new TableLayout(activity.getApplicationContext());
        this.tableLayoutActualControls.setPadding(0, 0, 0, 0);
        this.tableLayoutActualControls.setMinimumHeight(CONSTRAINT_MIN_HEIGHT);

        TableLayout.LayoutParams params = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.tableLayoutForColumnsOnTop.setLayoutParams(params);

        // Headers go in the top horizontal scroller, texts in the left vertical scroller, and
        // controls in the horizontal scroller nested inside the vertical body scroller.
        this.xScrollColumnsOnTop.addView(this.tableLayoutForColumnsOnTop);

        this.yScrollRowsOnLeft.addView(this.tableLayoutRowsOnLeft);

        this.xScrollActualControls.addView(this.tableLayoutActualControls);
    }

    @Override
    public void onScrollChanged(HorizontalScroll scrollView, int x, int y, int oldx, int oldy) {
        // Mirrors horizontal scrolling between headers and body; scrollTo reports no change when
        // the position is already equal, so the echo stops after one step.
        if (scrollView == this.xScrollColumnsOnTop) {
            this.xScrollActualControls.scrollTo(x, y);
        } else if (scrollView == this.xScrollActualControls) {
            this.xScrollColumnsOnTop.scrollTo(x, y);
        }
    }

    @Override
    public void onScrollChanged(VerticalScroll scrollView, int x, int y, int oldx, int oldy) {
        // Mirrors vertical scrolling between the left question column and the body.
        if (scrollView == this.yScrollRowsOnLeft) {
            this.yScrollActualControls.scrollTo(x, y);
        } else if (scrollView == this.yScrollActualControls) {
            this.yScrollRowsOnLeft.scrollTo(x, y);
        }
    }

    /**
     * Initializes the header row of the option columns, located on top
     */
    private void initializeRowForTableB() {
        this.tableRowForColumnsOntop = new TableRow(activity.getApplicationContext());
        this.tableRowForColumnsOntop.setPadding(0, 0, 0, 0);
        this.tableLayoutForColumnsOnTop.addView(this.tableRowForColumnsOntop);
    }

    /**
     * Adds an option text to the view.
     *
     * @param optionText the option text
     * @param optionId   the option index
     */
    private synchronized void addOptionText(String optionText, int optionId) {
        TableRow rowOptions = new TableRow(activity.getApplicationContext());
        // Same width as a body cell (firstColumnWidth), so each label sits over its column.
        rowOptions.setLayoutParams(new TableRow.LayoutParams(OPTION_WEIGHT * (SCREEN_WIDTH / WIDTH_RATIO), TableRow.LayoutParams.MATCH_PARENT));
        LayoutInflater inflater = LayoutInflater.from(activity);
        ZoomedTextView optionsView = (ZoomedTextView) inflater.inflate(R.layout.row_grid_text_view, null);
        optionsView.setText(optionText);
        optionsView.setMaxLines(3);
        optionsView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
        optionsView.setEllipsize(TextUtils.TruncateAt.END);
        if (isDDOrInputOrNumber()) {
            optionsView.setBackground(this.activity.getResources().getDrawable(R.drawable.black_border_trans_bg));
        }
        optionsView.setTextColor(GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme2().getBodyTextColor()));
        optionsView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        rowOptions.addView(optionsView);
        // The tag holds the option index, not an id from the data.
        rowOptions.setTag(optionId);
        this.tableRowForColumnsOntop.addView(rowOptions);
        optionsCount++;
    }

    /**
     * Adds a question text to the view.
     *
     * @param questionText the question text
     * @return the row holding the question text
     */
    private synchronized TableRow addQuestionText(String questionText) {
        questionText = GalreNorUtil.replacePlaceholders(questionText);

        TableRow rowQuestions = new TableRow(activity.getApplicationContext());
        // The inner row holds the text at question column width; the outer row wraps it so it can
        // be measured and resized.
        rowQuestions.setLayoutParams(new TableRow.LayoutParams(QSTN_WEIGHT * (SCREEN_WIDTH / WIDTH_RATIO), TableRow.LayoutParams.MATCH_PARENT));
        LayoutInflater inflater = LayoutInflater.from(activity);
        ZoomedTextView questionView = (ZoomedTextView) inflater.inflate(R.layout.row_grid_text_view, null);
        questionView.setTextColor(GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme2().getBodyTextColor()));
        questionView.setGravity(Gravity.CENTER_VERTICAL);
        questionView.setText(questionText);
        questionView.setMinHeight(CONSTRAINT_MIN_HEIGHT);
        rowQuestions.addView(questionView);
        if (isDDOrInputOrNumber()) {
            questionView.setBackground(this.activity.getResources().getDrawable(R.drawable.black_border_trans_bg));
        }

        TableRow rowQuestionsLayout = new TableRow(activity.getApplicationContext());
        TableRow.LayoutParams layoutParamsForRow = new TableRow.LayoutParams(QSTN_WEIGHT * (SCREEN_WIDTH / WIDTH_RATIO), TableRow.LayoutParams.WRAP_CONTENT);
        rowQuestionsLayout.setPadding(0, 0, 0, 0);
        rowQuestionsLayout.setLayoutParams(layoutParamsForRow);
        rowQuestionsLayout.addView(rowQuestions);
        // A zero measure spec is UNSPECIFIED, so the row reports the height its wrapped text
        // needs, which getTableRowHeight then reads.
        rowQuestionsLayout.measure(0, 0);
        // Inserting at qstnsCount keeps the left rows in the order they were added, matching the
        // body rows added by initializeRowForTableD.
        this.tableLayoutRowsOnLeft.addView(rowQuestionsLayout, qstnsCount);
        qstnsCount++;
        return rowQuestionsLayout;
    }

    /**
     * Initializes a row of the controls table
     */
    private synchronized TableRow initializeRowForTableD() {
        logD("GridBase initializeRowForTableD: start");

        TableRow tableRow = new TableRow(activity.getApplicationContext());
        // Each body row is appended in the same order as its left text row and is at least one
        // minimum row height tall.
        TableRow.LayoutParams layoutParamForRowD = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, CONSTRAINT_MIN_HEIGHT);
        tableRow.setPadding(0, 0, 0, 0);
        tableRow.setLayoutParams(layoutParamForRowD);
        tableRow.setMinimumHeight(CONSTRAINT_MIN_HEIGHT);
        tableRow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        this.tableLayoutActualControls.addView(tableRow);

        logD("GridBase initializeRowForTableD: end");
        return tableRow;
    }

    /**
     * Gets the actual row height
     *
     * @param rowQuestionsLayout the table row
     * @return the height
     */
    private int getTableRowHeight(TableRow rowQuestionsLayout) {
        // Relies on the measure call in addQuestionText; an unmeasured row would report 0 and fall
        // back to the minimum.
        int height = rowQuestionsLayout.getMeasuredHeight();
        int increasedHeight = height;
        // Short rows are forced to the minimum height so both columns match; taller rows keep
        // their measured height.
        if (height < CONSTRAINT_MIN_HEIGHT) {
            rowQuestionsLayout.setLayoutParams(new TableRow.LayoutParams(QSTN_WEIGHT * (SCREEN_WIDTH / WIDTH_RATIO), CONSTRAINT_MIN_HEIGHT));
            height = CONSTRAINT_MIN_HEIGHT;
        } else {
            height = increasedHeight;
        }
        logD("GridBase addQuestionText: height:" + height);
        return height;
    }

    /**
     * Returns the live list held by this grid, in the order the controls were created.
     */
    public List<BaseControl> getControls() {
        return this.baseControlList;
    }

    /**
     * True if any row has a visible question in this column; cells past the end of questions count
     * as hidden.
     */
    private boolean isColumnVisible(int columnId) {
        boolean isColumnVisible = false;
        for (int i = 0; i < questionTextList.size(); i++) {
            int index = i * options.size() + columnId;
            // Cells past the end of questions or with a null visibility count as hidden, as in
            // setValues.
            if (isColumnVisible || (index < questions.size() && Boolean.TRUE.equals(questions.get(index).getQuestionVisible()))) {
                isColumnVisible = true;
            }
        }
        return isColumnVisible;
    }

    /**
     * Ignores the column and checks the first questionTextList.size() questions, so it gives the
     * same answer for every column.
     */
    private boolean isColumnVisibleForRadioCheckBox() {
        boolean isColumnVisible = false;
        for (int i = 0; i < questionTextList.size(); i++) {
            if (isColumnVisible || Boolean.TRUE.equals(questions.get(i).getQuestionVisible())) {
                isColumnVisible = true;
            }
        }
        return isColumnVisible;
    }

    /**
     * True if any cell in this row is a visible question; with no options it returns false and the
     * row is skipped.
     */
    private boolean isRowVisible(int rowId) {
        boolean isRowVisible = false;
        for (int i = 0; i < options.size(); i++) {
            int index = rowId * options.size() + i;
            if (isRowVisible || (index < questions.size() && Boolean.TRUE.equals(questions.get(index).getQuestionVisible()))) {
                isRowVisible = true;
            }
        }
        return isRowVisible;
    }
}
