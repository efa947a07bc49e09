/*
 * Combines hour, minute and optional AM/PM CustomNumberPicker wheels into a time input whose hours
 * run 0 to 23. The is_24_hour_mode preference chooses between a 0-to-23 hour wheel and a 0-to-11
 * wheel plus an AM/PM wheel. applyTime splits a 24-hour value across the wheels and getHour
 * rebuilds it. The wheels are found and configured in onFinishInflate, so hour, minute, showHeader
 * and valueChangeListener must be set before then to take effect.
 */
package com.raltanix.app.sceneclock.ui;

import com.raltanix.lib.common.app.App;
import app.util.DensityUtils;
import app.util.PreferenceHolder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.raltanix.app.sceneclock.R;

/**
 * Time selector made of hour, minute and AM/PM pickers.
 */
public class TimeSelector extends RelativeLayout {
    public CustomNumberPicker amPmPicker;
    public CustomNumberPicker hourPicker;
    public CustomNumberPicker minutePicker;

    /**
     * This listener is attached in onFinishInflate, so assigning it later does not reach the
     * pickers.
     */
    public CustomNumberPicker.OnValueChangedListener valueChangeListener;

    /**
     * This time, in 24-hour form, is shown at inflation.
     */
    public int hour = 0;
    public int minute = 0;

    public boolean showHeader = false;

    public TimeSelector(Context context) {
        this(context, null);
    }

    public TimeSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The same min and max go to every picker.
     */
    public void setPickerValues(int min, int max) {
        hourPicker.setRange(min, max);
        minutePicker.setRange(min, max);
        if (amPmPicker != null) {
            amPmPicker.setRange(min, max);
        }
    }

    public void applyTime(int hour, int minute) {
        // The wheel ranges are set once at inflation, while this method and getHour read the
        // preference on every call, so both assume the mode seen at inflation.
        if(PreferenceHolder.Companion.getPreferences().getBoolean("is_24_hour_mode", false)) {
            hourPicker.setValue(hour);
            minutePicker.setValue(minute);
        } else {
            // 15 gives PM with wheel index 3, shown as "03". 12 gives PM with index 0, shown as
            // "12". 0 gives AM with index 0, also shown as "12".
            if (hour >= 12) {
                amPmPicker.setValue(1);
                int hour12Mode = hour - 12;
                hourPicker.setValue(hour12Mode);
            } else {
                hourPicker.setValue(hour);
                amPmPicker.setValue(0);
            }

            minutePicker.setValue(minute);
        }
    }

    public int getHour() {
        // In 12-hour mode the wheel holds an index from 0 to 11, so index 0 gives 12 with PM and 0
        // with AM.
        int tmp = hourPicker.getValue();
        if(!PreferenceHolder.Companion.getPreferences().getBoolean("is_24_hour_mode", false)) {
            if (amPmPicker.getValue() == 1) {
                tmp += 12;
            }
        }
        return tmp;
    }

    public int getMinute() {
        return minutePicker.getValue();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        if (!showHeader) {
            findViewById(R.id.topBg).setVisibility(View.GONE);
        } else {
            findViewById(R.id.topBg).setVisibility(View.VISIBLE);
        }

        amPmPicker = (CustomNumberPicker) findViewById(R.id.ampm_picker);
        hourPicker = (CustomNumberPicker) findViewById(R.id.hour_picker);
        minutePicker = (CustomNumberPicker) findViewById(R.id.minute_picker);

        hourPicker.setOnValueChangedListener(valueChangeListener);
        minutePicker.setOnValueChangedListener(valueChangeListener);

        if(PreferenceHolder.Companion.getPreferences().getBoolean("is_24_hour_mode", false)) {
            findViewById(R.id.ampm_layout).setVisibility(View.GONE);
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);
            minutePicker.setMinValue(0);
            minutePicker.setMaxValue(59);
        } else {
            findViewById(R.id.ampm_layout).setVisibility(View.VISIBLE);
            // Value 0 shows AM and value 1 shows PM; only in this mode does the AM/PM wheel get
            // the change listener.
            amPmPicker.setDisplayedValues(new String[]{"AM", "PM"});
            amPmPicker.setOnValueChangedListener(valueChangeListener);
            amPmPicker.setMaxValue(1);
            amPmPicker.setMinValue(0);
            amPmPicker.setShowMode(3);

            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(11);
            // Index 0 is labelled "12", so 12 o'clock is stored as 0.
            hourPicker.setDisplayedValues(new String[]{"12", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11"});

            minutePicker.setMinValue(0);
            minutePicker.setMaxValue(59);
        }

        // The time is applied after the ranges are set, so the values fall inside them.
        applyTime(hour, minute);

        hourPicker.setShowMode(3);
        minutePicker.setShowMode(3);

        hourPicker.setFontSize(DensityUtils.toScaledSize(App.Companion.getContext(), 20));
        // The AM/PM picker is configured in both modes, so its view must exist even when its
        // layout is hidden in 24-hour mode.
        amPmPicker.setFontSize(DensityUtils.toScaledSize(App.Companion.getContext(), 16));
        minutePicker.setFontSize(DensityUtils.toScaledSize(App.Companion.getContext(), 20));

        hourPicker.setmScaleFontSize(false);
        amPmPicker.setmScaleFontSize(false);
        minutePicker.setmScaleFontSize(false);

        hourPicker.setTextGravity(Gravity.CENTER);
        amPmPicker.setTextGravity(Gravity.LEFT);
        minutePicker.setTextGravity(Gravity.RIGHT);

    }
}
