/*
 * Builds a rating question as a row of coloured pills, one per whole value from the question's min
 * to max length, and stores which pill is chosen. initView inflates each pill, records it as an
 * NRadioModel in radios, and wires its click to setCheckedPill, an optional save,
 * onQuestiontextSet and, for theme two outside a grid, auto-advance. setCheckedPill repaints the
 * pills from radios, and getAnswer and setAnswer read and write the choice through the same list.
 * Outside a grid, initLabels fills start, mid and end captions from a JSON first option.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.model.NRadioModel;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SingleClickListener;
import com.galrenor.library.utils.SurveySession;
import com.galrenor.library.utils.ZoomedTextView;
import com.ralvanix.application.TGApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class NPSBase extends BaseControl
{
    String questionTextColor;
    List<NRadioModel> radios;
    /**
     * insideGrid stops initView before media views and labels; insideGridTablet also skips
     * BaseControl.initView and takes pill width from cellWidth.
     */
    boolean insideGrid = false;
    boolean insideGridTablet = false;
    int cellWidth;
    ZoomedTextView txtStartLabel, txtEndLabel, txtMidLabel;
    LinearLayout relativeLabels;
    RelativeLayout relativeSmiley;

    public NPSBase(QuestionTable question, QuestionHolder holder, boolean isType1)
    {
        super(question, isType1);
        this.listener = holder;

    }

    /**
     * Indexed directly by each pill's value, so every value from min to max must fall within 0 to
     * 10; value 0 takes the first colour and value 10 the last.
     */
    String[] colorArray = new String[]{"#fb4764", "#ff684e","#ff9232", "#ffb919", "#ffd709", "#ffec03", "#e8ec0b", "#c1e421", "#90d240", "#64bf5d", "#30a980"};


    protected void initView(Context context)
    {
        if (!insideGridTablet) super.initView(context);
        if (isType1)
        {
            ThemeOne theme1 = ThemeManager.getInstance().getTheme1();
            questionTextColor=theme1.getQuestionTextColor();
            setDataLookup(null, theme1);
        }
        else {
            ThemeTwo theme2 = ThemeManager.getInstance().getTheme2();
            questionTextColor=theme2.getQuestionTextColor();
        }



        radios = new ArrayList<>();

        final LinearLayout linRating = (LinearLayout) this.view.findViewById(R.id.linRating);
        // Each pill gets an eleventh of the screen less one pixel, e.g. a 1080 px screen gives
        // 1080 / 11 = 98, then 97. The weight of 1 lets LinearLayout share out any leftover space.
        int width = (insideGridTablet) ? cellWidth : (getScreenWidth() / (10 + 1));
        width--;

        // With either bound empty, no pills are built, radios stays empty and getAnswer returns an
        // empty string.
        if (!question.getMinLength().isEmpty() && !question.getMaxLength().isEmpty())
        {
            int i = Integer.parseInt(question.getMinLength());
            // Both bounds are inclusive: min 0 and max 10 give eleven pills.
            for (; i <= Integer.parseInt(question.getMaxLength()); i++)
            {
                //noinspection ConstantConditions - View.inflate can take null
                View view = View.inflate(TGApplication.getContext(), R.layout.custom_nps, null);
                RelativeLayout relativeNPS = view.findViewById(R.id.relativeNPS);
                if(!isType1){
                    relativeNPS.setPadding(0, 25, 0, 25);
                }
                relativeNPS.setBackgroundColor(GalreNorUtil.getColorFromString(colorArray[i]));
                TextView txtLabel = (TextView) view.findViewById(R.id.txtLabel);
                txtLabel.setText(String.valueOf(i));
                txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                txtLabel.setTextColor(GalreNorUtil.getColorFromString(questionTextColor));
                // The pill background takes the value as its id, so setCheckedPill can find it
                // again with findViewById(value).
                relativeNPS.setId(i);

                relativeNPS.setTag(R.string.tag_option_text, String.valueOf(i));
                // The plain tag holds the value that the click handler parses back to pick the
                // pill.
                view.setTag(i);
                view.setTag(R.string.tag_question_model, question);

                view.setOnClickListener(new SingleClickListener()
                {
                    @Override
                    public void performClick(View v)
                    {
                        hideKeyboard(v);
                         int tagIdNumber=Integer.parseInt(v.getTag().toString());
                        setCheckedPill(tagIdNumber);


                        SurveyMasterTable surveyMasterTable = SurveySession.instance().getSurveyMasterTable();
                        // Saves only for theme one when the session has a master table that is not
                        // a sub-form.
                        if (!(surveyMasterTable == null || surveyMasterTable.isSubForm()) && isType1)
                        {
                            saveToDatabase(null);
                        }

                             onQuestiontextSet();
                             // Auto-advance is only for theme-two rows outside grids;
                             // setCheckedPill cancels any pending one before each new pick.
                             if (!insideGrid && !isType1) performAutoNext();
                    }
                });
                NRadioModel nRadioModel = new NRadioModel();
                nRadioModel.setId(i);
                nRadioModel.setText(String.valueOf(i));
                nRadioModel.setSelected(false);
                nRadioModel.setBgColor(colorArray[i]);
                nRadioModel.setView(view);
                radios.add(nRadioModel);


                // The value-10 pill gets ten extra pixels of width.
                if(i==10){
                    width=width +10;

                }



                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                view.setLayoutParams(params);

                linRating.addView(view);
            }


        }
        // Grid cells end here, with no media views or captions.
        if (insideGrid) return;
        initMediaViews(context);
        initLabels();
    }

    /**
     * Captions come from the first option only when it is not purely digits and the template type
     * is not 7. The caption row shows only when parsing produced an object. Any exception, such as
     * malformed JSON, is logged with the question and leaves the caption row's visibility
     * unchanged.
     */
    void initLabels(){
        relativeLabels = (LinearLayout) view.findViewById(R.id.relativeLabels);
        relativeSmiley=(RelativeLayout)  view.findViewById(R.id.relativeSmiley);
        txtMidLabel=(ZoomedTextView)view.findViewById(R.id.txtMidLabel);
        txtEndLabel=(ZoomedTextView)view.findViewById(R.id.txtEndLabel);
        txtStartLabel=(ZoomedTextView)view.findViewById(R.id.txtStartLabel);

        txtStartLabel.setTextColor(GalreNorUtil.getColorFromString(questionTextColor));
        txtMidLabel.setTextColor(GalreNorUtil.getColorFromString(questionTextColor));
        txtEndLabel.setTextColor(GalreNorUtil.getColorFromString(questionTextColor));




        // The smiley row is shown whenever captions are set up, whatever the options hold.
        relativeSmiley.setVisibility(View.VISIBLE);
        NumberPointLabels numberPointLabels=null;
        try
        {
            if (!question.getOptions().isEmpty() && !NumberUtils.isDigits(question.getOptions().get(0))&& question.getTemplateType() !=7)
            {
                // The first option holds the labels as a JSON object, possibly wrapped in quotes
                String json=question.getOptions().get(0);
                // A leading quote and a trailing quote are each removed if present, so the object
                // parses whether or not it was stored wrapped in quotes.
                json= json.replaceAll("^\"|\"$", "");
                numberPointLabels= new Gson().fromJson(json, NumberPointLabels.class);


                if(numberPointLabels != null){

                    txtStartLabel.setText(numberPointLabels.start);
                    txtMidLabel.setText(numberPointLabels.mid);
                    txtEndLabel.setText(numberPointLabels.end);
                }

            }
            if (relativeLabels != null)
            {
                relativeLabels.setVisibility(numberPointLabels != null ? View.VISIBLE : View.GONE);
            }
        }
        catch (Exception e)
        {
            GalreNorUtil.logD("initLabels "+ GalreNorUtil.json(question));
            GalreNorUtil.logE(e);
        }


    }

    /**
     * Gson fills these by field name from the keys start, mid and end; a missing key leaves its
     * field null.
     */
    class NumberPointLabels{

        String start;
        String mid;
        String end;

    }

    void setRow(int id){
        super.setRow(id);
    }


    /**
     * Repaints every pill. The pill whose value matches id and was not already selected gets the
     * sky fill with a dashed white border and becomes selected; every other pill returns to its
     * own colour and is deselected. Picking the selected pill again therefore clears the choice,
     * and an id of -1 clears all; e.g. with 7 selected, setCheckedPill(7) leaves none selected.
     */
    void setCheckedPill(int id)
    {
        cancelAutoNext();
        GalreNorUtil.logE(" selectedId->>"+id);
        for (NRadioModel nRadio : radios)
        {
            View view=nRadio.getView();
            Integer idButton=nRadio.getId();

            RelativeLayout rv=view.findViewById(idButton);

            if(id == idButton && !nRadio.isSelected()){
                GalreNorUtil.logE("if id->>"+idButton+"   isSelected -->>"+nRadio.isSelected());
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(context.getResources().getColor(R.color.sky));
                shape.setStroke(5, Color.WHITE,8,5);
                nRadio.setSelected(true);
                rv.setBackground(shape);
            }else{
                GalreNorUtil.logE("else id->>"+idButton+"   isSelected -->>"+nRadio.isSelected());
                GradientDrawable background = new GradientDrawable();
                background.setColor(GalreNorUtil.getColorFromString(nRadio.getBgColor()));
                rv.setBackground(background);
                nRadio.setSelected(false);
            }



        }
        // Only theme-one rows report the change here.
        if (isType1) this.onValueChanged();
    }

    @Override
    public Boolean validate()
    {
        // A required question fails when no pill is selected, since getAnswer then returns an
        // empty string.
        if (this.question.getRequired() && !GalreNorUtil.hasValue(this.getAnswer()))
        {
            setError(this.getMandatoryQstnErrMsg());
            return false;
        }
        return true;
    }

    /**
     * Left empty; validate reports its error through setError instead.
     */
    @Override
    public void showError()
    {

    }

    @Override
    public String getAnswer()
    {
        // Returns the text of the first selected pill, which is its value as a string.
        for (NRadioModel nRadio : radios)
        {
            if (nRadio.isSelected()) return nRadio.getText();
        }
        return "";
    }

    @Override
    public void setAnswer(String text)
    {
        // Text that matches no pill keeps id at -1, so every pill is cleared. Text matching the
        // pill already selected also clears it, by setCheckedPill's toggle rule.
        int id = -1;
        if (GalreNorUtil.hasValue(text))
        {
            for (NRadioModel nRadio : radios)
            {
                if (nRadio.getText().equals(text))
                {
                    id = nRadio.getId();
                    break;
                }
            }
            setCheckedPill(id);
        }
        else
        {
            // Empty text clears the flags first, then -1 repaints every pill in its own colour.
            for (NRadioModel nRadio : radios)nRadio.setSelected(false);
            setCheckedPill(-1);
        }
    }

    @Override
    public void clear()
    {
        super.clear();
    }
}
