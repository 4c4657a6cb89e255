/*
 * Renders a single-choice question as a table of option cells. Each cell shows either a
 * theme-tinted radio icon or, when the question has field option media, a bordered frame with an
 * image loaded from the option's media URL. The constructor sets the row layout and calls
 * initView, which runs optionsRelatedManipulations and then renderOptions to build the table.
 * Cells go two per row, except that exactly three media options of the hide-label info type go
 * three per row with a larger top margin. Each option is stored in radios as an NRadioModel with a
 * 1-based id, and every cell sends clicks to this object.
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
import com.galrenor.library.constants.Constants;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.model.NRadioModel;
import com.galrenor.library.utils.GalreNorUtil;
import com.ralvanix.application.TGApplication;
import com.ralvanix.util.TGAndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class RadioRT2 extends RadioBase {

    public RadioRT2(QuestionTable question, Context context) {
        super(question, context, false, false);

        setContext(context);
        setRow(R.layout.row_question_type_radio_right_text2_tablelayout);

        initView(context);
        afterInit();
    }

    @Override
    protected void initView(Context context) {
        optionsRelatedManipulations(false);
        renderOptions();
    }

    @Override
    protected void renderOptions() {

        // The media views and media group are set up before the loop, which reads
        // getFieldOptionsMediaGroupList to choose each cell's look and layout.
        initMediaViews(context);

        initFieldOptionsMediaGroup();

        setQuestionText();

        // The second theme is always used here and must not be null.
        ThemeTwo theme = ThemeManager.getInstance().getTheme2();

        int bodyTextColor = GalreNorUtil.getColorFromString(theme.getBodyTextColor());

        coloredDrawableOff = GalreNorUtil.getDrawableFromColor(theme.getBodyIconColor(), R.drawable.ic_radio_off);

        coloredDrawableOn = GalreNorUtil.getDrawableFromColor(theme.getBodyIconColor(), R.drawable.ic_circle_on2);

        setDataLookup(null, theme);

        TableLayout table_main = (TableLayout) view.findViewById(R.id.table_main);

        // Clearing the old rows lets renderOptions run again without stacking duplicate cells.
        if (table_main != null) {
            table_main.removeAllViews();
        }

        radios = new ArrayList<>();

        List<String> options = question.getFilteredOptionsList(question.getQuestionId().intValue());
        TableRow.LayoutParams params = null;

        // With no options, the table stays empty and radios stays an empty list.
        if (GalreNorUtil.hasValue(options)) {
            TableRow tableRow = null;
            double rowWidth = 0;

            // Three media options of info field type 13 are laid out three per row; everything else two per row
            if (options.size() == 3 && !getFieldOptionsMediaGroupList().isEmpty() && question.getInfoFieldType() == Constants.INFO_FIELD_TYPE_HIDE_OPTION_LABEL) {
                // rowWidth becomes the width of each media frame. The three-per-row case passes
                // smaller fractions to getMediaWidth than the two-per-row case.
                rowWidth = getMediaWidth(0.16, 0.20, 0.27, 0.29);
                params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, 17.0f);
            } else {
                rowWidth = getMediaWidth(0.25, 0.30, 0.32, 0.37);
                // Zero width with weight 1 makes the cells of a row split its width equally, so
                // two cells each take half.
                params = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0f);
            }

            for (int i = 0; i < options.size(); i++) {

                String optionText = options.get(i);

                View oneColumnView = View.inflate(TGApplication.getContext(), R.layout.custom_radio_right_label2, null);

                ImageView ivIcon = (ImageView) oneColumnView.findViewById(R.id.imgMedia);
                ImageView ivCheckMark = (ImageView) oneColumnView.findViewById(R.id.imgMediaCheck);
                FrameLayout frameLayout = (FrameLayout) oneColumnView.findViewById(R.id.frameMedia);
                // The frame's background must be a GradientDrawable for this cast. Its 1-pixel
                // stroke takes the icon colour.
                GradientDrawable gd = (GradientDrawable) frameLayout.getBackground();
                gd.setStroke(1, GalreNorUtil.getColorFromString(theme.getBodyIconColor()));

                ImageView iv = (ImageView) oneColumnView.findViewById(R.id.img);

                iv.setBackground(coloredDrawableOff);

                TextView txtLabel = (TextView) oneColumnView.findViewById(R.id.txtLabel);
                txtLabel.setText(optionText);
                txtLabel.setTextColor(bodyTextColor);

                // Ids, tags and row grouping all use this 1-based count rather than the loop
                // index.
                int count = i + 1;

                // Without media, the frame is hidden and the plain radio icon shows. With media it
                // is the reverse, and the frame is sized to rowWidth.
                if (getFieldOptionsMediaGroupList().isEmpty()) {
                    frameLayout.setVisibility(View.GONE);
                    iv.setVisibility(View.VISIBLE);
                } else {
                    LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams((int) (rowWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
                    frameLayout.setLayoutParams(llp2);
                    // The placeholder image is set before loadImage is called with the option's
                    // media URL and label.
                    ivIcon.setImageResource(R.drawable.ic_no_image);

                    String mediaUrl = getMediaUrl(optionText);

                    loadImage(mediaUrl, ivIcon, txtLabel);
                    frameLayout.setVisibility(View.VISIBLE);
                    iv.setVisibility(View.GONE);
                }

                // The check mark starts with the off drawable. Its tag names it by option number,
                // for example media_check_2 for the second option.
                ivCheckMark.setBackground(GalreNorUtil.getDrawableFromColor(theme.getBodyIconColor(), R.drawable.ic_radio_off));

                ivCheckMark.setTag("media_check_" + count);

                iv.setId(count);
                iv.setTag(R.string.tag_option_text, optionText);
                oneColumnView.setTag(count);
                oneColumnView.setTag(R.string.tag_question_model, question);
                oneColumnView.setOnClickListener(this);

                NRadioModel group = new NRadioModel();
                group.setId(count);
                group.setText(optionText);
                group.setSelected(false);
                group.setView(oneColumnView);
                radios.add(group);

                // params is a single object shared by every cell and by the spacer, so each pass
                // sets its margins again with the same values.
                if ((options.size() == 3) && !getFieldOptionsMediaGroupList().isEmpty() && question.getInfoFieldType() == Constants.INFO_FIELD_TYPE_HIDE_OPTION_LABEL) {

                    // On a tablet the three media cells get a larger top margin than on a phone.
                    if (TGAndroidUtil.isTablet()) {
                        params.setMargins((int) (getResources().getDimension(R.dimen._0dp)),
                                (int) (getResources().getDimension(R.dimen._70dp)),
                                (int) (getResources().getDimension(R.dimen._0dp)),
                                (int) (getResources().getDimension(R.dimen._0dp)));
                    } else {
                        params.setMargins((int) (getResources().getDimension(R.dimen._0dp)),
                                (int) (getResources().getDimension(R.dimen._15dp)),
                                (int) (getResources().getDimension(R.dimen._0dp)),
                                (int) (getResources().getDimension(R.dimen._0dp)));
                    }

                    oneColumnView.setLayoutParams(params);

                    // Count 1 starts a row and counts 2 and 3 join it, so all three options share
                    // one row.
                    if (count % 3 == 1) {
                        tableRow = new TableRow(TGApplication.getContext());
                        tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT, 17.0f));
                        tableRow.setPadding((int) (getResources().getDimension(R.dimen._40dp)), 0, (int) (getResources().getDimension(R.dimen._25dp)), 0);

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            tableRow.setPaddingRelative((int) (getResources().getDimension(R.dimen._40dp)), 0, (int) (getResources().getDimension(R.dimen._25dp)), 0);
                        }
                    }
                } else {
                    // On API 17 and later, start and end margins are also set, so the left and
                    // right spacing follows the layout direction.
                    params.setMargins((int) (getResources().getDimension(R.dimen._35dp)),
                            (int) (getResources().getDimension(R.dimen._10dp)),
                            (int) (getResources().getDimension(R.dimen._25dp)),
                            (int) (getResources().getDimension(R.dimen._10dp)));

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                        params.setMarginStart((int) (getResources().getDimension(R.dimen._35dp)));
                        params.setMarginEnd((int) (getResources().getDimension(R.dimen._25dp)));
                    }

                    oneColumnView.setLayoutParams(params);

                    // Odd counts start a row: counts 1 and 2 share the first row, 3 and 4 the
                    // next, and so on.
                    if (count % 2 == 1) {
                        tableRow = new TableRow(TGApplication.getContext());
                        tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
                        tableRow.setPadding((int) (getResources().getDimension(R.dimen._40dp)), 0, (int) (getResources().getDimension(R.dimen._25dp)), 0);

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            tableRow.setPaddingRelative((int) (getResources().getDimension(R.dimen._40dp)), 0, (int) (getResources().getDimension(R.dimen._25dp)), 0);
                        }
                    }
                }

                // The first pass always has count 1, which creates a row, so tableRow is set on
                // every pass.
                if (tableRow != null) {
                    tableRow.addView(oneColumnView);
                }

                // Fill an odd last row with an empty cell so the option keeps its width
                if (tableRow != null && options.size() == count && count % 2 == 1
                        && !(options.size() == 3 && !getFieldOptionsMediaGroupList().isEmpty() && question.getInfoFieldType() == Constants.INFO_FIELD_TYPE_HIDE_OPTION_LABEL)) {
                    // For example, with five options in the two-per-row layout, count 5 is both
                    // last and odd. The fifth option then shares its row with this spacer, which
                    // uses the same weighted params, so it keeps half the width instead of
                    // spanning the row.
                    View viewSpace = new View(TGApplication.getContext());
                    viewSpace.setLayoutParams(params);
                    tableRow.addView(viewSpace);
                }

                // The row is removed and added again on each pass. addView throws for a view that
                // already has a parent, so this moves a row that gains a second cell back to the
                // end; removing a row that is not yet attached does nothing.
                table_main.removeView(tableRow);
                table_main.addView(tableRow);

            }
        }

    }

}
