/*
 * Shows the account web page in a WebView, or a no-internet image when the device is offline.
 * onCreateView inflates the layout, stores the context, root view and host activity, then calls
 * requestWebView. requestWebView checks connectivity once, configures the WebView, and attaches a
 * key listener and a WebViewClient. The client shows a progress overlay while a page loads and
 * hides it when the page finishes. A back-key release with history available is sent as message 1
 * to a Handler, which steps the WebView back.
 */
package com.ralvavik.allbrand.view.fragment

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

class AccountFragment : Fragment() {

    private val TAG = "---AccountFragment"
    /**
     * Set true in onPageFinished after any page, including later navigations; nothing in this
     * class resets or reads it.
     */
    internal var mLoaded = false

    /**
     * These lateinit fields are assigned in onCreateView before requestWebView runs, and every
     * listener below reads rootView, so that order must be kept.
     */
    lateinit var mContext: Context
    lateinit var rootView: View
    lateinit var mActivity: MainActivity

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        mContext = view.context
        rootView = view
        // The cast throws ClassCastException if the host activity is not a MainActivity.
        mActivity = activity as MainActivity

        requestWebView()

        return view
    }

    private fun requestWebView() {
        if (UtilMethods.isConnectedToInternet(mContext)) {
            rootView.findViewById<WebView>(R.id.web_view).visibility = View.VISIBLE
            rootView.findViewById<AppCompatImageView>(R.id.img_no_internet).visibility = View.GONE

            rootView.findViewById<WebView>(R.id.web_view).loadUrl(getString(R.string.url_account))
            rootView.findViewById<WebView>(R.id.web_view).isFocusable = true
            rootView.findViewById<WebView>(R.id.web_view).isFocusableInTouchMode = true
            rootView.findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled = true
            rootView.findViewById<WebView>(R.id.web_view).scrollBarStyle =
                View.SCROLLBARS_INSIDE_OVERLAY
            rootView.findViewById<WebView>(R.id.web_view).settings.cacheMode =
                WebSettings.LOAD_DEFAULT
            rootView.findViewById<WebView>(R.id.web_view).settings.mixedContentMode =
                WebSettings.MIXED_CONTENT_NEVER_ALLOW
            rootView.findViewById<WebView>(R.id.web_view).settings.domStorageEnabled = true
            rootView.findViewById<WebView>(R.id.web_view).settings.setAppCacheEnabled(true)
            rootView.findViewById<WebView>(R.id.web_view).settings.databaseEnabled = true
            rootView.findViewById<WebView>(R.id.web_view).settings.setSupportMultipleWindows(false)
            // Only the release of the back key is consumed, and only when the WebView has history
            // to return to; every other key event returns false and passes on to normal handling.
            rootView.findViewById<WebView>(R.id.web_view)
                .setOnKeyListener (object : View.OnKeyListener {
                    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                        if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && rootView.findViewById<WebView>(R.id.web_view).canGoBack()) {
                            handler.sendEmptyMessage(1)
                            return true
                        }
                        return false
                    }

                })

            rootView.findViewById<WebView>(R.id.web_view).webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                    // url!! throws NullPointerException if the WebView passes a null URL.
                    UtilMethods.printLog(TAG, "URL: ${url!!}")
                    // A true result from UtilMethods.openNonWebUrl means the link was handled
                    // there, so the WebView neither loads it nor runs the connectivity check.
                    if (UtilMethods.openNonWebUrl(mContext, url)) return true
                    // Connectivity is checked again on each web link. When offline, the page is
                    // swapped for the no-internet image and the link is not followed.
                    if (UtilMethods.isConnectedToInternet(mContext)) {
                        view.loadUrl(url)
                    } else {
                        rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility =
                            View.GONE
                        rootView.findViewById<WebView>(R.id.web_view).visibility = View.GONE
                        rootView.findViewById<AppCompatImageView>(R.id.img_no_internet).visibility =
                            View.VISIBLE
                    }
                    // Returning true stops the WebView's own loading. Every web link is loaded here
                    // again or dropped while offline, so navigation stays inside this view.
                    return true
                }

                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)

                    // The overlay is shown only when hidden, so repeated starts during redirects
                    // leave it unchanged.
                    if (rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility == View.GONE) {
                        rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility =
                            View.VISIBLE
                    }
                }

                // This only calls the superclass and adds no behaviour per resource.
                override fun onLoadResource(view: WebView, url: String) {
                    super.onLoadResource(view, url)

                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)

                    mLoaded = true

                    if (rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility == View.VISIBLE) {
                        rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility =
                            View.GONE
                    }

                    // The overlay is hidden again 2000 ms after each finish, whatever its state at
                    // that time. A page that starts within those two seconds can lose its overlay
                    // while still loading.
                    Handler().postDelayed({
                        rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility =
                            View.GONE
                    }, 2000)
                }
            }
        } else {
            // When offline at creation, no URL is loaded and no listeners are attached. The image
            // stays until the fragment's view is created again.
            rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.GONE
            rootView.findViewById<WebView>(R.id.web_view).visibility = View.GONE
            rootView.findViewById<AppCompatImageView>(R.id.img_no_internet).visibility = View.VISIBLE
        }
    }

    // Message 1 navigates the web view back one page
    private val handler = object : Handler() {
        override fun handleMessage(message: Message) {
            // Other message codes are ignored. canGoBack is not checked again here, because the
            // key listener checked it before sending message 1.
            if (message.what == 1) {
                rootView.findViewById<WebView>(R.id.web_view).goBack()
            }
        }
    }
}
