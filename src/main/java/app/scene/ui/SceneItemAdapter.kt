/*
 * RecyclerView adapter over a fixed list of scene items: each row shows the item's title and
 * themed image, and taps go to listener by position. onApplyThemeEvent rebinds every row so a new
 * theme's colours take effect.
 */
package app.scene.ui

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.theme.plugin.ApplyThemeEvent
import app.theme.plugin.ThemeManager
import com.raltanix.app.sceneclock.R

/** The scene tiles: each scene's image and title, in the current theme's colours. */
class SceneItemAdapter(private val context: Context, private val items: List<SceneItem>) :
    RecyclerView.Adapter<SceneItemAdapter.Holder>() {

    /**
     * Null until set; taps are then ignored.
     */
    var listener: SceneItemListener? = null

    interface SceneItemListener {
        fun onItemClick(position: Int)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.scene_item_icon)
        val title: TextView = view.findViewById(R.id.scene_item_title)
    }

    fun onApplyThemeEvent(applyThemeEvent: ApplyThemeEvent?) {
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(LayoutInflater.from(context).inflate(R.layout.item_scene, parent, false))
        // The position is read when the row is tapped, not when it is created, so it follows
        // moves; during a removal it can be RecyclerView.NO_POSITION.
        holder.itemView.setOnClickListener { listener?.onItemClick(holder.adapterPosition) }
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.setText(item.title)
        // With no current theme only the title is set, so a recycled row keeps the image and
        // colours of its earlier binding.
        ThemeManager.currentTheme?.let {
            holder.icon.setImageDrawable(SceneItems.getBackgroundDrawable(item, it))
            holder.title.setTextColor(it.getColor(it.themeBean.textColor))
            holder.itemView.setBackgroundColor(it.getColorOrDefault(it.themeBean.sceneItemBgColor, Color.TRANSPARENT))
        }
    }

    override fun getItemCount() = items.size
}
