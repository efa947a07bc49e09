/*
 * Catalogue of the scene types: it builds one SceneItem per title resource, numbering them from 1,
 * and makes the tile image for a scene under a theme. The list is built once, on first use, so
 * App.context must be ready by then.
 */
package app.scene.ui

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import com.raltanix.app.sceneclock.R
import com.raltanix.app.sceneclock.plugin.ConfigBean
import com.raltanix.app.sceneclock.plugin.Theme
import com.raltanix.lib.common.app.App

/** The 16 scene types, 1 to 16, in the order of their ids. */
object SceneItems {

    /**
     * The order fixes each scene's id: index 0 becomes id 1 and index 12 id 13, so adding or
     * reordering entries renumbers every scene after it.
     */
    private val titles = intArrayOf(
        R.string.scene_label_schedule, R.string.scene_label_custom, R.string.scene_label_get_up,
        R.string.scene_label_healthy_sleep, R.string.scene_label_birthday, R.string.scene_label_drink_water,
        R.string.scene_label_exercises, R.string.scene_label_take_medicine, R.string.scene_label_best_dining_time,
        R.string.scene_label_greeting, R.string.scene_label_switch, R.string.scene_label_launch_app,
        R.string.scene_label_anniversary, R.string.scene_label_relax_your_eyes,
        R.string.scene_label_sedentary_remind, R.string.scene_label_credit_card_payment
    )

    private val all: List<SceneItem> by lazy {
        val resources = App.context.resources
        val starts = resources.obtainTypedArray(R.array.scene_bg_start_colors)
        val ends = resources.obtainTypedArray(R.array.scene_bg_end_colors)
        // Both colour arrays are read at the title's index; a missing entry gives colour 0.
        val list = titles.mapIndexed { i, title ->
            SceneItem(i + 1, title, R.drawable.ic_scene_item, starts.getColor(i, 0), ends.getColor(i, 0))
        }
        starts.recycle()
        ends.recycle()
        list
    }

    fun getItems(): List<SceneItem> = all

    /**
     * Null for any id outside 1 to 16.
     */
    fun findItem(type: Int): SceneItem? = all.firstOrNull { it.sceneId == type }

    /** The theme's own image for the scene where it names one, else the icon on the scene's gradient. */
    fun getBackgroundDrawable(item: SceneItem, theme: Theme): Drawable? {
        val name = themeImage(theme.themeBean, item.sceneId)
        // A theme image name that is empty, or a drawable the theme cannot supply, falls through
        // to the gradient.
        if (!name.isNullOrEmpty()) {
            theme.getDrawable(name)?.let { return it }
        }
        val background = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(item.bgStartColor, item.bgEndColor))
        background.shape = GradientDrawable.OVAL
        return LayerDrawable(arrayOf(background, App.context.resources.getDrawable(item.icon)))
    }

    /**
     * Only ids 1 to 7 and 13 have a theme image field; every other scene always gets the gradient
     * tile.
     */
    private fun themeImage(bean: ConfigBean.ThemeBean, sceneId: Int) = when (sceneId) {
        1 -> bean.sceneItemSchedule
        2 -> bean.sceneItemCustom
        3 -> bean.sceneItemGetup
        4 -> bean.sceneItemSleep
        5 -> bean.sceneItemBirthday
        6 -> bean.sceneItemWater
        7 -> bean.sceneItemExercise
        13 -> bean.sceneItemAnniversaries
        else -> null
    }
}
