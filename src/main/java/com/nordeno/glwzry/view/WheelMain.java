/*
 * Configures three NumberPicker wheels found in a view as a date picker. initDateTimePicker sets
 * the ranges and values, and one shared listener on the year and month wheels recomputes how many
 * days the day wheel offers. setTime moves all three wheels at once, and getTime formats them as
 * year-month-day without zero padding.
 */
package com.nordeno.glwzry.view;

import android.view.View;
import android.widget.NumberPicker;

import com.nordeno.glwzry.R;

import java.util.Calendar;

/**
 * Drives the year / month / day wheels of layout "timepicker"; getTime() gives "y-m-d".
 */
public class WheelMain {
    private static final int START_YEAR = 1950;
    public int screenheight;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;

    public WheelMain(View view) {
        year = (NumberPicker) view.findViewById(R.id.wheel_year);
        month = (NumberPicker) view.findViewById(R.id.wheel_month);
        day = (NumberPicker) view.findViewById(R.id.wheel_day);
    }

    /** month is zero-based, as Calendar.MONTH gives it. */
    public void initDateTimePicker(int y, int m, int d) {
        year.setMinValue(START_YEAR);
        // Years run from 1950 to ten years past the given year, or past 1950 if the given year is
        // earlier.
        year.setMaxValue(Math.max(y, START_YEAR) + 10);
        year.setValue(y);
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setValue(m + 1);
        NumberPicker.OnValueChangeListener relimit = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                limitDays();
            }
        };
        year.setOnValueChangedListener(relimit);
        month.setOnValueChangedListener(relimit);
        day.setMinValue(1);
        limitDays();
        // The day is set after limitDays so the maximum already fits that month.
        day.setValue(d);
    }

    private void limitDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar months are zero-based, hence the -1; day 1 keeps the date inside the month. For
        // example, year 2023 and month 2 give 28 days.
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** Sets the wheels to a date (month one-based). */
    public void setTime(int y, int m, int d) {
        year.setValue(y);
        month.setValue(m);
        limitDays();
        day.setValue(d);
    }

    public String getTime() {
        // No padding: year 2023, month 3, day 5 gives 2023-3-5.
        return year.getValue() + "-" + month.getValue() + "-" + day.getValue();
    }
}
