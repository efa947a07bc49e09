/*
 * Tracks device connectivity through one receiver that registers itself with the application
 * context when it is constructed. On a connectivity broadcast, onReceive first calls
 * onConnectivityChanged on every listener. It then records the active transport in networkType
 * and, for Wi-Fi, mobile or VPN, calls onNetworkStateChanged. The getters work out mobile data,
 * VPN and Wi-Fi state on demand and update networkType as they go. Listeners live in a
 * synchronized map kept in insertion order and keyed by Int, by default the listener's hashCode.
 */
package com.android.absbase.receiver

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Parcelable
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.raltanix.lib.common.app.App
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Collections
import java.util.LinkedHashMap

class NetworkStateReceiver : BroadcastReceiver() {
    /**
     * Filled lazily by initConnectivityManager, and left null if getSystemService throws; the
     * later non-null assertions then throw NullPointerException.
     */
    private var connectivityManager: ConnectivityManager? = null
    /**
     * Listeners are notified in the order they were added, because LinkedHashMap keeps insertion
     * order; single put and remove calls go through the synchronized wrapper.
     */
    private val listeners: MutableMap<Int, NetworkChangeListener> = Collections.synchronizedMap(LinkedHashMap())

    interface NetworkChangeListener {
        fun onConnectivityChanged()
        fun onNetworkStateChanged()
    }

    /**
     * 网络类型
     */
    enum class NetworkType {
        TYPE_UNKNOWN, TYPE_WIFI, TYPE_MOBILE, TYPE_VPN
    }

    /**
     * 网络状态
     */
    enum class NetworkState {
        STATE_UNKNOWN, STATE_ENABLED, STATE_DISABLED, STATE_CONNECTED, STATE_DISCONNECTED
    }

    /**
     * Last transport seen. Each connectivity broadcast resets it to TYPE_UNKNOWN, and onReceive,
     * getWifiState and getVpnState overwrite it.
     */
    private var networkType: NetworkType = NetworkType.TYPE_UNKNOWN

    init {
        val filter = IntentFilter().apply {
            addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        }
        // Registering here means that every construction adds a registration for the three actions
        // above.
        App.context.registerReceiver(this, filter)
        initConnectivityManager()
    }

    fun initConnectivityManager() {
        if (null == connectivityManager) {
            // The outer null check avoids taking the class lock once the manager is set, and the
            // inner check stops two threads from both assigning it.
            synchronized(NetworkStateReceiver::class.java) {
                if (null == connectivityManager) {
                    try {
                        connectivityManager = App.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    } catch (ignore: Exception) {
                    }
                }
            }
        }
    }

    /**
     * @return 移动数据网络状态
     */
    @SuppressLint("MissingPermission")
    fun getMobileDataState(): NetworkState {
        initConnectivityManager()
        var ret = NetworkState.STATE_UNKNOWN
        try {
            val telephonyManager = App.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // On API 21 and above, reflection calls getDataEnabled on TelephonyManager; below that
            // it calls getMobileDataEnabled on ConnectivityManager. Any reflection or cast failure
            // is caught and leaves STATE_UNKNOWN.
            val manager: Any = (if (Build.VERSION.SDK_INT >= 21) telephonyManager else connectivityManager)!!
            val methodName = if (Build.VERSION.SDK_INT >= 21) "getDataEnabled" else "getMobileDataEnabled"
            val isEnabled = manager.javaClass.getMethod(methodName).invoke(manager) as Boolean
            ret = if (isEnabled) {
                NetworkState.STATE_ENABLED
            } else {
                NetworkState.STATE_DISABLED
            }
            // Data switched on but with no SIM is reported as disabled.
            if (ret == NetworkState.STATE_ENABLED &&
                    telephonyManager.simState == TelephonyManager.SIM_STATE_ABSENT) {
                ret = NetworkState.STATE_DISABLED
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // DISABLED is returned without looking at the network. ENABLED, or UNKNOWN after a failed
        // lookup, is refined through getNetworkInfo; for example, enabled data with a connected
        // mobile network gives STATE_CONNECTED.
        if (ret == NetworkState.STATE_UNKNOWN || ret == NetworkState.STATE_ENABLED) {
            try {
                val connectivityManager = connectivityManager!!
                val networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                ret = if (networkInfo.state == NetworkInfo.State.CONNECTED) {
                    NetworkState.STATE_CONNECTED
                } else {
                    NetworkState.STATE_DISCONNECTED
                }
            } catch (ignore: Exception) {
            }
        }
        return ret
    }

    /**
     * @return vpn 网络状态，目前只能判断有无接入
     */
    fun getVpnState(): NetworkState {
        initConnectivityManager()
        var ret = NetworkState.STATE_UNKNOWN
        try {
            val en = Collections.list(NetworkInterface.getNetworkInterfaces())
            // Once the interfaces have been listed, the result is at least DISCONNECTED. The
            // fallback below therefore only runs when listing threw.
            ret = NetworkState.STATE_DISCONNECTED
            for (intf in en) {
                if (intf.isUp && intf.interfaceAddresses.size != 0) {
                    val name = intf.name
                    // An interface counts as VPN when it is up, has at least one address, and its
                    // name starts with tun, ppp or tap.
                    if (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("tap")) {
                        networkType = NetworkType.TYPE_VPN
                        ret = NetworkState.STATE_CONNECTED
                        break
                    }
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (ret == NetworkState.STATE_UNKNOWN) {
            // Below API 21 the fallback is skipped and STATE_UNKNOWN is returned. Otherwise the
            // first network of type TYPE_VPN decides the result.
            if (Build.VERSION.SDK_INT >= 21) {
                val networks = connectivityManager!!.allNetworks
                ret = NetworkState.STATE_DISCONNECTED
                for (network in networks) {
                    val info = connectivityManager!!.getNetworkInfo(network)
                    if (info.type == ConnectivityManager.TYPE_VPN) {
                        ret = if (info.state == NetworkInfo.State.CONNECTED) {
                            NetworkState.STATE_CONNECTED
                        } else {
                            NetworkState.STATE_DISCONNECTED
                        }
                        break
                    }
                }
            }
        }
        return ret
    }

    /**
     * @return wifi 状态
     */
    @SuppressLint("MissingPermission")
    fun getWifiState(): NetworkState {
        initConnectivityManager()
        var ret = NetworkState.STATE_UNKNOWN
        try {
            val wifiManager = App.context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // Enabled with an empty or unknown SSID gives DISCONNECTED; a thrown exception before
            // this leaves UNKNOWN.
            if (wifiManager.wifiState == WifiManager.WIFI_STATE_ENABLED) {
                ret = NetworkState.STATE_ENABLED
                val connectionInfo = wifiManager.connectionInfo
                // The SSID must be non-empty and must differ from the UNKNOWN_SSID placeholder to
                // count as connected.
                if (!TextUtils.isEmpty(connectionInfo.ssid) && connectionInfo.ssid != WifiManager.UNKNOWN_SSID) {
                    ret = NetworkState.STATE_CONNECTED
                    networkType = NetworkType.TYPE_WIFI
                } else {
                    ret = NetworkState.STATE_DISCONNECTED
                }

            } else {
                ret = NetworkState.STATE_DISABLED
            }
        } catch (ignored: Exception) {
        }

        return ret
    }

    fun notifyListeners() {
        for (listener in listeners.values) {
            listener.onNetworkStateChanged()
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        initConnectivityManager()
        // Wi-Fi on/off changes are received but ignored.
        if (WifiManager.WIFI_STATE_CHANGED_ACTION == intent.action) {
            return
        }

        // Only a CONNECTED Wi-Fi network changes networkType here; listeners are not notified for
        // this action.
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION == intent.action) {
            val info = intent.getParcelableExtra<Parcelable>(WifiManager.EXTRA_NETWORK_INFO)
            if (info != null) {
                val state = (info as NetworkInfo).state
                if (state == NetworkInfo.State.CONNECTED) {
                    networkType = NetworkType.TYPE_WIFI
                }
            }
            return
        }

        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            // Listeners hear about the change before networkType is reset and recomputed, so
            // reading state inside onConnectivityChanged sees the previous transport.
            for (listener in listeners.values) {
                listener.onConnectivityChanged()
            }
            networkType = NetworkType.TYPE_UNKNOWN
            var vpnState = NetworkState.STATE_UNKNOWN
            val connectivityManager = connectivityManager!!
            val info = connectivityManager.activeNetworkInfo
            // When there is no active network, or it is not connected, networkType stays
            // TYPE_UNKNOWN and onNetworkStateChanged is not called.
            if (info != null && info.isConnected) {
                if (info.type == ConnectivityManager.TYPE_WIFI) {
                    networkType = NetworkType.TYPE_WIFI
                    vpnState = NetworkState.STATE_CONNECTED
                    notifyListeners()
                } else if (info.type == ConnectivityManager.TYPE_MOBILE) {
                    networkType = NetworkType.TYPE_MOBILE
                    vpnState = NetworkState.STATE_CONNECTED
                    notifyListeners()
                } else if (info.type == ConnectivityManager.TYPE_VPN) {
                    networkType = NetworkType.TYPE_VPN
                    vpnState = NetworkState.STATE_CONNECTED
                    notifyListeners()
                }
                // vpn同时连着wifi和gprs需要处理，两种模式都显示vpn图片
                if (getVpnState() == NetworkState.STATE_CONNECTED) {
                    networkType = NetworkType.TYPE_VPN
                    vpnState = NetworkState.STATE_CONNECTED
                }
            }
        }
    }

    /**
     * The first listener stored under a key wins; a later add with the same key is ignored.
     */
    fun addListener(key: Int, listener: NetworkChangeListener) {
        if (!listeners.containsKey(key)) {
            listeners[key] = listener
        }
    }

    /**
     * Keyed by hashCode, so a second listener with an equal hashCode is not added.
     */
    fun addListener(listener: NetworkChangeListener) {
        addListener(listener.hashCode(), listener)
    }

    fun removeListener(key: Int) {
        if (listeners.containsKey(key)) {
            listeners.remove(key)
        }
    }

    /**
     * Removes whichever listener is stored under this listener's hashCode, even if it is a
     * different object with the same hashCode.
     */
    fun removeListener(listener: NetworkChangeListener?) {
        if (listener != null) {
            removeListener(listener.hashCode())
        }
    }

    companion object {

        /**
         * Created when the companion is first accessed, which runs init and registers this
         * receiver.
         */
        val instance = NetworkStateReceiver()
    }
}
