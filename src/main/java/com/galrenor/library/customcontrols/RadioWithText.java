/*
 * Renders a theme-one radio list where options can carry a text box. Every option gets one for
 * multiple-text questions, or only the last option when the question has an other box.
 * renderOptions inflates rows into linRadio. Each row has its own click handler that selects the
 * option, may save the answer and then calls onQuestiontextSet. clear resets both the base state
 * and the visible selection.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.model.NRadioModel;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SingleClickListener;
import com.galrenor.library.utils.SurveySession;
import com.ralvanix.application.TGApplication;
import com.ralvanix.util.TGAndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class RadioWithText extends RadioBase {

    public RadioWithText(QuestionTable currentQuestion, QuestionHolder listener, boolean isTypeOne) {
        this(currentQuestion, listener.getContext(), isTypeOne);
        // The listener is stored only after the delegated constructor has already built the view
        // and run afterInit.
        this.listener= listener;
    }

    /**
     * Create radio control with text
     *
     * @param question question carrying data
     */
    private RadioWithText(QuestionTable question, Context ctx, boolean isTypeOne) {
        // setRow runs before initView, so initView and renderOptions work on the radio-with-text
        // row layout.
        super(question, ctx, true,isTypeOne);
        setRow(R.layout.row_question_type_radio_with_text);
        initView(ctx);
        afterInit();
    }

    @Override
    protected void renderOptions() {
        // radios is replaced on each render, so models from an earlier pass are dropped along with
        // the views removed below.
        radios = new ArrayList<>();
        LinearLayout linRadio = view.findViewById(R.id.linRadio);

        List<String> options = question.getFilteredOptionsList(question.getQuestionId());
        linRadio.removeAllViews();
        if (!GalreNorUtil.hasValue(options))
            return;

        //Add radio button to layout
        ThemeOne theme1 = ThemeManager.getInstance().getTheme1();
        // This is a pixel value, applied with COMPLEX_UNIT_PX on tablets so the dimension is not
        // scaled a second time.
        float testSize=TGApplication.getContext().getResources().getDimension(R.dimen._14sp);

        //Radio button data
        for (int i = 0; i < options.size(); i++) {
            //Save option
            int index = i;
            String text = options.get(index);

            View viewForRadio = View.inflate(TGApplication.getContext(), R.layout.custom_radio_right_label, null);
            ImageView imgv = viewForRadio.findViewById(R.id.imgMedia);
            ImageView imgvCheck=viewForRadio.findViewById(R.id.imgMediaCheck);

            FrameLayout frameMedia=viewForRadio.findViewById(R.id.frameMedia);

            ((GradientDrawable)frameMedia.getBackground()).setStroke(1,GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme1().getBodyIconColor()));
            imgvCheck.setBackground(GalreNorUtil.getDrawableFromColor(ThemeManager.getInstance().getTheme1().getBodyIconColor(),R.drawable.ic_radio_off));

            ImageView img = viewForRadio.findViewById(R.id.img);
            img.setBackground(GalreNorUtil.getDrawableFromColor(ThemeManager.getInstance().getTheme1().getBodyIconColor(),R.drawable.ic_radio_off));

            TextView header= viewForRadio.findViewById(R.id.txtLabel);


            header.setText(text);
            header.setTextColor(GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme1().getQuestionTextColor()));

            if(TGAndroidUtil.isTablet()){
                header.setTextSize(TypedValue.COMPLEX_UNIT_PX, testSize);

            }

            if (getFieldOptionsMediaGroupList().isEmpty()){///without media
                frameMedia.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
            }else {///with media
                // Media options get a fixed-width frame with a placeholder image, which loadImage
                // replaces using the URL found for the option text.
                frameMedia.setLayoutParams(new LinearLayout.LayoutParams(getMediaWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                imgv.setImageResource(R.drawable.ic_no_image);
                loadImage(getMediaUrl(text), imgv,header);
                frameMedia.setVisibility(View.VISIBLE);
                img.setVisibility(View.GONE);
           }

            // Check images are tagged as media_check_ plus the position, so they can be looked up
            // by string tag.
            imgvCheck.setTag("media_check_" + i);
            img.setId(index);
            img.setTag(R.string.tag_option_text, text);
            // The plain tag stores the position that the click handler parses back; the keyed tag
            // for the question is stored separately and does not replace it.
            viewForRadio.setTag(index);
            viewForRadio.setTag(R.string.tag_question_model, question);
            viewForRadio.setOnClickListener(new SingleClickListener() {

                @Override
                public void performClick(View view) {
                    // The keyboard is hidden before the selection changes.
                    hideKeyboard(view);

                    // The position comes back from the plain view tag; for the third row this is
                    // "2", which parses to 2.
                    int pos = Integer.parseInt(view.getTag().toString());

                    //Check curent pill
                    setCheckedPill(pos);

                    SurveyMasterTable surveyMaster = SurveySession.instance().getSurveyMasterTable();
                    // The answer is saved at once only for type-one controls outside a sub-form;
                    // with no survey master in the session, nothing is saved here.
                    if(surveyMaster != null && !surveyMaster.isSubForm()) {
                        if(isType1)
                            saveToDatabase(null);
                    }

                    // This runs on every click, whether or not the answer was saved.
                    onQuestiontextSet();
                }
            });

            NRadioModel obj = new NRadioModel();
            obj.setId(index);
            obj.setText(text);
            obj.setSelected(false);
            obj.setView(viewForRadio);

            //Set color
            if(obj.getOtherBox()!=null)
                if (question.hasMultipleText() || (question.hasOtherBox() && i == options.size() - 1)) {
                    // Theme colours are skipped when theme one is missing, but the watcher and
                    // focus listener are still attached.
                    if (theme1 != null) {
                        obj.getOtherBox().setTextColor(GalreNorUtil.getColorFromString(theme1.getInputTextColor()));
                        setEditTextTheme(obj.getOtherBox(), theme1.getBodyIconColor());
                    }

                    obj.addTextWatcher(this, isType1);
                    obj.addFocusChangeListener(this);
                }

            radios.add(obj);

            //Set view on board
            LinearLayout.LayoutParams lpOptIn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            // A 5 px top margin spaces the rows, and weight 1 shares the width.
            lpOptIn.setMargins(0,5, 0, 0);
            viewForRadio.setLayoutParams(lpOptIn);

            linRadio.addView(viewForRadio);
        }
    }


    @Override
    protected void initView(Context context) {
        // super.initView runs before the context field is set here; the lookup and option
        // manipulations then precede rendering.
        super.initView(context);

        this.context = context;
        setDataLookup(null,ThemeManager.getInstance().getTheme1());
        optionsRelatedManipulations(true);
        renderOptions();
    }

    @Override
    public void clear() {
        super.clear();
        // -1 matches no option id, since ids start at 0, so the visible selection is cleared after
        // the base reset.
        setCheckedPill(-1);
    }
}
