/*
 * Backs an alarm-editing row for choosing an app to launch. A click builds a dialog holding a
 * four-column grid, starts a background thread to load installed apps into a shared list, and
 * wires the confirm button, show and dismiss listeners to one callback. On confirm the callback
 * stores the package name in additional and shows the chosen name and icon. Assigning additional
 * directly instead looks the name and icon up from the package manager.
 */
package com.raltanix.app.sceneclock.alarms.subview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.alarm.ui.AppListLoader
import app.alarm.ui.DialogDismissListener
import app.alarm.ui.DialogHelper
import app.alarm.ui.DialogShowListener
import app.alarm.ui.ItemSelectClickListener
import app.util.DensityUtils
import app.util.common.tools.PackageUtils
import com.raltanix.app.sceneclock.R
import com.android.absbase.utils.ResourcesUtils
import kotlin.jvm.internal.Ref
import android.widget.ProgressBar

class AlarmSceneLauncherAppSubview : BaseSetAlarmIconTitleSubview, View.OnClickListener {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initViews() {
        super.initViews()
        // The icon stays hidden until an app is chosen or additional is set.
        mTitleIcon?.visibility = View.GONE
        mTvTitle?.setText(R.string.default_launcher_app)

        mContentView?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val callback = object : DialogHelper.Callback {
            override fun onConfirm(vararg objs: Any?) {
                // Confirm arguments are read in order as package name, label and icon; a call with
                // fewer than three changes nothing.
                if (objs.size < 3) {
                    return
                }

                val pkgName = objs[0] as String
                val name = objs[1] as String
                val drawable = objs[2] as Drawable
                // additional is assigned first because its setter writes its own title and icon,
                // which the next lines then overwrite with the ones from the dialog.
                additional = pkgName
                mTvTitle?.text = name
                mTitleIcon?.setImageDrawable(drawable)
                mTitleIcon?.visibility = View.VISIBLE
            }
            override fun onShow() {}
            override fun onDismiss() {}
        }
        // A mutable index shared between the loader thread and the confirm button listener,
        // starting at -1 before any item is picked.
        val selectedIndex = Ref.IntRef()
        selectedIndex.element = -1
        // Created on the thread running onClick, so messages posted to it from the loader run on
        // that thread.
        val handler = Handler()
        ResourcesUtils.getColorSafe(2131099700)
        Color.parseColor("#80000000")
        val builder = AlertDialog.Builder(context)
        val view = LayoutInflater.from(context).inflate(2131558592, null)
        val recyclerView: RecyclerView = view.findViewById(2131362092)
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        val progressBar = view.findViewById<ProgressBar>(2131362077)
        val dialog = builder.setView(view).create()
        val appList = ArrayList<DialogHelper.Item>()
        // Installed apps are loaded off the main thread and posted back through the handler
        Thread(AppListLoader(context, appList, selectedIndex, handler, recyclerView, progressBar)).start()
        view.findViewById<View>(2131361987).setOnClickListener(ItemSelectClickListener(selectedIndex, callback, appList, dialog))
        dialog.setOnDismissListener(DialogDismissListener(callback))
        dialog.setOnShowListener(DialogShowListener(callback))
        dialog.show()
        val window = dialog.window
        if (window != null) {
            val attributes = window.attributes
            // Sets the dialog width to 312 dp, converted to pixels for the screen density.
            attributes.width = DensityUtils.dp2px(312.0f)
            window.attributes = attributes
        }
    }

    var additional: String = ""
        set(value) {
            field = value
            val pkg = field
            val title = PackageUtils.getAppName(context, pkg)
            mTvTitle?.text = title
            val pi = PackageUtils.getPackageInfo(context, pkg)
            val ai = pi?.applicationInfo
            var icon: Drawable? = null
            // When the package has no application info, no icon is loaded, and the image is
            // cleared while left visible.
            if (ai != null) {
                icon = ai.loadIcon(context.packageManager)
            }
            mTitleIcon?.visibility = View.VISIBLE
            mTitleIcon?.setImageDrawable(icon)
        }
}
