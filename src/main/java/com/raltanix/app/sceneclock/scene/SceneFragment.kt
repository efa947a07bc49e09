/*
 * A tab fragment that shows scene presets in a two-column grid; tapping a preset opens a dialog,
 * built by SceneLayoutFactory, that sets an alarm from it. onItemClick stores the tapped index in
 * position, and dialogCreator reads it back when AdDialogFragment asks for its Dialog; the
 * finished alarm is passed to the AlarmSceneItemListener presenter. Banner and insert ads are
 * loaded by DelayedAction runnables posted in onCreateView and kept in bannerAd and insertAd. The
 * banner is paused and resumed with the fragment, and both ads and any pending runnables are
 * dropped when the view is destroyed.
 */
package com.raltanix.app.sceneclock.scene

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ad.sdk.api.AdCallback
import app.common.ad.sdk.api.AdInstance
import app.common.ad.sdk.api.AdManager
import app.common.clock.main.TabFragment
import app.ads.AdConfig
import app.alarm.AlarmSceneItemListener
import app.common.clock.main.alarm.SceneAdapterHelper
import app.alarm.SceneLayoutFactory
import app.common.clock.main.alarm.SceneUiListener
import app.alarm.ui.AdDialogFragment
import app.scene.ui.SceneItem
import app.scene.ui.SceneItemAdapter
import app.scene.ui.SceneItems
import app.theme.plugin.ApplyThemeEvent
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.alarms.SetAlarmLayout
import com.raltanix.app.sceneclock.provider.Alarm
import com.raltanix.app.sceneclock.uidata.UiDataModel
import app.events.Log
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar

class SceneFragment : TabFragment(UiDataModel.Tab.SCENE), SceneItemAdapter.SceneItemListener, SceneUiListener {

    private var container: ViewGroup? = null
    private var handler: Handler? = null

    private var sceneAdapter: SceneItemAdapter? = null
    private var sceneAdapterHelper: SceneAdapterHelper? = null

    /**
     * Refilled from SceneItems.getItems() each time the view is created; both the adapter and the
     * span lookup index into it.
     */
    private val sceneItems: MutableList<SceneItem> = ArrayList<SceneItem>()
    private var presenter: AlarmSceneItemListener? = null
    /**
     * Set by onItemClick before the dialog is shown, so createDialog builds the dialog for the
     * tapped item.
     */
    private var position = 0
    private var alarmDialog: Dialog? = null
    /**
     * Layout of the most recent alarm dialog; the close, back and touch-outside handlers check
     * whether it is a SetAlarmLayout.
     */
    private var alarmView: View? = null

    private var bannerAd: AdInstance? = null
    private var adContainer: ViewGroup? = null

    private var insertAd: AdInstance? = null

    private var cache: HashMap<String, Any>? = null


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LayoutInflater.from(activity).inflate(R.layout.fragment_scene, container, false)

        this.container = root.findViewById(R.id.layout_container)
        handler = Handler()

        // Clearing first keeps a re-created view from listing each preset twice.
        sceneItems.clear()
        sceneItems.addAll(SceneItems.getItems())
        sceneAdapter = SceneItemAdapter(activity, sceneItems)
        sceneAdapter?.listener = this
        val recyclerView = root.findViewById<RecyclerView>(R.id.recyclerview)
        val layoutManager = GridLayoutManager(activity, 2)
        layoutManager.setSmoothScrollbarEnabled(true)
        layoutManager.setAutoMeasureEnabled(true)
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false

        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With 5 items, position 4 is the last one and the count is odd, so it spans both
                // columns; with 4 items every cell spans 1.
                return if (position == sceneItems.size - 1 && sceneItems.size % 2 == 1) {
                    2
                } else {
                    1
                }
            }
        })
        recyclerView.adapter = sceneAdapter

        sceneAdapterHelper = SceneAdapterHelper(activity, this, this.container)
        // savedInstanceState is the Bundle that onSaveInstanceState filled, so the presenter gets
        // the saved previousDayMap entry back.
        presenter = AlarmSceneItemListener(this, savedInstanceState, sceneAdapterHelper, this)

        // ad
        adContainer = root.findViewById(R.id.ad_container)
        // The banner load starts after 1 s and the insert load after 3 s; onDestroyView removes
        // both if they have not run yet.
        handler?.postDelayed(DelayedAction(DelayedAction.ACTION_REFRESH_BANNER, this), 1000)
        handler?.postDelayed(DelayedAction(DelayedAction.ACTION_SHOW_INSERT, this), 3000)

        return root
    }

    val dialogCreator = object : AdDialogFragment.AdDialogListener {
        override fun createDialog(dlg: AdDialogFragment): Dialog {
            val item = sceneItems[position]
            // The dialog starts at 9:00 today; the seconds and milliseconds keep the current
            // time's values.
            val c = Calendar.getInstance()
            c[Calendar.HOUR_OF_DAY] = 9
            c[Calendar.MINUTE] = 0

            val builder = AlertDialog.Builder(activity)
            alarmView = SceneLayoutFactory.createSceneLayout(activity, item.sceneId, c,
                    object : SceneLayoutFactory.SceneActionListener {
                        override fun onEdit(alarm: Alarm) {}
                        override fun onDone(alarm: Alarm) {
                            android.util.Log.d(TAG, "alarm = $alarm")
                            presenter?.onAlarmSet(alarm)
                            dlg.dismiss()
                            // Only an insert that has already loaded is shown, 500 ms after the
                            // dialog is dismissed. The coroutine hops back to the UI thread
                            // through runOnUiThread, and nothing is shown if the activity is gone.
                            if (insertAd != null) {
                                GlobalScope.launch {
                                    delay(500)
                                    activity?.runOnUiThread {
                                        insertAd?.show()
                                    }
                                }
                            }
                            // Starts loading the next insert; when it loads, onLoaded destroys the
                            // previous instance before replacing it.
                            showBackInsertAd()
                        }
                    })
            (alarmView as? SetAlarmLayout)?.setOnCloseClickListener(View.OnClickListener { (alarmView as? SetAlarmLayout)?.confirmDiscard(alarmDialog) })
            builder.setView(alarmView)
            // Stored so that confirmDiscard can act on this dialog from the close, back and
            // touch-outside handlers.
            return builder.create().also { alarmDialog = it }
        }

        override fun onBackPressed(): Boolean {
            if (alarmView is SetAlarmLayout) {
                // The result comes from confirmDiscard; a layout that is not a SetAlarmLayout gets
                // false.
                return (alarmView as SetAlarmLayout).confirmDiscard(alarmDialog)
            }
            return false
        }

        override fun onTouchOutside(event: MotionEvent): Boolean {
            if (alarmView is SetAlarmLayout) {
                return (alarmView as SetAlarmLayout).confirmDiscard(alarmDialog)
            }
            return false
        }

        override fun onDialogReady(dialog: Dialog) {
            Log.logDialog(dialog)
        }

        override fun onHide() {}

        override fun onStart() {}
    }

    override fun onItemClick(position: Int) {
        this.position = position
        // The presenter's pending item is cleared on every tap, including taps that open no
        // dialog.
        presenter?.pendingItem = null

        val item = sceneItems[position]
        // Items whose sceneId is 99 open no dialog.
        if (item.sceneId == 99) {
            return
        }

        AdDialogFragment.Helper.showIn(this, dialogCreator)
    }


    /**
     * The ad is loaded into adContainer. Only onLoaded is handled, and it keeps the instance for
     * pause, resume and destroy; a failed load leaves bannerAd unchanged.
     */
    private fun loadBannerAd() {
        val name = AdConfig.getAdNameSceneBanner()
        AdManager.loadAd(name, adContainer, object : AdCallback {
            override fun onShow() {}
            override fun onFailed(msg: String) {}
            override fun onLoaded(ad: AdInstance?) {
                bannerAd = ad
            }

            override fun onRequest() {}
            override fun onDismiss() {}
            override fun onStimulateSuccess() {}
            override fun onClick() {}
        })
    }

    /**
     * EventBus delivers this on the main thread; the base class handles the event first, then the
     * adapter restyles its items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onApplyThemeEvent(applyThemeEvent: ApplyThemeEvent?) {
        super.onApplyThemeEvent(applyThemeEvent)
        sceneAdapter?.onApplyThemeEvent(applyThemeEvent)
    }

    internal fun refreshBanner() {
        loadBannerAd()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bannerAd?.destroy()
        insertAd?.destroy()
        // The banner and insert loads still pending from onCreateView are dropped.
        handler?.removeCallbacksAndMessages(null)
        clearCache()
    }

    override fun onPause() {
        super.onPause()
        // The banner follows the fragment's lifecycle; these calls do nothing until a banner has
        // loaded.
        bannerAd?.pause()
    }

    override fun onResume() {
        super.onResume()
        bannerAd?.resume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under "previousDayMap" only while a presenter exists.
        presenter?.let { outState.putBundle("previousDayMap", it.previousDayMap) }
    }

    override fun onFabReady(fab: ImageView) {}

    override fun hideButtons(left: Button, right: Button) {
        // INVISIBLE keeps the buttons' layout space while hiding them.
        left.visibility = View.INVISIBLE
        right.visibility = View.INVISIBLE
    }

    override fun hideFab(fab: ImageView) {
        fab.visibility = View.INVISIBLE
    }

    override fun onTick(nowInMillis: Long) {
        // Each tick is only logged.
        android.util.Log.d(TAG, nowInMillis.toString())
    }

    companion object {
        private val TAG = SceneFragment::class.java.simpleName
    }

    /**
     * Loads the insert into the activity's decor view, or into a null container if there is no
     * activity. The delayed action from onCreateView calls it, and so does each finished alarm.
     */
    internal fun showBackInsertAd() {
        val name = AdConfig.getAdNameBackMainInsert()
        val decorView = activity?.window?.decorView as? ViewGroup
        AdManager.loadAd(name, decorView, object : AdCallback {
            override fun onLoaded(ad: AdInstance?) {
                insertAd?.destroy()
                insertAd = ad
            }

            override fun onShow() {}
            override fun onStimulateSuccess() {}
            override fun onFailed(msg: String) {}
            override fun onDismiss() {}
            override fun onRequest() {}
            override fun onClick() {}
        })
    }

    fun clearCache() {
        cache?.clear()
    }

}
