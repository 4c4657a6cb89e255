/*
 * Provides the time answer shared by both themes. txtTime holds the shown value, and getAnswer
 * re-parses it with GalreNorUtil.getTimeFormatter, so text that does not parse yields "". A tap on
 * the icon or the text opens a TimePickerDialog seeded from the current answer. Setting a time
 * writes the text, may save, notifies the value change and, for theme 2, auto-advances; the Clear
 * button empties the text and saves. Subclasses must find txtTime, and optionally imgTimePick,
 * before setIconTheme runs.
 */
package com.galrenor.library.customcontrols;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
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

import java.text.ParseException;
import java.util.Calendar;

/**
 * Time question shared by Time and Time2: a 24-hour picker whose value is shown and stored as
 * "HH:mm" (GalreNorUtil.getTimeFormatter).
 */
public abstract class TimeBase extends BaseControl implements PopupListener {
    TextView txtTime;
    ImageView imgTimePick;
    private TimePickerDialog timePickerDialog;

    TimeBase(QuestionTable question, boolean isType1) {
        super(question, isType1);
    }

    @Override
    public String getAnswer() {
        String text = txtTime.getText().toString().trim();
        try {
            // Parsing and formatting again puts the text in the formatter's form; empty or
            // unparseable text throws ParseException and returns "".
            return GalreNorUtil.getTimeFormatter().format(GalreNorUtil.getTimeFormatter().parse(text));
        } catch (ParseException e) {
            return "";
        }
    }

    @Override
    public void setAnswer(String answer) {
        String text = "";
        // An answer without a value, or one that fails to parse, leaves the field blank; parse
        // failures are logged.
        if (GalreNorUtil.hasValue(answer)) {
            try {
                text = GalreNorUtil.getTimeFormatter().format(GalreNorUtil.getTimeFormatter().parse(answer));
            } catch (ParseException e) {
                GalreNorUtil.logE("", e);
            }
        }
        txtTime.setText(text);
    }

    @Override
    public Boolean validate() {
        // Only required questions can fail, and only when getAnswer gives no value, so shown text
        // that does not parse counts as empty.
        if (question.getRequired() && !GalreNorUtil.hasValue(getAnswer())) {
            setError(getMandatoryQstnErrMsg());
            return false;
        }
        return true;
    }

    @Override
    public void showError() {
    }

    /**
     * Both the icon and the text open the picker.
     */
    void setIconTheme() {
        DebouncedOnClickListener open = new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                hideKeyboard(v);
                openTimePicker();
            }
        };
        // The icon is optional, but txtTime is not and must already be found.
        if (imgTimePick != null) {
            imgTimePick.setImageDrawable(GalreNorUtil.getDrawableFromColor(getTheme().getBodyIconColor(), R.drawable.ic_datepicker_type));
            imgTimePick.setOnClickListener(open);
        }
        txtTime.setOnClickListener(open);
    }

    private void openTimePicker() {
        // Stops any pending auto-advance so it does not fire while the picker is open.
        cancelAutoNext();
        // Opens on the current answer, or on the current time when there is none.
        Calendar calendar = Calendar.getInstance();
        // A stored answer that fails to parse is logged, and the calendar keeps the current time.
        try {
            if (GalreNorUtil.hasValue(getAnswer()))
                calendar.setTime(GalreNorUtil.getTimeFormatter().parse(getAnswer()));
        } catch (ParseException e) {
            GalreNorUtil.logE("", e);
        }
        // The final true makes the picker 24-hour, opening on the hour and minute taken from
        // calendar.
        timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                // Starts from the current date; only the hour and minute fields reach the
                // formatted text.
                Calendar picked = Calendar.getInstance();
                picked.set(Calendar.HOUR_OF_DAY, hour);
                picked.set(Calendar.MINUTE, minute);
                txtTime.setText(GalreNorUtil.getTimeFormatter().format(picked.getTime()));
                SurveyMasterTable surveyMasterTable = SurveySession.instance().getSurveyMasterTable();
                // Saved straight away only for type 1 questions outside a sub-form.
                if (surveyMasterTable != null && !surveyMasterTable.isSubForm() && isType1) {
                    saveToDatabase(null);
                }
                onQuestiontextSet();
                onValueChanged();
                // Only theme 2 moves on automatically after a pick; theme 1 stays on the question.
                if (!isType1) {
                    performAutoNext();
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        timePickerDialog.setTitle(Labels.instance().getSelectTime());
        timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, Labels.instance().getClear(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clear calls saveToDatabase() for both themes, unlike a pick, which saves only
                // under the type 1, non-sub-form condition.
                timePickerDialog.dismiss();
                txtTime.setText("");
                saveToDatabase();
                onValueChanged();
            }
        });
        // The dialog itself is the OK listener, so its built-in handling reports the chosen time
        // to onTimeSet.
        timePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, Labels.instance().getOk(), timePickerDialog);
        show(timePickerDialog);
    }

    @Override
    public void dismissPopup() {
        // Does nothing if the picker was never opened or is already closed.
        if (timePickerDialog != null && timePickerDialog.isShowing()) {
            timePickerDialog.dismiss();
        }
    }
}
