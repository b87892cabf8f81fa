/*
 * Runs one shared check on each of the four web-backed tabs. It covers the loaded URL, JavaScript
 * on, and mixed content not set to always allow. It also covers the progress view following page
 * start and finish, link handling, and Back through history. Going offline must swap the WebView
 * for the no-internet image. A second activity built while the network is still off shows that a
 * tab opened offline loads nothing.
 */
package com.ralvavik.allbrand.view.fragment

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.viewpager.widget.ViewPager
import com.ralvavik.allbrand.R
import com.ralvavik.allbrand.utility.MainScreen
import com.ralvavik.allbrand.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebTabsTest {

    @Test
    fun homeTab() = checkWebTab(MainScreen.HOME, R.string.url_home)

    @Test
    fun saleTab() = checkWebTab(MainScreen.SALE, R.string.url_sale)

    @Test
    fun accountTab() = checkWebTab(MainScreen.ACCOUNT, R.string.url_account)

    @Test
    fun cartTab() = checkWebTab(MainScreen.CART, R.string.url_cart)

    private fun checkWebTab(screen: MainScreen, urlId: Int) {
        var controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        var root = showPage(controller.get(), screen)
        val webView = root.findViewById<WebView>(R.id.web_view)
        val web = shadowOf(webView)
        val progress = root.findViewById<View>(R.id.layout_progress)
        val noInternet = root.findViewById<View>(R.id.img_no_internet)
        val url = controller.get().getString(urlId)
        // The tab must have loaded its URL string by the end of setup, with no extra looper
        // idling.
        assertEquals(url, web.lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        assertNotEquals(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, webView.settings.mixedContentMode)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(webView.visibility, noInternet.visibility))

        web.webViewClient.onPageStarted(webView, url, null)
        assertEquals(View.VISIBLE, progress.visibility)
        web.webViewClient.onPageFinished(webView, url)
        assertEquals(View.GONE, progress.visibility)

        val link = "https://www.example.com/link"
        // An http link is taken over and loaded in the same WebView, so lastLoadedUrl moves to it.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(webView, link))
        assertEquals(link, web.lastLoadedUrl)
        // A tel: URI is consumed too but not loaded. It starts an ACTION_VIEW activity, and
        // lastLoadedUrl stays on the earlier link.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(webView, "tel:5550100"))
        assertEquals(link, web.lastLoadedUrl)
        val call = shadowOf(controller.get()).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, Uri.parse("tel:5550100")), listOf(call.action, call.data))

        val back = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)
        // With empty history, Back is not consumed and falls through to the activity. After two
        // pushed entries there is a page to go back to, so the key is consumed.
        assertFalse(keyListener(webView).onKey(webView, KeyEvent.KEYCODE_BACK, back))
        web.pushEntryToHistory(url)
        web.pushEntryToHistory(link)
        assertTrue(keyListener(webView).onKey(webView, KeyEvent.KEYCODE_BACK, back))
        // Idling lets a posted goBack run before the count is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, web.goBackInvocations)

        // A null active network means offline. progress is made visible first so the check can see
        // the offline path hide it.
        shadowOf(controller.get().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        progress.visibility = View.VISIBLE
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(webView, "https://www.example.com/other"))
        assertEquals(link, web.lastLoadedUrl)
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), listOf(webView.visibility, progress.visibility, noInternet.visibility))
        controller.pause().stop().destroy()

        // No network has been restored. The new tab is expected to load nothing and show only the
        // no-internet image.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        root = showPage(controller.get(), screen)
        assertNull(shadowOf(root.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), listOf(R.id.web_view, R.id.layout_progress, R.id.img_no_internet)
                .map { root.findViewById<View>(it).visibility })
        controller.pause().stop().destroy()
    }

    private fun showPage(activity: MainActivity, screen: MainScreen): View {
        activity.findViewById<ViewPager>(R.id.view_pager).currentItem = screen.ordinal
        // Finds the single fragment of the screen's fragment class. It exists only after
        // currentItem has been set to that page.
        return activity.supportFragmentManager.fragments.single { it.javaClass == screen.fragment.javaClass }.view!!
    }

    /** A real WebView hands Back to its OnKeyListener; Robolectric's does not, so the test does. */
    private fun keyListener(view: View): View.OnKeyListener {
        // Reads View's private listener holder and then its key listener by reflection. Both field
        // names must exist in the android.jar that Robolectric runs on.
        val info = View::class.java.getDeclaredField("mListenerInfo").apply { isAccessible = true }.get(view)
        return info.javaClass.getDeclaredField("mOnKeyListener").apply { isAccessible = true }.get(info) as View.OnKeyListener
    }
}
