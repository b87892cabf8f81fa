/*
 * Shows a sale web page inside a WebView, or a no-internet image when the device is offline.
 * onCreateView inflates the layout, fills the lateinit fields and calls requestWebView, which
 * checks connectivity once and either configures the WebView or swaps in the image. A progress
 * layout is shown when a page starts and hidden when it finishes. The back key is turned into
 * message 1 for the handler, which steps back in the web history.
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

class SaleFragment : Fragment() {

    val TAG = "---SaleFragment"
    /**
     * Set true by the first finished page and never reset, so it stays true for every later page.
     */
    internal var mLoaded: Boolean = false
    /**
     * The lateinit fields are filled in onCreateView; the WebView callbacks and the handler read
     * rootView, so they must only run after that.
     */
    lateinit var rootView: View
    lateinit var mContext: Context
    lateinit var mActivity: MainActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        mContext = view.context
        rootView = view
        // The cast throws if the fragment is attached to an activity other than MainActivity.
        mActivity = activity as MainActivity

        requestWebView()
        return view

    }

    private fun requestWebView() {
        if (UtilMethods.isConnectedToInternet(mContext)) {
            val webView = rootView.findViewById<WebView>(R.id.web_view)
            webView.visibility = View.VISIBLE

            val imgNoInternet = rootView.findViewById<AppCompatImageView>(R.id.img_no_internet)
            imgNoInternet.visibility = View.GONE
            // The URL comes from a string resource, so it can be changed without touching this
            // code.
            webView.loadUrl(getString(R.string.url_sale))

            webView.isFocusable = true
            webView.isFocusableInTouchMode = true
            webView.settings.javaScriptEnabled = true
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
            webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
            // Pages loaded over https cannot pull in subresources over plain http.
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            webView.settings.domStorageEnabled = true

            webView.settings.setAppCacheEnabled(true)
            webView.settings.databaseEnabled = true

            // With multiple windows off, links that ask for a new window load in this same view.
            webView.settings.setSupportMultipleWindows(false)

            // Back key navigates back in the web history while there is one
            webView.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP
                        && rootView.findViewById<WebView>(R.id.web_view).canGoBack()) {
                    // Returning true consumes the key, so the host activity does not also handle
                    // this back press.
                    handler.sendEmptyMessage(1)
                    return@OnKeyListener true
                }
                false
            })

            webView.webViewClient = object : WebViewClient() {

                // Returns true on every path, so the WebView never loads a link by itself. A link
                // with another scheme than http(s) opens in its app; online, a web link is loaded
                // into this same view; offline, the page is swapped for the no-internet image. A
                // null url throws at the log call.
                override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                    UtilMethods.printLog(TAG, "URL: ${url!!}")
                    if (UtilMethods.openNonWebUrl(mContext, url)) return true
                    if (UtilMethods.isConnectedToInternet(mContext)) {
                        view.loadUrl(url)
                        return true
                    } else {
                        rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.GONE
                        rootView.findViewById<WebView>(R.id.web_view).visibility = View.GONE
                        rootView.findViewById<AppCompatImageView>(R.id.img_no_internet).visibility = View.VISIBLE
                        return true
                    }
                }

                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // The layout is only switched to visible when it is gone, so a page that
                    // starts while it is already showing changes nothing.
                    if (rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility == View.GONE) {
                        rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.VISIBLE
                    }
                }

                override fun onLoadResource(view: WebView, url: String) {
                    super.onLoadResource(view, url)


                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    mLoaded = true


                    if (rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility == View.VISIBLE) {
                        rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.GONE
                    }
                    // The runnable hides the progress layout again 2000 ms later, even if another
                    // page has started and shown it in between. Handler() without a looper
                    // argument uses the looper of the calling thread.
                    Handler().postDelayed(
                            Runnable { rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.GONE },
                            2000)
                }
            }
        } else {
            // This offline branch gives the same three-view swap as the offline case in
            // shouldOverrideUrlLoading. No client is installed here, so nothing retries when the
            // connection returns.
            rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.GONE
            rootView.findViewById<WebView>(R.id.web_view).visibility = View.GONE

            rootView.findViewById<AppCompatImageView>(R.id.img_no_internet).apply {
                this.visibility = View.VISIBLE
            }

        }
    }

    /**
     * The handler is created as a field when the fragment is constructed. Only message 1 does
     * anything; any other message is ignored.
     */
    private val handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(message: Message) {
            if (message.what == 1) {
                rootView.findViewById<WebView>(R.id.web_view).goBack()
            }

        }
    }
}
