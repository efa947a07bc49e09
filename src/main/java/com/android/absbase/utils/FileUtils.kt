/*
 * Finds and creates app-specific directories on external storage, and deletes file trees.
 * getExternalSubDir gets a root from getExternalPath, which checks the cached storage state (kept
 * current by the receiver registered at init). Only when storage is mounted does it take a
 * directory under Android/data/<package> from StorageDirs, and then it creates the named
 * subdirectory beneath that root.
 */
package com.android.absbase.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Environment
import com.raltanix.lib.common.app.App
import java.io.File
import java.io.IOException

internal object FileUtils {

    private val lock = Any()

    // Last known external storage state, read on first use
    @Volatile
    private var cachedExternalState: String? = null

    init {
        // Refreshes the cached state whenever external storage is mounted, unmounted or removed
        App.context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                cachedExternalState = Environment.getExternalStorageState()
            }
        }, IntentFilter(Intent.ACTION_MEDIA_MOUNTED).apply {
            addAction(Intent.ACTION_MEDIA_UNMOUNTED)
            addAction(Intent.ACTION_MEDIA_REMOVED)
            // Media broadcasts carry a file: data URI, and a filter with no data scheme would
            // match none of them.
            addDataScheme("file")
        })
    }

    internal object StorageDirs {

        /**
         * Built once when StorageDirs initializes, from the external storage root plus
         * Android/data.
         */
        val dataDir = File(File(Environment.getExternalStorageDirectory(), "Android"), "data")

        // Unless useLegacyPath is set, the platform API is used; otherwise the directory is built under Android/data
        fun getCacheDir(context: Context, useLegacyPath: Boolean): File? {
            if (!useLegacyPath && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                return context.externalCacheDir
            }
            // Keeps the exists check, the marker and mkdirs from interleaving with other calls
            // here or in getFilesDir.
            synchronized(StorageDirs::class.java) {
                val cacheDir = getCacheDirFor(context.packageName)
                if (!cacheDir.exists()) {
                    try {
                        // An IOException on the .nomedia marker is only printed, and directory
                        // creation still goes ahead.
                        File(dataDir, ".nomedia").createNewFile()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    if (!cacheDir.mkdirs()) return null
                }
                return cacheDir
            }
        }

        fun getFilesDir(context: Context, type: String?, useLegacyPath: Boolean): File? {
            if (!useLegacyPath && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                return context.getExternalFilesDir(type)
            }
            synchronized(StorageDirs::class.java) {
                val internal = getFilesDirFor(context.packageName)
                if (!internal.exists()) {
                    try {
                        File(dataDir, ".nomedia").createNewFile()
                    } catch (e: IOException) {
                    }
                    if (!internal.mkdirs()) return null
                }
                // With a type, files/<type> is returned and created if missing; for example, type
                // "cache" gives Android/data/<package>/files/cache. A null type returns files
                // itself.
                val file = if (type == null) internal else File(internal, type).also {
                    if (!it.exists() && !it.mkdirs()) {
                        return null
                    }
                }
                return file
            }
        }

        fun getFilesDirFor(packageName: String) = File(File(dataDir, packageName), "files")

        fun getCacheDirFor(packageName: String) = File(File(dataDir, packageName), "cache")
    }

    @JvmStatic
    internal fun deleteRecursively(file: File?, keepRoot: Boolean = false) {
        if (file != null && file.exists()) {
            if (file.isFile) {
                file.delete()
                return
            }
            file.listFiles()?.let { files ->
                files.forEach {
                    deleteRecursively(it)
                }
                if (!keepRoot) {
                    file.delete()
                }
            }
        }
    }

    fun isEmpty(text: String?): Boolean = text == null || text.length == 0

    @JvmStatic
    internal fun getExternalSubDir(context: Context, name: String, isInternal: Boolean): String? {
        val externalRootPath = getExternalPath(context, isInternal) ?: return null
        if (isEmpty(name)) {
            return externalRootPath
        }
        val subDir = File("$externalRootPath${File.separator}$name")
        if (!subDir.exists() || !subDir.isDirectory) {
            synchronized(lock) {
                // isDirectory is false both for a missing path and for a plain file.
                // deleteRecursively removes such a file and skips a missing one, so mkdirs can
                // then create the directory.
                if (!subDir.isDirectory) {
                    deleteRecursively(subDir)
                    subDir.mkdirs()
                } else if (!subDir.exists()) {
                    subDir.mkdirs()
                }
            }
        }
        return subDir.absolutePath
    }

    private fun getExternalPath(context: Context, isInternal: Boolean): String? {
        // After the first read the cached state is reused until the receiver above refreshes it.
        val state = cachedExternalState ?: Environment.getExternalStorageState().also { cachedExternalState = it }
        // Any state other than MEDIA_MOUNTED gives null. Both branches pass useLegacyPath true, so
        // the Android/data paths are always built by hand here.
        return if (Environment.MEDIA_MOUNTED == state) {
            if (isInternal) {
                StorageDirs.getFilesDir(context, "cache", true)
            } else {
                StorageDirs.getCacheDir(context, true)
            }?.absolutePath
        } else {
            null
        }
    }

}
