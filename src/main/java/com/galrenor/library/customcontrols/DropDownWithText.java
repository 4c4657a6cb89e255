/*
 * Concrete dropdown control that also allows an other text box. Both constructors create it as
 * type1 with other allowed and pick the grid or normal row layout. `initView` then binds the
 * views, applies theme colours and wires the listeners, and finishes with `setOptions` and
 * `checkTextSearchFeature`. Outside a grid it also sets up the base view, the info button and data
 * lookup.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SurveySession;
import com.ralvanix.application.TGApplication;

public class DropDownWithText extends DropDownBase implements View.OnClickListener {

  public DropDownWithText(QuestionTable question, Context context, QuestionHolder listener) {
    // This constructor always builds a control that is not inside a grid.
    this(question, context, false);
    this.listener = listener;
  }

  public DropDownWithText(QuestionTable question, Context context, boolean insideGrid) {
    super(question, true, true);
    // `insideGrid` must be set before `setRow` and `initView`, because both depend on it.
    this.insideGrid = insideGrid;
    setContext(context);
    setRow(insideGrid ? R.layout.row_question_type_dropdown_with_text1_grid : R.layout.row_question_type_dropdown);
    initView(context);
    afterInit();
  }

  @Override
  protected void initView(Context context) {
    // The chosen layout must contain these views; `etOther` and `imgDropDown` are used below
    // without null checks.
    txtDropDown = (AutoCompleteTextView) view.findViewById(R.id.txt_drop_down);
    etOther = (EditText) view.findViewById(R.id.etOther);
    imgDropDown = findViewById(R.id.imgDropdownBtn);

    ThemeOne theme1 = ThemeManager.getInstance().getTheme1();
    etOther.setTextColor(GalreNorUtil.getColorFromString(theme1.getInputTextColor()));
    if (!insideGrid) {
      super.initView(context);
      relInfo = (RelativeLayout) view.findViewById(R.id.relInfo);
      setDataLookup(null, theme1);

      // `INVISIBLE` keeps the button's space in the layout even when there is no short
      // description.
      relInfo.setVisibility(View.INVISIBLE);
      if (GalreNorUtil.hasValue(question.getQuestionShortDescription())) {
        relInfo.setVisibility(View.VISIBLE);
      }
      relInfo.setBackground(GalreNorUtil.getDrawableFromColor(theme1.getBodyIconColor(), R.drawable.info_button));
      relInfo.setOnTouchListener(this);
      relInfo.setOnClickListener(new DebouncedOnClickListener() {
        @Override
        public void onDebouncedClick(View v) {
          if (listener != null) {
            listener.infoButtonClick(question.getQuestionShortDescription());
          }
        }
      });
    }
    etOther.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Every edit of the other text reports a value change.
        DropDownWithText.this.onValueChanged(true);
      }
    });

    etOther.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (etOther.getVisibility() == View.VISIBLE) {
          SurveyMasterTable surveyMasterTable = SurveySession.instance().getSurveyMasterTable();
          // When focus leaves the visible other box, main-form controls save the answer.
          if (!hasFocus && surveyMasterTable != null && !surveyMasterTable.isSubForm() && isType1) {
            saveToDatabase(null);
          }
          onQuestiontextSet();
        }
      }
    });

    txtDropDown.setTextColor(GalreNorUtil.getColorFromString(theme1.getBodyIconColor()));
    txtDropDown.setHintTextColor(GalreNorUtil.getColorFromString(theme1.getQuestionTextColor()));
    imgDropDown.setBackground(GalreNorUtil.getDrawableFromColor(theme1.getBodyIconColor(), R.drawable.ic_dropdown_type_2));
    imgDropDown.setOnTouchListener(this);
    imgDropDown.setOnClickListener(new DebouncedOnClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        openDropDown(v);
      }
    });

    questionView = new View(TGApplication.getContext());
    questionView.setTag(R.string.tag_question_model, question);
    setTextViewTheme(txtDropDown, theme1.getBodyIconColor());
    txtDropDown.setTextColor(GalreNorUtil.getColorFromString(theme1.getInputTextColor()));

    // Runs last, because `setOptions` needs `insideGrid` and `checkTextSearchFeature` needs the
    // `txtDropDown` bound above.
    setOptions();
    checkTextSearchFeature();
  }
}
