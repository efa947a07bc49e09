/*
 * Uses reflection to build a Resources object over the APK file at apkPath, so the assets and
 * resources of that file can be read alongside the host app's.
 */
package app.resources

import android.content.Context
import android.content.res.Resources

/**
 * 资源加载工具类，用于加载插件apk里面的资源
 */
object ResourceLoader {

    fun loadResources(context: Context, apkPath: String): Resources? {

        var resources: Resources? = null
        try {
            val paramTypes = arrayOfNulls<Class<*>>(1)
            paramTypes[0] = String::class.java
            // A new AssetManager gets the APK added through addAssetPath, which is found by
            // reflection. The Resources is then built with the host's display metrics and
            // configuration, so the APK's values resolve for the same screen and locale.
            val assetManagerClass = Class.forName("android.content.res.AssetManager")

            //创建 AssetManager addAssetPath 方法需要用到
            val assetManager = assetManagerClass.getConstructor(*arrayOfNulls<Class<*>>(0)).newInstance(*arrayOfNulls(0))
            //addAssetPath 方法
            val addAssetPath = assetManagerClass.getDeclaredMethod("addAssetPath", String::class.java)
            //调用 addAssetPath 方法
            addAssetPath.invoke(assetManager, apkPath) as Int

            //获取宿主的 Resource
            val r = context.resources
            //创建插件的 Resource
            resources = Resources::class.java.getConstructor(
                assetManager.javaClass,
                r.displayMetrics.javaClass, r.configuration.javaClass
            ).newInstance(
                assetManager,
                r.displayMetrics, r.configuration
            ) as Resources
        } catch (e: Exception) {
            // Any failure in lookup, construction or invocation is printed, and resources stays
            // null, which is then returned.
            e.printStackTrace()
        }

        return resources
    }

}
