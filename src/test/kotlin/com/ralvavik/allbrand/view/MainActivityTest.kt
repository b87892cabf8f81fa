/*
 * Drives MainActivity through a Robolectric controller. It covers the pager and bottom bar staying
 * in step across five pages, separate fragments for each activity instance, timed interstitial
 * requests and the exit prompt on Back. Timing checks advance the main looper clock by whole
 * seconds and count the ad library's log lines. destroy tears down the shared controller after
 * each test unless the activity is already destroyed.
 */
package com.ralvavik.allbrand.view

import android.content.DialogInterface
import android.os.Looper
import android.view.KeyEvent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvavik.allbrand.R
import com.ralvavik.allbrand.adapter.MainPagerAdapter
import com.ralvavik.allbrand.utility.MainScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Built but not started. Each test calls setup, which runs the lifecycle from create through
     * resume.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java)

    @After
    fun destroy() {
        if (!controller.get().isDestroyed) controller.pause().stop().destroy()
    }

    @Test
    fun bottomBarAndPagerSwitchTheFivePages() {
        val activity = controller.setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        val bottomBar = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)

        assertEquals(listOf(MainScreen.HOME, MainScreen.SALE, MainScreen.ACCOUNT, MainScreen.CART, MainScreen.MORE),
                (pager.adapter as MainPagerAdapter).getItems())
        assertEquals(0, pager.currentItem)
        assertEquals(R.id.navigation_home, bottomBar.selectedItemId)
        assertEquals("Home", activity.supportActionBar!!.title)

        // Selecting the cart item moves the pager to index 3 and retitles the action bar. Moving
        // the pager to 1 then has to select the sale item in return.
        bottomBar.selectedItemId = R.id.navigation_cart
        assertEquals(3, pager.currentItem)
        assertEquals("Cart", activity.supportActionBar!!.title)

        pager.currentItem = 1
        assertEquals(R.id.navigation_sale, bottomBar.selectedItemId)
        assertEquals("Sale", activity.supportActionBar!!.title)

        // An item whose id belongs to no bottom bar entry, here R.id.web_view, has to be rejected
        // and must leave the page unchanged.
        val unknown = MenuBuilder(activity).add(0, R.id.web_view, 0, "none")
        assertFalse(activity.onNavigationItemSelected(unknown))
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun eachMainScreenHostsItsOwnPages() {
        val first = controller.setup().get()
        val second = Robolectric.buildActivity(MainActivity::class.java).setup()

        // Each activity's fragment manager holds two fragments, both attached to that activity, so
        // a second MainActivity shares no fragments with the first.
        assertEquals(listOf(first, first), first.supportFragmentManager.fragments.map { it.activity })
        assertEquals(listOf(second.get(), second.get()), second.get().supportFragmentManager.fragments.map { it.activity })
        second.pause().stop().destroy()
    }

    @Test
    fun interstitialsAreRequestedAfterTheIntervalThenEveryThirtySecondsWhileResumed() {
        controller.setup()
        // Setup initialises the ad library once, with the app id string.
        assertEquals(listOf("initialize " + controller.get().getString(R.string.admob_app_id)), adLogs("initialize"))

        // No interstitial is requested by 9 seconds and one is by 11, so the first request falls
        // between those two times.
        passTime(9)
        assertEquals(0, adLogs("InterstitialAd loadAd").size)
        passTime(2)
        assertEquals(1, adLogs("InterstitialAd loadAd " + controller.get().getString(R.string.admob_interstitial_key)).size)
        // The load fails asynchronously, and the activity is expected to log that failure under
        // its own tag.
        assertEquals(listOf("Admob Interstitial error -3"), ShadowLog.getLogsForTag("---HomeActivity").map { it.msg })

        // Counting from setup, two requests have been made by 31 seconds and three by 61.
        passTime(20)
        assertEquals(2, adLogs("InterstitialAd loadAd").size)
        passTime(30)
        assertEquals(3, adLogs("InterstitialAd loadAd").size)

        // After pause, 90 more seconds bring no further request, so requests only run while the
        // activity is resumed.
        controller.pause()
        passTime(90)
        assertEquals(3, adLogs("InterstitialAd loadAd").size)
    }

    @Test
    fun backAsksBeforeExiting() {
        val activity = controller.setup().get()

        pressBack(activity)
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Exit?", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        assertEquals("Do you really want to exit?", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Idling runs any work the button click posted before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)

        pressBack(activity)
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    private fun pressBack(activity: MainActivity) {
        // Sends down and then up, like a real key press. Activity handles Back on the up event.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    private fun adLogs(prefix: String) =
            ShadowLog.getLogsForTag("MobileAdsStandIn").map { it.msg }.filter { it.startsWith(prefix) }

    private fun passTime(seconds: Long) {
        // Moves the paused main looper clock forward, running every task that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    }
}
