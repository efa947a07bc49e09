/*
 * Base for adapters that wrap another adapter. Construction registers this wrapper as the inner
 * adapter's listener, the item count is read live from the inner adapter, and theme events are
 * forwarded to it when it subscribes to them. The nested holder and factory build the plain
 * holders used for rows the wrapper supplies itself.
 */
package app.recycler.wrapper

import android.content.Context
import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.theme.plugin.ApplyThemeEvent
import app.theme.plugin.ApplyThemeSubscriber

/**
 * Wraps another adapter. The inner adapter must implement AdapterWrapperListener, which is handed
 * this wrapper; init throws otherwise.
 */
abstract class WrapperAdapter<T : RecyclerView.ViewHolder>(innerAdapter: RecyclerView.Adapter<T>) : RecyclerView.Adapter<T>(), ApplyThemeSubscriber {
    var innerAdapter: RecyclerView.Adapter<T>
    val innerItemCount: Int
        get() = innerAdapter.itemCount

    init {

        if (innerAdapter !is AdapterWrapperListener) {
            throw IllegalStateException("Must implement inheritance AdapterWrapperListener.")
        }
        innerAdapter.listener = this
        this.innerAdapter = innerAdapter
    }

    /**
     * Inner adapters that do not subscribe to theme events are left alone.
     */
    override fun onApplyThemeEvent(event: ApplyThemeEvent) {
        if (innerAdapter is ApplyThemeSubscriber) {
            (innerAdapter as ApplyThemeSubscriber).onApplyThemeEvent(event)
        }
    }

    interface AdapterWrapperListener {
        var listener: WrapperAdapter<*>?
    }

    class WrapperViewHolder(context: Context, view: View) : RecyclerView.ViewHolder(view) {
        private val mViews: SparseArray<View>

        init {
            mViews = SparseArray()
        }

        companion object {

            val FACTORY = ViewHolderFactory()
        }
    }

    class ViewHolderFactory {

        fun create(context: Context, v: View): WrapperViewHolder {
            return WrapperViewHolder(context, v)
        }
    }
}
