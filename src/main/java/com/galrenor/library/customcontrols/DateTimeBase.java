/*
 * Shared behaviour for date-and-time question controls. The value is shown in txtDate in a
 * month-name format, and getAnswer and setAnswer convert it to and from the server date-time
 * format. Tapping the text or the icon disables both and opens a date dialog; once a date is set,
 * a time dialog follows. Both dialogs write into the shared myCalendar, and the time dialog writes
 * the full value back to txtDate. validate passes optional questions outright and checks required
 * ones against inclusive bounds read from the question's min and max length fields. isType1
 * decides whether time selection saves and reports a value change or auto-advances instead.
 */
package com.galrenor.library.customcontrols;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.PopupListener;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SurveySession;
import com.ralvanix.application.TGApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class DateTimeBase extends BaseControl implements PopupListener, View.OnTouchListener {
    TextView txtDate;
    ImageView imgDatePick;
    /**
     * Holds the date and time being picked. The date dialog opens on its date and both dialogs
     * write into it, so a later pick starts from the last one. It starts at the moment the control
     * is created.
     */
    private final Calendar myCalendar = Calendar.getInstance();
    /**
     * Kept in a field so dismissPopup can close the date dialog from outside.
     */
    private DatePickerDialog datePickerDialog;

    DateTimeBase(QuestionTable question, boolean insideGrid) {
        super(question, insideGrid);
    }

    @Override
    public String getError() {
        // Type 1 controls use the base error. Otherwise the question's own error message is used
        // when there is an answer and at least one of the max/min bounds parses in the server
        // format. In every other case, including an empty answer, the incomplete date-time label
        // is used; error is set to the returned text.
        if (isType1) return super.getError();
        if (GalreNorUtil.hasValue(getAnswer())) {
            Date maxDate = null;
            Date minDate = null;
            try {
                maxDate = GalreNorUtil.getServerDateTimeFormater().parse(question.getMaxLength());
            } catch (ParseException e) {
                GalreNorUtil.logE("", e);
            }
            try {
                minDate = GalreNorUtil.getServerDateTimeFormater().parse(question.getMinLength());
            } catch (ParseException e) {
                GalreNorUtil.logE("", e);
            }

            if (minDate != null || maxDate != null) {
                error = question.getErrorMessage();
                return error;
            }
        }
        error = Labels.instance().getQuestionariesAlertMessageDateTimeIncomplete();
        return error;
    }

    /**
     * Parses the answer in the server format and picks a check according to which bounds are
     * present. With no bounds, or when a parse fails (the exception is logged), error is cleared
     * and the date counts as valid.
     */
    private boolean checkDates(String dDate) {
        try {
            Date startDate = GalreNorUtil.getServerDateTimeFormater().parse(dDate);
            String minDate = question.getMinLength();
            String maxDate = question.getMaxLength();

            if (GalreNorUtil.hasValue(maxDate) && GalreNorUtil.hasValue(minDate))
                return getBooleanForMinAndMaxLenOrValue(startDate, minDate, maxDate);
            else if (GalreNorUtil.hasValue(minDate) && !GalreNorUtil.hasValue(maxDate))
                return getBooleanForMinLenOrValue(startDate, minDate);
            else if (GalreNorUtil.hasValue(maxDate) && !GalreNorUtil.hasValue(minDate))
                return getBooleanForMaxLenOrValue(startDate, maxDate);
        } catch (ParseException e) {
            GalreNorUtil.logE("", e);
        }

        error = "";
        return true;
    }

    /**
     * The bound is inclusive: a value equal to max passes and only a later one fails. On failure,
     * type 1 controls refresh error through showError.
     */
    private Boolean getBooleanForMaxLenOrValue(Date startDate, String maxDate) throws ParseException {
        if (startDate.equals(GalreNorUtil.getServerDateTimeFormater().parse(maxDate))) {
            error = "";
            return true;
        } else if (startDate.after(GalreNorUtil.getServerDateTimeFormater().parse(maxDate))) {
            if (isType1) {
                showError();
            }
            return false;
        }
        error = "";
        return true;
    }

    /**
     * Mirrors the max check: a value equal to min passes and only an earlier one fails.
     */
    private Boolean getBooleanForMinLenOrValue(Date startDate, String minDate) throws ParseException {
        if (startDate.equals(GalreNorUtil.getServerDateTimeFormater().parse(minDate))) {
            error = "";
            return true;
        } else if (startDate.before(GalreNorUtil.getServerDateTimeFormater().parse(minDate))) {
            if (isType1) {
                showError();
            }
            return false;
        }
        error = "";
        return true;
    }

    /**
     * Both bounds are inclusive. For example, with min at the start of a day and max at its end,
     * either endpoint passes and a value one minute after max fails.
     */
    private Boolean getBooleanForMinAndMaxLenOrValue(Date startDate, String minDate, String maxDate) throws ParseException {
        if (startDate.equals(GalreNorUtil.getServerDateTimeFormater().parse(minDate)) ||
                startDate.equals(GalreNorUtil.getServerDateTimeFormater().parse(maxDate))) {
            error = "";
            return true;
        } else if (startDate.before(GalreNorUtil.getServerDateTimeFormater().parse(minDate)) ||
                startDate.after(GalreNorUtil.getServerDateTimeFormater().parse(maxDate))) {
            if (isType1) {
                showError();
            }
            return false;
        }
        error = "";
        return true;
    }

    @Override
    public Boolean validate() {
        // Optional questions pass with no range check. For required ones, an empty answer and an
        // out-of-range answer both get the mandatory-question message.
        if (!question.getRequired()) return true;
        if (GalreNorUtil.hasValue(getAnswer()) && checkDates(getAnswer())) {
            return true;
        } else {
            setError(getMandatoryQstnErrMsg());
            return false;
        }
    }

    @Override
    public String getAnswer() {
        if(!GalreNorUtil.hasValue(txtDate.getText().toString())) {
            return "";
        }

        SimpleDateFormat formatPrevious = GalreNorUtil.getDateTimeFormatWithMonthName();
        SimpleDateFormat formatCurrent = GalreNorUtil.getServerDateTimeFormater();
        try {
            // The display text is reparsed from the month-name format and reformatted for the
            // server. Text of 11 characters or fewer after trimming, or text that does not parse,
            // gives an empty answer.
            if (txtDate.getText().toString().trim().length() > 11)
                return formatCurrent.format(formatPrevious.parse(txtDate.getText().toString()));
        } catch (ParseException e) {
            GalreNorUtil.logE("", e);
        }
        return "";
    }


    @Override
    public void setAnswer(String text) {
        // Converts a server-format value to the display format. If it does not parse, the failure
        // is logged and the display keeps its old text.
        if (text != null && !text.isEmpty()) {
            try {
                SimpleDateFormat currentFormat = GalreNorUtil.getDateTimeFormatWithMonthName();
                SimpleDateFormat previousFormat = GalreNorUtil.getServerDateTimeFormater();

                Date date = previousFormat.parse(text);
                String currentDate = currentFormat.format(date);
                txtDate.setText(currentDate);
            } catch (ParseException e) {
                GalreNorUtil.logE("", e);
            }
        } else {
            // Null or empty input clears the display; only type 1 controls report this as a value
            // change.
            txtDate.setText("");
            if (isType1) {
                onValueChanged();
            }
        }
    }

    private final DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // DatePicker gives monthOfYear zero-based, the same base Calendar.MONTH uses,
                    // so it is stored unchanged. Hour and minute keep their previous values until
                    // the time dialog sets them.
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // Only the first space-separated piece of the formatted value is shown until a
                    // time is chosen; the time dialog then writes the full value.
                    String[] dateTime = GalreNorUtil.getDateTimeFormatWithMonthName().format(myCalendar.getTime()).split(" ");
                    txtDate.setText(dateTime[0]);
                    // Choosing a date always leads straight on to choosing a time.
                    openTimePicker();
                }

            };


    @Override
    public void showError() {
        // Only sets error, and only for type 1 controls with an answer and at least one parseable
        // bound. The text is the question's error message, a newline, then the please-check label
        // built with the question text. In every other case error is left unchanged.
        if (isType1) {
            if (GalreNorUtil.hasValue(getAnswer())) {
                Date maxDate = null;
                Date minDate = null;
                try {
                    maxDate = GalreNorUtil.getServerDateTimeFormater().parse(question.getMaxLength());
                } catch (ParseException e) {
                    GalreNorUtil.logE("", e);
                }
                try {
                    minDate = GalreNorUtil.getServerDateTimeFormater().parse(question.getMinLength());
                } catch (ParseException e) {
                    GalreNorUtil.logE("", e);
                }

                if (minDate != null || maxDate != null) {
                    String please_check = Labels.instance().getQuestionariesPleasecheck(question.getQuestionText());
                    error = question.getErrorMessage() + "\n" + please_check;
                }
            }
        }

    }

    @Override
    public void clear() {
        super.clear();
    }

    private void openDatePicker() {
        cancelAutoNext();
        // The dialog opens on the date held in myCalendar: the creation date on first use, and the
        // last chosen date afterwards.
        int year = myCalendar.get(Calendar.YEAR);
        int month = myCalendar.get(Calendar.MONTH);
        int day = myCalendar.get(Calendar.DAY_OF_MONTH);

        datePickerDialog = new DatePickerDialog(context,
                R.style.MyDatePickerStyle,
                mDateSetListener,
                year, month, day);

        datePickerDialog.setTitle(Labels.instance().getSelectDate());
        datePickerDialog.setCanceledOnTouchOutside(true);

        // Clear empties the field, saves and reports the change without going on to the time
        // dialog.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, Labels.instance().getClear(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                datePickerDialog.dismiss();
                txtDate.setText("");
                saveToDatabase();
                onValueChanged();
            }
        });

        // Runs however the dialog closes (OK, Clear or a touch outside), re-enabling the icon and
        // text that the click handlers disabled.
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                enableButtons(true);
            }
        });
        // Passing the dialog itself as the handler keeps DatePickerDialog's own OK handling, which
        // calls mDateSetListener; only the label is replaced.
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, Labels.instance().getOk(), datePickerDialog);
        show(datePickerDialog);
    }

    @Override
    public void dismissPopup() {
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }
    }

    private void openTimePicker() {
        // The time dialog starts at the current clock time, not at the time held in myCalendar.
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        View v = new View(TGApplication.getContext());
        v.setTag(R.string.tag_question_model, question);

        final TimePickerDialog mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                myCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                myCalendar.set(Calendar.MINUTE, selectedMinute);
                // Seconds are zeroed, so the stored value has minute precision.
                myCalendar.set(Calendar.SECOND, 0);

                txtDate.setText(GalreNorUtil.getDateTimeFormatWithMonthName().format(myCalendar.getTime()));
                SurveyMasterTable surveyMasterTable = SurveySession.instance().getSurveyMasterTable();
                // Saving here happens only for type 1 controls while a survey is loaded and it is
                // not a sub-form.
                if (surveyMasterTable != null && !surveyMasterTable.isSubForm() && isType1) {
                    saveToDatabase(null);
                }
                onQuestiontextSet();
                // Other types go on to the next question once the time is set.
                if (!isType1){
                    performAutoNext();
                }

            }
        }, hour, minute, true);//Yes 24 hour time
        mTimePicker.setTitle(Labels.instance().getSelectTime());
        // Unlike the date dialog, touching outside does not close this one.
        mTimePicker.setCanceledOnTouchOutside(false);
        // This Clear empties and saves but, unlike the date dialog's Clear, does not call
        // onValueChanged itself; for type 1 the dismiss listener below does.
        mTimePicker.setButton(DialogInterface.BUTTON_NEGATIVE, Labels.instance().getClear(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                mTimePicker.dismiss();
                txtDate.setText("");
                saveToDatabase();
            }
        });
        mTimePicker.setButton(DialogInterface.BUTTON_POSITIVE, Labels.instance().getOk(), mTimePicker);
        // Only type 1 controls get a dismiss listener here. It re-enables the inputs and reports a
        // value change whichever button closed the dialog.
        if (isType1) {
            mTimePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    enableButtons(true);
                    onValueChanged();
                }
            });
        }
        show(mTimePicker);
    }

    void setIconTheme() {
        // Both views must be looked up before this runs; a view that is null is skipped.
        if (imgDatePick != null) {
            imgDatePick.setImageDrawable(GalreNorUtil.getDrawableFromColor(getTheme().getBodyIconColor(), R.drawable.ic_datepicker_type));

            imgDatePick.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    hideKeyboard(v);
                    // Disabling both inputs stops another tap from opening a second picker while
                    // one is open; the date dialog's dismiss listener turns them back on.
                    enableButtons(false);
                    openDatePicker();
                }
            });
            // The touch listener only tints the icon while it is pressed; the click listener above
            // still opens the picker.
            imgDatePick.setOnTouchListener(this);
        }

        if (txtDate != null) {
            txtDate.setOnClickListener(new DebouncedOnClickListener() {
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
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press tints the icon with the click-effect colour. Release or cancel restores
                // the theme icon colour, or leaves the press tint if the theme has none.
                imgDatePick.setColorFilter(getResources().getColor(R.color.info_click_effect), PorterDuff.Mode.SRC_ATOP);
                imgDatePick.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (GalreNorUtil.hasValue(getTheme().getBodyIconColor())) {
                    imgDatePick.setColorFilter(Color.parseColor(getTheme().getBodyIconColor()), PorterDuff.Mode.SRC_ATOP);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the click listener still fires.
        return false;
    }

    private void enableButtons(boolean flag) {
        if (imgDatePick != null) imgDatePick.setEnabled(flag);
        if (txtDate != null) txtDate.setEnabled(flag);
    }
}
