/*
 * Starts one native ad request per call and attaches the rendered ad when the load callback
 * arrives; errors and other events are ignored, so a failed load leaves the container as it was.
 */
package com.garsavio.pmehsaasregister14000.util

import android.app.Activity
import android.view.ViewGroup
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeAdView
import com.garsavio.pmehsaasregister14000.R

object AdsUtils {
    /** Requests the "About" native ad and shows it in container once loaded; with no container nothing is shown. */
    fun loadNativeAds(activity: Activity, container: ViewGroup?) {
        val nativeAd = NativeAd(activity, activity.getString(R.string.Ad_About_Activity_native))
        val listener = object : NativeAdListener {
            override fun onAdLoaded(ad: Ad) {
                // Runs after loadAd returns, so every successful call adds one more child to the
                // container.
                container?.addView(NativeAdView.render(activity, nativeAd))
            }

            override fun onError(ad: Ad, adError: AdError) {}
            override fun onMediaDownloaded(ad: Ad) {}
            override fun onAdClicked(ad: Ad) {}
            override fun onLoggingImpression(ad: Ad) {}
        }
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(listener).build())
    }
}
