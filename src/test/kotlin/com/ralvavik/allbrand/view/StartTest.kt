/*
 * Checks the launch flow. SplashActivity fills its progress bar and opens StaterActivity after
 * about five seconds, and Back during the splash cancels that. The Start button opens MainActivity
 * and finishes the Start screen. The splash tests pause the Choreographer and step the looper in
 * 16 ms frames, so the bar advances frame by frame.
 */
package com.ralvavik.allbrand.view

import android.os.Looper
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import com.ralvavik.allbrand.R
import com.ralvavik.allbrand.utility.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashFillsTheBarForFiveSecondsThenOpensStart() {
        ShadowChoreographer.setPaused(true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val bar = splash.findViewById<ProgressBar>(R.id.progressbar)

        passTime(4000)
        // At 4 seconds the bar is only part filled and nothing has started. By 6 seconds it is
        // full, and Start has been launched.
        assertTrue(bar.progress in 1..99)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)

        passTime(2000)
        assertEquals(100, bar.progress)
        assertEquals(StaterActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        // The splash must already have initialised PreferenceUtils.instance, because the write and
        // read succeed here without initPreferences.
        PreferenceUtils.instance.editStringValue("key", "value")
        assertEquals("value", PreferenceUtils.instance.getStringValue("key", ""))
    }

    @Test
    fun backDuringTheSplashDoesNotOpenStartLater() {
        ShadowChoreographer.setPaused(true)
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        passTime(1000)

        controller.get().onBackPressed()
        // 1 plus 5 seconds passes the splash length, yet nothing may be launched after Back and
        // destroy.
        controller.pause().stop().destroy()
        passTime(5000)

        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun startOpensTheMainScreen() {
        val stater = Robolectric.buildActivity(StaterActivity::class.java).setup().get()

        stater.findViewById<AppCompatButton>(R.id.btn_start).performClick()

        assertEquals(MainActivity::class.java.name, shadowOf(stater).nextStartedActivity.component!!.className)
        assertTrue(stater.isFinishing)
    }

    private fun passTime(millis: Long) {
        // Whole 16 ms frames only: 4000 ms gives 250 frames, and a remainder under 16 ms is
        // dropped.
        repeat((millis / 16).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
    }
}
