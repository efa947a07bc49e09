/*
 * Exercises ThemeManager's process-wide state. It covers loading the built-in themes from assets,
 * choosing a current theme that is posted on EventBus and stored in preferences, and resolving a
 * theme's colours, images and dial. The @Before hook empties the loaded package list and configs,
 * because the object keeps them between tests and a later loadThemes would otherwise add to stale
 * lists.
 */
package app.theme.plugin

import android.graphics.Color
import app.theme.plugin.clockface.CompositeClockDrawable
import app.util.PreferenceHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThemeManagerTest {

    @Before
    fun clear() {
        ThemeManager.loadedPackages.clear()
        ThemeManager.configs.clear()
    }

    @Test
    fun loadsTheBuiltInThemesFromAssetsAndKeepsTheChosenOne() {
        ThemeManager.loadThemes()
        assertEquals(listOf("com.example.app.sceneclock.plugin.theme.ocean", "com.example.app.sceneclock.plugin.theme.default"),
            ThemeManager.loadedPackages)
        // With nothing chosen yet, it is the first one.
        assertEquals(ThemeManager.loadedPackages[0], ThemeManager.currentPackage)

        val events = mutableListOf<ApplyThemeEvent>()
        // The anonymous subscriber collects every ApplyThemeEvent posted while it is registered.
        // Unregistering right after the call keeps it from hearing anything else.
        val subscriber = object { @Subscribe fun on(e: ApplyThemeEvent) { events.add(e) } }
        EventBus.getDefault().register(subscriber)
        ThemeManager.setCurrentPackage(ThemeManager.loadedPackages[1])
        EventBus.getDefault().unregister(subscriber)
        assertEquals(listOf(ApplyThemeEvent(ThemeManager.loadedPackages[1])), events)
        assertTrue(ThemeManager.isDefaultTheme())

        // Clearing and reloading shows that the chosen package comes back from the stored
        // preference, not from memory.
        clear()
        ThemeManager.loadThemes()
        assertEquals("com.example.app.sceneclock.plugin.theme.default", ThemeManager.currentPackage)
        assertEquals(PreferenceHolder.get().getString("cm_lt_dkekkf", ""), ThemeManager.currentPackage)
    }

    @Test
    fun themeResolvesColoursAndAssetImagesAndBuildsItsDial() {
        ThemeManager.loadThemes()
        val theme = ThemeManager.currentTheme!!
        assertEquals(Color.parseColor("#FFFFE0B2"), theme.getColor(theme.themeBean.textColor))
        // An unknown colour name and an unparsable colour value both fall back to white.
        assertEquals(Color.WHITE, theme.getColor("no_such_colour"))
        assertEquals(Color.WHITE, theme.getColor("#no_colour"))
        val bg = theme.getDrawable(theme.themeBean.mainBg)!!
        assertTrue(bg.intrinsicWidth > 0)
        // An unknown image name gives null rather than a placeholder drawable.
        assertNull(theme.getDrawable("no_such_image"))

        val dial = theme.buildDial() as CompositeClockDrawable
        assertNotNull(dial.handsDrawable)
        // The built-in dial has hands and exactly one child layer.
        assertEquals(1, dial.children!!.size)
    }
}
