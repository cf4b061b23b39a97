// Stand-in for the Google Mobile Ads SDK's interstitials (com.google.android.gms.ads.interstitial), not
// the real SDK: only the members that the app calls. Callbacks are posted to the main looper.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.main

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

class InterstitialAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /**
     * Posts shown then dismissed at once, drawing nothing; the SDK dismisses only when the user
     * closes it.
     */
    fun show(activity: Activity) {
        main.post {
            fullScreenContentCallback?.onAdShowedFullScreenContent()
            fullScreenContentCallback?.onAdDismissedFullScreenContent()
        }
    }

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            main.post { callback.onAdLoaded(InterstitialAd()) }
        }
    }
}
