/*
 * Opens an image from the assets of the given Resources and decodes it into a Drawable. Any
 * failure returns null.
 */
package app.resources

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.util.TypedValue

/**
 * 资源加载工具类，用于加载插件apk里面的资源
 */
object DrawableLoader {

    /**
     * A single shared TypedValue marks every stream as xxhdpi (480 dpi), so decoded bitmaps are
     * scaled from that density to the screen's density.
     */
    val typedValue = TypedValue()

    init {
        typedValue.density = DisplayMetrics.DENSITY_XXHIGH
    }

    fun loadDrawable(path: String?, resources: Resources, packageName: String): Drawable? {
        var drawable: Drawable? = null
        try {
            drawable = resources.assets.open(path).use { inputStream ->
                Drawable.createFromResourceStream(resources, typedValue, inputStream, path)
            }
        } catch (e: Exception) {
        }

        return drawable
    }
}
