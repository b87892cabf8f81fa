/*
 * Shows one home page in an embedded WebView when the device is online, or a no-internet image
 * when it is not. onCreateView stores the context, root view and host activity, then calls
 * requestWebView, which picks between the two states. In the online state it configures the
 * WebView and installs a key listener and a WebViewClient. The client keeps link navigation inside
 * this view and shows or hides the progress layout around page loads. The back key is turned into
 * a Handler message, and handleMessage performs the actual goBack.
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

class HomeFragment : Fragment() {

    val TAG = "---HomeFragment"
    /**
     * Only ever set to true here, in onPageFinished, so it stays true once any page has finished
     * loading.
     */
    internal var mLoaded: Boolean = false
    lateinit var rootView: View
    lateinit var mContext: Context
    lateinit var mActivity: MainActivity

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        mContext = view.context
        rootView = view
        // This cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        mActivity = activity as MainActivity
        // Must come after the assignments above, because requestWebView reads the lateinit
        // rootView and mContext.
        requestWebView()

        return view
    }

    private fun requestWebView() {
        // Connectivity is checked once, when the view is created; the offline branch below shows
        // no retry.
        if (UtilMethods.isConnectedToInternet(mContext)) {

            rootView.findViewById<WebView>(R.id.web_view).visibility = View.VISIBLE
            rootView.findViewById<AppCompatImageView>(R.id.img_no_internet).visibility =
                View.GONE

            rootView.findViewById<WebView>(R.id.web_view)
                .loadUrl(getString(R.string.url_home))
            rootView.findViewById<WebView>(R.id.web_view).isFocusable = true
            rootView.findViewById<WebView>(R.id.web_view).isFocusableInTouchMode = true
            rootView.findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled = true
            rootView.findViewById<WebView>(R.id.web_view).scrollBarStyle =
                View.SCROLLBARS_INSIDE_OVERLAY
            rootView.findViewById<WebView>(R.id.web_view).settings.cacheMode =
                WebSettings.LOAD_DEFAULT
            rootView.findViewById<WebView>(R.id.web_view).settings.mixedContentMode =
                WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            rootView.findViewById<WebView>(R.id.web_view).settings.domStorageEnabled =
                true     // like local storage in html
            rootView.findViewById<WebView>(R.id.web_view).settings.setAppCacheEnabled(true)
            rootView.findViewById<WebView>(R.id.web_view).settings.databaseEnabled =
                true
            rootView.findViewById<WebView>(R.id.web_view).settings.setSupportMultipleWindows(
                false
            )

            // Back key navigates back inside the web view while it has history
            rootView.findViewById<WebView>(R.id.web_view).setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && rootView.findViewById<WebView>(
                        R.id.web_view
                    ).canGoBack()
                ) {
                    // Returning true consumes the key event; when there is no history, false lets
                    // the back press pass on to the host.
                    handler.sendEmptyMessage(1)
                    true
                } else {
                    false
                }
            }

            rootView.findViewById<WebView>(R.id.web_view).setWebViewClient(object :
                WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    url: String?
                ): Boolean {

                    UtilMethods.printLog(TAG, "URL: ${url!!}")
                    // When openNonWebUrl reports true, the link counts as handled and the WebView
                    // does not load it.
                    if (UtilMethods.openNonWebUrl(mContext, url)) return true

                    // Every web link rechecks the connection. Both branches return true, so the
                    // WebView never loads the URL itself: online it is loaded in this same view,
                    // offline the page gives way to the no-internet image.
                    return if (UtilMethods.isConnectedToInternet(mContext)) {
                        view.loadUrl(url);
                        true
                    } else {
                        rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility =
                            View.GONE
                        rootView.findViewById<WebView>(R.id.web_view).visibility = View.GONE
                        rootView.findViewById<AppCompatImageView>(R.id.img_no_internet).visibility =
                            View.VISIBLE

                        true
                    }

                }

                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // Shows the progress layout as each page load starts; the check only changes
                    // it when it is currently GONE.
                    if (rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility == View.GONE) {
                        rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility =
                            View.VISIBLE
                    }
                }

                override fun onLoadResource(view: WebView, url: String) {
                    super.onLoadResource(view, url)

                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    // onPageFinished can run more than once per page, for example after redirects,
                    // so mLoaded alone does not mark a single completed navigation.
                    mLoaded = true
                    if (rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility == View.VISIBLE) {
                        rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility =
                            View.GONE
                    }
                    // Hides the progress layout again 2000 ms later, whatever its state then. A
                    // progress layout shown by a page start inside that window is hidden too.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility =
                                View.GONE
                        }
                    }, 2000)
                }
            })
        } else {
            // Same offline state that shouldOverrideUrlLoading uses when a link is tapped without
            // a connection.
            rootView.findViewById<RelativeLayout>(R.id.layout_progress).visibility = View.GONE
            rootView.findViewById<WebView>(R.id.web_view).visibility = View.GONE
            rootView.findViewById<AppCompatImageView>(R.id.img_no_internet).visibility =
                View.VISIBLE
        }
    }

    /**
     * Handler() with no Looper argument binds to the thread that builds the fragment. It is
     * created at construction, before onCreateView, so it exists once the key listener can fire.
     * handleMessage reads rootView, so it must not get a message before onCreateView assigns
     * rootView.
     */
    private val handler = object : Handler() {
        override fun handleMessage(message: Message) {
            // Code 1 is the only message sent in this class, from the back-key listener; any other
            // code is ignored.
            if (message.what == 1) {
                rootView.findViewById<WebView>(R.id.web_view).goBack()
            }
        }
    }

}
