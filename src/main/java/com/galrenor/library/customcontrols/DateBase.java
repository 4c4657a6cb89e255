/*
 * Backs a date question whose answer lives in txtAnswer as month-name display text, converted to
 * and from the server date format by setAnswer and getAnswer. setIconTheme wires the icon and the
 * text view to openDatePicker, which opens a DatePickerDialog on the date in myCalendar. Picking a
 * date writes myCalendar and the text, then saves and notifies. Clearing empties the text, then
 * saves and notifies. isType1 selects between inline mode, where validate and showError fill
 * error, and popup mode, where getError rebuilds it and a pick triggers auto-next. Bounds come
 * from the question's min and max length strings, read as server-format dates. Subclasses must
 * assign txtAnswer and imgDatePick in initView before setIconTheme runs.
 */
package com.galrenor.library.customcontrols;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.PopupListener;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateBase extends BaseControl implements PopupListener, View.OnTouchListener {

    /**
     * Kept so openDatePicker can refuse to open a second dialog while one is showing, and so
     * dismissPopup can close it.
     */
    DatePickerDialog datePickerDialog;
    /**
     * getAnswer reads this text back, so the view text is the only copy of the answer this class
     * keeps; subclasses assign it in initView.
     */
    TextView txtAnswer;
    /**
     * May stay null; setIconTheme and enableButtons check it before use.
     */
    ImageView imgDatePick;

    /**
     * Starts at the current date; each picked date is written here, so the next dialog opens on
     * the last pick. setAnswer does not update it.
     */
    final Calendar myCalendar = Calendar.getInstance();

    /**
     * The text is set before saveToDatabase and onValueChanged, so both run after getAnswer can
     * already return the new date.
     */
    private final DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based like Calendar.MONTH (March arrives as 2), so it is stored
            // unchanged.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat df = GalreNorUtil.getDateFormatWithMonthName();
            String sDate = df.format(myCalendar.getTime());
            txtAnswer.setText(sDate);
            saveToDatabase();
            onValueChanged();
            // Only popup mode advances to the next question after a pick.
            if(!isType1)
               performAutoNext();
        }
    };

    /**
     * Package-private, so only classes in this package, such as the subclasses below, can build
     * one.
     */
    DateBase(QuestionTable q, boolean isType1) {
        super(q, isType1);
    }

    /**
     * Expects a server-format date and shows it in the month-name format. If parsing fails, the
     * error is logged and the old text stays. An empty answer blanks the text, and inline mode
     * then notifies. A successful set does not call onValueChanged.
     */
    @Override
    public void setAnswer(final String _answer) {
        String answer = _answer;

        if (GalreNorUtil.hasValue(answer)) {
            try {
                SimpleDateFormat spdf = GalreNorUtil.getServerDateFormater();
                Date d = spdf.parse(answer);

                SimpleDateFormat appdf = GalreNorUtil.getDateFormatWithMonthName();
                answer = appdf.format(d);

                txtAnswer.setText(answer);
            } catch (ParseException e) {
                GalreNorUtil.logE("", e);
            }
        } else {
            txtAnswer.setText("");
            if (isType1)
                onValueChanged();
        }
    }

    /**
     * Fills error only in inline mode with a non-empty answer. Each bound that fails to parse
     * stays null. If neither parses, error is left unchanged. Otherwise the message code picks the
     * template, and the mandatory-question message is appended on a new line.
     */
    @Override
    public void showError() {
        Date maxDate = null;
        Date minDate = null;
        if (isType1 && GalreNorUtil.hasValue(getAnswer())) {
            try {
                maxDate = GalreNorUtil.getServerDateFormater().parse(question.getMaxLength());
            } catch (ParseException e) {
                // In Case of No Maximum Date
                e.printStackTrace();
            }
            try {
                minDate = GalreNorUtil.getServerDateFormater().parse(question.getMinLength());
            } catch (ParseException e) {
                // In Case of No Minimum Date
                e.printStackTrace();
            }
            if (minDate != null || maxDate != null) {
                if (question.getErrorMessageCode() != null && !question.getErrorMessageCode().isEmpty()) {
                    // Reset before the += below, so a message from an earlier call is not carried
                    // over.
                    error = "";
                    if (question.getErrorMessageCode().equalsIgnoreCase("date.error.message-1001")) {
                        // Message 1001 formats both minDate and maxDate. A bound that did not
                        // parse is shown as empty text.
                        error += Labels.instance().getTxtDateErrorMessage1001().replace("{0}", String.valueOf(minDate == null ? "" : GalreNorUtil.getDateFormatWithMonthName().format(minDate))).replace("{1}", String.valueOf(maxDate == null ? "" : GalreNorUtil.getDateFormatWithMonthName().format(maxDate)));
                    } else if (question.getErrorMessageCode().equalsIgnoreCase("date.error.message-1002")) {
                        error += Labels.instance().getTxtDateErrorMessage1002().replace("{0}", String.valueOf(GalreNorUtil.getDateFormatWithMonthName().format(minDate)));
                    } else if (question.getErrorMessageCode().equalsIgnoreCase("date.error.message-1003")) {
                        error += Labels.instance().getTxtDateErrorMessage1003().replace("{1}", String.valueOf(GalreNorUtil.getDateFormatWithMonthName().format(maxDate)));
                    } else {
                        // For an unrecognised code, the question's own error message replaces the
                        // template text.
                        error = question.getErrorMessage();
                    }
                } else {
                    // With no message code, only the newline and mandatory message below remain.
                    error = "";
                }
                error += "\n" + getMandatoryQstnErrMsg();
            }
        }
    }

    /**
     * In popup mode the message is rebuilt on every call from the current answer. An empty answer
     * gives the incomplete-date alert, and so does an answer with neither bound parsable. With a
     * min bound and code 1002, {0} becomes the min date in display format. An unknown, null or
     * empty code yields "".
     */
    @Override
    public String getError() {

        if (isType1) {
            // Normal super class
            return super.getError();
        } else {
            // Return for popup Mode

            String sError = "";
            String answer = this.getAnswer();
            if (!GalreNorUtil.hasValue(answer)) {
                sError = Labels.instance().getQuestionariesAlertMessagedateincomplete();
            } else {
                Date maxDate = null;
                Date minDate = null;
                try {
                    maxDate = GalreNorUtil.getServerDateFormater().parse(question.getMaxLength());
                } catch (ParseException e) {
                    // In Case of No Maximum Date
                    GalreNorUtil.logE("", e);
                }
                try {
                    minDate = GalreNorUtil.getServerDateFormater().parse(question.getMinLength());
                } catch (ParseException e) {
                    // In Case of No Minimum Date
                    GalreNorUtil.logE("", e);
                }
                if ((minDate != null || maxDate != null)) {
                    if (question.getErrorMessageCode() != null && !question.getErrorMessageCode().isEmpty()) {
                        sError = "";

                        if (question.getErrorMessageCode().equalsIgnoreCase("date.error.message-1001")) {
                            sError = Labels.instance().getTxtDateErrorMessage1001()
                                    .replace("{0}", String.valueOf(minDate == null ? "" : GalreNorUtil.getDateFormatWithMonthName().format(minDate)))
                                    .replace("{1}", String.valueOf(maxDate == null ? "" : GalreNorUtil.getDateFormatWithMonthName().format(maxDate)));
                        } else if (question.getErrorMessageCode().equalsIgnoreCase("date.error.message-1002")) {
                            sError = Labels.instance().getTxtDateErrorMessage1002()
                                    .replace("{0}", String.valueOf(GalreNorUtil.getDateFormatWithMonthName().format(minDate)));
                        } else if (question.getErrorMessageCode().equalsIgnoreCase("date.error.message-1003")) {
                            sError = Labels.instance().getTxtDateErrorMessage1003().replace("{1}", String.valueOf(GalreNorUtil.getDateFormatWithMonthName().format(maxDate)));
                        }
                    }
                } else {
                    sError = Labels.instance().getQuestionariesAlertMessagedateincomplete();
                }
            }

            // Stored in the shared error field so later reads of error match what was returned.
            error = sError;
            return error;
        }
    }

    /**
     * Turns the display text back into server format, the inverse of setAnswer. Empty text returns
     * "". Text that does not parse in the month-name format is logged and returns "".
     */
    @Override
    public String getAnswer() {
        String answer = txtAnswer.getText().toString();
        SimpleDateFormat outsdf = null;
        if (!answer.isEmpty()) {
            try {
                outsdf = GalreNorUtil.getDateFormatWithMonthName();
                Date d = outsdf.parse(answer);
                outsdf = GalreNorUtil.getServerDateFormater();

                answer = outsdf.format(d);
            } catch (ParseException e) {
                GalreNorUtil.logE("", e);
                return "";
            }
        }
        return answer;
    }

    @Override
    public Boolean validate() {
        // Read through getAnswer, so the range checks below compare server-format values.
        String answer = this.getAnswer();
        // A required question with no answer fails with the mandatory message. A non-required
        // empty answer passes through checkDates, which returns true at once.
        if (question.getRequired() && !GalreNorUtil.hasValue(answer)) {
            setError(getMandatoryQstnErrMsg());
            return false;
        } else {
            return checkDates(answer);
        }
    }

    /**
     * Picks a helper based on which bound strings are non-empty. A bound that is present but fails
     * to parse throws ParseException out of the helper, lands in the catch, and the answer is
     * treated as valid. The early return for an empty answer leaves error untouched.
     */
    private boolean checkDates(String answer) {
        try {
            if (!GalreNorUtil.hasValue(answer)) {
                return true;
            }
            Date enteredDate = GalreNorUtil.getServerDateFormater().parse(answer);
            String minDate = question.getMinLength();
            String maxDate = question.getMaxLength();

            // Both bounds present: an inclusive range check. Only one present: a one-sided check.
            if (GalreNorUtil.hasValue(maxDate) && GalreNorUtil.hasValue(minDate)) {
                return getBooleanForMaxAndMinLenOrValue(enteredDate, minDate, maxDate);
            } else if (GalreNorUtil.hasValue(minDate) && !GalreNorUtil.hasValue(maxDate)) {
                return getBooleanForMinLenOrValue(enteredDate, minDate);
            } else if (GalreNorUtil.hasValue(maxDate) && !GalreNorUtil.hasValue(minDate)) {
                return getBooleanForMaxLenOrValue(enteredDate, maxDate);
            }

        } catch (ParseException e) {
            GalreNorUtil.logE("", e);
        }

        // No date limits set, or a date could not be parsed
        if (isType1) {
            // The success paths clear error in inline mode. They run even when nothing was
            // checked, or when parsing failed.
            error = "";
        }
        return true;

    }

    /**
     * Valid when the date equals or is before the max. Both dates are parsed with the same server
     * format, so equal days compare equal. Only a later date fails, and in inline mode it fills
     * error through showError.
     */
    private Boolean getBooleanForMaxLenOrValue(Date enteredDate, String maxDate) throws ParseException {
        if (enteredDate.equals(GalreNorUtil.getServerDateFormater().parse(maxDate))) {

            if (isType1) {
                error = "";
            }
            return true;
        } else if (enteredDate.after(GalreNorUtil.getServerDateFormater().parse(maxDate))) {
            if (isType1)
                showError();
            return false;
        } else {
            if (isType1) {
                error = "";
            }
            return true;
        }
    }

    /**
     * Mirror of the max check: valid on or after the min, and fails only for an earlier date.
     */
    private Boolean getBooleanForMinLenOrValue(Date enteredDate, String minDate) throws ParseException {
        if (enteredDate.equals(GalreNorUtil.getServerDateFormater().parse(minDate))) {
            if (isType1) {
                error = "";
            }
            return true;
        } else if (enteredDate.before(GalreNorUtil.getServerDateFormater().parse(minDate))) {
            if (isType1)
                showError();
            return false;
        } else {
            if (isType1) {
                error = "";
            }
            return true;
        }
    }

    /**
     * Inclusive range. With min the 1st and max the 31st of a month, the 31st passes through the
     * equality branch, and the 1st of the next month fails because it is after max.
     */
    private Boolean getBooleanForMaxAndMinLenOrValue(Date enteredDate, String minDate, String maxDate) throws ParseException {
        if (enteredDate.equals(GalreNorUtil.getServerDateFormater().parse(minDate)) || enteredDate.equals(GalreNorUtil.getServerDateFormater().parse(maxDate))) {

            if (isType1) {
                error = "";
            }

            return true;
        } else if (enteredDate.before(GalreNorUtil.getServerDateFormater().parse(minDate)) || enteredDate.after(GalreNorUtil.getServerDateFormater().parse(maxDate))) {
            if (isType1)
                showError();
            return false;
        } else {

            if (isType1) {
                error = "";
            }

            return true;
        }
    }

    @Override
    public void clear() {
        // Adds nothing to BaseControl.clear; the text and myCalendar are not reset here.
        super.clear();
    }

    /**
     * Must run after initView has assigned the views. Each click hides the keyboard and disables
     * both entry points before opening the picker, so a second tap cannot start another dialog.
     * The dialog's dismiss listener enables them again.
     */
    void setIconTheme() {
        if (imgDatePick != null) {

            imgDatePick.setImageDrawable(GalreNorUtil.getDrawableFromColor(this.getTheme().getBodyIconColor(),
                    R.drawable.ic_datepicker_type));

            imgDatePick.setOnClickListener(new DebouncedOnClickListener(){
                @Override
                public void onDebouncedClick(View v) {
                    hideKeyboard(v);
                    enableButtons(false);
                    openDatePicker();
                }
            });

            // Gives the icon a pressed tint through onTouch below.
            imgDatePick.setOnTouchListener(this);
        }
        if (txtAnswer != null) {
            txtAnswer.setOnClickListener(new DebouncedOnClickListener(){
                @Override
                public void onDebouncedClick(View v) {
                    hideKeyboard(v);
                    enableButtons(false);
                    openDatePicker();
                }
            });
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Press tints imgDatePick with the click-effect colour. Release or cancel restores the
        // theme's icon colour, but only when the theme defines one.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                imgDatePick.setColorFilter(getResources().getColor(R.color.info_click_effect), PorterDuff.Mode.SRC_ATOP);
                imgDatePick.invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if(GalreNorUtil.hasValue(getTheme().getBodyIconColor())){
                    imgDatePick.setColorFilter(Color.parseColor(getTheme().getBodyIconColor()), PorterDuff.Mode.SRC_ATOP);
                }
                imgDatePick.invalidate();
                break;
            }
        }
        // Returning false leaves the event unconsumed, so the click listeners still fire.
        return false;
    }

    void openDatePicker() {
        // A dialog already on screen is kept, and no new one is built.
        if(datePickerDialog != null && datePickerDialog.isShowing()){
            return;
        }

        // Stops a pending auto-advance so it cannot move on while the user is choosing.
        cancelAutoNext();
        int year, month, day;
        year = myCalendar.get(Calendar.YEAR);
        month = myCalendar.get(Calendar.MONTH);
        day = myCalendar.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(context, R.style.MyDatePickerStyle, mDateSetListener, year, month, day);
        datePickerDialog.setTitle(Labels.instance().getSelectDate());
        datePickerDialog.setCanceledOnTouchOutside(true);
        // The negative button acts as Clear. It runs setAnswer(null), then saveToDatabase and
        // onValueChanged, in the same order as a pick.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, Labels.instance().getClear(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setAnswer(null);
                        saveToDatabase();
                        onValueChanged();

                    }
                });
        // Runs after OK, Clear or an outside tap, so the entry points disabled in setIconTheme are
        // always enabled again.
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                enableButtons(true);
            }
        });
        // Passing the dialog as its own listener keeps DatePickerDialog's standard OK handling,
        // which reports the chosen date to mDateSetListener.
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, Labels.instance().getOk(), datePickerDialog);
        show(datePickerDialog);
    }

    /**
     * Null checks cover subclasses whose layout lacks either view.
     */
    private void enableButtons(boolean enable) {
        if (imgDatePick != null) {
            imgDatePick.setEnabled(enable);
        }
        if (txtAnswer != null) {
            txtAnswer.setEnabled(enable);
        }
    }

    @Override
    public void dismissPopup() {
        if(datePickerDialog != null && datePickerDialog.isShowing()){
            datePickerDialog.dismiss();
        }
    }
}
