// Stand-in for the Audience Network ad SDK (com.facebook.ads), not the real SDK: only the members that
// the app calls. Loads are filled with a blank ad (see InterstitialAd.fill); callbacks are posted to
// the main looper.
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

private val main = Handler(Looper.getMainLooper())

interface Ad

class AdError(val errorMessage: String)

interface AdListener {
    fun onError(ad: Ad, adError: AdError)
    fun onAdLoaded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onLoggingImpression(ad: Ad)
}

interface InterstitialAdListener : AdListener {
    fun onInterstitialDisplayed(ad: Ad)
    fun onInterstitialDismissed(ad: Ad)
}

interface NativeAdListener : AdListener {
    fun onMediaDownloaded(ad: Ad)
}

class LoadConfig<L : AdListener>(var listener: L? = null) {
    fun withAdListener(listener: L) = apply { this.listener = listener }
    fun build() = this
}

object AudienceNetworkAds {
    /**
     * Does nothing; the real AudienceNetworkAds.initialize starts the SDK.
     */
    fun initialize(context: Context) {}
}

enum class AdSize { BANNER_HEIGHT_50 }

class AdView(context: Context, placementId: String, adSize: AdSize) : View(context) {
    /**
     * Never loads or calls back, unlike the SDK's AdView, which fetches a banner.
     */
    fun loadAd() {}
}

class InterstitialAd(context: Context, placementId: String) : Ad {
    private var listener: InterstitialAdListener? = null
    var isAdLoaded = false
        private set

    fun buildLoadAdConfig() = LoadConfig<InterstitialAdListener>()

    fun loadAd(config: LoadConfig<InterstitialAdListener>) {
        listener = config.listener
        loadAd()
    }

    fun loadAd() {
        main.post {
            isAdLoaded = fill
            if (fill) listener?.onAdLoaded(this) else listener?.onError(this, AdError("No fill"))
        }
    }

    /**
     * Reports displayed then dismissed at once, drawing nothing; the SDK waits for the user to
     * close it.
     */
    fun show() {
        isAdLoaded = false
        main.post {
            listener?.onInterstitialDisplayed(this)
            listener?.onInterstitialDismissed(this)
        }
    }

    fun destroy() {
        listener = null
    }

    companion object {
        /** Whether interstitial loads are filled; a test sets it false to see a failed load. */
        var fill = true
    }
}

class NativeAd(context: Context, placementId: String) : Ad {
    val advertiserName = ""
    val adBodyText = ""
    val adSocialContext = ""
    val adCallToAction = ""
    val sponsoredTranslation = ""

    fun buildLoadAdConfig() = LoadConfig<NativeAdListener>()

    fun loadAd(config: LoadConfig<NativeAdListener>) {
        main.post { config.listener?.onAdLoaded(this) }
    }

    fun hasCallToAction() = false

    fun destroy() {}

    fun unregisterView() {}

    fun registerViewForInteraction(view: View?, mediaView: MediaView, iconView: MediaView, clickableViews: List<View>) {}
}

object NativeAdView {
    /**
     * Returns a blank View; the SDK renders the ad's content.
     */
    fun render(context: Context, nativeAd: NativeAd): View = View(context)
}

class MediaView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)

class NativeAdLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)

class AdOptionsView(context: Context, nativeAd: NativeAd, nativeAdLayout: NativeAdLayout) : View(context)
