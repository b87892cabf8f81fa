/*
 * Shows the cart web page inside the fragment, or an offline image when there is no connection.
 * onCreateView inflates the layout, stores the context and activity, then calls requestWebView.
 * requestWebView checks connectivity once, loads the cart URL and configures the WebView's
 * settings, back-key listener and client. The client handles every link itself: non-web links go
 * to UtilMethods.openNonWebUrl, and web links load only while still online; otherwise the image
 * replaces the page. Back presses post a message to the handler, which steps back through the
 * WebView history.
 */
package com.ralvavik.allbrand.view.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.ralvavik.allbrand.R
import com.ralvavik.allbrand.utility.UtilMethods
import com.ralvavik.allbrand.view.MainActivity

class CartFragment : Fragment() {

    val TAG: String = "---CartFragment"
    lateinit var rootView: View
    lateinit var mContext : Context
    lateinit var mActivity : MainActivity
    /**
     * Set to true after each finished page; nothing here sets it back to false.
     */
    internal var mLoaded: Boolean = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout must contain web_view, img_no_internet and layout_progress, because
        // requestWebView looks up all three by id.
        rootView = inflater.inflate(R.layout.fragment_home, container, false)
        mContext = rootView.context
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        mActivity = activity as MainActivity
        requestWebView()
        return rootView
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun requestWebView() {

        // Connectivity is checked only here. When offline, the else branch shows the image, and no
        // key listener or WebView client is attached.
        if (UtilMethods.isConnectedToInternet(mContext)) {
            rootView.findViewById<WebView>(R.id.web_view).visibility = View.VISIBLE
            rootView.findViewById<AppCompatImageView>(R.id.img_no_internet).visibility = View.GONE
            rootView.findViewById<WebView>(R.id.web_view).loadUrl(getString(R.string.url_cart))

            rootView.findViewById<WebView>(R.id.web_view).isFocusable = true
            rootView.findViewById<WebView>(R.id.web_view).isFocusableInTouchMode = true
            rootView.findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled = true
            rootView.findViewById<WebView>(R.id.web_view).scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            rootView.findViewById<WebView>(R.id.web_view).settings.cacheMode = WebSettings.LOAD_DEFAULT
            rootView.findViewById<WebView>(R.id.web_view).settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            rootView.findViewById<WebView>(R.id.web_view).settings.domStorageEnabled = true
            rootView.findViewById<WebView>(R.id.web_view).settings.setAppCacheEnabled(true)
            rootView.findViewById<WebView>(R.id.web_view).settings.databaseEnabled = true
            rootView.findViewById<WebView>(R.id.web_view).settings.setSupportMultipleWindows(false)

            rootView.findViewById<WebView>(R.id.web_view).setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {


                    // Only a back-key ACTION_UP with history to return to is consumed. The
                    // ACTION_DOWN, and any back press with no history, return false, so the event
                    // passes on to the activity.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.action == KeyEvent.ACTION_UP) {
                            if (rootView.findViewById<WebView>(R.id.web_view).canGoBack()) {

                                // Navigate back in the WebView history instead of leaving the screen
                                handler.sendEmptyMessage(1)
                                return true
                            }
                        }
                    }

                    return false
                }

            })


            rootView.findViewById<WebView>(R.id.web_view).webViewClient = object : WebViewClient() {

                override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {

                    // The !! throws NullPointerException if the WebView passes a null url.
                    UtilMethods.printLog(TAG, "URL: ${url!!}")
                    // When the utility handles a non-web URL, returning true stops the WebView
                    // from loading it.
                    if (UtilMethods.openNonWebUrl(mContext, url)) return true

                    if (UtilMethods.isConnectedToInternet(mContext)) {
                        view.loadUrl(url)
                    } else {

                        rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.GONE

                        rootView.findViewById<WebView>(R.id.web_view).visibility = View.GONE
                        rootView.findViewById<AppCompatImageView>(R.id.img_no_internet).visibility = View.VISIBLE
                    }

                    // Always true, so the WebView never loads a link by itself: a web link is either
                    // reloaded here or replaced by the offline image.
                    return true
                }

                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // The progress overlay is shown at the start of each page load, for example
                    // after a link is reloaded in shouldOverrideUrlLoading.
                    if (rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility == View.GONE)
                        rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.VISIBLE
                }

                override fun onLoadResource(view: WebView, url: String) {
                    super.onLoadResource(view, url)
                }


                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    mLoaded = true
                    if (rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility == View.VISIBLE)
                        rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.GONE

                    // Hides the progress layout again 2000 ms after a page finishes. Any
                    // onPageStarted within that time that shows the overlay again is therefore
                    // undone.
                    Handler().postDelayed(Runnable {
                        rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.GONE
                    }, 2000)


                }
            }

        } else {
            rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.GONE

            rootView.findViewById<WebView>(R.id.web_view).visibility = View.GONE
            rootView.findViewById<AppCompatImageView>(R.id.img_no_internet).visibility = View.VISIBLE
        }

    }

    /**
     * A property initializer, so it exists from fragment construction, before the key listener can
     * use it. The no-argument Handler binds to the Looper of the thread that constructs the
     * fragment.
     */
    private val handler = object : Handler() {
        override fun handleMessage(message: Message) {
            // Only message code 1, the one the back-key listener sends, triggers goBack. Other
            // codes are ignored.
            if (message.what == 1)
                rootView.findViewById<WebView>(R.id.web_view).goBack()
        }
    }

}
