/*
 * Lays out real RecyclerViews with a DividerItemDecoration and checks where dividers go in three
 * ways: by item positions, by pixels drawn into a Bitmap, and by recording where a divider
 * drawable is asked to draw. Native graphics mode is needed so the Bitmap pixels reflect what was
 * actually painted.
 */
package app.alarm.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DividerItemDecorationTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * A list of count plain items, each itemHeight px tall, with decoration, scrolled to scrollTo
     * and laid out at width by height.
     */
    private fun shown(count: Int, itemHeight: Int, decoration: DividerItemDecoration, width: Int, height: Int, scrollTo: Int = 0): RecyclerView {
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = count
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
                }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
        }
        list.addItemDecoration(decoration)
        // The list is set as the activity's content, then measured and laid out by hand at exact
        // sizes, so child positions are known without waiting for a frame.
        activity.setContentView(list)
        // Scrolling is requested before layout, so the first layout pass already places scrollTo
        // on screen.
        list.scrollToPosition(scrollTo)
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, width, height)
        return list
    }

    @Test
    fun dividersGoUnderEachItemButTheLastWhenDrawLastIsOff() {
        val decoration = DividerItemDecoration(activity, RecyclerView.VERTICAL)
        // A 4 px red divider. The decoration leaves 4 px below each item, so 20 px items start at
        // 0, 24 and 48.
        decoration.setDivider(ShapeDrawable(RectShape()).apply { paint.color = Color.RED; intrinsicHeight = 4 })
        decoration.drawLast = false
        val list = shown(3, 20, decoration, 50, 100)
        assertEquals(listOf(0, 24, 48), (0 until 3).map { list.getChildAt(it).top })

        val bitmap = Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888)
        list.draw(Canvas(bitmap))
        // y 21 lies in the divider under item 0 (20 to 24) and y 45 in the one under item 1 (44 to
        // 48). Nothing red is drawn at y 69, just below the last item, because drawLast is off.
        assertEquals(Color.RED, bitmap.getPixel(25, 21))
        assertEquals(Color.RED, bitmap.getPixel(25, 45))
        assertNotEquals(Color.RED, bitmap.getPixel(25, 69))
    }

    @Test
    fun scrolledListSkipsTheAdaptersFirstAndLastItemsNotTheFirstAndLastShown() {
        val bottoms = mutableListOf<Int>()
        // Records the bottom of its bounds instead of painting, which gives the position of each
        // divider that is drawn.
        val divider = object : ColorDrawable(Color.GRAY) {
            override fun getIntrinsicHeight() = 2
            override fun draw(canvas: Canvas) { bottoms += bounds.bottom }
        }
        val decoration = DividerItemDecoration(activity, RecyclerView.VERTICAL).apply {
            setDivider(divider)
            drawFirst = false
            drawLast = false
        }
        // The list is scrolled to the last of 20 items in a 500 px view.
        shown(20, 48, decoration, 300, 500, scrollTo = 19).draw(Canvas(Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888)))
        // Items are 50 px with their divider. At the end, items 10 to 19 show: all but the last
        // keep theirs.
        assertEquals((1..9).map { it * 50 }, bottoms)
    }
}
