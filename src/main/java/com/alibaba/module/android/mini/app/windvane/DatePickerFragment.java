/*
 * Shows a date picker dialog whose starting date, bounds and result listener are pushed in through
 * setters before the dialog is built. onCreateDialog reads those fields once, builds the dialog
 * with the device light theme and restyles its two buttons.
 */
package com.alibaba.module.android.mini.app.windvane;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker
 */
public class DatePickerFragment  extends DialogFragment {

    /**
     * Passed straight to the dialog, which reports the picked date to it; if never set, the dialog
     * gets null and reports nothing.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private Calendar currentDate;
    private Calendar minDate;
    private Calendar maxDate;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // A preset date overrides today; Calendar.MONTH is zero-based, which is what the dialog
        // expects, so March is passed as 2.
        if(currentDate != null){
            year = currentDate.get(Calendar.YEAR);
            month = currentDate.get(Calendar.MONTH);
            day = currentDate.get(Calendar.DAY_OF_MONTH);
        }

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, dateSetListener, year, month, day) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // The buttons exist only after super.onCreate, so they are looked up here. The
                // gradient spans text size times character count: at 40 px with two characters it
                // runs from x 0 to 80, and CLAMP repeats the end colour beyond that.
                TextView positiveButton = getButton(BUTTON_POSITIVE);
                LinearGradient linearGradient = new LinearGradient(0, 0, positiveButton.getPaint().getTextSize() * positiveButton.getText().length(), 0, Color.parseColor("#EBC03F"), Color.parseColor("#F7E173"), Shader.TileMode.CLAMP);
                positiveButton.getPaint().setShader(linearGradient);

                TextView negativeButton = getButton(BUTTON_NEGATIVE);
                negativeButton.setTextColor(Color.parseColor("#595959"));
            }
        };

        // A null bound leaves the picker's own limit in place; each bound is handed over as epoch
        // milliseconds.
        if (minDate != null) {
            datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        }
        if (maxDate != null) {
            datePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        }
        return datePickerDialog;
    }

    public void setCurrentDate(Calendar date) {
        this.currentDate = date;
    }

    public void setMaxDate(Calendar maxDate) {
        this.maxDate = maxDate;
    }

    public void setMinDate(Calendar minDate) {
        this.minDate = minDate;
    }

    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
    }
}
