/*
 * Checks FileUtils on mounted external storage. getExternalSubDir returns the themes cache
 * directory under the app's Android/data files path, replacing a plain file at that path with a
 * directory when its third argument is true. deleteRecursively removes a whole tree, keeping the
 * root directory only when keepRoot is true.
 */
package com.android.absbase.utils

import android.os.Environment
import com.raltanix.lib.common.app.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileUtilsTest {

    @Test
    fun externalSubDirReplacesAFileByTheDirectoryAndDeleteCanKeepTheRoot() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val expected = File(Environment.getExternalStorageDirectory(), "Android/data/${App.context.packageName}/files/cache/themes")
        expected.parentFile!!.mkdirs()
        // A plain file occupies the path where the directory should be.
        expected.writeText("in the way")
        assertEquals(expected.absolutePath, FileUtils.getExternalSubDir(App.context, "themes", true))
        assertTrue(expected.isDirectory)

        File(expected, "a/b").mkdirs()
        File(expected, "a/b/c.txt").writeText("c")
        // With keepRoot the nested a/b/c.txt tree goes, but the root stays as an empty directory.
        FileUtils.deleteRecursively(expected, keepRoot = true)
        assertTrue(expected.isDirectory)
        assertEquals(0, expected.list()!!.size)
        FileUtils.deleteRecursively(expected)
        assertFalse(expected.exists())
    }
}
