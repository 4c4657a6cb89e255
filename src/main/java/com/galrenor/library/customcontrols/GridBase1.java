/*
 * Builds a scrollable grid for one group of questions. Row labels sit in a left column, option
 * labels in a top header, and one control per visible question fills the body. The constructor
 * derives the option list, the row texts and the column widths, then initView creates the scroll
 * views and tables in a fixed order and fills them in setValues. Radio and checkbox templates put
 * one row control per question. The other templates put one control per question cell, indexed row
 * by row. Header and body scroll together horizontally, and labels and body scroll together
 * vertically, through the two onScrollChanged callbacks.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.model.Template;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.HorizontalScroll;
import com.galrenor.library.utils.VerticalScroll;
import com.galrenor.library.utils.ZoomedTextView;
import com.galrenor.library.views.QuestionDisplayActivity;
import com.ralvanix.util.TGUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Listens to its own four scroll views so that the header and the left labels follow the body, and
 * the body follows them, keeping rows and columns lined up.
 */
public class GridBase1 implements HorizontalScroll.ScrollViewListener, VerticalScroll.ScrollViewListener {

    /**
     * The minimum row height is the usable screen height divided by this, so each row is at least
     * a tenth of it.
     */
    private static final int HEIGHT_RATIO = 10;
    /**
     * Used as a dp amount for the outer padding in getScreenDimension, and as a raw pixel addend
     * to measured text widths.
     */
    private static final float PADDING = 30;

    TableLayout tableLayoutActualControls;
    View view;
    Integer mPageId;
    Integer formId;
    private final QuestionDisplayActivity activity;
    private final int templateType;
    private final RelativeLayout relativeLayoutMain;
    private final TextView txtQuestion;
    private HorizontalScroll xScrollColumnsOnTop, xScrollActualControls;
    private VerticalScroll yScrollRowsOnLeft, yScrollActualControls;
    private TableLayout tableLayoutForColumnsOnTop, tableLayoutRowsOnLeft;
    private TableRow tableRowForColumnsOntop;
    private final List<QuestionTable> questions;
    private int maxQuestionWidth;
    /**
     * Width units given to the question column in WIDTH_RATIO; raised to 6 for one answer type.
     */
    private int QSTN_WEIGHT = 2;
    private final int OPTION_WEIGHT = 2;
    /**
     * Caps how many option columns count toward WIDTH_RATIO; columns past the cap still get cells
     * but no extra share of the width.
     */
    private int MAX_OPTIONS = 5;
    /**
     * Static, so every instance shares these values, and each new grid overwrites them when
     * getScreenDimension runs.
     */
    private static int SCREEN_WIDTH, CONSTRAINT_MIN_HEIGHT, SCREEN_HEIGHT;
    private int optionsCount = 1;
    /**
     * Count of visible option columns, filled at the start of setValues; until then it is 0 and
     * isViewShrink returns false.
     */
    private int optionsCountForShrink = 0;
    private int qstnsCount = 0;
    private List<String> options;
    private List<String> questionTextList;
    /**
     * Total width units across the screen: question weight plus option weight for each option up
     * to MAX_OPTIONS.
     */
    private final int WIDTH_RATIO;
    /**
     * Widest visible question text in pixels plus PADDING; stays 0 when there is no text to
     * measure.
     */
    private int questionWidth;
    /**
     * Every control placed in the body, in the order it was added; returned by getControls.
     */
    private final List<BaseControl> baseControlList;

    /**
     * Everything is built here: once the constructor returns, the view and the control list are
     * complete.
     */
    public GridBase1(QuestionDisplayActivity activity, LinearLayout mainContainer,
                     List<QuestionTable> questions, Template template, Integer mPageId, Integer formId) {

        this.activity = activity;
        this.templateType = template.getType();
        view = LayoutInflater.from(activity).inflate(R.layout.group_radio_grid_base1, null);
        relativeLayoutMain = (RelativeLayout) this.view.findViewById(R.id.relLayoutMain);
        txtQuestion = (TextView) view.findViewById(R.id.txtQuestion);
        this.mPageId = mPageId;
        this.formId = formId;
        questionTextList = new ArrayList<>();
        this.questions = questions;
        if (TGUtil.hasValue(questions)) {
            // The default columns are the first question's filtered options; the branch below
            // replaces them for grid-of-inputs templates.
            options = questions.get(0).getFilteredOptionsList(questions.get(0).getQuestionId());
            if (isDDOrInputOrNumber()) {
                // For these templates, the first question's first option string holds both axes,
                // for example "A|@*B^@^X|@*Y" gives rows A, B and columns X, Y. Questions are then
                // expected row by row, so 2 x 2 here.
                splitOptionsAndQuestions(questions.get(0).getOptions());
                MAX_OPTIONS = 2;
            }
        } else {
            options = new ArrayList<>();
        }
        // For this answer type and template type, up to 11 columns share the width and the
        // question column gets 6 units.
        if (questions.get(0).getAnswerTypeCodeId() == 23 && questions.get(0).getTemplateType() == 3) {
            MAX_OPTIONS = 11;
            QSTN_WEIGHT = 6;
        }

        // Example: 4 options with a cap of 5 give 4*2+2 = 10 units. 8 options with a cap of 5 give
        // 5*2+2 = 12 units.
        WIDTH_RATIO = (options.size() < MAX_OPTIONS ? ((options.size() * OPTION_WEIGHT) + QSTN_WEIGHT) : ((MAX_OPTIONS * OPTION_WEIGHT) + QSTN_WEIGHT));

        // The paint measures text at the same _20sp size used elsewhere, so the widths match the
        // cell text.
        Paint paint = new Paint();
        paint.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen._20sp));
        List<Float> width = new ArrayList<>();

        // question list and options list is not in case of DD , Input and Number
        if (!isDDOrInputOrNumber()) {
            for (int i = 0; i < this.questions.size(); i++) {
                if (this.questions.get(i).getQuestionVisible()) {
                    questionTextList.add(this.questions.get(i).getQuestionText());
                }
            }
        }
        // For grid-of-inputs templates this measures the row labels taken from the option string.
        // For other templates it measures the visible question texts.
        for (int i = 0; i < questionTextList.size(); i++) {
            String text = questionTextList.get(i);
            float mSize = paint.measureText(text, 0, text.length());
            GalreNorUtil.logD("Questiontext-->> " + text + "+  size-->>>" + mSize);
            width.add(mSize);
        }
        // Only the longest text counts, rounded up, and PADDING is added as pixels.
        if (width.size() > 0) {
            questionWidth = (int) Math.ceil(Collections.max(width)) + (int) PADDING;
        }

        GalreNorUtil.logD("questionWidth-->> " + questionWidth);
        baseControlList = new ArrayList<>();
        initView(template);
    }

    /**
     * Template types whose body is a grid of single-question cells (number, dropdown, dropdown
     * with text, and text boxes) rather than one row control per question.
     */
    private boolean isDDOrInputOrNumber() {
        return (templateType == 7 ||
                templateType == 16 ||
                templateType == 17 ||
                templateType == 18 ||
                templateType == 19 ||
                templateType == 20);
    }


    /**
     * The three text-box template types; only these can use the narrower fixed cell width.
     */
    private boolean isTextField() {
        return (templateType == 18 ||
                templateType == 19 ||
                templateType == 20);
    }

    /**
     * Any missing part leaves both lists empty, so the grid gets no rows or columns. The results
     * come from Arrays.asList, so they are fixed size and must not be added to later.
     */
    private void splitOptionsAndQuestions(List<String> options) {
        if (TGUtil.hasValue(options)) {
            String[] strings = options.get(0).split("\\^@\\^");
            if (strings.length >= 2) {
                String questionsArr = strings[0];
                String optionsArr = strings[1];
                this.options = Arrays.asList(optionsArr.split(Pattern.quote("|@*")));
                questionTextList = Arrays.asList(questionsArr.split(Pattern.quote("|@*")));
            } else {
                this.options = new ArrayList<>();
                questionTextList = new ArrayList<>();
            }
        } else {
            this.options = new ArrayList<>();
            questionTextList = new ArrayList<>();
        }
    }

    /**
     * The order matters: the screen size feeds the layout sizes, the scroll views must exist
     * before the tables are put into them, and the header row must exist before setValues adds
     * option labels to it.
     */
    private void initView(Template template) {
        getScreenDimension();
        initializeRelativeLayout();
        initializeScrollers();
        initializeTableLayout();
        xScrollColumnsOnTop.setScrollViewListener(this);
        xScrollActualControls.setScrollViewListener(this);
        yScrollRowsOnLeft.setScrollViewListener(this);
        yScrollActualControls.setScrollViewListener(this);
        initializeRowForTableB();
        setValues(template);
    }

    /**
     * Returns true once any question in the questions list is visible.
     * It does not depend on a column, so every radio or checkbox column is either shown or hidden
     * as a group.
     */
    private boolean isColumnVisibleForRadioCheckBox() {
        boolean flag = false;
        for (int i = 0; i < questions.size(); i++) {
            if (flag || questions.get(i).getQuestionVisible()) {
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Fills the body and header. Each body row is built next to its label row, so index k in the
     * label table matches index k in the body table.
     */
    private void setValues(Template template) {
        GalreNorUtil.logD("GridBase setValues: start");

        // The visible column count must be known before getCellWidth, because isViewShrink depends
        // on it. For radio and checkbox templates the count is either every option or none.
        if (isDDOrInputOrNumber()) {
            for (int i = 0; i < options.size(); i++) {
                if (isColumnVisible(i)) {
                    optionsCountForShrink++;
                }
            }
        } else {
            for (int i = 0; i < options.size(); i++) {
                if (isColumnVisibleForRadioCheckBox()) {
                    optionsCountForShrink++;
                }
            }
        }

        int width = getCellWidth();


        switch (template.getType()) {
            case 3:
            case 4:
                // Each visible question becomes one label row and one body row. The label row's
                // height is passed into the row control so both sides line up.
                for (int i = 0; i < questions.size(); i++) {
                    if (Boolean.TRUE.equals(questions.get(i).getQuestionVisible())) {
                        int height = getTableRowHeight(addQuestionText(this.questions.get(i).getQuestionText()));
                        TableRow row = initializeRowForTableD();
                        RadioGridRow radioGridRow = new RadioGridRow(questions.get(i),
                                activity, row, width, height, true);
                        radioGridRow.setTag(radioGridRow.getQuestion().getQuestionId());
                        row.addView(radioGridRow);
                        baseControlList.add(radioGridRow);
                    }
                }
                break;
            case 5:
            case 6:
                for (int i = 0; i < questions.size(); i++) {
                    if (Boolean.TRUE.equals(questions.get(i).getQuestionVisible())) {
                        int height = getTableRowHeight(addQuestionText(this.questions.get(i).getQuestionText()));
                        TableRow row = initializeRowForTableD();
                        CheckboxGridRow checkboxGridRow = new CheckboxGridRow(
                                questions.get(i), activity, row, width, height, true);
                        checkboxGridRow.setTag(checkboxGridRow.getQuestion().getQuestionId());
                        row.addView(checkboxGridRow);
                        baseControlList.add(checkboxGridRow);
                    }
                }
                break;
            case 7:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                // Row i, column j maps to question i*options.size()+j. For example, with 3
                // columns, row 1 column 2 is question 5. Hidden cells are skipped, leaving later
                // cells shifted left in that row.
                for (int i = 0; i < questionTextList.size(); i++) {
                    GalreNorUtil.logD("GridBase setValues: i = " + i);
                    if (isRowVisible(i)) {
                        int height = getTableRowHeight(addQuestionText(questionTextList.get(i)));
                        TableRow row = initializeRowForTableD();
                        for (int j = 0; j < options.size(); j++) {
                            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(width, height);
                            int position = (i * options.size()) + j;
                            if (Boolean.TRUE.equals(questions.get(position).getQuestionVisible())) {
                                // True only for the last column of the row that holds the final
                                // question; it is passed to the text-box controls.
                                boolean setLastOnValueChange = (j + 1 == options.size() && (position + 1) == questions.size());
                                BaseControl control;
                                if (templateType == 7) {
                                    control = new NumberPoint(questions.get(position), activity, true, true);
                                } else if (templateType == 16) {
                                    control = new DropDown(questions.get(position), activity, true);
                                } else if (templateType == 17) {
                                    control = new DropDownWithText(questions.get(position), activity, true);
                                } else if (templateType == 20) {
                                    control = new DecimalTextbox(questions.get(position),
                                            activity, true, setLastOnValueChange, options.get(j));
                                } else if (templateType == 19) {
                                    control = new NumericTextbox(questions.get(position), activity, true, setLastOnValueChange, options.get(j));
                                } else {
                                    control = new SingleLineTextbox(questions.get(position), activity,
                                            true, setLastOnValueChange, options.get(j));
                                }
                                control.setTag(control.getQuestion().getQuestionId());
                                control.setLayoutParams(layoutParams);
                                row.setMinimumHeight(CONSTRAINT_MIN_HEIGHT);
                                row.addView(control);
                                baseControlList.add(control);
                            }
                        }
                    }
                }
                break;
        }
        GalreNorUtil.logD("GridBase setValues: adding options Text");
        // Header labels are added only for visible columns, and in column order, so they line up
        // with the body cells.
        if (isDDOrInputOrNumber()) {
            for (int i = 0; i < options.size(); i++) {
                if (isColumnVisible(i)) {
                    addOptionText(options.get(i), i);
                }
            }
        } else {
            for (int i = 0; i < options.size(); i++) {
                if (isColumnVisibleForRadioCheckBox()) {
                    addOptionText(options.get(i), i);
                }
            }
        }

        GalreNorUtil.logD("GridBase setValues: setting Question Text");
        // The title is styled only when a theme is loaded.
        ThemeOne theme = ThemeManager.getInstance().getTheme1();
        if (theme != null && txtQuestion != null) {
            txtQuestion.setVisibility(template.hasTitle() ? View.VISIBLE : View.GONE);
            txtQuestion.setText(template.getFormattedTitle());
            txtQuestion.setTextColor(GalreNorUtil.getColorFromString(theme.getQuestionTextColor()));
        }
        GalreNorUtil.logD("GridBase setValues: end");
    }

    /**
     * Header and body cells both take their width from here, so they stay aligned. Example: a 960
     * px width with WIDTH_RATIO 10 gives 960/10*2 = 192. The integer division happens before the
     * multiply.
     */
    private int getCellWidth() {
        return isTextField() && isViewShrink() ? calculate8DigitWidth() : SCREEN_WIDTH / WIDTH_RATIO * OPTION_WEIGHT;
    }

    /**
     * Measures a fixed 9-character sample at _20sp and adds PADDING, giving a width that does not
     * depend on the screen.
     */
    private int calculate8DigitWidth() {

        Paint paint = new Paint();
        paint.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen._20sp));

        String text = "DummyText";
        float size = paint.measureText(text, 0, 9);
        GalreNorUtil.logD("Questiontext-->> " + text + "+  size-->>>" + size);
        return (int) Math.ceil(size) + (int) PADDING;
    }

    /**
     * True if the cell in this column is visible in any row. Once one is found, flag stays true
     * for the rest of the loop.
     */
    private boolean isColumnVisible(int col) {
        boolean flag = false;
        for (int i = 0; i < questionTextList.size(); i++) {
            int position = (i * options.size()) + col;
            if (flag || questions.get(position).getQuestionVisible()) {
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * True if any cell in this row is visible, using the same row-by-row index as setValues.
     */
    private boolean isRowVisible(int row) {
        boolean flag = false;
        for (int i = 0; i < options.size(); i++) {
            int position = (row * options.size()) + i;
            if (flag || questions.get(position).getQuestionVisible()) {
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Sets the outer padding and derives the usable width, usable height and minimum row height
     * that all later sizing uses.
     */
    private void getScreenDimension() {
        WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        final float scale = activity.getResources().getDisplayMetrics().density;
        // Converts PADDING from dp to pixels with rounding; at density 2 this gives (int)(60.5) =
        // 60.
        int dp = (int) (PADDING * scale + 0.5f);
        relativeLayoutMain.setPadding(dp, 0, dp, dp / 2);
        // Example: a 1080 px wide screen with 60 px padding on each side leaves 960. The height
        // loses one padding, so 1920 becomes 1860 and the minimum row is 186.
        SCREEN_WIDTH = size.x - (dp * 2);
        SCREEN_HEIGHT = (size.y) - (dp);
        CONSTRAINT_MIN_HEIGHT = SCREEN_HEIGHT / HEIGHT_RATIO;

        GalreNorUtil.logD("=SCREEN_WIDTH ==>>>" + SCREEN_WIDTH);
        GalreNorUtil.logD("=CONSTRAINT_MIN_HEIGHT ==>>>" + CONSTRAINT_MIN_HEIGHT);
    }

    /**
     * Creates the header, body and label scroll views and places them relative to each other
     * inside the main layout.
     */
    private void initializeRelativeLayout() {
        int oneThird = SCREEN_WIDTH / 3;
        int oneSixth = SCREEN_WIDTH / 6;

        // Keeps the label column between a sixth and a third of the width. With a width of 960, a
        // measure of 100 becomes 160, 250 stays 250, and 400 becomes 320.
        if (questionWidth < oneSixth) {
            maxQuestionWidth = oneSixth;
        } else if (questionWidth > oneSixth && questionWidth < oneThird) {
            maxQuestionWidth = questionWidth;
        } else {
            maxQuestionWidth = oneThird;
        }

        GalreNorUtil.logD("==oneThird " + oneThird);
        GalreNorUtil.logD("==oneSixth " + oneSixth);
        GalreNorUtil.logD("==maxWidth " + maxQuestionWidth);

        xScrollColumnsOnTop = new HorizontalScroll(activity.getApplicationContext());
        xScrollColumnsOnTop.setPadding(0, 0, 0, 0);
        xScrollColumnsOnTop.setId(R.id.scrollOptionHeaders);

        yScrollRowsOnLeft = new VerticalScroll(activity.getApplicationContext());
        yScrollRowsOnLeft.setPadding(0, 0, 0, 0);
        yScrollRowsOnLeft.setId(R.id.scrollQuestionsOnLeft);

        yScrollActualControls = new VerticalScroll(activity.getApplicationContext());
        yScrollActualControls.setPadding(0, 0, 0, 0);
        yScrollActualControls.setId(R.id.scrollActualRadios);


        RelativeLayout.LayoutParams scrollColumnsParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Shifts the header right by the label column width so the columns start where the body
        // starts.
        scrollColumnsParams.leftMargin = maxQuestionWidth;

        // setMarginStart exists only from API 17, so it is set only there; the left margin covers
        // older versions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            scrollColumnsParams.setMarginStart(maxQuestionWidth);
        }

        xScrollColumnsOnTop.setLayoutParams(scrollColumnsParams);
        relativeLayoutMain.addView(xScrollColumnsOnTop);


        RelativeLayout.LayoutParams realOptions = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The body sits under the header and starts at the same x, so cell edges match header
        // edges.
        realOptions.addRule(RelativeLayout.BELOW, R.id.scrollOptionHeaders);
        realOptions.addRule(RelativeLayout.ALIGN_LEFT, R.id.scrollOptionHeaders);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            realOptions.addRule(RelativeLayout.ALIGN_START, R.id.scrollOptionHeaders);
        }

        yScrollActualControls.setLayoutParams(realOptions);
        relativeLayoutMain.addView(yScrollActualControls);

        if (isDDOrInputOrNumber()) {
            xScrollColumnsOnTop.setBackground(activity.getResources().getDrawable(R.drawable.black_border_trans_bg));
            yScrollRowsOnLeft.setBackground(activity.getResources().getDrawable(R.drawable.black_border_trans_bg));
            yScrollActualControls.setBackground(activity.getResources().getDrawable(R.drawable.black_border_trans_bg));
        }


        RelativeLayout.LayoutParams question = new RelativeLayout.LayoutParams(
                maxQuestionWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The label column has the label width and its top matches the body's top, so each label
        // row sits beside its body row.
        question.addRule(RelativeLayout.ALIGN_TOP, R.id.scrollActualRadios);
        yScrollRowsOnLeft.setLayoutParams(question);
        relativeLayoutMain.addView(yScrollRowsOnLeft);

    }

    /**
     * The horizontal body scroller goes inside the vertical one, so the body scrolls both ways.
     * yScrollActualControls must already exist from initializeRelativeLayout.
     */
    private void initializeScrollers() {
        xScrollActualControls = new HorizontalScroll(activity.getApplicationContext());
        xScrollActualControls.setPadding(0, 0, 0, 0);
        // The body area is the usable height minus one minimum row, which leaves room for the
        // header.
        ViewGroup.LayoutParams layoutParamsScrollActual = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                SCREEN_HEIGHT - CONSTRAINT_MIN_HEIGHT);
        xScrollActualControls.setLayoutParams(layoutParamsScrollActual);
        yScrollActualControls.addView(xScrollActualControls);
    }

    /**
     * Creates the three tables and places each into its scroll view; all four scroll views must
     * exist before this runs.
     */
    private void initializeTableLayout() {
        tableLayoutForColumnsOnTop = new TableLayout(activity.getApplicationContext());
        tableLayoutForColumnsOnTop.setPadding(0, 0, 0, 0);
        tableLayoutForColumnsOnTop.setId(R.id.tableLayoutB);

        tableLayoutRowsOnLeft = new TableLayout(activity.getApplicationContext());
        tableLayoutRowsOnLeft.setPadding(0, 0, 0, 0);
        tableLayoutRowsOnLeft.setMinimumHeight(CONSTRAINT_MIN_HEIGHT);

        tableLayoutActualControls = new TableLayout(activity.getApplicationContext());
        tableLayoutActualControls.setPadding(0, 0, 0, 0);
        tableLayoutActualControls.setMinimumHeight(CONSTRAINT_MIN_HEIGHT);

        TableLayout.LayoutParams tablParamsOnTop = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        tableLayoutForColumnsOnTop.setLayoutParams(tablParamsOnTop);
        xScrollColumnsOnTop.addView(tableLayoutForColumnsOnTop);
        yScrollRowsOnLeft.addView(tableLayoutRowsOnLeft);
        xScrollActualControls.addView(tableLayoutActualControls);
    }

    /**
     * Horizontal scrolling of either the header or the body moves the other to the same offset.
     */
    @Override
    public void onScrollChanged(HorizontalScroll scrollView, int x, int y, int oldx, int oldy) {
        if (scrollView == xScrollColumnsOnTop)
            xScrollActualControls.scrollTo(x, y);
        else if (scrollView == xScrollActualControls)
            xScrollColumnsOnTop.scrollTo(x, y);
    }

    /**
     * Vertical scrolling of either the labels or the body moves the other to the same offset.
     */
    @Override
    public void onScrollChanged(VerticalScroll scrollView, int x, int y, int oldx, int oldy) {
        if (scrollView == yScrollRowsOnLeft)
            yScrollActualControls.scrollTo(x, y);
        else if (scrollView == yScrollActualControls)
            yScrollRowsOnLeft.scrollTo(x, y);
    }

    /**
     * The single header row that addOptionText fills with one cell per visible column.
     */
    private void initializeRowForTableB() {
        tableRowForColumnsOntop = new TableRow(activity.getApplicationContext());
        tableRowForColumnsOntop.setPadding(0, 0, 0, 0);
        tableLayoutForColumnsOnTop.addView(tableRowForColumnsOntop);
    }


    /**
     * Adds one header cell for column i. Its width comes from getCellWidth so it lines up with the
     * body cells below.
     */
    private synchronized void addOptionText(final String text, int i) {

        final TableRow tempRow = new TableRow(activity.getApplicationContext());
        tempRow.setLayoutParams(new TableRow.LayoutParams(getCellWidth(), TableRow.LayoutParams.MATCH_PARENT));
        tempRow.setGravity(Gravity.CENTER);

        LinearLayout childLayout = new LinearLayout(activity.getApplicationContext());
        childLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        childLayout.setGravity(Gravity.CENTER);
        childLayout.setOrientation(LinearLayout.HORIZONTAL);
        if (isDDOrInputOrNumber()) {
            tempRow.setBackground(activity.getResources().getDrawable(R.drawable.black_border_trans_bg));
        }
        ZoomedTextView txtOption = (ZoomedTextView) LayoutInflater.from(activity).inflate(R.layout.row_grid_text_view, null);
        txtOption.setMaxLines(3);
        txtOption.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT));
        txtOption.setEllipsize(TextUtils.TruncateAt.END);
        // In the shrunk text-box layout the cells are narrow, so the label text is made two steps
        // smaller. It is also capped at 3 lines with an ellipsis.
        if (isTextField() && isViewShrink()) {
            txtOption.setText(Html.fromHtml("<small><small>" + text + "</small></small>"));
        } else {
            txtOption.setText(text);
        }
        txtOption.setTextColor(GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme1().getQuestionTextColor()));
        txtOption.setGravity(Gravity.CENTER);
        tempRow.addView(txtOption);
        // For grid-of-inputs templates, tapping a header highlights it and shows the full label
        // text in a popup, since the cell may cut the text off.
        if (isDDOrInputOrNumber()) {
            tempRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View anchorView) {
                    tempRow.setBackgroundColor(activity.getResources().getColor(R.color.light_grey));
                    displayPopupWindow(anchorView, text);
                }
            });
        }
        tempRow.addView(childLayout);
        // The tag is the column index, not a count of visible columns, so it matches the option's
        // position in options.
        tempRow.setTag(i);
        tableRowForColumnsOntop.addView(tempRow);
        optionsCount++;
    }

    /**
     * The popup shows the label below the tapped header. On dismissal, the header's border
     * background replaces the grey highlight.
     */
    private void displayPopupWindow(final View anchorView, String text) {
        final PopupWindow popup = new PopupWindow(activity);
        View layout = LayoutInflater.from(activity).inflate(R.layout.popup_content, null);
        popup.setContentView(layout);
        TextView txtTemp = (TextView) layout.findViewById(R.id.tvCaption);
        txtTemp.setText(text);
        // Set content width and height
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // Closes the popup window when touch outside of it - when looses focus
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popup.dismiss();
                anchorView.setBackground(activity.getResources().getDrawable(R.drawable.black_border));
            }
        });
        // Show anchored to the tapped header
        popup.showAsDropDown(anchorView);
    }

    /**
     * Adds one label row to the left table and returns its wrapper row, so the caller can read its
     * measured height.
     */
    private synchronized TableRow addQuestionText(String questionText) {
        questionText = GalreNorUtil.replacePlaceholders(questionText);
        TableRow row = new TableRow(activity.getApplicationContext());
        row.setLayoutParams(new TableRow.LayoutParams(maxQuestionWidth, TableRow.LayoutParams.MATCH_PARENT));
        ZoomedTextView t = (ZoomedTextView) LayoutInflater.from(activity).inflate(R.layout.row_grid_text_view, null);
        t.setTextColor(GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme1().getQuestionTextColor()));
        t.setGravity(Gravity.CENTER_VERTICAL);
        t.setText(questionText);
        t.setMinHeight(CONSTRAINT_MIN_HEIGHT);
        row.addView(t);
        if (isDDOrInputOrNumber()) {
            t.setBackground(activity.getResources().getDrawable(R.drawable.black_border_trans_bg));
        }
        TableRow tableRow = new TableRow(activity.getApplicationContext());
        TableRow.LayoutParams paramsC = new TableRow.LayoutParams(maxQuestionWidth, TableRow.LayoutParams.WRAP_CONTENT);
        tableRow.setPadding(0, 0, 0, 0);
        tableRow.setLayoutParams(paramsC);
        tableRow.addView(row);
        // Measuring with unspecified size gives a measured height before any layout pass;
        // getTableRowHeight reads it.
        tableRow.measure(0, 0);
        // Inserting at the running count keeps the labels in the same order as the body rows.
        tableLayoutRowsOnLeft.addView(tableRow, qstnsCount);
        qstnsCount++;
        return tableRow;
    }

    /**
     * Returns the label row's height, raised to at least the minimum row height. When it is
     * raised, the label row is also resized so both sides match. Example: a measured 60 with a
     * minimum of 186 returns 186.
     */
    private int getTableRowHeight(TableRow row) {

        int height = row.getMeasuredHeight();
        if (height < CONSTRAINT_MIN_HEIGHT) {
            row.setLayoutParams(new TableRow.LayoutParams(QSTN_WEIGHT * (SCREEN_WIDTH / WIDTH_RATIO), CONSTRAINT_MIN_HEIGHT));
            height = CONSTRAINT_MIN_HEIGHT;
        }
        GalreNorUtil.logD("GridBase addQuestionText: height:" + height);
        return height;
    }

    /**
     * Appends an empty body row of at least minimum height; setValues fills it with controls.
     */
    private synchronized TableRow initializeRowForTableD() {
        GalreNorUtil.logD("GridBase initializeRowForTableD: start");
        TableRow rows = new TableRow(activity.getApplicationContext());
        TableRow.LayoutParams paramsD = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                CONSTRAINT_MIN_HEIGHT);
        rows.setPadding(0, 0, 0, 0);
        rows.setLayoutParams(paramsD);
        rows.setMinimumHeight(CONSTRAINT_MIN_HEIGHT);
        rows.setGravity(Gravity.CENTER);
        tableLayoutActualControls.addView(rows);
        GalreNorUtil.logD("GridBase initializeRowForTableD: end");
        return rows;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers show up here.
     */
    public List<BaseControl> getControls() {
        return baseControlList;
    }

    /**
     * Tags the view with page, form, group, template id and template type joined by underscores,
     * for example 3_7_12_45_16.
     */
    public View getView() {
        view.setTag(mPageId + "_" + formId +
                "_" + questions.get(0).getGroupId() +
                "_" + questions.get(0).getTemplateId() +
                "_" + questions.get(0).getTemplateType());
        return view;
    }

    /**
     * More than two visible columns counts as shrunk. It is meaningful only after setValues has
     * counted the columns.
     */
    public boolean isViewShrink() {
        return optionsCountForShrink > 2;
    }

    /**
     * Shows or hides the title and the whole grid together.
     */
    public void setHeaderTitleAndTableVisibility(int visibility) {
        txtQuestion.setVisibility(visibility);
        relativeLayoutMain.setVisibility(visibility);
    }
}
