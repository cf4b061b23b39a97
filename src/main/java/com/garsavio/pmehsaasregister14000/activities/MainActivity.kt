/*
 * Runs the app's home screen: four menu rows open other screens, and three view-click handlers
 * open the scanner, gallery and statuses screens, two of them behind full-screen ads. onCreate
 * starts loading an Audience Network interstitial, banner and native ad, plus an AdMob
 * interstitial and adaptive banner. rashan shows the Audience Network interstitial and wps shows
 * the AdMob one; each continues to its target screen when the ad closes or fails to show. Every
 * onResume checks storage access, and while it is missing it sends the user to grant it instead of
 * setting Common.APP_DIR. onDestroy releases the Audience Network interstitial, the native ad and
 * the AdMob banner.
 */
package com.garsavio.pmehsaasregister14000.activities

import android.Manifest
import android.app.ActivityManager
import android.app.AppOpsManager
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.AdSize
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.garsavio.pmehsaasregister14000.R
import com.garsavio.pmehsaasregister14000.Utils.Common
import com.garsavio.pmehsaasregister14000.databinding.ActivityMainBinding
import com.garsavio.pmehsaasregister14000.util.AdsUtils
import com.garsavio.pmehsaasregister14000.util.Utils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import java.io.File
import java.util.ArrayList
import java.util.Objects

class MainActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Set in onCreate before initViews runs. initViews dereferences it with !!, so the
     * setContentView call must come first.
     */
    var binding: ActivityMainBinding? = null
    /**
     * Holds this activity and is reassigned on each resume. Ad callbacks and click handlers use it
     * as the Intent context, so they depend on onCreate having run.
     */
    var activity: MainActivity? = null
    private var clipBoard: ClipboardManager? = null
    private var context: Context? = null
    var doubleBackToExitPressedOnce = false
    var nativeAd: NativeAd? = null

    private var fbinterstitialAd: InterstitialAd? = null
    /**
     * Set only by rashan just before show() and cleared once the ad is displayed. After that, a
     * later onError cannot start ScannerActivity a second time, because onInterstitialDismissed
     * already starts it.
     */
    private var fbShowRequested = false

    /**
     * Null until an initInterstitialAd load succeeds. It is set back to null once the ad is shown
     * or a load fails, and wps reads null as "no ad ready, skip it".
     */
    var mInterstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd? = null
    var adRequest: AdRequest? = null
    var adView: AdView? = null
    var adContainerView: FrameLayout? = null

    var permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    var CopyKey: String = ""
    var CopyValue: String? = ""
    /**
     * Request code matched in onRequestPermissionsResult; results that arrive with any other code
     * are ignored there.
     */
    private val REQUEST_PERMISSIONS = 1234
    private val PERMISSIONS = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * App-op name for all-files access, read by checkStorageApi30. The constant exists only from
     * API 30, which is why it is only checked on R and above.
     */
    private val MANAGE_EXTERNAL_STORAGE_PERMISSION = AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflates activity_main and returns its binding in one step. The findViewById lookups
        // below (banner_container, ad_view_container) depend on this layout already being set.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        activity = this
        initViews()


        initInterstitialAd()


        fbinterstitialAd = InterstitialAd(this, getString(R.string.interstial_ad))


        val listener: InterstitialAdListener = object : InterstitialAdListener {

            override fun onInterstitialDisplayed(ad: Ad) {
                // Interstitial ad displayed callback
                fbShowRequested = false
                Log.e(ContentValues.TAG, "Interstitial ad displayed.")
            }

            // Closing the ad continues to ScannerActivity, then starts another load so that a
            // later rashan call can find isAdLoaded true again.
            override fun onInterstitialDismissed(ad: Ad) {
                // Interstitial dismissed callback
                val intent = Intent(
                    activity!!,
                    ScannerActivity::class.java
                )
                startActivity(intent)
                fbinterstitialAd!!.loadAd()
                Log.e(ContentValues.TAG, "Interstitial ad dismissed.")
            }

            // This runs for load errors as well as show errors; only a failed show that rashan
            // asked for starts ScannerActivity, as a failed load leaves rashan to start it at once.
            override fun onError(ad: Ad, adError: AdError) {
                val intent = Intent(
                    activity!!,
                    ScannerActivity::class.java
                )
                if (fbShowRequested) startActivity(intent)
                Log.e(
                    ContentValues.TAG,
                    "Interstitial ad failed to load: " + adError.errorMessage
                )
            }

            override fun onAdLoaded(ad: Ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(ContentValues.TAG, "Interstitial ad is loaded and ready to be displayed!")
            }

            override fun onAdClicked(ad: Ad) {
                // Ad clicked callback
                Log.d(ContentValues.TAG, "Interstitial ad clicked!")
            }

            override fun onLoggingImpression(ad: Ad) {
                // Ad impression logged callback
                Log.d(ContentValues.TAG, "Interstitial ad impression logged!")
            }
        }

        // The listener is passed inside the load config, so every callback above applies to this
        // load.
        fbinterstitialAd!!.loadAd(
            fbinterstitialAd!!.buildLoadAdConfig()
                .withAdListener(listener)
                .build()
        )
        AudienceNetworkAds.initialize(this)

        // Instantiate an AdView view
        val bannerAdView: com.facebook.ads.AdView = com.facebook.ads.AdView(
            this,
            resources.getString(R.string.fb_placement_id),
            AdSize.BANNER_HEIGHT_50
        )
        // Find the Ad Container
        val adContainer = findViewById<LinearLayout>(R.id.banner_container)

        // Add the ad view to your activity layout
        adContainer.addView(bannerAdView)

        // Request an ad
        bannerAdView.loadAd()

        // Requests the native ad; the view is only built later, in inflateAd, when onAdLoaded
        // fires for this same NativeAd instance.
        loadNativeAd()

        AdsUtils.loadNativeAds(this,null);

        // The completion callback only logs each adapter's name, description and latency. The !!
        // assumes every key in the status map has an entry.
        MobileAds.initialize(
            this
        ) { initializationStatus ->
            val statusMap = initializationStatus.adapterStatusMap
            for (adapterClass in statusMap.keys) {
                val status = statusMap[adapterClass]
                val message = String.format(
                    "Adapter name: %s, Description: %s, Latency: %d",
                    adapterClass, status!!.description, status.latency
                )
                Log.d("MyApp", message)
            }
        }
        // Each call builds a fresh adRequest and starts a separate load. Whichever load callback
        // returns last decides what mInterstitialAd holds.
        initInterstitialAd()

        adContainerView = findViewById(R.id.ad_view_container)

        // Create a new AdView
        adView = AdView(this)
        // The ad unit is set before loadBanner, because loadBanner calls loadAd on this same view.
        adView!!.adUnitId = getString(R.string.admob_banner_ad)

        // Add the AdView to the adContainerView
        adContainerView!!.addView(adView)
        loadBanner()

        // Set an AdListener for the AdView
        adView!!.adListener = object : AdListener() {
            // The banner is only made visible once an ad has actually arrived.
            override fun onAdLoaded() {
                // Make the AdView visible when the ad is loaded
                adView!!.visibility = View.VISIBLE
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Handle ad load failure
            }

            override fun onAdOpened() {
                // Ad opened
            }

            override fun onAdClicked() {
                // Ad clicked
            }

            override fun onAdClosed() {
                // Ad closed
            }
        }
    }

    override fun onResume() {
        super.onResume()
        activity = this
        // Fetched again on every resume from the system service.
        clipBoard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

        // Below Android 6.0 storage permissions are granted at install, so the check is skipped
        // and APP_DIR is set directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && arePermissionDenied()) {
            // From Android 11 the all-files access that arePermissionDenied checks is granted in
            // Settings, not by the runtime prompt.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Opens the per-app all-files access screen for this package. Coming back from
                // Settings triggers onResume again, which re-runs this check.
                startActivity(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:$packageName")))
            } else requestPermissions(PERMISSIONS, REQUEST_PERMISSIONS)
            // Returning here leaves Common.APP_DIR unset until a later resume finds access
            // granted.
            return
        } else {
            // For example, an external storage root of /storage/emulated/0 gives
            // /storage/emulated/0/StatusDownloader.
            Common.APP_DIR =
                Environment.getExternalStorageDirectory().path + File.separator + "StatusDownloader"
        }
    }

    override fun onDestroy() {
        fbinterstitialAd?.destroy()
        nativeAd?.destroy()
        adView?.destroy()
        super.onDestroy()
    }

    /**
     * All four rows share this activity as their listener, so onClick tells them apart by view id.
     * This runs in onCreate, before the storage check in the first onResume.
     */
    fun initViews() {
        binding!!.rvAbout.setOnClickListener(this)
        binding!!.rvShareApp.setOnClickListener(this)
        binding!!.rvRateApp.setOnClickListener(this)
        binding!!.rvMoreApp.setOnClickListener(this)
        Utils.createFileFolder()
    }
    /**
     * Ids not listed fall through and do nothing. Share, rate and more-apps are skipped if
     * activity is still null.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.rvAbout -> startActivity(
                Intent(
                    activity,
                    AboutUsActivity::class.java
                )
            )
            R.id.rvShareApp -> if (activity != null) {
                Utils.ShareApp(activity!!)
            }
            R.id.rvRateApp -> if (activity != null) {
                Utils.RateApp(activity!!)
            }
            R.id.rvMoreApp -> if (activity != null) {
                Utils.MoreApp(activity!!)
            }

        }
    }

    /**
     * The first press sets the flag and shows a toast, and a 2000 ms delayed task clears the flag.
     * A second press inside that window opens the home screen rather than finishing this activity.
     * Example: presses at 0 s and 1.5 s go home; presses at 0 s and 2.5 s only show the toast
     * twice.
     */
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            return
        }
        doubleBackToExitPressedOnce = true
        Utils.setToast(activity, resources.getString(R.string.pls_bck_again))
        Handler().postDelayed(
            { doubleBackToExitPressedOnce = false },
            2000
        )
    }

    /**
     * Only handles REQUEST_PERMISSIONS, and only with a non-empty result array; Android delivers
     * an empty one when the request is interrupted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSIONS && grantResults.isNotEmpty()) {
            // If access is still missing after the prompt, the app's user data is cleared and the
            // activity is recreated.
            if (arePermissionDenied()) {
                (Objects.requireNonNull(this.getSystemService(ACTIVITY_SERVICE)) as ActivityManager).clearApplicationUserData()
                recreate()
            }
        }
    }

    /**
     * Returns true when the all-files app-op mode is anything other than MODE_ALLOWED, so true
     * means access is missing. This is only reached on API 30 and above.
     */
    fun checkStorageApi30(): Boolean {
        val appOpsManager = applicationContext.getSystemService(AppOpsManager::class.java)
        val mode = appOpsManager.unsafeCheckOpNoThrow(
            MANAGE_EXTERNAL_STORAGE_PERMISSION,
            applicationContext.applicationInfo.uid,
            applicationContext.packageName
        )
        return mode != AppOpsManager.MODE_ALLOWED
    }

    /**
     * On R and above only the app-op decides. Below that it returns true at the first of the two
     * storage permissions that is not granted, and false only when both are granted.
     */
    private fun arePermissionDenied(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return checkStorageApi30()
        }
        for (permission in PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(
                    applicationContext,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return true
            }
        }
        return false
    }

    /**
     * With no Audience Network interstitial loaded, goes straight to ScannerActivity. Otherwise
     * the listener in onCreate starts ScannerActivity on dismiss, or on an error while the flag is
     * set.
     */
    fun rashan(view: View) {
        if (fbinterstitialAd!!.isAdLoaded) {
            fbShowRequested = true
            fbinterstitialAd!!.show()
        } else {
            startActivity(Intent(activity, ScannerActivity::class.java))
        }
    }

    /**
     * Opens the gallery directly, with no ad in between.
     */
    fun gall(view: View) {
        startActivity(Intent(activity, GalleryActivity::class.java))
    }

    /**
     * If no AdMob interstitial is ready, opens the statuses screen right away and starts a new
     * load, so a later call may show one.
     */
    fun wps(view: View?) {
        when {
            mInterstitialAd == null -> {
                openStatuses()
                initInterstitialAd()
            }

            else -> {
                mInterstitialAd!!.show(this)


                // Adding a callback for when the ad is dismissed or shown.
                mInterstitialAd!!.fullScreenContentCallback =
                    object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            startActivity(Intent(this@MainActivity, WpActivity::class.java))

                        }

                        override fun onAdFailedToShowFullScreenContent(adError: com.google.android.gms.ads.AdError) {
                            startActivity(Intent(this@MainActivity, WpActivity::class.java))
                        }


                        override fun onAdShowedFullScreenContent() {
                            // Setting the interstitialAd to null so that it is not used again. Users would need to wait for
                            // the next interstitial to load.
                            mInterstitialAd = null
                        }
                    }
            }
        }
    }

    /**
     * Loading is asynchronous: mInterstitialAd stays as it was until one of the two callbacks
     * runs, then holds the ad on success or null on failure.
     */
    private fun initInterstitialAd() {

        // Creating  a Interstitial Ads request
        adRequest = AdRequest.Builder().build()

        com.google.android.gms.ads.interstitial.InterstitialAd.load(
            this, resources.getString(R.string.admob_interstitial_ad), adRequest!!,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                    mInterstitialAd = interstitialAd
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    mInterstitialAd = null
                }
            }
        )
    }


    private fun openStatuses() {
        startWpActivity()
    }

    private fun startWpActivity() {
        startActivity(Intent(this, WpActivity::class.java))
    }

    /**
     * The adaptive size must be set on the AdView before loadAd. It is computed from the current
     * screen width on each call.
     */
    private fun loadBanner() {
        // Create a new ad request. This will load the ad into your AdView.
        val adRequest = AdRequest.Builder().build()

        // Set the AdSize of the AdView
        adView!!.adSize = adSize

        // Start loading the ad into the AdView.
        adView!!.loadAd(adRequest)
    }

    // Determine the screen width to use for the ad width.
    private val adSize: com.google.android.gms.ads.AdSize
        get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            // Dividing pixels by density gives the width in dp. Example: 1080 px at density 2.75
            // is 392.7, truncated to 392.
            val adWidth = (outMetrics.widthPixels / outMetrics.density).toInt()

            // Return an AdSize object using the adWidth.
            return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    /**
     * Holds the last inflated native ad layout so that inflateAd can look up its child views.
     */
    private var nativeAdView: LinearLayout? = null
    fun loadNativeAd() {
        // Instantiate a NativeAd object.
        nativeAd = NativeAd(this, getString(R.string.Ad_About_Activity_native))
        val nativeAdListener: NativeAdListener = object : NativeAdListener {
            override fun onLoggingImpression(ad: Ad) {}
            override fun onMediaDownloaded(ad: Ad) {}
            override fun onError(ad: Ad, adError: AdError) {

                // Native ad failed to load
            }

            override fun onAdLoaded(ad: Ad) {
                // Ignore callbacks for an ad other than the current one
                if (nativeAd == null || nativeAd !== ad) {
                    return
                }
                // Inflate Native Ad into Container
                inflateAd(nativeAd!!)

            }

            override fun onAdClicked(ad: Ad) {
                // Native ad clicked
            }
        }

        // Request an ad
        nativeAd!!.loadAd(
            nativeAd!!.buildLoadAdConfig().withAdListener(nativeAdListener).build()
        )
    }

    // Add data in the native ad view
    private fun inflateAd(nativeAd: NativeAd) {

        // Unregister last ad
        nativeAd.unregisterView()

        // Add the Ad view into the ad container.
        val nativeAdLayout = findViewById<NativeAdLayout>(R.id.native_ad_container)
        val inflater =
            LayoutInflater.from(this)
        // Inflate the Ad view.
        nativeAdView = inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false) as LinearLayout
        nativeAdLayout.addView(nativeAdView)

        // Add the AdChoices icon
        val adChoicesContainer = findViewById<LinearLayout>(R.id.ad_choices_container)
        val adChoicesView: AdOptionsView = AdOptionsView(this, nativeAd, nativeAdLayout)
        // Clears the container first so that only one AdChoices icon is shown.
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adChoicesView, 0)


        // Create native UI using the ad metadata.
        val nativeAdIcon: MediaView = nativeAdView!!.findViewById(R.id.native_ad_icon)
        val nativeAdTitle: TextView = nativeAdView!!.findViewById(R.id.native_ad_title)
        val nativeAdMedia: MediaView = nativeAdView!!.findViewById(R.id.native_ad_media)
        val nativeAdSocialContext: TextView = nativeAdView!!.findViewById(R.id.native_ad_social_context)
        val nativeAdBody: TextView = nativeAdView!!.findViewById(R.id.native_ad_body)
        val sponsoredLabel: TextView = nativeAdView!!.findViewById(R.id.native_ad_sponsored_label)
        val nativeAdCallToAction: Button = nativeAdView!!.findViewById(R.id.native_ad_call_to_action)

        // Set the Text.
        nativeAdTitle.text = nativeAd.advertiserName
        nativeAdBody.text = nativeAd.adBodyText
        nativeAdSocialContext.text = nativeAd.adSocialContext
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.visibility =
            if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.text = nativeAd.adCallToAction
        sponsoredLabel.text = nativeAd.sponsoredTranslation

        // Create a list of clickable views
        val clickableViews: MutableList<View> = ArrayList()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
            nativeAdView,
            nativeAdMedia,
            nativeAdIcon,
            clickableViews
        )
    }
}
