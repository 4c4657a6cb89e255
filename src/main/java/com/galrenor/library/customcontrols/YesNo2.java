/*
 * A two-button yes/no question control whose answer is the text of the chosen option. A tap on
 * either button turns it on, turns the other off and records that option's text, with each
 * button's state kept in its view tag. Tapping the selected button again turns it off and leaves
 * the answer empty. setValueFromDatabase reads the stored answer and setAnswer turns on the
 * matching button, while clear turns both off.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.AnswerTable;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SingleClickListener;
import com.galrenor.library.utils.SurveySession;
import com.ralvanix.application.TGApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class YesNo2 extends BaseControl {

    /**
     * Tag values for each button's state; the click handlers and setAnswer compare and set these
     * instead of comparing drawables.
     */
    private static final String YES_ON = "yesOn";
    private static final String NO_ON = "noOn";
    private static final String YES_OFF = "yesOff";
    private static final String NO_OFF = "noOff";
    private String answer = "";
    private Drawable noOff;
    private RelativeLayout relNo;
    private RelativeLayout relYes;
    private Drawable yesOff;
    private Drawable noOn;
    private Drawable yesOn;
    List<String> options;

    /**
     * options must be set before initView, which reads it to label the buttons and may replace it
     * with the default labels.
     */
    public YesNo2(QuestionTable q, Context context) {
        super(q, false);
        setContext(context);

        options = new ArrayList<>();
        options = q.getOptions();

        setRow(R.layout.row_question_type_yesno2);
        initView(context);
        afterInit();
    }

    @Override
    public void initView(final Context context) {
        initMediaViews(context);

        // Both button views are inflated detached and only added to the linOption container
        // further down.
        View yesView = View.inflate(TGApplication.getContext(), R.layout.custom_yes, null);
        View noView = View.inflate(TGApplication.getContext(), R.layout.custom_no, null);

        TextView yes = (TextView) yesView.findViewById(R.id.txtPositive);
        TextView no = (TextView) noView.findViewById(R.id.txtNegative);

        yes.setText(Labels.instance().getYes());
        no.setText(Labels.instance().getNo());

        // Without two options the default labels are the options, so a tap still gives an answer.
        if (options.size() < 2)
            options = Arrays.asList(Labels.instance().getYes(), Labels.instance().getNo());
        if (options.size() > 1) {
            yes.setText(options.get(0));
            no.setText(options.get(1));
        }

        ThemeTwo theme = ThemeManager.getInstance().getTheme2();
        int textColor = GalreNorUtil.getColorFromString(theme.getBodyIconColor());

        relYes = (RelativeLayout) yesView.findViewById(R.id.relPositive);
        relNo = (RelativeLayout) noView.findViewById(R.id.relNegative);


        // A tap on yes cancels any pending auto-next, turns no off and empties the answer, then
        // toggles yes: from off it turns on with options[0] as the answer and starts auto-next,
        // from on it turns off and the answer stays empty.
        relYes.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                cancelAutoNext();
                relNo.setBackground(noOff);
                relNo.setTag(NO_OFF);
                answer = "";
                if (relYes.getTag().equals(YES_OFF)) {
                    relYes.setBackground(yesOn);
                    relYes.setTag(YES_ON);
                    if (options.size() > 0) {
                        answer = options.get(0);
                    }
                    performAutoNext();
                } else if (relYes.getTag().equals(YES_ON)) {
                    relYes.setBackground(yesOff);
                    relYes.setTag(YES_OFF);
                }
            }
        });

        // Mirror of the yes handler, using options[1] as the answer.
        relNo.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                cancelAutoNext();
                relYes.setBackground(yesOff);
                relYes.setTag(YES_OFF);
                answer = "";
                if (relNo.getTag().equals(NO_OFF)) {
                    relNo.setBackground(noOn);
                    relNo.setTag(NO_ON);
                    if (options.size() > 1) {
                        answer = options.get(1);
                    }
                    performAutoNext();
                } else if (relNo.getTag().equals(NO_ON)) {
                    relNo.setBackground(noOff);
                    relNo.setTag(NO_OFF);
                }
            }
        });

        // Both buttons start off, which the click handlers rely on when they compare tags.
        relYes.setTag(YES_OFF);
        relNo.setTag(NO_OFF);

        // The four state drawables are tinted with the theme's body icon color; they are built
        // after the listeners are set, but before any tap can reach them.
        String color = theme.getBodyIconColor();
        noOff = GalreNorUtil.getDrawableFromColor(color, R.drawable.ic_no_off2);
        yesOff = GalreNorUtil.getDrawableFromColor(color, R.drawable.ic_yes_off2);
        noOn = GalreNorUtil.getDrawableFromColor(color, R.drawable.ic_no_on2);
        yesOn = GalreNorUtil.getDrawableFromColor(color, R.drawable.ic_yes_on2);

        LinearLayout layout = view.findViewById(R.id.linOption);
        layout.addView(yesView);
        layout.addView(noView);

        relNo.setBackground(noOff);
        relYes.setBackground(yesOff);

        setQuestionText();
        yes.setTextColor(textColor);
        no.setTextColor(textColor);
    }

    @Override
    public Boolean validate() {
        // Only required questions can fail, and only when no option is selected.
        return !(question.getRequired() && !GalreNorUtil.hasValue(getAnswer()));
    }

    @Override
    public void showError() {

    }

    @Override
    public String getAnswer() {

        return answer;
    }

    @Override
    public void setValueFromDatabase() {

        // Looks up the stored answer by question id, survey UUID, form UUID, form number and form
        // id; a lookup error is logged and leaves the answer null.
        AnswerTable answerTable = null;
        String answerString = null;
        try {
            answerTable = DatabaseManager.getInstance().getAnswerForQuestionId(question.getQuestionId(),
                    SurveySession.instance().getSurveyUUID(), SurveySession.instance().getFormUUID(), SurveySession.instance().getFormNo(), SurveySession.instance().getFormId());
            if (GalreNorUtil.hasValue(answerTable)) {
                answerString = answerTable.getAnswer();
            }
        } catch (Exception e) {
            GalreNorUtil.logE("", e);
        }
        setAnswer(answerString);
    }

    @Override
    public void setAnswer(String answer) {
        // A null answer keeps the current selection, and so does an answer equal to neither
        // option.
        if (answer == null)
            return;
        // Matching is by exact text: with options Agree and Disagree, a stored "Disagree" turns no
        // on and yes off.
        if (options.size() > 1) {  // to avoid index crash
            if (answer.equals(options.get(0))) {
                this.answer = options.get(0);
                relYes.setBackground(yesOn);
                relYes.setTag(YES_ON);
                relNo.setTag(NO_OFF);
                relNo.setBackground(noOff);

            } else if (answer.equals(options.get(1))) {
                this.answer = options.get(1);
                relNo.setBackground(noOn);
                relYes.setBackground(yesOff);
                relYes.setTag(YES_OFF);
                relNo.setTag(NO_ON);
            }
        }
    }

    @Override
    public void clear() {
        // Runs the base clear first, then turns both buttons off and empties the answer without
        // starting auto-next.
        super.clear();
        relYes.setBackground(yesOff);
        relYes.setTag(YES_OFF);
        answer = "";

        relNo.setBackground(noOff);
        relNo.setTag(NO_OFF);

    }

}
