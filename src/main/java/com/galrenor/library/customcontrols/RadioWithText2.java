/*
 * Renders a theme-two radio list as a table, with one TableRow per filtered option and optional
 * media frames and text boxes. initView prepares the media views, the option-media group, the
 * question text and the cached theme. It then builds the tinted radio drawables before calling
 * renderOptions, which reads both the theme2 field and coloredDrawableOff. Each row's click is
 * routed to this control as its OnClickListener.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.model.NRadioModel;
import com.galrenor.library.utils.GalreNorUtil;
import com.ralvanix.application.TGApplication;

import java.util.ArrayList;
import java.util.List;

public class RadioWithText2 extends RadioBase implements View.OnClickListener {
    /**
     * Cached in initView and read throughout renderOptions, so renderOptions must not run before
     * initView.
     */
    private ThemeTwo theme2;
    private EditText etOther;

    public RadioWithText2(QuestionTable question, Context context, boolean isTypeOne) {
        // The third argument is false here, whereas RadioWithText and RadioWithMultipleText1 pass
        // true.
        super(question, context, false,isTypeOne);
        setRow(R.layout.row_question_type_radio_with_text2);
        setContext(context);
        initView(context);
        afterInit();
    }

    @Override
    protected void initView(Context context) {
        // These run before renderOptions, which later checks the media group list and calls
        // loadImage.
        initMediaViews(context);
        initFieldOptionsMediaGroup();
        setQuestionText();
        theme2 = ThemeManager.getInstance().getTheme2();
        setDataLookup(null,theme2);

        // The drawables are tinted with the body icon colour before rendering, because every row's
        // radio image takes coloredDrawableOff.
        coloredDrawableOff = GalreNorUtil.getDrawableFromColor(theme2.getBodyIconColor(), R.drawable.ic_radio_off);
        coloredDrawableOn = GalreNorUtil.getDrawableFromColor(theme2.getBodyIconColor(), R.drawable.ic_radio_on);
        optionsRelatedManipulations(true);
        renderOptions();
    }

    @Override
    protected void renderOptions() {
        radios = new ArrayList<>();
        TableLayout tableLayout1 = view.findViewById(R.id.table_main);
        // Clearing the table first keeps repeated renders from stacking rows; an empty options
        // list then leaves it blank.
        tableLayout1.removeAllViews();

        List<String> options = question.getFilteredOptionsList(question.getQuestionId());
        if(!GalreNorUtil.hasValue(options))
            return;

        // One LayoutParams object is shared by every row view; its margins are set to the same
        // values again on each pass.
        TableRow.LayoutParams lp = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1f);

        //Radio button data
        int width=getMediaWidth(0.30,0.40);

        for (int i = 0; i < options.size(); i++) {
            String text = options.get(i);

            View viewForRadio = View.inflate(TGApplication.getContext(), R.layout.custom_radio_with_text2, null);
            ImageView imgv = viewForRadio.findViewById(R.id.imgMedia);
            ImageView imgvCheck=viewForRadio.findViewById(R.id.imgMediaCheck);
            FrameLayout frameMedia=viewForRadio.findViewById(R.id.frameMedia);
            ((GradientDrawable)frameMedia.getBackground()).setStroke(1, GalreNorUtil.getColorFromString(theme2.getBodyIconColor()));

            ImageView img = viewForRadio.findViewById(R.id.img);
            TextView header= viewForRadio.findViewById(R.id.txtLabel);
            header.setText(text);
            header.setTextColor(GalreNorUtil.getColorFromString(theme2.getBodyTextColor()));

            if (getFieldOptionsMediaGroupList().isEmpty()){
                frameMedia.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
            } else {
                String key = getMediaUrl(text);
                frameMedia.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                imgv.setImageResource(R.drawable.ic_no_image);
                loadImage(key, imgv,header);
                frameMedia.setVisibility(View.VISIBLE);
                img.setVisibility(View.GONE);
            }

            // The check image starts in the off state and is tagged media_check_ plus the
            // position, for example media_check_0 on the first row.
            imgvCheck.setBackground(GalreNorUtil.getDrawableFromColor(theme2.getBodyIconColor(), R.drawable.ic_radio_off));
            imgvCheck.setTag("media_check_" + i);
            img.setId(i);
            img.setBackground(coloredDrawableOff);
            img.setTag(R.string.tag_option_text, text);
            // The zero-based position goes in the plain tag and the question model under a
            // separate key.
            viewForRadio.setTag(i);
            viewForRadio.setTag(R.string.tag_question_model, question);
            viewForRadio.setOnClickListener(this);

            NRadioModel obj = new NRadioModel();
            obj.setId(i);
            obj.setText(text);
            obj.setSelected(false);
            obj.setView(viewForRadio);

            radios.add(obj);

            if(obj.getOtherBox()!=null)
                if(question.hasMultipleText() || question.hasOtherBox() && i == options.size() - 1) {
                    obj.getOtherBox().setTextColor(GalreNorUtil.getColorFromString(theme2.getInputTextColor()));
                    setEditTextTheme(obj.getOtherBox(),theme2.getBodyIconColor());
                    obj.addTextWatcher(this, isType1);
                }

            //Set view on board
            lp.setMargins((int) getResources().getDimension(R.dimen._35dp),
                    (int) getResources().getDimension(R.dimen._10dp),
                    (int) getResources().getDimension(R.dimen._25dp),
                    (int) getResources().getDimension(R.dimen._10dp));

            // setMarginStart and setMarginEnd exist from API 17, so relative margins are applied
            // only above SDK 16; older devices keep the plain left and right margins.
            if (Build.VERSION.SDK_INT > 16) {
                lp.setMarginStart((int) getResources().getDimension(R.dimen._35dp));
                lp.setMarginEnd((int) getResources().getDimension(R.dimen._25dp));
            }
            viewForRadio.setLayoutParams(lp);

            TableRow row = new TableRow(TGApplication.getContext());
            row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
            // Rows are padded 40dp at the start and 25dp at the end; from API 17 this is repeated
            // as relative padding for right-to-left layouts.
            row.setPadding((int) getResources().getDimension(R.dimen._40dp),
                    0,
                    (int) getResources().getDimension(R.dimen._25dp),
                    0);
            if (Build.VERSION.SDK_INT > 16) {
                row.setPaddingRelative((int) getResources().getDimension(R.dimen._40dp),
                        0,
                        (int) getResources().getDimension(R.dimen._25dp),
                        0);
            }
            row.addView(viewForRadio);
            tableLayout1.removeView(row);
            tableLayout1.addView(row);
        }
    }
}
