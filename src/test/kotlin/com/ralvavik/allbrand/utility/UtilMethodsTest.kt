/*
 * Exercises UtilMethods under Robolectric: the loading dialog, the internet check, drawable lookup
 * and rendering, and opening a URL outside the app. Each test calls the helper directly and reads
 * the outcome from Robolectric shadows: the latest dialog, the active network info or the next
 * started activity.
 */
package com.ralvavik.allbrand.utility

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ralvavik.allbrand.R
import com.ralvavik.allbrand.view.StaterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class UtilMethodsTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun loadingDialogShowsTheMessageUntilHidden() {
        UtilMethods.hideLoading()
        // Hiding when no dialog has been shown must not throw. The test expects exactly one log
        // line under UtilMethods.TAG for that case.
        assertEquals(1, ShadowLog.getLogsForTag(UtilMethods.TAG).size)

        val activity = Robolectric.buildActivity(StaterActivity::class.java).setup().get()
        UtilMethods.showLoading(activity, "Loading")
        val first = ShadowDialog.getLatestDialog() as AlertDialog
        // The second call shows a new dialog with the new message. After a single hideLoading,
        // neither the first nor the second dialog may still be showing.
        UtilMethods.showLoading(activity, "Loading brands")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The dialog must not be cancelable, so Back cannot dismiss it while loading is in
        // progress.
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals("Loading brands", dialog.findViewById<TextView>(R.id.txt_message).text)

        UtilMethods.hideLoading()
        assertEquals(listOf(false, false), listOf(first.isShowing, dialog.isShowing))
    }

    @Test
    fun onlyAConnectedWifiOrMobileNetworkCountsAsInternet() {
        val connectivity = shadowOf(context.getSystemService(ConnectivityManager::class.java))
        // Builds a NetworkInfo of the given type whose detailed state matches its state: CONNECTED
        // when connected, DISCONNECTED otherwise.
        fun network(type: Int, state: NetworkInfo.State) = ShadowNetworkInfo.newInstance(
                if (state == NetworkInfo.State.CONNECTED) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, state)

        // Only a connected Wi-Fi or mobile network counts. A connected Ethernet network and a null
        // active network both give false.
        val cases = listOf(
                network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED) to true,
                network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED) to true,
                network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED) to false,
                network(ConnectivityManager.TYPE_ETHERNET, NetworkInfo.State.CONNECTED) to false,
                null to false)
        for ((info, connected) in cases) {
            connectivity.setActiveNetworkInfo(info)
            // The assertion message is the NetworkInfo's text, so a failure names the case that
            // broke.
            assertEquals("$info", connected, UtilMethods.isConnectedToInternet(context))
        }
    }

    @Test
    fun drawablesAreFoundByNameAndDrawnAtTheirSize() {
        assertEquals(R.drawable.ic_cart, UtilMethods.getDrawableIdFromFileName(context, "ic_cart"))
        // An unknown drawable name gives 0 rather than an exception.
        assertEquals(0, UtilMethods.getDrawableIdFromFileName(context, "no_such_image"))

        val drawable = ContextCompat.getDrawable(context, R.drawable.img_no_internet)!!
        val bitmap = UtilMethods.getBitmapFromVectorDrawable(context, R.drawable.img_no_internet)!!
        // The rendered bitmap must match the vector drawable's intrinsic width and height at the
        // current density.
        assertEquals(listOf(drawable.intrinsicWidth, drawable.intrinsicHeight), listOf(bitmap.width, bitmap.height))
    }

    @Test
    fun browseUrlExternalAddsHttpOnlyWhereTheUrlHasNoScheme() {
        val activity = Robolectric.buildActivity(StaterActivity::class.java).setup().get()
        for ((url, opened) in listOf("www.example.com/shop" to "http://www.example.com/shop",
                "https://www.example.com/shop" to "https://www.example.com/shop")) {
            UtilMethods.browseUrlExternal(activity, url)
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(Uri.parse(opened), intent.data)
        }
    }
}
