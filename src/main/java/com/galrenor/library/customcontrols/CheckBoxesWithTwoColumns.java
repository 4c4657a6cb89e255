/*
 * Type-1 two-column checkbox question that lays its filtered options out in a TableLayout, two per
 * TableRow, each option inflated from custom_checkbox. Construction runs setRow, initView and
 * afterInit in that order, and initView calls the parent's initView before the options are
 * rendered. renderOptions rebuilds ckbs from scratch and gives each option its list index as Ckb
 * id, check image id and view tag, so those three values agree. Clicks and answers are handled by
 * CheckBoxesWithTwoColumnsBase.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.model.Ckb;
import com.galrenor.library.utils.GalreNorUtil;
import com.ralvanix.application.TGApplication;
import com.ralvanix.util.TGAndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxesWithTwoColumns extends CheckBoxesWithTwoColumnsBase {

    /* {@link QuestionHolder} Constructor.
     * It will be used when a new view will be initialised*/
    public CheckBoxesWithTwoColumns(QuestionTable question, QuestionHolder listener) {
        // The chained constructor builds the whole view first, so listener is still unassigned
        // while initView and afterInit run.
        this(question, listener.getContext());
        this.listener = listener;
    }

    /**
     * @param question {@link QuestionTable} Holds the question object
     * @param context  Context Application context
     */
    private CheckBoxesWithTwoColumns(QuestionTable question, Context context) {
        super(question, true, context);
        setRow(R.layout.row_question_type_checkboxes_two_columns);
        initView(context);
        afterInit();
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        optionsRelatedManipulations(false);
        renderOptions();
    }

    @Override
    protected void renderOptions() {
        // Clearing the table here, and resetting ckbs below, makes a re-render replace the options
        // instead of appending to them.
        TableLayout tableMain = (TableLayout) this.view.findViewById(R.id.table_main);
        tableMain.removeAllViews();

        ThemeOne theme = ThemeManager.getInstance().getTheme1();
        // The off and on drawables are tinted with the theme's body icon colour and stored in the
        // inherited fields.
        coloredDrawableOff = GalreNorUtil.getDrawableFromColor(theme.getBodyIconColor(), R.drawable.ic_ckb_off2);
        coloredDrawableOn = GalreNorUtil.getDrawableFromColor(theme.getBodyIconColor(), R.drawable.ic_ckb_on2);

        ckbs = new ArrayList<>();
        List<String> sourceTempList = question.getFilteredOptionsList(question.getQuestionId());
        if (GalreNorUtil.hasValue(sourceTempList)) {
            // One shared params object with zero width and weight 1 splits each row equally
            // between its two cells.
            TableRow.LayoutParams layoutParamChild =
                    new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0f);

            TableRow tableRow = null;
            int childCnt = 0;
            int widthValue = getMediaWidth(0.3, 0.3, 0.4, 0.4);
            for (int kk = 0; kk < sourceTempList.size(); kk++) {
                childCnt++;

                String eachValue = sourceTempList.get(kk);

                View childView = getTableRowView(widthValue, kk, layoutParamChild, eachValue);

                // childCnt counts cells in the current row. With options A, B, C: A opens a new
                // row (count 1), B joins it (count 2), and C makes the count 3, which is odd, so a
                // new row starts and the count resets to 1.
                if (childCnt % 2 == 1 || tableRow == null) {
                    childCnt = 1;

                    tableRow = new TableRow(TGApplication.getContext());
                    TableRow.LayoutParams layoutParamsTableRow =
                            new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT, 1.0f);
                    tableRow.setLayoutParams(layoutParamsTableRow);
                    tableRow.setPadding((int) getResources().getDimension(R.dimen._2dp), 0,
                            (int) getResources().getDimension(R.dimen._2dp), 0);
                    if (Build.VERSION.SDK_INT > 16) {
                        tableRow.setPaddingRelative((int) getResources().getDimension(R.dimen._2dp), 0,
                                (int) getResources().getDimension(R.dimen._2dp), 0);
                    }
                }

                tableRow.addView(childView);

                // When the last option sits alone in its row, a blank cell with the same params
                // keeps it at half width instead of spanning the row.
                if (sourceTempList.size() == kk + 1 && childCnt == 1)  // for odd number of options
                {
                    View emptyView = new View(TGApplication.getContext());
                    emptyView.setLayoutParams(layoutParamChild);
                    tableRow.addView(emptyView);
                }

                // Removing before adding keeps the current row attached exactly once. addView
                // throws for a view that already has a parent, and removeView of an absent child
                // does nothing.
                tableMain.removeView(tableRow);
                tableMain.addView(tableRow);
            }
        }
    }

    private View getTableRowView(int widthValue,
                                 int kk,
                                 TableRow.LayoutParams layoutParamChild,
                                 String eachValue) {
        View childView = View.inflate(TGApplication.getContext(), R.layout.custom_checkbox, null);
        ImageView imgViewChildMedia = (ImageView) childView.findViewById(R.id.imgMedia);
        ImageView imgViewChildMediaCheck = (ImageView) childView.findViewById(R.id.imgMediaCheck);
        FrameLayout frameMedia = (FrameLayout) childView.findViewById(R.id.frameMedia);
        GradientDrawable shape = (GradientDrawable) frameMedia.getBackground();
        // The media frame's background must be a GradientDrawable; its 1 px stroke takes the body
        // icon colour.
        shape.setStroke(1, GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme1().getBodyIconColor()));

        ImageView imgViewChildCkb = (ImageView) childView.findViewById(R.id.img_ckb);
        TextView txtChild = (TextView) childView.findViewById(R.id.txtLabel);
        txtChild.setText(eachValue);
        txtChild.setTextColor(GalreNorUtil.getColorFromString(ThemeManager.getInstance().getTheme1().getQuestionTextColor()));
        if (TGAndroidUtil.isTablet())
            txtChild.setTextSize(TypedValue.COMPLEX_UNIT_PX, TGApplication.getContext().getResources().getDimension(R.dimen._14sp));

        // Without a media group the plain check image is shown. Otherwise a media frame of
        // widthValue is shown with a placeholder, and the image at the option's media URL is
        // loaded into it.
        if (getFieldOptionsMediaGroupList().isEmpty()) {
            frameMedia.setVisibility(View.GONE);
            imgViewChildCkb.setVisibility(View.VISIBLE);
        } else {
            LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(widthValue, FrameLayout.LayoutParams.WRAP_CONTENT);
            frameMedia.setLayoutParams(imageLayout);
            imgViewChildMedia.setImageResource(R.drawable.ic_no_image);

            GalreNorUtil.logD("CheckBoxesWithTwoColumns getTableRowView: text: " + eachValue + " index: " + question.getMediaIndex(eachValue));
            String imagePath = getMediaUrl(eachValue);
            loadImage(imagePath, imgViewChildMedia, txtChild);
            frameMedia.setVisibility(View.VISIBLE);
            imgViewChildCkb.setVisibility(View.GONE);
        }

        // Index-based tags and ids let the option's views be found later: the media check by
        // "media_check_" plus the index, the check image by an id equal to the index.
        imgViewChildMediaCheck.setTag("media_check_" + kk);
        imgViewChildMediaCheck.setBackground(GalreNorUtil.getDrawableFromColor(ThemeManager.getInstance().getTheme1().getBodyIconColor(), R.drawable.ic_ckb_off2));

        imgViewChildCkb.setId(kk);
        imgViewChildCkb.setBackground(GalreNorUtil.getDrawableFromColor(ThemeManager.getInstance().getTheme1().getBodyIconColor(), R.drawable.ic_ckb_off2));
        imgViewChildCkb.setTag(R.string.tag_option_text, eachValue);

        // The row view's plain tag is the index; the question model is stored under a separate
        // key.
        childView.setTag(kk);
        childView.setTag(R.string.tag_question_model, question);
        childView.setOnClickListener(this);

        // Ckbs are appended in option order, so each Ckb's id equals its position in ckbs.
        Ckb temppCKb = new Ckb();
        temppCKb.setId(kk);
        temppCKb.setText(eachValue);
        temppCKb.setSelected(false);
        temppCKb.setView(childView);
        ckbs.add(temppCKb);

        // The margins are raw pixels, written into the shared params on every call, so every cell
        // gets the same values.
        layoutParamChild.setMargins(0, 0, 5, 5);
        if (Build.VERSION.SDK_INT > 16) {
            layoutParamChild.setMarginEnd(5);
        }
        childView.setLayoutParams(layoutParamChild);
        return childView;
    }
}
