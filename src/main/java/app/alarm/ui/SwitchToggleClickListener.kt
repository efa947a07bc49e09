package app.alarm.ui

import android.view.View
import android.widget.TextView
import com.raltanix.app.sceneclock.R
import kotlin.jvm.internal.Ref

/**
 * Keeps three linked state refs and the highlight of six buttons in step. Only the tapped button
 * gets the pressed background.
 */
class TimeToggleClickListener(
    private val firstStateRef: Ref.IntRef,
    private val firstStateValue: Int,
    private val secondStateRef: Ref.IntRef,
    private val secondStateValue: Int,
    private val thirdStateRef: Ref.IntRef,
    private val wifiOnView: TextView,
    private val wifiOffView: TextView,
    private val bluetoothOnView: TextView,
    private val bluetoothOffView: TextView,
    private val airOffView: TextView,
    private val airOnView: TextView,
    private val defaultState: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (view.id) {
            // An air choice overrides both other groups: the second and third refs become
            // secondStateValue and every wifi and bluetooth highlight is cleared.
            R.id.tvAirOff -> {
                firstStateRef.element = defaultState
                secondStateRef.element = secondStateValue
                thirdStateRef.element = secondStateValue
                wifiOnView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                wifiOffView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                bluetoothOnView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                bluetoothOffView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                airOffView.setBackgroundResource(R.drawable.item_wifi_top_pressed)
                airOnView.setBackgroundResource(R.drawable.item_wifi_top_normal)
            }
            R.id.tvAirOn -> {
                firstStateRef.element = firstStateValue
                secondStateRef.element = secondStateValue
                thirdStateRef.element = secondStateValue
                wifiOnView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                wifiOffView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                bluetoothOnView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                bluetoothOffView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                airOffView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                airOnView.setBackgroundResource(R.drawable.item_wifi_top_pressed)
            }
            // A bluetooth choice sets the first ref to secondStateValue and clears the air
            // highlight. Wifi state and highlight are left as they are.
            R.id.tvBluetoothOff -> {
                firstStateRef.element = secondStateValue
                thirdStateRef.element = defaultState
                bluetoothOnView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                bluetoothOffView.setBackgroundResource(R.drawable.item_wifi_top_pressed)
                airOffView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                airOnView.setBackgroundResource(R.drawable.item_wifi_top_normal)
            }
            R.id.tvBluetoothOn -> {
                firstStateRef.element = secondStateValue
                thirdStateRef.element = firstStateValue
                bluetoothOnView.setBackgroundResource(R.drawable.item_wifi_top_pressed)
                bluetoothOffView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                airOnView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                airOffView.setBackgroundResource(R.drawable.item_wifi_top_normal)
            }
            // Same as bluetooth, but for the second ref and the wifi buttons.
            R.id.tvWifiOff -> {
                firstStateRef.element = secondStateValue
                secondStateRef.element = defaultState
                wifiOnView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                wifiOffView.setBackgroundResource(R.drawable.item_wifi_top_pressed)
                airOnView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                airOffView.setBackgroundResource(R.drawable.item_wifi_top_normal)
            }
            R.id.tvWifiOn -> {
                firstStateRef.element = secondStateValue
                secondStateRef.element = firstStateValue
                wifiOnView.setBackgroundResource(R.drawable.item_wifi_top_pressed)
                wifiOffView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                airOnView.setBackgroundResource(R.drawable.item_wifi_top_normal)
                airOffView.setBackgroundResource(R.drawable.item_wifi_top_normal)
            }
        }
    }
}
