/*
 * Looks up drawables and colours by name for one theme described by a ThemeBean, and builds its
 * clock dial. Callers set resources and packageName first, and the getters pass them to resolve.
 * resolve checks a weak-reference cache keyed by type and name, then falls back to a resolver
 * function. The drawable resolver is picked in init from themeBean.type. buildDial turns the dial
 * configuration into a CompositeClockDrawable with rotating gears and clock hands, unless
 * dialCache already holds one.
 */
package com.raltanix.app.sceneclock.plugin

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import app.resources.DrawableLoader
import app.theme.plugin.clockface.ClockDrawable
import app.theme.plugin.clockface.ClockHandsDrawable
import app.theme.plugin.clockface.CompositeClockDrawable
import app.theme.plugin.clockface.PointerData
import app.theme.plugin.clockface.RotatingDrawable
import com.raltanix.lib.common.app.App
import app.common.base.util.DebugUtil
import java.lang.ref.WeakReference

class Theme(val themeBean: ConfigBean.ThemeBean) {
    var resources: Resources? = null
    var packageName: String ? = null
    var dialCache: ClockDrawable? = null


    /**
     * Values are held weakly, so entries can vanish once nothing else uses them; resolve then
     * calls the resolver again. The cache is only used when the package asked for equals
     * this.packageName.
     */
    val drawableCache = mutableMapOf<String, WeakReference<Any>>()

    // 获取资源函数，可替换
    var drawableResolver: ((resName: String, resources: Resources, packageName: String) -> Any?)? = null
    /**
     * A name starting with "#" is parsed as a colour string, so "#FF0000" gives opaque red, and an
     * invalid string gives white. Any other non-empty name is looked up as a colour resource. An
     * empty name or any failure also gives white, so this resolver never returns null.
     */
    var colorResolver: ((resName: String, resources: Resources, packageName: String) -> Any?) = { resName, resources, packageName ->
        var ret: Int = Color.WHITE
        if (resName.startsWith("#")) {
            ret = try { Color.parseColor(resName) } catch (e: IllegalArgumentException) { Color.WHITE }
        } else {
            try {
                if (resName.isNotEmpty()) {
                    ret = resources.getColor(resources.getIdentifier(resName, "color", packageName))
                }
            } catch (e: OutOfMemoryError) {
            } catch (e: StackOverflowError) {
            } catch (e: java.lang.Exception) {
            }
        }
        ret
    }

    init {
        drawableResolver = when(themeBean.type) {
            // Type 1 loads a file under the theme's path. A name without a dot gets ".png"
            // appended, so "bg" becomes path/res/bg.png, while "bg.jpg" is used as given.
            1 -> ({ resName: String, resources: Resources, packageName: String ->
                var filePath = if (!resName.contains(".")) {
                    themeBean.path + "/res/" + resName + ".png"
                } else {
                    themeBean.path + "/res/" + resName
                }
                DrawableLoader.loadDrawable(filePath, resources, packageName)
            })
            // Type 0 ignores the packageName argument and looks the name up in the app's own
            // package.
            0 -> ({ resName: String, resources: Resources, packageName: String ->
                var ret: Drawable? = null
                var name: String = App.context.packageName
                try {
                    if (resName.isNotEmpty()) {
                        ret = resources.getDrawable(resources.getIdentifier(resName, "drawable", name))
                    }
                } catch (e: OutOfMemoryError) {
                } catch (e: StackOverflowError) {
                } catch (e: java.lang.Exception) {
                }
               ret
            })
            // Type 2 looks the name up in the given package, and any thrown error gives null.
            // Other type values leave drawableResolver null, so getDrawable returns its default.
            2 -> ({ resName: String, resources: Resources, packageName: String ->
                var ret: Drawable? = null
                try {
                    if (resName.isNotEmpty()) {
                        ret = resources.getDrawable(resources.getIdentifier(resName, "drawable", packageName))
                    }
                } catch (e: OutOfMemoryError) {
                } catch (e: StackOverflowError) {
                } catch (e: java.lang.Exception) {
                }
                ret
            })
            else -> null
        }
        val stringResolver: (resName: String, resources: Resources, packageName: String) -> Any? = { resName, resources, packageName ->
            var ret: String? = null
            try {
                if (resName.isNotEmpty()) {
                    ret = resources.getString(resources.getIdentifier(resName, "string", packageName))
                }
            } catch (e: OutOfMemoryError) {
            } catch (e: StackOverflowError) {
            } catch (e: java.lang.Exception) {
            }
            ret
        }
    }

    // 缓存中获取资源
    fun resolve(resType: String, resName: String, resources: Resources?, packageName: String?, useCache: Boolean = true, resolver: ((resName: String, resources: Resources, packageName: String) -> Any?)?): Any? {
      // In debug builds a missing type, package or Resources throws; otherwise it returns null.
      if (resType.isEmpty() || packageName.isNullOrEmpty() || resources == null) {
          if (DebugUtil.isDebug()) {
              throw RuntimeException("Invalid parameter")
          }
          return null
      }

      // A blank name returns null before the cache or the resolver is touched.
      if (resName.isBlank()) {
          return null
      }

      var ret: Any? = null
      // The type prefix keeps a colour and a drawable with the same name apart, for example
      // "color_bg" and "drawable_bg".
      val cacheKey = "${resType}_${resName}"
      if (packageName == this.packageName && useCache) {
          val cache = drawableCache[cacheKey]
          if (cache?.get() != null) {
              ret = cache.get()
          }
      }
      if (ret == null && resolver != null) {
          ret = resolver.invoke(resName, resources, packageName)
          // Null results are not cached, so a missing resource is looked up again on every call.
          if (packageName == this.packageName && ret != null && useCache) {
              drawableCache[cacheKey] = WeakReference(ret)
          }
      }
      return ret
    }

    fun getDrawable(resName: String, default: Drawable? = null, resources: Resources? = this.resources, packageName: String? = this.packageName, useCache: Boolean = true): Drawable? {
        // A null or non-Drawable result falls back to default.
        return resolve("drawable", resName, resources, packageName, useCache, drawableResolver) as? Drawable ?: default
    }

    fun getColor(resName: String, default: Int = Color.WHITE, resources: Resources? = this.resources, packageName: String? = this.packageName): Int {
        // Because colorResolver always returns an Int, default is used only when resolve itself
        // returns null, that is for a blank name or bad parameters.
        return resolve("color", resName, resources, packageName, true, colorResolver) as? Int ?: default
    }

    fun getColor(resName: String): Int {
        return getColor(resName, Color.WHITE, resources, packageName)
    }

    fun getColorOrDefault(resName: String, default: Int): Int {
        return getColor(resName, default, resources, packageName)
    }

    fun getDrawable(resName: String) : Drawable? {
        return getDrawable(resName, null, resources, packageName)
    }

    fun buildDial() : ClockDrawable? {
        // A cached dial is returned as it is, even if resources or packageName have changed since.
        if (dialCache != null) {
            return dialCache
        }

        val resources = this.resources
        val packageName = this.packageName
        // Without Resources, a package name or a dial configuration, there is no dial to build.
        if (resources == null || packageName == null) {
            return null
        }

        val dialBean = themeBean.dial ?: return null
        val compositeClockDrawable = CompositeClockDrawable(resources, packageName)
        // Missing background and overlay names become empty strings.
        compositeClockDrawable.backgroundResName = dialBean.clockBg ?: ""
        compositeClockDrawable.overlayResName = dialBean.clockFace ?: ""

        val rotatingDrawables = mutableListOf<RotatingDrawable>()
        dialBean.gears?.forEach { gearBean ->
            rotatingDrawables.add(RotatingDrawable(gearBean.resname, gearBean.posX, gearBean.posY, gearBean.speed, gearBean.sAngle, gearBean.eAngle, resources, packageName))
        }
        // With no gears, children keeps whatever value CompositeClockDrawable gives it.
        if (rotatingDrawables.size > 0) {
            compositeClockDrawable.children = rotatingDrawables.toTypedArray()
        }

        val pointers = dialBean.pointers
        if (pointers != null) {
            // A missing hand gets an empty resource name and 0f coordinates; the centre hand has
            // only a name.
            val pointerData = PointerData(
                hourDrawableResName = pointers.hour?.resname ?: "",
                hourX = pointers.hour?.x ?: 0f,
                hourY = pointers.hour?.y ?: 0f,
                minuteDrawableResName = pointers.minute?.resname ?: "",
                minuteX = pointers.minute?.x ?: 0f,
                minuteY = pointers.minute?.y ?: 0f,
                secondDrawableResName = pointers.second?.resname ?: "",
                secondX = pointers.second?.x ?: 0f,
                secondY = pointers.second?.y ?: 0f,
                centerDrawableResName = pointers.center?.resname ?: ""
            )

            compositeClockDrawable.handsDrawable = ClockHandsDrawable(pointerData, resources, packageName)
        }


        return compositeClockDrawable
    }
}
