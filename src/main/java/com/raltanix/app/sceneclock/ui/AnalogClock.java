/*
 * Draws an analog clock as four stacked image layers (dial, then hour, minute and second hands)
 * and rotates the hands to match the time held in a Calendar. updateTime is the one place that
 * reads the time and sets the rotations and the accessibility text. Two sources drive it: a
 * broadcast receiver for system time, time-zone and minute-tick events, and a per-second runnable
 * that reschedules itself while seconds are shown. Attaching registers the receiver and starts
 * ticking, and detaching undoes both, so the two callbacks must stay paired.
 */
package com.raltanix.app.sceneclock.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.raltanix.app.sceneclock.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class AnalogClock extends FrameLayout {
    public final ImageView hourHand;
    public final ImageView minuteHand;
    public final ImageView secondHand;

    public final BroadcastReceiver timeZoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The system zone is followed only when setTimeZone has not set one, so an explicit
            // zone keeps priority. Time-changed and minute-tick broadcasts skip this branch and
            // only refresh.
            if (timeZone == null && Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
                final String tz = intent.getStringExtra("time-zone");
                calendar = Calendar.getInstance(TimeZone.getTimeZone(tz));
            }
            refreshClock(AnalogClock.this);
        }
    };

    public static void refreshClock(AnalogClock analogClock) {
        analogClock.updateTime();
    }

    /**
     * Each run refreshes once and then, while seconds are shown, posts itself again. Turning
     * seconds off ends the chain at the next run, and removeCallbacks on detach drops the pending
     * post.
     */
    public final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            refreshClock(AnalogClock.this);
            if (!showSeconds) {
                return;
            }

            // Schedule the next tick at the start of the next second.
            final long now = System.currentTimeMillis();
            // If now ends in 250 ms, delay is 750, so the next run lands near the whole second. If
            // now is exactly on a second, delay is 1000, never 0.
            final long delay = 1000 - now % 1000;
            postDelayed(this, delay);
        }
    };

    /**
     * This localized pattern is taken from the context in the constructor and is used only to
     * build the content description.
     */
    public String timeFormat;
    /**
     * Null means the clock follows the device default zone and system time-zone broadcasts.
     */
    public TimeZone timeZone;

    public boolean showSeconds = true;

    /**
     * GONE hides the second hand and frees its layout space. Turning seconds on refreshes at once
     * and starts the tick chain.
     */
    public void setShowSeconds(boolean showSeconds) {
        this.showSeconds = showSeconds;
        if (this.showSeconds) {
            secondHand.setVisibility(VISIBLE);
            tickRunnable.run();
        } else {
            secondHand.setVisibility(GONE);
        }
    }

    /**
     * Every refresh reuses this calendar. It is rebuilt on attach and on zone broadcasts, and
     * setTimeZone changes its zone.
     */
    public Calendar calendar;

    public AnalogClock(Context context) {
        this(context, null);
    }

    public AnalogClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnalogClock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        calendar = Calendar.getInstance();
        timeFormat = ((SimpleDateFormat) DateFormat.getTimeFormat(context)).toLocalizedPattern();

        // The order of the addView calls sets the drawing order: the dial is at the bottom and the
        // second hand on top. mutate gives each drawable its own state, so changing it does not
        // affect other users of the same resource.
        ImageView dial = new AppCompatImageView(context);
        dial.setImageResource(R.drawable.clock_analog_dial);
        dial.getDrawable().mutate();
        addView(dial);

        hourHand = new AppCompatImageView(context);
        hourHand.setImageResource(R.drawable.clock_analog_hour_hand);
        hourHand.getDrawable().mutate();
        addView(hourHand);
        minuteHand = new AppCompatImageView(context);
        minuteHand.setImageResource(R.drawable.clock_analog_minute_hand);
        minuteHand.getDrawable().mutate();
        addView(minuteHand);
        secondHand = new AppCompatImageView(context);
        secondHand.setImageResource(R.drawable.clock_analog_second_hand);
        secondHand.getDrawable().mutate();
        addView(secondHand);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        getContext().registerReceiver(timeZoneReceiver, filter);

        // The calendar is rebuilt on every attach, so a default-zone change made while detached is
        // picked up.
        TimeZone timeZone = this.timeZone;
        calendar = Calendar.getInstance(timeZone != null ? timeZone : TimeZone.getDefault());

        // Draws the current time at once instead of waiting for the first broadcast or tick.
        updateTime();
        if (showSeconds) {
            tickRunnable.run();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // This must match the registration in onAttachedToWindow.
        getContext().unregisterReceiver(timeZoneReceiver);
        removeCallbacks(tickRunnable);
    }

    /**
     * @param timeZoneId time zone ID
     */
    public void setTimeZone(String timeZoneId) {
        try {
            // Once a zone is set, timeZone is non-null, so the receiver stops replacing the
            // calendar on system zone broadcasts.
            timeZone = TimeZone.getTimeZone(timeZoneId);
            calendar.setTimeZone(timeZone);
            updateTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateTime() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        // HOUR runs 0 to 11, so noon and midnight both give 0 and the hour hand circles twice a
        // day.
        final int hour = calendar.get(Calendar.HOUR);
        final int minute = calendar.get(Calendar.MINUTE);
        final int second = calendar.get(Calendar.SECOND);
        final int millisecond = calendar.get(Calendar.MILLISECOND);
        // Both divisions are exact integer divisions: 360/12 = 30 and 360/60 = 6.
        final float degreesPerHour = 360 / 12;
        final float degreesPerMinuteOrSecond = 360 / 60;

        // Ensure that the hourHand will have reached 90 degrees at 3 p.m..
        final float hourAngle = (second * 1000L + (minute * 60000L + hour * 3600000L) + millisecond) / 3.6E06F * degreesPerHour;
        // The hour angle is the elapsed milliseconds in the 12-hour cycle, divided by 3.6e6 ms per
        // hour, times 30. For 3:30:00.000 that is 12600000 / 3.6e6 = 3.5 hours, which gives 105
        // degrees.
        hourHand.setRotation(hourAngle);
        // Unlike the hour hand, the minute and second hands move in whole 6-degree steps: minute
        // 30 gives 180 degrees.
        final float minuteAngle = degreesPerMinuteOrSecond * minute;
        minuteHand.setRotation(minuteAngle);
        // While seconds are hidden, the second hand keeps its last rotation.
        if (showSeconds) {
            final float secondAngle = degreesPerMinuteOrSecond * second;
            secondHand.setRotation(secondAngle);
        }
        // Screen readers announce the time formatted with the localized pattern.
        setContentDescription(DateFormat.format(timeFormat, calendar));

        invalidate();
    }
}
