/*
 * Keeps a Calendar in step with three CustomNumberPicker wheels for year, month and day, plus a
 * weekday label. The pickers are looked up in onFinishInflate, so every method that touches them
 * works only after inflation. Each picker change goes through onValueChanged, which sets the day
 * wheel's limit to the month's length, writes the wheels into the calendar, refreshes the label
 * and passes the event on to an outside listener. The getters read the calendar, not the pickers.
 */
package com.raltanix.app.sceneclock.ui;

import com.raltanix.lib.common.app.App;
import app.util.DensityUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltanix.app.sceneclock.R;
import com.raltanix.app.sceneclock.uidata.UiDataModel;

import java.util.Calendar;

/**
 * Date selector made of year, month and day pickers.
 */
public class DaySelector extends RelativeLayout implements CustomNumberPicker.OnValueChangedListener {
    public CustomNumberPicker yearPicker;
    public CustomNumberPicker monthPicker;
    public CustomNumberPicker dayPicker;
    public TextView weekdayLabel;


    @Override
    public void onValueChanged(CustomNumberPicker picker, int oldVal, int newVal) {
        if (picker == monthPicker || picker == yearPicker || picker == dayPicker) {
            if (oldVal != newVal) {
                // The day is set to 1 before year and month change, so the lenient calendar cannot
                // roll over. Otherwise, on 31 Jan 2023, moving to February would give 31 Feb,
                // which becomes 3 Mar.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.YEAR, yearPicker.getValue());
                calendar.set(Calendar.MONTH, monthPicker.getValue() - 1);
                // This reads the real month length after the switch, for example 29 for February
                // 2024 and 28 for February 2023.
                int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                dayPicker.setMaxValue(max);
                // The day is read back after the new maximum is applied, and the picker's value at
                // that point goes into the calendar.
                calendar.set(Calendar.DAY_OF_MONTH, dayPicker.getValue());
            }
        }

        // This runs for every picker event, including those where oldVal equals newVal.
        updateWeekdayLabel();
        if (valueChangeListener != null) {
            valueChangeListener.onValueChanged(picker, oldVal, newVal);
        }
    }

    /**
     * This listener gets every picker event after the calendar and label have been updated.
     */
    public CustomNumberPicker.OnValueChangedListener valueChangeListener;

    /**
     * The working date starts at the current moment, and onFinishInflate shows whatever it holds
     * at that point.
     */
    public Calendar calendar = Calendar.getInstance();
    /**
     * It is read only in onFinishInflate, so it must be set before inflation finishes to take
     * effect.
     */
    public boolean showWeekdayLabel = false;

    public DaySelector(Context context) {
        this(context, null);
    }

    public DaySelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaySelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The same min and max go to every picker.
     */
    public void setPickerValues(int min, int max) {
        monthPicker.setRange(min, max);
        dayPicker.setRange(min, max);
        if (yearPicker != null) {
            yearPicker.setRange(min, max);
        }
    }

    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getMonth() {
        // Calendar.MONTH is 0-based, so adding 1 gives 1 to 12, the same numbering as monthPicker.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (!showWeekdayLabel) {
            findViewById(R.id.topBg).setVisibility(View.GONE);
        } else {
            findViewById(R.id.topBg).setVisibility(View.VISIBLE);
        }


        yearPicker = (CustomNumberPicker) findViewById(R.id.dp_year);
        monthPicker = (CustomNumberPicker) findViewById(R.id.dp_month);
        dayPicker = (CustomNumberPicker) findViewById(R.id.dp_day);
        weekdayLabel = (TextView) findViewById(R.id.week_label);

        yearPicker.setOnValueChangedListener(this);
        monthPicker.setOnValueChangedListener(this);
        dayPicker.setOnValueChangedListener(this);


        yearPicker.setShowMode(3);
        monthPicker.setShowMode(3);
        dayPicker.setShowMode(3);

        yearPicker.setFontSize(DensityUtils.toScaledSize(App.Companion.getContext(), 20));
        monthPicker.setFontSize(DensityUtils.toScaledSize(App.Companion.getContext(), 20));
        dayPicker.setFontSize(DensityUtils.toScaledSize(App.Companion.getContext(), 20));

        weekdayLabel.setTextSize(15);

        monthPicker.setmScaleFontSize(false);
        yearPicker.setmScaleFontSize(false);
        dayPicker.setmScaleFontSize(false);

        monthPicker.setTextGravity(Gravity.CENTER);
        yearPicker.setTextGravity(Gravity.CENTER);
        dayPicker.setTextGravity(Gravity.CENTER);

        // The month wheel runs 1 to 12, always one more than Calendar.MONTH.
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);

        yearPicker.setMinValue(1900);
        yearPicker.setMaxValue(2040);

        setTime(calendar);
    }

    public void setTime(Calendar date) {
        // The clone keeps later picker edits from changing the caller's Calendar.
        this.calendar = (Calendar) date.clone();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The day range is set before the value so the day fits: 29 Feb 2024 needs a maximum of
        // 29.
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(maxDay);

        yearPicker.setValue(year);
        monthPicker.setValue(month + 1);
        dayPicker.setValue(day);

        updateWeekdayLabel();
    }

    public final void updateWeekdayLabel() {
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        // The label is the first three characters of the full weekday name; a full name of
        // Wednesday gives Wed.
        String weekdayLabelStr = UiDataModel.instance.getFullWeekdayName(weekday).substring(0, 3);
        weekdayLabel.setText(weekdayLabelStr);
    }
}
