/*
 * Single-choice dropdown question control that keeps an option list plus the selected text and
 * index. It shows the options as rows in a dialog, tracks each row in `radios`, and writes the
 * chosen text into `txtDropDown`, from which the answer is read back. A row tap runs `onClick`,
 * then `setCheckedPill`, then `selectValueFromDropDown`, then `onValueChanged`, and on main forms
 * also saves to the database. When other is allowed, choosing the last option reveals `etOther`,
 * and the answer becomes the option text joined to the typed text by "<OTH>". Subclasses must
 * assign `txtDropDown`, `etOther` and the related views before calling `setOptions` and
 * `checkTextSearchFeature`.
 */
package com.galrenor.library.customcontrols;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.customlistener.PopupListener;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.model.NRadioModel;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SurveySession;
import com.galrenor.library.utils.ZoomedTextView;
import com.ralvanix.application.TGApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public abstract class DropDownBase extends BaseControl implements View.OnClickListener, PopupListener, View.OnTouchListener {
  /**
   * Rows shown in the dialog; a row's position here is the id given to its `NRadioModel` and the
   * value kept in `selectedValueIndex`.
   */
  List<String> options;
  String selectedValue;
  /**
   * -1 means nothing is selected; `customAnswerDialog` passes it to `createRow` through the view
   * tag to preselect a row.
   */
  int selectedValueIndex;
  boolean insideGrid;
  View relDropdown;
  View imgDropDown;
  EditText etOther;
  AutoCompleteTextView txtDropDown;
  Dialog dialogDropdownItems;
  View questionView;
  RelativeLayout relInfo;
  ImageView btnClearForGrid;
  /**
   * `createRow` marks a row visible when `allOptionsVisible` is true or the row text is in this
   * list.
   */
  private List<String> filteredOptions;
  private boolean allOptionsVisible;
  LinearLayout relEt;
  /**
   * One model per dialog row, in option order, so `radios.indexOf(model)` equals the model's id;
   * it is rebuilt each time the dialog opens.
   */
  List<NRadioModel> radios;
  DropDownBase(QuestionTable table, boolean isType1, boolean isOtherAllowed) {
    super(table, isType1);
    options = new ArrayList<>();
    filteredOptions = new ArrayList<>();
    allOptionsVisible = true;
    selectedValue = "";
    selectedValueIndex = -1;
    insideGrid = false;
    this.withOther = isOtherAllowed;
    this.isType1 = isType1;
    radios = new ArrayList<>();
    questionView = new View(TGApplication.getContext());
    questionView.setTag(R.string.tag_question_model, question);
  }

  /**
   * Stores the current index in the tag because `customAnswerDialog` reads the preselected row
   * from `v.getTag()`.
   */
  void openDropDown(View v) {
    cancelAutoNext();
    if (isType1) {
      hideKeyboard(v);
    }
    v.setTag(selectedValueIndex);
    customAnswerDialog(v);
  }

  void setOptions() {
    // Template types 16 and 17 take the filtered list directly, the same way grid controls do.
    boolean isMultiSelect = question.getTemplateType() == 16 || question.getTemplateType() == 17;
    List<String> filteredOptionsList = new ArrayList<>();
    if (!withOther) {
      filteredOptionsList = question.getFilteredOptionsList(question.getQuestionId());
    } else if (!question.getOptions().isEmpty()) {
      // With other allowed, the first option string is split on "^@^" and its third part holds the
      // options, separated by "|@*" (quoted because it contains regex characters); for example
      // "a^@^b^@^Red|@*Blue" gives [Red, Blue], as a fixed-size list.
      String[] split = question.getOptions().get(0).split("\\^@\\^");
      if (split.length >= 3) {
        filteredOptionsList = Arrays.asList(split[2].split(Pattern.quote("|@*")));
      }
    }
    // The filtered list is used only inside a grid or for multi-select, and only if it is
    // non-empty; otherwise `optionsRelatedManipulations` builds the list.
    if ((insideGrid || isMultiSelect) && !filteredOptionsList.isEmpty()) {
      options = filteredOptionsList;
      question.forceUpdateOptionList(options);
    } else {
      options = optionsRelatedManipulations(withOther);
    }
  }

  @Override
  public Boolean validate() {
    String answer = getAnswer();

    if (!question.getRequired()) {
      setError(null);
      return true;
    }

    return validateMandatoryQuestionWithOtherBox(answer);
  }


  @Override
  public String getAnswer() {

    String dropDownAnswer = txtDropDown != null ? txtDropDown.getText().toString() : "";
    // check with custom value or options
    String answer = "";
    // For search and autocomplete the text must also be in the filtered list when that list is
    // non-empty, and the row highlight is then synced to the typed text.
    if (question.getInfoFieldType() == Constants.INFO_FIELD_TYPE_DROP_DOWN_TEXT_SEARCH || question.getAutoComplete()) {
      if (question.getOptions().contains(dropDownAnswer) &&
          (question.getFilteredOptionsList().isEmpty() || question.getFilteredOptionsList().contains(dropDownAnswer))) {
        int index = question.getOptions().indexOf(dropDownAnswer);
        // Rows are re-highlighted only when the typed option's index differs from the current
        // selection; if the dialog was never opened `radios` is empty and nothing changes.
        if (selectedValueIndex != index) {
          for (NRadioModel nRadioModel : radios) {
            Integer checkIndex = nRadioModel.getId();
            nRadioModel.getView().setBackgroundColor(context.getResources().getColor(R.color.white));
            nRadioModel.setSelected(false);
            if (index == checkIndex) {
              nRadioModel.getView().setBackgroundColor(context.getResources().getColor(R.color.light_grey));
              nRadioModel.setSelected(true);
              selectedValue = nRadioModel.getText();
              selectedValueIndex = radios.indexOf(nRadioModel);
              GalreNorUtil.logD("selectedIndex-->>" + selectedValueIndex);
              onValueChanged();
            }
          }
        }
        answer = dropDownAnswer;
      } else if (txtDropDown != null && GalreNorUtil.hasValue(txtDropDown.getText().toString())) {
        txtDropDown.setText("");
        onValueChanged();
      }
    } else {
      if (question.getOptions().contains(dropDownAnswer)) {
        answer = dropDownAnswer;
      } else if (txtDropDown != null && GalreNorUtil.hasValue(txtDropDown.getText().toString())) {
        txtDropDown.setText("");
        onValueChanged();
      }
    }


    // When the other box is visible and required but empty, the answer is just the dropdown text;
    // otherwise it is, for example, "Other<OTH>blue".
    if (withOther) {
      if (etOther.getVisibility() == View.VISIBLE) {
        String editTextAnswer = etOther.getText().toString();
        if (question.getRequired() && !GalreNorUtil.hasValue(editTextAnswer)) {
          answer = txtDropDown.getText().toString();
        } else {
          answer = txtDropDown.getText().toString() + "<OTH>" + editTextAnswer;
        }
      }
    }

    return answer;
  }


  @Override
  public void clear() {
    // Hiding the other box also empties it, so no stale other text stays after clearing.
    super.clear();

    if (withOther) {
      if (etOther != null) {
        toggleOtherBox(false);
      }
    }
    txtDropDown.setText("");

    onValueChanged();
  }


  @Override
  public void showError() {
    // Only type1 controls show the message, and it is hidden when the error text is empty.
    if (isType1) {
      txtValidationMessage.setText(question.getErrorMessage());
      txtValidationMessage.setVisibility(GalreNorUtil.hasValue(question.getErrorMessage()) ? View.VISIBLE : View.GONE);
    }
  }


  /**
   * Returns early while a dialog is already showing, so repeated taps don't stack dialogs; with no
   * options, no dialog is built.
   */
  synchronized void customAnswerDialog(View v) {
    if (dialogDropdownItems != null && dialogDropdownItems.isShowing()) {
      return;
    }

    LayoutInflater inflater = LayoutInflater.from(TGApplication.getContext());
    View dialogView = inflater.inflate(R.layout.dialog_question_type_dropdown2, null);
    LinearLayout linDropdown = dialogView.findViewById(R.id.linDropdown);
    if (!GalreNorUtil.hasValue(options)) {
      return;
    }


    Button btnOk = dialogView.findViewById(R.id.btnOk);
    Button btnClear = dialogView.findViewById(R.id.btnClear);

    btnOk.setText(Labels.instance().getOk());
    btnClear.setText(Labels.instance().getClear());


    if (withOther) {
      questionView = new View(TGApplication.getContext());
      questionView.setTag(R.string.tag_question_model, question);
    }

    // Clear resets the selection; with other allowed it closes the dialog itself, otherwise
    // `selectValueFromDropDown` writes the now-empty value and dismisses.
    btnClear.setOnClickListener(new DebouncedOnClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        selectedValue = "";
        selectedValueIndex = -1;
        txtDropDown.setText("");
        for (NRadioModel nRadioModel : radios) {
          nRadioModel.setSelected(false);
        }
        if (withOther) {
          toggleOtherBox(false);
          txtDropDown.dismissDropDown();
          dialogDropdownItems.dismiss();
        } else {
          selectValueFromDropDown();
        }
        onValueChanged();
      }
    });

    btnOk.setOnClickListener(new DebouncedOnClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        selectValueFromDropDown();
      }
    });

    // The tag must hold an integer, as set by `openDropDown` or the text field's click listener;
    // -1 preselects no row.
    int selectedItemIndex = Integer.parseInt(String.valueOf(v.getTag()));
    // Drops the models of the previous dialog so ids and indexes line up with the rows about to be
    // built.
    radios.clear();
    createRow(linDropdown, selectedItemIndex);
    dialogDropdownItems = new Dialog(context);
    dialogDropdownItems.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialogDropdownItems.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialogDropdownItems.setContentView(dialogView);
    show(dialogDropdownItems);
  }

  private void selectValueFromDropDown() {
    // The text is cleared first, so a null `selectedValue` leaves the field empty.
    txtDropDown.setText("");
    if (withOther) {
      // The last entry of `question.getOptions()` is treated as the other option: the box shows
      // only when it is the selected value.
      toggleOtherBox(this.selectedValue != null && this.selectedValue.equals(question.getOptions().get(question.getOptions().size() - 1)));
    }
    if (selectedValue != null) {
      txtDropDown.setText(selectedValue);
    }
    txtDropDown.dismissDropDown();
    if (dialogDropdownItems != null) {
      dialogDropdownItems.dismiss();
    }
  }

  void checkTextSearchFeature() {
    if (txtDropDown == null) {
      return;
    }

    // Search or autocomplete questions let the user type; returning false from the editor action
    // keeps the default action after hiding the keyboard.
    if (question.getInfoFieldType() == Constants.INFO_FIELD_TYPE_DROP_DOWN_TEXT_SEARCH || question.getAutoComplete()) {
      txtDropDown.setInputType(InputType.TYPE_CLASS_TEXT);

      txtDropDown.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          hideKeyboard(v);
          return false;
        }
      });
      setAutoComplete(txtDropDown, true, question.getOptions());

    } else {
      // Otherwise the field takes no focus or keyboard, and a tap opens the dialog instead.
      txtDropDown.setFocusable(false);

      txtDropDown.setInputType(InputType.TYPE_NULL);

      txtDropDown.setOnClickListener(new DebouncedOnClickListener() {
        @Override
        public void onDebouncedClick(View v) {
          v.setTag(selectedValueIndex);
          openDropDown(v);
        }
      });
    }

  }

  /**
   * Each row carries its index as the plain tag, which `onClick` parses, and its text under
   * `tag_option_text`. The preselected row is highlighted and sets `selectedValue`;
   * `selectedValueIndex` is left as the caller already has it.
   */
  void createRow(LinearLayout parentLayout, int selectedItemIndex) {
    for (int i = 0; i < options.size(); i++) {
      String pickListAnswer = options.get(i);
      View convertView = View.inflate(TGApplication.getContext(), R.layout.custom_dropdown_row, null);
      ZoomedTextView textView = convertView.findViewById(R.id.txt);

      textView.setText(pickListAnswer);

      convertView.setTag(i);
      convertView.setTag(R.string.tag_option_text, pickListAnswer);
      convertView.setOnClickListener(this);
      NRadioModel radioModel = new NRadioModel();
      radioModel.setId(i);
      radioModel.setText(pickListAnswer);
      radioModel.setSelected(false);
      radioModel.setView(convertView);

      GalreNorUtil.logD("DropDownBase createRow: " + pickListAnswer + " -> " + allOptionsVisible + " || " + filteredOptions.contains(pickListAnswer));
      radioModel.setVisible(allOptionsVisible || filteredOptions.contains(pickListAnswer));

      GalreNorUtil.logD("selectedItemIndex-->>" + selectedItemIndex);
      GalreNorUtil.logD("index-->>" + i);

      if (GalreNorUtil.hasValue(selectedItemIndex) && selectedItemIndex == radioModel.getId()) {
        convertView.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
        radioModel.setSelected(true);
        selectedValue = radioModel.getText();
      }
      radios.add(radioModel);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
      convertView.setLayoutParams(params);
      parentLayout.addView(convertView);
    }
  }

  @Override
  public void onClick(View v) {
    // The row tag is its option index, so a tap on row 2 selects option 2.
    int checkIndex = Integer.parseInt(v.getTag().toString());
    setCheckedPill(checkIndex);

    // Auto-next runs only outside a grid and when the answer after selection allows it.
    if (!insideGrid && shouldPerformAutoNextForQuestionWithOptions(getAnswer())) {
      performAutoNext();
    }
  }

  void setCheckedPill(int checkIndex) {
    cancelAutoNext();
    // Read before the selection changes, so `onValueChanged` fires only when the new value
    // differs.
    String prevAnswer = getAnswer();
    for (NRadioModel nRadioModel : radios) {
      Integer index = nRadioModel.getId();
      nRadioModel.getView().setBackgroundColor(context.getResources().getColor(R.color.white));
      nRadioModel.setSelected(false);
      if (checkIndex == index) {
        nRadioModel.getView().setBackgroundColor(context.getResources().getColor(R.color.light_grey));
        nRadioModel.setSelected(true);
        selectedValue = nRadioModel.getText();
        selectedValueIndex = radios.indexOf(nRadioModel);
        GalreNorUtil.logD("selectedIndex-->>" + selectedValueIndex);
      }
    }

    // Data lookup runs only for user changes, not while the control is being initialised.
    if (!fromInit && question.getDataLookup()) {
      dataLookupFieldEdited();
    }

    selectValueFromDropDown();

    if (!prevAnswer.equals(selectedValue)) {
      onValueChanged();
    }

    // Type1 controls on a main form (not a sub-form) save the answer right away; an `SQLException`
    // is logged and not rethrown.
    SurveyMasterTable surveyMasterTable = SurveySession.instance().getSurveyMasterTable();
    if (surveyMasterTable != null && !surveyMasterTable.isSubForm() && isType1) {
      GalreNorUtil.logD("drop down anser" + getAnswer());
      try {
        DatabaseManager.getInstance().insertAnswerIntoDatabase(question.getQuestionId(), getAnswer(), null, SurveySession.instance().getSurveyAnswerMaster(),
            SurveySession.instance().getFormNo(), SurveySession.instance().getFormId());
      } catch (SQLException e) {
        GalreNorUtil.logE("", e);
      }
    }
  }

  @Override
  public void setValueFromDatabase() {
    GalreNorUtil.logD("DropDownBase setValueFromDatabase");
    // For controls that are not type1, cascading is checked before the stored value is loaded.
    if (!isType1) {
      checkForCascadingFeature(false);
    }
    super.setValueFromDatabase();
  }


  @Override
  public void setAnswer(String answer) {
    GalreNorUtil.logD("DropDownBase setAnswer() called with: answer = [" + answer + "]" + options);
    // A null answer is treated the same as an empty one, which clears the selection and hides the
    // other box.
    if (answer == null) {
      answer = "";
    }

    if (GalreNorUtil.hasValue(answer)) {
      // Worked example with options [Red, Blue, Other] and answer "Other<OTH>blue": the index
      // becomes 2, `etOther` gets "blue" and is shown, and the field shows "Other". An answer with
      // no text after the marker leaves `etOther` empty.
      if (withOther && answer.contains("<OTH>")) {
        selectedValueIndex = options.size() - 1; // offset for other
        String[] answers = answer.split("<OTH>");
        if (etOther != null) {
          etOther.setText(answers.length > 1 ? answers[1] : "");
          toggleOtherBox(true);
        }
        if (options.contains(answers[0])) {
          txtDropDown.setText(answers[0]);
          txtDropDown.dismissDropDown();
        } else {
          txtDropDown.setText("");
          selectedValueIndex = -1;
          selectedValue = "";
        }
      } else {
        // The loop does not break, so with duplicate options the last match sets the index.
        for (int index = 0; index < options.size(); index++) {
          if (answer.equals(options.get(index))) {
            selectedValueIndex = index;
            selectedValue = options.get(index);
          }
        }
        if (options.contains(answer)) {
          txtDropDown.setText(answer);
          txtDropDown.dismissDropDown();
        } else {
          txtDropDown.setText("");
          selectedValueIndex = -1;
          selectedValue = "";
        }
      }
    } else {
      txtDropDown.setText("");
      selectedValueIndex = -1;
      selectedValue = "";
      toggleOtherBox(false);
    }

    onValueChanged();
  }

  @Override
  public void dismissPopup() {
    if (dialogDropdownItems != null && dialogDropdownItems.isShowing()) {
      dialogDropdownItems.dismiss();
    }
  }

  @Override
  public void setVisibility(boolean isVisible) {
    // Skip conditions and option forwarding each keep their own flag; a filter call sets its flag
    // and resets `fromFilterFunction`, so the next call counts as a skip condition. The control
    // shows only when both flags are true.
    if (!fromFilterFunction) {
      isQuestionVisibleAfterSkipConditions = isVisible;
    } else {
      isQuestionVisibleAfterOptionForwarding = isVisible;
      fromFilterFunction = false;
    }
    super.setVisibility(isQuestionVisibleAfterOptionForwarding && isQuestionVisibleAfterSkipConditions);
  }

  public void onAutoCompleteItemSelected(String item) {
    setAnswer(item);

    // The other option is recognised by its text matching the last option's text.
    final boolean isOtherSelected = question.getLastOptionText().equals(item);

    if (withOther) {
      toggleOtherBox(isOtherSelected);
    }
    onValueChanged();


    // Auto-next is held back when other is chosen, so the user can type into the other box.
    if (!withOther || !isOtherSelected) {
      performAutoNext();
    }
  }

  /**
   * Only the autocomplete suggestions change; `options` and the dialog rows stay as they are.
   */
  public void onOptionsFiltered(List<String> filteredList) {
    if (txtDropDown == null) {
      return;
    }
    setAutoComplete(txtDropDown, true, filteredList);
  }

  public void setOptionsFiltered(List<String> filteredList) {
    if (options == null) {
      return;
    }
    // Copies `filteredList` into a new list, so later changes to the caller's list don't alter the
    // options.
    options = new ArrayList<>();
    options.addAll(filteredList);
  }

  /**
   * Hiding the box also empties it. Inside a grid the other box takes the place of the dropdown
   * and its arrow, and the grid clear button shows only together with the box.
   */
  void toggleOtherBox(boolean visible) {
    if (etOther != null) {
      etOther.setVisibility(visible ? View.VISIBLE : View.GONE);
      if (!visible) {
        etOther.setText("");
      }
    }

    if (insideGrid) {
      if (btnClearForGrid != null) {
        btnClearForGrid.setVisibility(visible ? View.VISIBLE : View.GONE);
      }
      if (relDropdown != null) {
        relDropdown.setVisibility(visible ? View.GONE : View.VISIBLE);
      }
      if (imgDropDown != null) {
        imgDropDown.setVisibility(visible ? View.GONE : View.VISIBLE);
      }
    }

  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    try {
      if (v instanceof ImageView) {
        // The background is tinted on press and the theme icon colour is restored on release or
        // cancel.
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN: {

            ImageView imageView = (ImageView) v;
            imageView.getBackground().setColorFilter(getResources().getColor(R.color.info_click_effect), PorterDuff.Mode.SRC_ATOP);
            v.invalidate();
            break;
          }
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL: {

            ImageView imageView = (ImageView) v;
            if (GalreNorUtil.hasValue(getTheme().getBodyIconColor())) {
              imageView.getBackground().setColorFilter(Color.parseColor(getTheme().getBodyIconColor()), PorterDuff.Mode.SRC_ATOP);
            }
            imageView.invalidate();
            break;
          }
        }
      }
    } catch (Exception e) {
      GalreNorUtil.logE("Question: " + question.getQuestionText(), e);
    }
    // Returning false lets the click listeners still receive the event.
    return false;
  }
}
