/*
 * RecyclerView adapter over a caller-owned mutable list of strings: each row shows one string and
 * has a remove button, and both taps go to listener. The adapter never changes the list itself, so
 * a caller that edits it must also notify the adapter.
 */
package app.scene.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.raltanix.app.sceneclock.R

/** Rows of text, each with a remove button; taps reach listener with the row's position. */
class StringListAdapter(private val context: Context, private val items: MutableList<String>) :
    RecyclerView.Adapter<StringListAdapter.RowHolder>() {

    var listener: ItemClickListener? = null

    interface ItemClickListener {
        fun onItemClick(view: View?, position: Int)
        fun onBtnClick(view: View?, position: Int)
    }

    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.string_list_text)
        val removeButton: View = view.findViewById(R.id.string_list_remove)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RowHolder(LayoutInflater.from(context).inflate(R.layout.item_string_list, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        holder.text.text = items[position]
        // Listeners are set on every bind and read the position at tap time, so a recycled or
        // moved row reports its current position, or NO_POSITION while it is being removed.
        holder.itemView.setOnClickListener { listener?.onItemClick(it, holder.bindingAdapterPosition) }
        holder.removeButton.setOnClickListener { listener?.onBtnClick(it, holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = items.size
}
