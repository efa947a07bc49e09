/*
 * Grid span lookup installed by HeaderFooterAdapter. Rows whose view type is a header or footer
 * key take the grid's full span count, and all other rows are passed to the lookup the grid had
 * before.
 */
package app.recycler.wrapper

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class WrapperSpanSizeLookup internal constructor(private val marker: HeaderFooterMarker, private val layoutManager: RecyclerView.LayoutManager, private val spanSizeLookup: GridLayoutManager.SpanSizeLookup) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        // The layout manager must be a GridLayoutManager and the marker must be
        // HeaderFooterAdapter's Marker, otherwise these casts throw.
        val gridLayoutManager = layoutManager as GridLayoutManager
        val gridSpanSizeLookup = spanSizeLookup
        val adapter = marker as HeaderFooterAdapter<*>.Marker

        val wrapperAdapter = adapter.outer
        val viewType = wrapperAdapter.getItemViewType(position)
        if (wrapperAdapter.headerViews.get(viewType) != null) {
            return gridLayoutManager.spanCount
        } else if (wrapperAdapter.footViews.get(viewType) != null) {
            return gridLayoutManager.spanCount
        }
        // Other rows go to the grid's previous lookup with the inner position, without the header
        // offset.
        return gridSpanSizeLookup.getSpanSize(position - wrapperAdapter.headerCount)
    }
}
