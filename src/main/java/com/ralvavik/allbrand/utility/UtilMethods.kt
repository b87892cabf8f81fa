package com.ralvavik.allbrand.utility

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.webkit.URLUtil
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat

import com.ralvavik.allbrand.R

object UtilMethods {
    val TAG: String = "---UtilMethods"
    /**
     * The builder and dialog live in this singleton, so each showLoading call dismisses the dialog
     * it showed before and replaces them, and hideLoading dismisses the one that is showing.
     */
    private lateinit var progressDialogBuilder: AlertDialog.Builder
    private lateinit var progressDialog: AlertDialog

    private val TYPE_WIFI = 1
    private val TYPE_MOBILE = 2

    /** shows a toast
     * @param context - instance of the context
     * @param message - message to show
     */
    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }


    /**
     * Returns the drawable resource id for the given drawable name, or 0 if none exists
     */
    fun getDrawableIdFromFileName(context: Context, nameOfDrawable: String): Int {
        // getIdentifier returns 0 when this package has no drawable with that name.
        return context.resources.getIdentifier(nameOfDrawable, "drawable", context.packageName)
    }

    /**
     * Method to show loading to user
     * @param context
     * @param message
     */
    fun showLoading(context: Activity, message: String) {
        if (::progressDialog.isInitialized) hideLoading()

        progressDialogBuilder = AlertDialog.Builder(context)
        // The dialog is not cancelable, so back presses and outside touches cannot close it and
        // hideLoading is the only way to dismiss it.
        progressDialogBuilder.setCancelable(false)

        /**
         * inflate custom layout
         */
        val layoutInflater = context.layoutInflater
        val dialogView: View = layoutInflater.inflate(R.layout.layout_loading_dialog, null)
        val txtMessage: TextView = dialogView.findViewById(R.id.txt_message)
        txtMessage.setText(message)
        progressDialogBuilder.setView(dialogView)

        progressDialog = progressDialogBuilder.create()
        progressDialog.show()

    }

    /**
     * Method to hide the loading dialog which is showing to user
     */
    fun hideLoading() {
        // If hideLoading runs before any showLoading, reading the lateinit dialog throws; that
        // exception is caught and logged here.
        try {
            progressDialog.dismiss()
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
        }
    }

    /**
     * @param mContext   context used to load the drawable.
     * @param drawableId drawable id which you want to convert into Bitmap.
     * Converts drawable vector into bitmap.
     */
    fun getBitmapFromVectorDrawable(mContext: Context, drawableId: Int): Bitmap? {
        var drawable: Drawable? = AppCompatResources.getDrawable(mContext, drawableId)
        if (drawable == null) {
            return null
        }
        // Below API 21 the drawable is wrapped for DrawableCompat, and mutate() keeps later
        // changes off other users of the same resource.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate()
        }

        // The bitmap takes the drawable's intrinsic size, so a drawable with no intrinsic size
        // (-1) makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        return bitmap
    }

    /**
     * Loading URL into browser
     */

    fun browseUrlExternal(context: Context, url: String) {
        var url: String = url;
        if (!url.startsWith("http") && !url.startsWith("https")) {
            url = "http://" + url;
        }

        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // startActivity throws ActivityNotFoundException when no app handles ACTION_VIEW for the
        // uri.
        context.startActivity(browserIntent)
    }

    /**
     * Opens a link whose scheme is not http or https (tel:, mailto:, a payment app) in the app
     * that handles it, and returns true; web links are left to the caller and return false.
     */
    fun openNonWebUrl(context: Context, url: String): Boolean {
        if (URLUtil.isNetworkUrl(url)) return false
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Log.e(TAG, e.toString())
        }
        return true
    }

    /**
     * @param context Context used in getting [ConnectivityManager] service
     * @return connectivity type according to current internet connectivity
     *
     * Internal function
     */
    private fun getConnectivityStatus(context: Context): Int {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // activeNetworkInfo is null when there is no default network.
        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo

        if (activeNetwork != null) {
            if (activeNetwork.type == ConnectivityManager.TYPE_WIFI && activeNetwork.state == NetworkInfo.State.CONNECTED)
                return TYPE_WIFI
            if (activeNetwork.type == ConnectivityManager.TYPE_MOBILE && activeNetwork.state == NetworkInfo.State.CONNECTED)
                return TYPE_MOBILE
        }
        // 0 means not connected, or connected through a type other than Wi-Fi or mobile.
        return 0
    }

    /**
     * @param context Context used in getting ConnectivityType for getting connectivity information
     * @return connectivity status by comparing its ConnectivityType
     */
    fun isConnectedToInternet(context: Context): Boolean {
        val conn = getConnectivityStatus(context)
        if (conn == TYPE_WIFI || conn == TYPE_MOBILE) {
            return true
        } else {
            return false
        }
    }

    /**
     * @param TAG current class TAG name to best identification by printed log
     * @param message message to print
     *
     * this method used to print the logs for 3 types like Debug, Info and Verbose
     */
    fun printLog(TAG: String, message: String) {
        // The same message is logged three times, at debug, info and verbose level.
        Log.d(TAG, message)
        Log.i(TAG, message)
        Log.v(TAG, message)
    }

    /**
     * Method to show toast long time
     * @param context
     * @param message
     */
    fun showLongToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Method to show toast for short time
     * @param context
     * @param message
     */
    fun showShortToast(context: Context, message: String) {

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }


}
