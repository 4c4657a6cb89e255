/*
 * Non-type-1 variant of the two-column checkbox question, themed from ThemeTwo and built from
 * custom_checkbox2. It does not call the parent's initView; it sets up the media views, the field
 * options media group and the question text itself, then renders. Because isType1 is false, clicks
 * handled in CheckBoxesWithTwoColumnsBase neither hide the keyboard nor save at once.
 * renderOptions rebuilds ckbs and the table, using each option's index as Ckb id, check image id
 * and view tag.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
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
import com.galrenor.library.model.Ckb;
import com.galrenor.library.utils.GalreNorUtil;
import com.ralvanix.application.TGApplication;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxesWithTwoColumns2 extends CheckBoxesWithTwoColumnsBase {

    /**
     * @param question {@link QuestionTable} Holds the question object
     * @param context  Context Application context
     */
    public CheckBoxesWithTwoColumns2(QuestionTable question, Context context) {
        super(question, false, context);
        setRow(R.layout.row_question_type_checkboxes2);
        initView(context);
        afterInit();
    }

    @Override
    protected void initView(Context context) {
        optionsRelatedManipulations(false);

        // Media
        initMediaViews(context);
        // The media group must be set up before renderOptions, which reads
        // getFieldOptionsMediaGroupList to choose between an image and a plain check for each
        // option.
        initFieldOptionsMediaGroup();

        setQuestionText();

        renderOptions();
    }

    @Override
    protected void renderOptions() {

        TableLayout tableMain;

        ThemeTwo theme = ThemeManager.getInstance().getTheme2();
        // Labels use the body text colour, while icons and the frame stroke use the body icon
        // colour.
        int mainTextColor = GalreNorUtil.getColorFromString(theme.getBodyTextColor());

        coloredDrawableOff = GalreNorUtil.getDrawableFromColor(theme.getBodyIconColor(), R.drawable.ic_ckb_off2);
        coloredDrawableOn = GalreNorUtil.getDrawableFromColor(theme.getBodyIconColor(), R.drawable.ic_ckb_on2);

        // A fresh ckbs list and an emptied table make a repeated render replace the earlier
        // options.
        ckbs = new ArrayList<>();
        tableMain = (TableLayout) this.view.findViewById(R.id.table_main);
        tableMain.removeAllViews();

        View eachView = null;

        ImageView imgViewChild, imgViewChildMedia, imgViewChildMediaCheck;
        TextView txtChild;
        List<String> sourceTempList;
        sourceTempList = question.getFilteredOptionsList(question.getQuestionId());
        if (GalreNorUtil.hasValue(sourceTempList)) {
            // One shared params object with zero width and weight 1 splits each row equally
            // between its two cells.
            TableRow.LayoutParams layoutParamChild = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0f);

            TableRow tableRow = null;
            int childCnt = 0;
            String eachValue;
            String imgLink;
            final int width = getMediaWidth(0.25, 0.3, 0.3, 0.35);

            for (int kk = 0; kk < sourceTempList.size(); kk++) {
                childCnt++;

                eachValue = sourceTempList.get(kk);
                eachView = View.inflate(TGApplication.getContext(), R.layout.custom_checkbox2, null);
                imgViewChildMedia = (ImageView) eachView.findViewById(R.id.imgMedia);
                imgViewChildMediaCheck = (ImageView) eachView.findViewById(R.id.imgMediaCheck);
                FrameLayout frameMedia = (FrameLayout) eachView.findViewById(R.id.frameMedia);
                GradientDrawable shape = (GradientDrawable) frameMedia.getBackground();
                shape.setStroke(1, GalreNorUtil.getColorFromString(theme.getBodyIconColor()));
                // The media check gets a freshly tinted off drawable, while the plain check image
                // reuses coloredDrawableOff.
                imgViewChildMediaCheck.setBackground(GalreNorUtil.getDrawableFromColor(ThemeManager.getInstance().getTheme2().getBodyIconColor(), R.drawable.ic_ckb_off2));

                imgViewChild = (ImageView) eachView.findViewById(R.id.img_ckb);

                txtChild = (TextView) eachView.findViewById(R.id.txtLabel);
                txtChild.setText(eachValue);
                txtChild.setTextColor(mainTextColor);

                imgViewChild.setId(kk);
                imgViewChild.setBackground(coloredDrawableOff);
                imgViewChild.setTag(R.string.tag_option_text, eachValue);

                // Without a media group the plain check image is shown; otherwise a media frame of
                // the computed width shows a placeholder until the image at the option's media URL
                // loads.
                if (getFieldOptionsMediaGroupList().isEmpty()) {
                    frameMedia.setVisibility(View.GONE);
                    imgViewChild.setVisibility(View.VISIBLE);
                } else {
                    frameMedia.setLayoutParams(new LinearLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
                    imgViewChildMedia.setImageResource(R.drawable.ic_no_image);

                    imgLink = getMediaUrl(eachValue);
                    loadImage(imgLink, imgViewChildMedia, txtChild);
                    frameMedia.setVisibility(View.VISIBLE);
                    imgViewChild.setVisibility(View.GONE);
                }

                // The media check is tagged "media_check_" plus the index, matching the check
                // image id and row tag set just below.
                imgViewChildMediaCheck.setTag("media_check_" + kk);

                eachView.setTag(kk);
                eachView.setTag(R.string.tag_question_model, question);
                eachView.setOnClickListener(this);

                // Ckbs are appended in option order, so each Ckb's id equals its position in ckbs.
                Ckb temppCKb = new Ckb();
                temppCKb.setId(kk);
                temppCKb.setText(eachValue);
                temppCKb.setSelected(false);
                temppCKb.setView(eachView);
                ckbs.add(temppCKb);

                // Margins come from dimension resources; start and end are set again as relative
                // margins on API 17 and above.
                layoutParamChild.setMargins((int) getResources().getDimension(R.dimen._35dp),
                        (int) getResources().getDimension(R.dimen._10dp),
                        (int) getResources().getDimension(R.dimen._25dp),
                        (int) getResources().getDimension(R.dimen._10dp));
                if (Build.VERSION.SDK_INT > 16) {
                    layoutParamChild.setMarginStart((int) getResources().getDimension(R.dimen._35dp));
                    layoutParamChild.setMarginEnd((int) getResources().getDimension(R.dimen._25dp));
                }
                eachView.setLayoutParams(layoutParamChild);

                // childCnt is never reset, so odd counts start rows: options 1, 3 and 5 each open
                // a new TableRow, and options 2 and 4 join the previous one.
                if (childCnt % 2 == 1) {
                    tableRow = new TableRow(TGApplication.getContext());
                    TableRow.LayoutParams layoutParamsTableRow =
                            new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT, 1.0f);
                    tableRow.setLayoutParams(layoutParamsTableRow);
                    tableRow.setPadding((int) getResources().getDimension(R.dimen._40dp), 0,
                            (int) getResources().getDimension(R.dimen._25dp), 0);
                    if (Build.VERSION.SDK_INT > 16) {
                        tableRow.setPaddingRelative((int) getResources().getDimension(R.dimen._40dp), 0,
                                (int) getResources().getDimension(R.dimen._25dp), 0);
                    }
                }

                if (tableRow != null) {
                    tableRow.addView(eachView);
                }

                // The filler is added only when the final option opened a row. Three options give
                // childCnt 3, which is odd, so a blank cell is added; four give 4, so none is.
                if (tableRow != null && sourceTempList.size() == childCnt && childCnt % 2 == 1)  // for odd number of options
                {
                    View emptyView = new View(TGApplication.getContext());
                    emptyView.setLayoutParams(layoutParamChild);
                    tableRow.addView(emptyView);
                }

                // Removing before adding keeps the current row attached exactly once, since
                // addView throws for a view that already has a parent.
                tableMain.removeView(tableRow);
                tableMain.addView(tableRow);
            }
        }
    }
}
