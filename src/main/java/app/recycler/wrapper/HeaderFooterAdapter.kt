/*
 * Wraps an inner adapter so that header views come before its items and footer views after them.
 * Each header and footer uses its SparseArray key as its view type. Positions are split by
 * headerCount and the inner item count: view type lookup, holder creation and binding send header
 * and footer rows to plain wrapper holders, and pass every other row to the inner adapter with the
 * header offset removed. On attach, grid layouts get a span lookup that widens header and footer
 * rows, and staggered header and footer items are set full span when attached to the window.
 */
package app.recycler.wrapper

import android.view.View
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class HeaderFooterAdapter<T : RecyclerView.ViewHolder>(innerAdapter: RecyclerView.Adapter<T>) : WrapperAdapter<T>(innerAdapter) {

    val headerViews: SparseArrayCompat<View> = SparseArrayCompat(10)
    val footViews: SparseArrayCompat<View> = SparseArrayCompat(10)

    val headerCount: Int
        get() = headerViews.size()

    override fun getItemCount(): Int = headerCount + footViews.size() + innerItemCount

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        val adapter = innerAdapter
        // The marker lets the new span lookup reach this adapter's header and footer arrays.
        val marker = Marker()
        adapter.onAttachedToRecyclerView(recyclerView)
        val lm = recyclerView.layoutManager
        if (lm is GridLayoutManager) {
            val gridLayoutManager = lm
            val originalLookup = gridLayoutManager.spanSizeLookup
            gridLayoutManager.spanSizeLookup = WrapperSpanSizeLookup(marker, lm, originalLookup)
            gridLayoutManager.spanCount = gridLayoutManager.spanCount
        }
    }


    /**
     * Header keys are checked before footer keys, and both before the inner adapter. An inner view
     * type equal to a header or footer key therefore gets that header or footer view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): T {
        // Process items of HeaderAndFooter
        if (headerViews.get(viewType) != null) {
            return WrapperAdapter.WrapperViewHolder.FACTORY.create(parent.context, headerViews.get(viewType)!!) as T
        } else if (footViews.get(viewType) != null) {
            return WrapperAdapter.WrapperViewHolder.FACTORY.create(parent.context, footViews.get(viewType)!!) as T
        } else {
            return innerAdapter.onCreateViewHolder(parent, viewType)
        }
    }

    fun isHeaderPosition(position: Int): Boolean {
        val headerCount = headerCount
        return position < headerCount
    }

    fun isFooterPosition(position: Int): Boolean {
        val headerCount = headerCount
        return position >= headerCount + innerItemCount
    }

    override fun onViewAttachedToWindow(holder: T) {
        innerAdapter.onViewAttachedToWindow(holder)
        val pos = holder.layoutPosition
        if (isHeaderPosition(pos) || isFooterPosition(pos)) {
            val lp = holder.itemView.layoutParams
            if (lp is StaggeredGridLayoutManager.LayoutParams) {
                lp.isFullSpan = true
            }
        }
    }

    // Process items of HeaderAndFooter
    override fun getItemViewType(position: Int): Int {
        if (position < headerCount) {
            return headerViews.keyAt(position)
        }
        if (isFooterPosition(position)) {
            // With 2 headers and 5 inner items, position 8 maps to footer index 1.
            val pos = position - headerCount - innerItemCount
            return footViews.keyAt(pos)
        }
        return innerAdapter.getItemViewType(position - headerCount)
    }


    override fun onBindViewHolder(holder: T, position: Int) {
        if (position < headerCount) {
            // do nothing
            return
        }
        if (isFooterPosition(position)) {
            // do nothing
            return
        }
        innerAdapter.onBindViewHolder(holder, position - headerCount)
    }

    internal inner class Marker : HeaderFooterMarker {
        val outer: HeaderFooterAdapter<*>
            get() = this@HeaderFooterAdapter
    }
}
