/*
 * Shows seven toggle buttons, one per weekday, and keeps a Weekdays bit set in step with the
 * checked buttons. The calendarDays list of the current data maps each button position to a
 * weekday value, so position 0 is whatever day that list puts first. setDayChecked styles a single
 * button and updates the bit set, and refreshDays applies the whole bit set to every button.
 * Clicks go through onClick to the outside listener, and new colors take effect through
 * refreshDays.
 */
package com.raltanix.app.sceneclock.ui;

import lib.clock.core.ui.ThemeColors;
import lib.clock.core.ui.view.DaysPreDrawListener;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.raltanix.app.sceneclock.R;
import com.raltanix.app.sceneclock.data.DataModel;
import com.raltanix.app.sceneclock.data.Weekdays;
import com.raltanix.app.sceneclock.uidata.UiDataModel;

import java.util.List;

/**
 * Row of toggle buttons, one per weekday.
 */
public class DaysView extends LinearLayout implements View.OnClickListener {
    /**
     * The arrays are indexed by position in the row, not by weekday value.
     */
    public final CompoundButton[] dayButtons = new CompoundButton[7];
    /**
     * Each button gets its own mutated circle, so tinting one button leaves the others unchanged.
     */
    public final Drawable[] dayBackgrounds = new Drawable[7];

    public Weekdays weekdays =  new Weekdays(0);
    public OnDayClickListener onDayClickListener;
    public int selectedTint = Color.WHITE;
    /**
     * Field initializers run after the super constructor, so getContext is already available here.
     */
    public int selectedTextColor = ThemeColors.resolveColor(getContext(), android.R.attr.windowBackground);
    public int unselectedTextColor = Color.WHITE;

    public DaysView(Context context) {
        this(context, null);
    }

    public DaysView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DaysView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The list needs at least seven entries. It is read once here for the labels, while
        // refreshDays and setDayChecked read it again on each call.
        List<Integer> calendarDays =  DataModel.instance.getCurrentData().getCalendarDays();

        for (int i = 0; i < 7; i++) {
            View view =
                    LayoutInflater.from(getContext()).inflate(R.layout.day_button, this, false /* attachToRoot */);
            CompoundButton dayButton = (CompoundButton) view.findViewById(R.id.day_button);
            int day = calendarDays.get(i);
            dayButton.setText(UiDataModel.instance.getShortWeekdayName(day));
            dayButton.setContentDescription(UiDataModel.instance.getFullWeekdayName(day));
            addView(view);
            dayButtons[i] = dayButton;
            // The tag stores the row position, which onClick reads back.
            dayButton.setTag(i);
            dayButton.setOnClickListener(this);
            // Buttons start unchecked, matching the empty Weekdays(0).
            dayButton.setChecked(false);
            Drawable dw = getContext().getResources().getDrawable(R.drawable.ic_circle);
            dw.mutate();
            dayBackgrounds[i] = dw;
        }

        ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnPreDrawListener(new DaysPreDrawListener(this, observer));
    }

    public void setColors(int selectedTint, int selectedTextColor, int unselectedTextColor) {
        this.selectedTint = selectedTint;
        this.selectedTextColor = selectedTextColor;
        this.unselectedTextColor = unselectedTextColor;

        refreshDays();
    }

    public Weekdays getWeekdays() {
        return weekdays;
    }

    @Override
    public void onClick(View view) {
        // CompoundButton toggles itself before calling this listener, so isChecked is already the
        // new state. Without an outside listener the bit set and the styling stay unchanged.
        if (onDayClickListener != null) {
            CompoundButton dayButton = (CompoundButton) view;
            boolean checked = dayButton.isChecked();
            // The listener gets the row position, not the calendar weekday value.
            int position = (Integer) view.getTag();
            setDayChecked(position, checked);
            onDayClickListener.onDayClick(position, checked);
        }
    }

    /**
     * The bits replace the whole set, and every button is then restyled.
     */
    public void setDaysOfWeekBits(int bits) {
        weekdays = new Weekdays(bits);
        refreshDays();
    }

    public final void refreshDays() {
        for (int position = 0; position < dayButtons.length; position++) {
            int day = DataModel.instance.getCurrentData().getCalendarDays().get(position);
            setDayChecked(position, weekdays.isSet(day));
        }
    }

    public void setDayChecked(int position, boolean checked) {
        int day = DataModel.instance.getCurrentData().getCalendarDays().get(position);
        CompoundButton dayButton = dayButtons[position];

        if (checked) {
            dayButton.setChecked(true);
            dayButton.setTextColor(selectedTextColor);
            Drawable background = dayBackgrounds[position];
            // SRC_IN paints selectedTint inside the circle's shape.
            background.setColorFilter(selectedTint, PorterDuff.Mode.SRC_IN);
            dayButton.setBackground(background);
        } else {
            dayButton.setChecked(false);
            dayButton.setTextColor(unselectedTextColor);
            dayButton.setBackground(null);
        }
        // The state is stored under the weekday value that calendarDays maps this position to.
        weekdays = weekdays.withDay(day, checked);
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        onDayClickListener = listener;
    }

    public void setTextSize(float textSize) {
        for (CompoundButton d : dayButtons) {
            d.setTextSize(textSize);
        }
    }

    public interface OnDayClickListener {
        public void onDayClick(int day, boolean isChecked);
    }
}
