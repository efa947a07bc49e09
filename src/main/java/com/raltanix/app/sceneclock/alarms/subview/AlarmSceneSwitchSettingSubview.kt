/*
 * Holds a settings row that picks on/off targets for air mode, Wi-Fi and Bluetooth, and shows the
 * choice as its title text. State sits in three Int fields that use NONE, OFF and ON.
 * setAdditional or the dialog's confirm callback writes these fields, and both then call
 * updateSummary to rebuild the title. Clicking the title opens the picker dialog. The dialog's
 * toggles edit IntRef copies of the fields, and only the confirm path writes them back, so
 * cancelling the dialog leaves the row unchanged.
 */
package com.raltanix.app.sceneclock.alarms.subview

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import app.alarm.ui.ConfirmClickListener
import app.alarm.ui.DialogDismissCallback
import app.alarm.ui.DialogHelper
import app.alarm.ui.DialogShowCallback
import app.alarm.ui.SwitchToggleClickListener
import app.util.DensityUtils

import com.raltanix.app.sceneclock.R
import com.android.absbase.utils.ResourcesUtils

import app.util.Log

import kotlin.jvm.internal.Ref

class AlarmSceneSwitchSettingSubview : BaseSetAlarmTitleSubview, View.OnClickListener {
    /**
     * Used as the log tag when a confirmed selection is logged.
     */
    private val tag = AlarmSceneSwitchSettingSubview::class.java.simpleName
    /**
     * NONE means no target was chosen for that switch, and updateSummary leaves it out of the
     * text.
     */
    val NONE = -1
    val OFF = 0
    val ON = 1

    /**
     * All three start at NONE, so the title keeps its default string until a value arrives.
     */
    var airBitSet = NONE
    var wifiBitSet = NONE
    var bluetoothBitSet = NONE

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {

    }

    /**
     * The title is the click target and shows the summary. Multi-line is allowed because the
     * summary can hold a Wi-Fi line and a Bluetooth line. INVISIBLE hides the icon but keeps its
     * layout space, unlike GONE.
     */
    override fun initViews() {
        super.initViews()

        val tvTitle = mTvTitle
        tvTitle?.setText(R.string.alarm_scene_switch_title)
        tvTitle?.setOnClickListener(this)
        tvTitle?.setSingleLine(false)
        val icon = mIcon
        icon?.visibility = View.INVISIBLE
    }

    override fun onClick(v: View?) {
        showChooseListDialog()
    }

    /**
     * Opens the on/off picker for air mode, Wi-Fi and Bluetooth. The dialog edits IntRef copies of
     * the three fields, and the fields themselves change only when the callback's onConfirm runs.
     */
    private fun showChooseListDialog() {
        val dialogHelper = DialogHelper
        val context = this.context
        // These locals are snapshots taken when the dialog opens. The callback below writes the
        // real fields through this@AlarmSceneSwitchSettingSubview, because these names shadow
        // them.
        val airBitSet = this.airBitSet
        val wifiBitSet = this.wifiBitSet
        val bluetoothBitSet = this.bluetoothBitSet

        val callback = object : DialogHelper.Callback {
            override fun onConfirm(vararg param: Any?) {
                // Needs at least three values in the order air, Wi-Fi, Bluetooth. The casts run in
                // that order, so if a later cast throws, the earlier fields keep their new values
                // and the summary is not refreshed.
                if (param.size < 3) return
                try {
                    this@AlarmSceneSwitchSettingSubview.airBitSet = param[0] as Int
                    this@AlarmSceneSwitchSettingSubview.wifiBitSet = param[1] as Int
                    this@AlarmSceneSwitchSettingSubview.bluetoothBitSet = param[2] as Int
                    updateSummary(this@AlarmSceneSwitchSettingSubview.airBitSet, this@AlarmSceneSwitchSettingSubview.wifiBitSet, this@AlarmSceneSwitchSettingSubview.bluetoothBitSet)
                    Log.d(tag, "air:${param[0]} wifi:${param[1]} bluetooth:${param[2]}")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onShow() {

            }

            override fun onDismiss() {

            }

        }

        // Each IntRef starts from the current value, so the toggles begin from the saved choice
        // rather than NONE.
        val intRefAirBitSet = Ref.IntRef()
        intRefAirBitSet.element = airBitSet

        val intRefWifiBitSet = Ref.IntRef()
        intRefWifiBitSet.element = wifiBitSet

        val intRefBluetoothBitSet = Ref.IntRef()
        intRefBluetoothBitSet.element = bluetoothBitSet


        val colorPrimaryAccent = ResourcesUtils.getColorSafe(R.color.color_primary)
        val colorLayerAlpha7f= Color.parseColor("#80000000")

        val builder = AlertDialog.Builder(context)
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_alarm_dialog_scene_swith_target_switch , null)
        val tvAirOn = contentView.findViewById<TextView>(R.id.tvAirOn)
        val tvAirOff = contentView.findViewById<TextView>(R.id.tvAirOff)
        val tvWifiOn = contentView.findViewById<TextView>(R.id.tvWifiOn)
        val tvWifiOff = contentView.findViewById<TextView>(R.id.tvWifiOff)
        val tvBluetoothOn = contentView.findViewById<TextView>(R.id.tvBluetoothOn)
        val tvBluetoothOff = contentView.findViewById<TextView>(R.id.tvBluetoothOff)

        // Sets the initial on/off look of each pair of buttons from the snapshot values.
        dialogHelper.updateToggleBackgrounds(airBitSet, tvAirOn, tvAirOff)
        dialogHelper.updateToggleBackgrounds(wifiBitSet, tvWifiOn, tvWifiOff)
        dialogHelper.updateToggleBackgrounds(bluetoothBitSet, tvBluetoothOn, tvBluetoothOff)

        // click
        val modeClickListener =
                SwitchToggleClickListener(intRefAirBitSet, 1, intRefWifiBitSet, -1, intRefBluetoothBitSet,
                        tvWifiOn, tvWifiOff, tvBluetoothOn, tvBluetoothOff, tvAirOff, tvAirOn, 0)
        // One shared listener handles all six buttons and updates the IntRefs it was given.
        tvAirOn.setOnClickListener(modeClickListener)
        tvAirOff.setOnClickListener(modeClickListener)
        tvWifiOn.setOnClickListener(modeClickListener)
        tvWifiOff.setOnClickListener(modeClickListener)
        tvBluetoothOn.setOnClickListener(modeClickListener)
        tvBluetoothOff.setOnClickListener(modeClickListener)


        val dialog = builder.setView(contentView).create()

        // The OK button receives the callback, the three IntRefs and the dialog, which is how
        // edited values reach onConfirm.
        val btnOk = contentView.findViewById<View>(R.id.btn_ok)
        btnOk.setOnClickListener(ConfirmClickListener(callback, intRefAirBitSet, intRefWifiBitSet, intRefBluetoothBitSet, dialog))

        dialog.setOnDismissListener(DialogDismissCallback(callback))
        dialog.setOnShowListener(DialogShowCallback(callback))
        dialog.show()

        // Sets the dialog width to 312dp, converted to pixels. The other window attributes are
        // left as they are.
        dialog.window?.apply {
            val params = attributes
            params.width = DensityUtils.dp2px(312.0f)
            attributes = params
        }
    }

    // Expects comma separated "name:value" entries in the order wifi, air, bluetooth
    fun setAdditional(additional: String) {
        // Empty input skips parsing but still reaches updateSummary, which returns early if all
        // three fields are NONE.
        if (!TextUtils.isEmpty(additional)) {
            val split = additional.split(",")
            if (split.size >= 3) {
                // Position matters, not the name before the colon. For
                // "wifi:1,air:-1,bluetooth:0", wifi is 1, air is -1 (NONE) and bluetooth is 0
                // (OFF).
                val wifiStr = split[0]
                val airStr = split[1]
                val bluetoothStr = split[2]
                try {
                    // A missing ":" or a non-number throws here. The fields are assigned in the
                    // order air, Wi-Fi, Bluetooth, so the ones parsed before the failure keep
                    // their new values.
                    airBitSet = airStr.split(":")[1].toInt()
                    wifiBitSet = wifiStr.split(":")[1].toInt()
                    bluetoothBitSet = bluetoothStr.split(":")[1].toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        updateSummary(airBitSet, wifiBitSet, bluetoothBitSet)
    }

    /**
     * Lets a caller undo the multi-line setting made in initViews.
     */
    fun setTitleSingleLine(singleLine: Boolean) {
        val tvTitle = mTvTitle
        tvTitle?.setSingleLine(singleLine)
    }

    fun updateSummary(air: Int, wifi: Int, bluetooth: Int) {
        // With nothing chosen, the title keeps whatever text it already has.
        if (air == NONE && wifi == NONE && bluetooth == NONE) {
            return
        }
        val sb = StringBuilder()
        // A chosen air mode takes priority, and Wi-Fi and Bluetooth are then ignored. Any value
        // other than OFF reads as turning it on.
        if (air != NONE) {
            if (air == OFF) {
                sb.append(context.getString(R.string.turn_off))
                sb.append(context.getString(R.string.field_air_mode))
            } else {
                sb.append(context.getString(R.string.turn_on))
                sb.append(context.getString(R.string.field_air_mode))
            }
            val tvTitle = mTvTitle
            tvTitle?.setText(sb.toString())
        } else {
            // Example: air NONE, Wi-Fi ON, Bluetooth OFF gives the turn_on and field_wifi strings,
            // a newline, then the turn_off and field_bluetooth strings.
            if (wifi != NONE) {
                if (wifi == OFF) {
                    sb.append(context.getString(R.string.turn_off))
                    sb.append(context.getString(R.string.field_wifi))
                } else if (wifi == ON) {
                    sb.append(context.getString(R.string.turn_on))
                    sb.append(context.getString(R.string.field_wifi))
                }
                sb.append("\n")
            }
            // If Bluetooth is NONE here, then air is NONE too, so Wi-Fi must be set (otherwise the
            // method returned early). That means a newline was appended, and the deletion below
            // always has a character to remove.
            if (bluetooth != NONE) {
                if (bluetooth == OFF) {
                    sb.append(context.getString(R.string.turn_off))
                    sb.append(context.getString(R.string.field_bluetooth))
                } else if (bluetooth == ON) {
                    sb.append(context.getString(R.string.turn_on))
                    sb.append(context.getString(R.string.field_bluetooth))
                }
            } else {
                // 去掉最后一个\n
                sb.deleteCharAt(sb.length - 1)
            }
            val tvTitle = mTvTitle
            tvTitle?.setText(sb.toString())
        }
    }

}
