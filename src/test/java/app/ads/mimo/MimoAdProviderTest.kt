/*
 * Runs the Mimo provider under Robolectric from init through load, show, click and dismiss, and
 * checks each event that RecordingCallback records. The banner and interstitial test uses a real
 * activity and its decor view. The reward test follows the Intent that show starts into a second
 * activity, then advances the clock to completion. init is called first in each test because the
 * create calls come after it.
 */
package app.ads.mimo

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.common.ad.sdk.api.RecordingCallback
import com.miui.zeus.mimo.sdk.ad.RewardVideoActivity
import com.raltanix.app.sceneclock.idle
import com.raltanix.app.sceneclock.pass
import com.raltanix.app.sceneclock.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MimoAdProviderTest {

    /**
     * A getter, so each use reads the application of the current Robolectric run.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun initThenBannerAndInterstitialLoadShowAndReport() {
        MimoAdProvider.init(app, "app-id", "key", "token")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The container starts GONE, so the visibility check shows that a load makes it visible.
        val container = FrameLayout(activity).apply { visibility = View.GONE }
        activity.setContentView(container)
        val bannerEvents = RecordingCallback()
        MimoAdProvider.createBannerAd()!!.loadAd("banner-position", container, bannerEvents)
        idle()
        assertEquals(View.VISIBLE, container.visibility)
        // The banner reports loaded once with null, not with itself. The reward test below differs
        // here.
        assertEquals(listOf(null), bannerEvents.loaded)
        assertEquals(1, bannerEvents.presented)
        // The banner view is the container's first child, and tapping it must count as exactly one
        // click.
        tap(container.getChildAt(0))
        assertEquals(1, bannerEvents.clicked)

        val screen = activity.window.decorView as ViewGroup
        val before = screen.childCount
        val insertEvents = RecordingCallback()
        val insert = MimoAdProvider.createInterstitialAd()!!
        insert.loadAd("insert-position", screen, insertEvents)
        idle()
        assertEquals(1, insertEvents.loaded.size)
        // Loading an interstitial adds nothing to the decor view. Only show does, which is why the
        // new view is found at index before.
        assertEquals(before, screen.childCount)
        insert.show()
        idle()
        assertEquals(1, insertEvents.presented)
        // Tapping the shown interstitial dismisses it and removes its view, bringing the child
        // count back to before.
        tap(screen.getChildAt(before))
        assertEquals(1, insertEvents.dismissed)
        assertEquals(before, screen.childCount)
    }

    @Test
    fun rewardVideoReportsItselfLoadedThenPresentCompletionAndDismiss() {
        MimoAdProvider.init(app, "app-id", "key", "token")
        val events = RecordingCallback()
        val reward = MimoAdProvider.createRewardVideoAd()!!
        // A reward video needs no container, so null is passed.
        reward.loadAd("reward-position", null, events)
        idle()
        assertSame(reward, events.loaded.single())

        reward.show()
        idle()
        // show starts RewardVideoActivity through an Intent. That activity is then built from the
        // same Intent to stand in for the system launching it.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(RewardVideoActivity::class.java.name, intent.component!!.className)
        val video = Robolectric.buildActivity(RewardVideoActivity::class.java, intent).setup().get()
        assertEquals(1, events.presented)
        // Moving the clock on 6000 ms lets playback reach its end and report completion once.
        pass(6_000)
        assertEquals(1, events.completed)
        // The video screen's first content child is the dismiss target.
        tap(video.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        assertEquals(1, events.dismissed)
    }
}
