/*
 * Shows and edits one alarm's sound inside the alarm form. initViews, called from the base
 * constructor, fills the row's title, icon and default detail and links a tap to showSoundDialog.
 * setAlarm and setAlert take a stored URI and show its title. The dialog builds two lists, titles
 * and URIs, with the default sound first. Its callback writes alert directly and reports through
 * setCheckModify whether the choice differs from the baseline, while getAlert is what callers read
 * back, never null.
 */
package com.raltanix.app.sceneclock.alarms.subview;

import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.raltanix.app.sceneclock.R;
import com.raltanix.app.sceneclock.provider.Alarm;

import java.util.ArrayList;
import java.util.List;

import app.alarm.ui.ArrayItemClickListener;
import app.alarm.ui.DialogHelper;

/**
 * The alarm's sound: a tap lists the default sound and the device's alarm sounds. The alert is
 * the chosen sound's URI as text, empty for the default one; the first one set is the baseline of
 * the modified check.
 * Fields get no initializers: the base constructor runs initViews before they would apply.
 */
public class AlarmSceneRingtoneSubview extends BaseSetAlarmTitleSubview {

    private String alert;
    private String originalAlert;

    public AlarmSceneRingtoneSubview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmSceneRingtoneSubview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        super.initViews();
        getMTvTitle().setText(R.string.alarm_alert);
        getMTvDetail().setText(R.string.default_alert);
        getMIcon().setImageResource(R.drawable.ic_ringtone);
        setDetailVisibility(View.VISIBLE);
        getMContentView().setOnClickListener(v -> showSoundDialog());
    }

    /** Shows the alarm's own sound. */
    public void setAlarm(Alarm alarm) {
        setAlert(alarm.getAlert());
    }

    /**
     * Null, before any sound is set, reads as the empty default.
     */
    public String getAlert() {
        return alert == null ? "" : alert;
    }

    public void setAlert(String alert) {
        // Only the first non-null value becomes the baseline, and later calls leave it. If the
        // first call passes null, the next call sets it instead.
        if (originalAlert == null) {
            originalAlert = alert;
        }
        this.alert = alert;
        getMTvDetail().setText(titleOf(alert));
    }

    /**
     * Empty text, or a URI for which RingtoneManager gives no Ringtone, shows the default sound's
     * name.
     */
    private String titleOf(String alert) {
        if (!TextUtils.isEmpty(alert)) {
            Ringtone ringtone = RingtoneManager.getRingtone(getContext(), Uri.parse(alert));
            if (ringtone != null) {
                return ringtone.getTitle(getContext());
            }
        }
        return getContext().getString(R.string.default_alert);
    }

    private void showSoundDialog() {
        List<String> names = new ArrayList<>();
        List<String> uris = new ArrayList<>();
        names.add(getContext().getString(R.string.default_alert));
        // Index 0 pairs the default name with the empty URI, so every cursor row added after it
        // has the same index in both lists.
        uris.add("");
        RingtoneManager manager = new RingtoneManager(getContext());
        manager.setType(RingtoneManager.TYPE_ALARM);
        Cursor cursor = manager.getCursor();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                // The URI of the row the cursor is on, as text so it compares with the stored
                // alert.
                uris.add(manager.getRingtoneUri(cursor.getPosition()).toString());
            }
        }
        String[] items = names.toArray(new String[0]);
        DialogHelper.ItemSelectCallback callback = (dialog, text) -> {
            dialog.dismiss();
            alert = uris.get(names.indexOf(text));
            getMTvDetail().setText(text);
            // A null baseline counts as the default, so choosing the default on a new alarm leaves
            // the form unmodified.
            setCheckModify(!alert.equals(originalAlert == null ? "" : originalAlert));
        };
        // The current alert's index is checked at first. A URI not among the device's alarm sounds
        // gives -1, which falls back to the default at 0.
        new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(items, Math.max(0, uris.indexOf(getAlert())), new ArrayItemClickListener(items, callback))
                .show();
    }
}
