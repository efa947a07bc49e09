/*
 * Supplies the device ids that AdMob treats as test devices.
 */
package app.ads2

import com.google.android.gms.ads.AdRequest

/** The devices whose ad requests AdMob treats as test traffic. */
object TestDevices {
    /**
     * Only the emulator is listed.
     */
    fun testDeviceIds(): List<String> = listOf(AdRequest.DEVICE_ID_EMULATOR)
}
