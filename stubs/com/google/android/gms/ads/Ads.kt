/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry here serves.
 * It is not an ad service: there is no ad network behind it, so every call only logs what it was
 * asked, and an interstitial load fails as a network with no ad to give (error 3, no fill).
 * Only the members that this app calls are here.
 */
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.View

private const val TAG = "MobileAdsStandIn"
private const val ERROR_CODE_NO_FILL = 3

object MobileAds {
    fun initialize(context: Context, applicationCode: String) {
        Log.i(TAG, "initialize $applicationCode")
    }
}

class AdRequest private constructor(val testDevices: List<String>) {
    class Builder {
        private val testDevices = ArrayList<String>()

        fun addTestDevice(deviceId: String): Builder = apply { testDevices.add(deviceId) }

        fun build(): AdRequest = AdRequest(testDevices.toList())
    }
}

open class AdListener {
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(errorCode: Int) {}

    open fun onAdLeftApplication() {}
}

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(adRequest: AdRequest) {
        Log.i(TAG, "AdView loadAd for test devices ${adRequest.testDevices}: no ad to show")
    }
}

class InterstitialAd(context: Context) {
    var adUnitId: String = ""
    var adListener: AdListener = AdListener()

    fun loadAd(adRequest: AdRequest) {
        Log.i(TAG, "InterstitialAd loadAd $adUnitId for test devices ${adRequest.testDevices}")
        Handler(Looper.getMainLooper()).post { adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL) }
    }

    fun show() {
        Log.i(TAG, "InterstitialAd show $adUnitId: no ad to show")
    }
}
