/*
 * Handles taps on the switch form's six buttons by writing into IntRefs that the caller also
 * holds, and by restyling the backgrounds. Air mode excludes the wifi and bluetooth pair: choosing
 * air resets both of them to unchangedValue, and choosing wifi or bluetooth resets air. The
 * constructor takes refs, values and views interleaved, so callers must match its order by
 * position. A tap on any view id not listed changes nothing.
 */
package app.alarm.ui

import android.view.View
import android.widget.TextView
import com.raltanix.app.sceneclock.R
import kotlin.jvm.internal.Ref

/**
 * The flight mode, wifi and bluetooth choices of the switch form: each ref holds onValue, offValue
 * or unchangedValue.
 * Keeps three linked state refs and the highlight of six buttons in step. Only the tapped button
 * gets the pressed background.
 */
class SwitchToggleClickListener(
    private val airRef: Ref.IntRef,
    private val onValue: Int,
    private val wifiRef: Ref.IntRef,
    private val unchangedValue: Int,
    private val bluetoothRef: Ref.IntRef,
    private val wifiOnView: TextView,
    private val wifiOffView: TextView,
    private val bluetoothOnView: TextView,
    private val bluetoothOffView: TextView,
    private val airOffView: TextView,
    private val airOnView: TextView,
    private val offValue: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Dispatch is by view id, so this one instance must be set as the click listener of all
        // six buttons.
        when (view.id) {
            // An air choice overrides both other groups: the wifi and bluetooth refs become
            // unchangedValue and every wifi and bluetooth highlight is cleared.
            R.id.tvAirOff -> {
                // For example, after Wifi On and then Air Off, the refs read air offValue, wifi
                // unchangedValue and bluetooth unchangedValue.
                airRef.element = offValue
                wifiRef.element = unchangedValue
                bluetoothRef.element = unchangedValue
                // All four wifi and bluetooth buttons go back to normal, because their refs were
                // just reset.
                wifiOnView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                wifiOffView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                bluetoothOnView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                bluetoothOffView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                // Only the tapped air button is pressed, and its opposite is cleared.
                airOffView.setBackgroundResource(R.drawable.item_wifi_top_pressed)
                airOnView.setBackgroundResource(R.drawable.item_wifi_top_normal)
            }
            R.id.tvAirOn -> {
                // This mirrors Air Off, except that onValue is stored and the other air button is
                // highlighted.
                airRef.element = onValue
                wifiRef.element = unchangedValue
                bluetoothRef.element = unchangedValue
                wifiOnView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                wifiOffView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                bluetoothOnView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                bluetoothOffView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                airOffView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                airOnView.setBackgroundResource(R.drawable.item_wifi_top_pressed)
            }
            // A bluetooth choice sets the air ref to unchangedValue and clears the air
            // highlight. Wifi state and highlight are left as they are.
            R.id.tvBluetoothOff -> {
                // Air is reset because it cannot stand beside a bluetooth choice. For example, Air
                // On and then Bluetooth Off leaves air unchangedValue and bluetooth offValue.
                airRef.element = unchangedValue
                bluetoothRef.element = offValue
                // Only the bluetooth pair and the air pair are restyled.
                bluetoothOnView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                bluetoothOffView.setBackgroundResource(R.drawable.item_wifi_top_pressed)
                airOffView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                airOnView.setBackgroundResource(R.drawable.item_wifi_top_normal)
            }
            R.id.tvBluetoothOn -> {
                // This mirrors Bluetooth Off, with onValue stored and the On button pressed.
                airRef.element = unchangedValue
                bluetoothRef.element = onValue
                bluetoothOnView.setBackgroundResource(R.drawable.item_wifi_top_pressed)
                bluetoothOffView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                airOnView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                airOffView.setBackgroundResource(R.drawable.item_wifi_top_normal)
            }
            // Same as bluetooth, but for the wifi ref and the wifi buttons.
            R.id.tvWifiOff -> {
                // For example, Wifi On and then Bluetooth Off leaves wifi onValue and bluetooth
                // offValue, and both stay highlighted.
                airRef.element = unchangedValue
                wifiRef.element = offValue
                wifiOnView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                wifiOffView.setBackgroundResource(R.drawable.item_wifi_top_pressed)
                airOnView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                airOffView.setBackgroundResource(R.drawable.item_wifi_top_normal)
            }
            R.id.tvWifiOn -> {
                airRef.element = unchangedValue
                // This mirrors Wifi Off, with onValue stored and the On button pressed.
                wifiRef.element = onValue
                wifiOnView.setBackgroundResource(R.drawable.item_wifi_top_pressed)
                wifiOffView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                airOnView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                airOffView.setBackgroundResource(R.drawable.item_wifi_top_normal)
            }
        }
    }
}
