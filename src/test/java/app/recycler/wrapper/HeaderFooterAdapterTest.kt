/*
 * Checks that HeaderFooterAdapter puts header and footer views around an inner adapter's items and
 * gives them a full row under grid and staggered-grid layout managers. The show helper wraps a
 * five-item adapter, adds one header and one footer, then measures and lays out a 300 by 2000 px
 * RecyclerView by hand. The inner adapter must implement AdapterWrapperListener: the wrapper sets
 * itself as the listener, and an adapter without that interface is refused when the wrapper is
 * built.
 */
package app.recycler.wrapper

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HeaderFooterAdapterTest {

    /**
     * Five TextViews named by position. Implementing the listener interface is what lets the
     * wrapper accept this adapter.
     */
    private class Items : RecyclerView.Adapter<RecyclerView.ViewHolder>(), WrapperAdapter.AdapterWrapperListener {
        override var listener: WrapperAdapter<*>? = null
        override fun getItemCount() = 5
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context)) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = "item $position"
        }
    }

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val header = TextView(activity).apply { text = "header" }
    private val footer = TextView(activity).apply { text = "footer" }

    /** A 300 px wide list of the wrapped items with one header and one footer, laid out. */
    private fun show(layoutManager: RecyclerView.LayoutManager): List<View> {
        val inner = Items()
        val adapter = HeaderFooterAdapter(inner)
        // Building the wrapper has already set the inner adapter's listener to it.
        assertSame(adapter, inner.listener)
        adapter.headerViews.put(100, header)
        adapter.footViews.put(200, footer)
        val list = RecyclerView(activity)
        list.layoutManager = layoutManager
        list.adapter = adapter
        activity.setContentView(list)
        // Measuring and laying out directly forces the layout pass now, so the children exist and
        // have widths right after.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 300, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun gridShowsHeaderItemsAndFooterWithFullRowsAroundTheItems() {
        val grid = GridLayoutManager(activity, 3)
        // The grid's own lookup is asked with the items' positions: the first item takes a row.
        grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int) = if (position == 0) 3 else 1
        }
        val rows = show(grid)
        // Seven children: the header, the five items and the footer.
        assertEquals(7, rows.size)
        assertSame(header, rows.first())
        assertSame(footer, rows.last())
        assertEquals((0 until 5).map { "item $it" }, rows.subList(1, 6).map { (it as TextView).text.toString() })
        assertEquals(300, header.width)
        assertEquals(300, footer.width)
        // Three spans over 300 px give 100 px per span. Item 0 asks for 3 spans and gets 300 px,
        // item 1 asks for 1 and gets 100 px. The header and footer also get 300 px, although the
        // custom lookup names only item position 0.
        assertEquals(listOf(300, 100), listOf(rows[1].width, rows[2].width))
    }

    @Test
    fun staggeredGridGivesHeaderAndFooterTheFullSpan() {
        val rows = show(StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))
        fun fullSpan(view: View) = (view.layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan
        assertTrue(fullSpan(header))
        assertTrue(fullSpan(footer))
        assertFalse(fullSpan(rows[1]))
        // Two spans over 300 px give an ordinary item 150 px.
        assertEquals(150, rows[1].width)
    }

    @Test
    fun anInnerAdapterWithoutTheListenerIsRefused() {
        val plain = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 0
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = throw AssertionError()
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
        }
        // Wrapping an adapter that lacks AdapterWrapperListener throws IllegalStateException from
        // the constructor.
        assertThrows(IllegalStateException::class.java) { HeaderFooterAdapter(plain) }
    }
}
