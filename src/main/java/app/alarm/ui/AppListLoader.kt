/*
 * Collects the installed apps that have a launch intent into the shared items list and gives them
 * to a DialogHelper.AppListAdapter, then swaps the progress bar for the list. View changes are
 * posted through handler, so run() itself can be called off that handler's thread. Selection
 * passes items and selectedIndex to the adapter's click handler.
 */
package app.alarm.ui

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import kotlin.jvm.internal.Ref

class AppListLoader(
    private val context: Context,
    val items: MutableList<DialogHelper.Item>,
    val selectedIndex: Ref.IntRef,
    private val handler: Handler,
    private val recyclerView: RecyclerView,
    private val progressBar: ProgressBar
) : Runnable {

    override fun run() {
        val pm = context.packageManager
        val applicationMap = AppUtils.getInstalledApps(context)

        // Keeps only packages with a launch intent; items is never cleared here, so each run
        // appends to whatever it already holds.
        for ((key, value) in applicationMap) {
            if (pm.getLaunchIntentForPackage(value.packageName) != null) {
                items.add(
                    DialogHelper.Item(
                        packageName = value.packageName,
                        label = value.loadLabel(pm) as String,
                        icon = value.loadIcon(pm),
                        isSelected = false
                    )
                )
            }
        }

        val adapter = DialogHelper.AppListAdapter(context, items)
        // Selection gives the adapter's click handler the shared items list and selected index.
        adapter.listener = Selection(adapter, this, pm)
        // The list becomes visible only after its adapter is set, both in the same posted block.
        handler.post {
            recyclerView.adapter = adapter
            progressBar.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }

    class Selection(
        val adapter: DialogHelper.AppListAdapter,
        val loader: AppListLoader,
        manager: PackageManager
    ) : DialogHelper.AppListAdapter.SelectionListener {

    }
}
