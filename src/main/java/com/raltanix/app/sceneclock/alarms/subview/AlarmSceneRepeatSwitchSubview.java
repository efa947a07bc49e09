/*
 * Repeat setting row of the alarm form: a switch, a mode button opening a single-choice dialog,
 * and a weekday row. showMode is the one place that sets repeatMode, the button text, the days'
 * visibility and the switch, and the switch listener ignores changes that already match
 * repeatMode, so updates made in code neither loop nor mark the row modified. Each change the user
 * makes reruns updateCheckModify against the baseline recorded by the first setRepeatMode and
 * setWeekdays calls.
 */
package com.raltanix.app.sceneclock.alarms.subview;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.raltanix.app.sceneclock.R;
import com.raltanix.app.sceneclock.data.Weekdays;
import com.raltanix.app.sceneclock.ui.DaysView;

import java.util.Arrays;

import app.alarm.ui.ArrayItemClickListener;
import app.alarm.ui.DialogHelper;

/**
 * Repeat row: the switch turns repeating on and off, the mode button picks one of
 * alarm_repeat_options (its index is the repeat mode), and the weekday row picks the days of
 * modes 1 and 2 (picking mode 1 selects the workdays). The first mode and days set are the
 * baseline of the modified check.
 * Fields get no initializers: the base constructor runs initViews before they would apply.
 */
public class AlarmSceneRepeatSwitchSubview extends BaseSetAlarmSwitchSubview {

    private TextView modeButton;
    private DaysView daysView;
    private String[] modeNames;
    private int repeatMode;
    /** The mode the switch turns back on; 0 until a repeating mode was shown. */
    private int lastRepeatMode;
    /**
     * Set by the first setRepeatMode so later calls keep originalMode as the baseline.
     */
    private boolean modeSet;
    private int originalMode;
    private Weekdays originalWeekdays;

    public AlarmSceneRepeatSwitchSubview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmSceneRepeatSwitchSubview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        super.initViews();
        getMTvTitle().setText(R.string.repeat_setting);
        getMIcon().setImageResource(R.drawable.ic_repeat);
        modeNames = getResources().getStringArray(R.array.alarm_repeat_options);
        getMListContent().setLayoutResource(R.layout.view_repeat_switch);
        View content = getMListContent().inflate();
        modeButton = content.findViewById(R.id.repeat_mode);
        daysView = content.findViewById(R.id.repeat_days);
        daysView.setColors(getResources().getColor(R.color.colorAccent), Color.WHITE,
                getResources().getColor(R.color.color_title));
        daysView.setOnDayClickListener((position, checked) -> updateCheckModify());
        modeButton.setOnClickListener(v -> showModeDialog());
        getMSwitch().setOnCheckedChangeListener((button, checked) -> {
            // Also the re-entry guard: showMode's setChecked fires this listener again, and by
            // then repeatMode already matches, so it returns at once.
            if (checked == (repeatMode != 0)) {
                return;
            }
            if (!checked) {
                showMode(0);
            } else if (lastRepeatMode != 0) {
                showMode(lastRepeatMode);
            } else {
                pickMode(1);
            }
            updateCheckModify();
        });
        // Starts off: mode 0, days hidden, switch unchecked.
        showMode(0);
    }

    private void showModeDialog() {
        DialogHelper.ItemSelectCallback callback = (dialog, text) -> {
            dialog.dismiss();
            // indexOf gives -1 for a text not in modeNames, which showMode turns into mode 0.
            pickMode(Arrays.asList(modeNames).indexOf(text));
            updateCheckModify();
        };
        new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(modeNames, repeatMode, new ArrayItemClickListener(modeNames, callback))
                .show();
    }

    private void pickMode(int mode) {
        if (mode == 1) {
            // Picking mode 1 overwrites the chosen days with the workdays; mode 2 keeps whatever
            // days are set.
            daysView.setDaysOfWeekBits(Weekdays.WORKDAYS.getCoded());
        }
        showMode(mode);
    }

    private void showMode(int mode) {
        // Clamps out-of-range modes to 0, so mode -1 or modeNames.length shows the first name and
        // turns the switch off.
        repeatMode = mode >= 0 && mode < modeNames.length ? mode : 0;
        if (repeatMode != 0) {
            lastRepeatMode = repeatMode;
        }
        modeButton.setText(modeNames[repeatMode]);
        daysView.setVisibility(usesDays() ? View.VISIBLE : View.GONE);
        getMSwitch().setChecked(repeatMode != 0);
    }

    private boolean usesDays() {
        return repeatMode == 1 || repeatMode == 2;
    }

    private void updateCheckModify() {
        // Modified when the mode or the days differ from the baseline; with no baseline days, any
        // selected day counts as a change.
        Weekdays original = originalWeekdays == null ? Weekdays.NONE : originalWeekdays;
        setCheckModify(repeatMode != originalMode || !daysView.getWeekdays().equals(original));
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        if (!modeSet) {
            originalMode = repeatMode;
            modeSet = true;
        }
        showMode(repeatMode);
    }

    /** The days of a weekly mode; none for the other modes. */
    public Weekdays getWeekdays() {
        return usesDays() ? daysView.getWeekdays() : Weekdays.NONE;
    }

    public void setWeekdays(Weekdays weekdays) {
        // Only the first call records the baseline; unlike the switch and the dialog, setting days
        // here does not rerun the modified check.
        if (originalWeekdays == null) {
            originalWeekdays = weekdays;
        }
        daysView.setDaysOfWeekBits(weekdays.getCoded());
    }

    public void setRepeatModeBtnVisibility(int visibility) {
        modeButton.setVisibility(visibility);
    }
}
