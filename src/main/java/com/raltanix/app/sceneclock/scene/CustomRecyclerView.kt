/*
 * A list of strings with an add button, inflated from its own layout, that forwards row taps and
 * remove taps to an OptionListener as positions. setData fills the items list and builds a new
 * StringListAdapter over it. addItem, removeItem and replaceItem then change that list and ask the
 * current adapter to redraw, so setData has to run first for them to show anything. The add button
 * is hidden once the list holds maxItemCount entries, which comes from the cr_max_item_count
 * attribute and defaults to 5.
 */
package com.raltanix.app.sceneclock.scene

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scene.ui.CustomRecyclerClickListener
import app.scene.ui.StringListAdapter
import com.raltanix.app.sceneclock.R

class CustomRecyclerView : LinearLayout {
    private var context: Context? = null

    private var recyclerView: RecyclerView? = null

    private var addButton: TextView? = null

    private var adapter: StringListAdapter? = null
    /**
     * Passed to each adapter that setData creates; the mutators edit it in place and then call
     * notifyDataSetChanged.
     */
    private val items: MutableList<String> = ArrayList()

    /**
     * The list size at which the add button is hidden; it is 5 unless the layout attribute
     * overrides it.
     */
    private var maxItemCount = 5

    internal var optionListener: OptionListener? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null,
                defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        this.context = context
        // init runs before the attributes are read, so addButton already exists when the custom
        // text is applied.
        init()

        val a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomRecyclerView)
        val addButtonText = a.getString(R.styleable.CustomRecyclerView_cr_add_btn_text)
        maxItemCount = a.getInteger(R.styleable.CustomRecyclerView_cr_max_item_count, 5)
        // A missing or empty attribute leaves the add button with the text from the inflated
        // layout.
        if (!TextUtils.isEmpty(addButtonText)) {
            addButton?.text = addButtonText
        }
        a.recycle()
    }

    private fun init() {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_recycler_view_layout, this, true)
        recyclerView = view.findViewById(R.id.scene_items_recycler_view)
        recyclerView?.setLayoutManager(LinearLayoutManager(context))
        // With nested scrolling off, the list does not scroll on its own inside a scrolling
        // parent.
        recyclerView?.isNestedScrollingEnabled = false

        addButton = view.findViewById(R.id.scene_items_add_btn)
        addButton?.setOnClickListener(CustomRecyclerClickListener(this))
    }

    /**
     * Each call replaces the list contents, the adapter and its click listener.
     */
    fun setData(data: List<String>) {
        items.clear()
        for (s in data) {
            items.add(s)
        }
        // As after addItem: a full list hides the add button.
        addButton?.visibility = if (items.size >= maxItemCount) View.GONE else View.VISIBLE
        adapter = StringListAdapter(getContext(), items)
        adapter?.listener = object : StringListAdapter.ItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                optionListener?.onItemClick(position)
            }

            override fun onBtnClick(view: View?, position: Int) {
                // The listener removes the row (removeItem) when it agrees to.
                optionListener?.onRemoveClick(position)
            }
        }
        recyclerView?.setAdapter(adapter)
    }

    /**
     * With the default limit of 5, adding the fifth entry makes the size 5, so the add button goes
     * GONE.
     */
    fun addItem(item: String) {
        items.add(item)
        adapter?.notifyDataSetChanged()
        if (items.size >= maxItemCount) {
            addButton?.visibility = View.GONE
        } else {
            addButton?.visibility = View.VISIBLE
        }
    }

    /**
     * The index must be in 0 until the list size, or removeAt throws; the add button is shown
     * whatever the new size is.
     */
    fun removeItem(index: Int) {
        items.removeAt(index)
        adapter?.notifyDataSetChanged()
        addButton?.visibility = View.VISIBLE
    }

    /**
     * The size is unchanged, so the add button's visibility is left as it is.
     */
    fun replaceItem(index: Int, text: String) {
        items.removeAt(index)
        items.add(index, text)
        adapter?.notifyDataSetChanged()
    }

    fun setAddBtnText(text: String) {
        addButton?.text = text
    }

    fun setAddBtnText(resId: Int) {
        addButton?.text = resources.getString(resId)
    }

    fun setAddBtnTextColor(color: Int?) {
        addButton?.setTextColor(color!!)
    }

    /**
     * Takes a View visibility constant; a later setData, addItem or removeItem overwrites it.
     */
    fun setAddBtnVisibility(visibility: Int) {
        addButton?.visibility = visibility
    }

    fun getMaxItemCount(): Int {
        return maxItemCount
    }

    /**
     * The new limit is applied only at the next setData or addItem; the add button's current
     * visibility is not recomputed.
     */
    fun setMaxItemCount(maxItemCount: Int) {
        this.maxItemCount = maxItemCount
    }


    interface OptionListener {
        fun onItemClick(position: Int)

        fun onRemoveClick(position: Int)

        fun onAddClick()
    }

    fun setOptionListener(optionListener: OptionListener) {
        this.optionListener = optionListener
    }
}
