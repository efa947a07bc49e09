/*
 * Drives a CustomRecyclerView inside a bare AppCompat activity through its add, remove and
 * row-click callbacks, and checks the shown row texts and the add button after each tap. The test
 * owns the backing list texts and copies every change into the view through setData, addItem and
 * removeItem. The listener changes texts before the view, so that list positions and row positions
 * stay in step.
 */
package com.raltanix.app.sceneclock.scene

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.idle
import com.raltanix.app.sceneclock.tap
import com.raltanix.app.sceneclock.ui.appCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomRecyclerViewTest {

    @Test
    fun addAndRemoveKeepTheRowsRight() {
        val activity = appCompatActivity()
        // The attribute set sets the add button's label and caps the list at three items; the
        // checks below test both.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.cr_add_btn_text, "Add time")
            .addAttribute(R.attr.cr_max_item_count, "3")
            .build()
        val list = CustomRecyclerView(activity, attrs)
        activity.setContentView(list)
        // The rows keep their own copy of the texts, as the alarm form rows do.
        val texts = mutableListOf("a", "b")
        val clicked = mutableListOf<String>()
        list.setData(texts)
        list.setOptionListener(object : CustomRecyclerView.OptionListener {
            override fun onItemClick(position: Int) {
                clicked += texts[position]
            }

            override fun onRemoveClick(position: Int) {
                texts.removeAt(position)
                list.removeItem(position)
            }

            override fun onAddClick() {
                // The new text is named from the list size at that moment, so the first add on two
                // items gives n2.
                texts += "n${texts.size}"
                list.addItem(texts.last())
            }
        })
        idle()
        val rows = activity.findViewById<RecyclerView>(R.id.scene_items_recycler_view)
        fun row(position: Int) = rows.getChildAt(position)
        fun shown() = (0 until rows.childCount).map { row(it).findViewById<TextView>(R.id.string_list_text).text.toString() }
        val add = activity.findViewById<TextView>(R.id.scene_items_add_btn)
        assertEquals("Add time", add.text)

        // The third item reaches the cap of 3, so the add button hides; removing one row below
        // makes it visible again.
        tap(add)
        assertEquals(listOf("a", "b", "n2"), shown())
        assertEquals(View.GONE, add.visibility)

        tap(row(0).findViewById(R.id.string_list_remove))
        assertEquals(listOf("b", "n2"), shown())
        assertEquals(View.VISIBLE, add.visibility)
        // After a is removed, position 1 holds n2, so the click callback reads texts[1] and
        // records n2.
        tap(row(1))
        assertEquals(listOf("n2"), clicked)

        // Removing the last row first and then row 0 empties both the view and the backing list.
        tap(row(1).findViewById(R.id.string_list_remove))
        tap(row(0).findViewById(R.id.string_list_remove))
        assertEquals(listOf<String>(), shown())
        assertEquals(listOf<String>(), texts)
    }
}
