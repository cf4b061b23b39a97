/*
 * Exercises the real activities under Robolectric, checking what the home screen shows and where
 * each tap leads. The ad classes on the test classpath post their load and show callbacks to the
 * main looper, so a test calls idle() before checking anything a load, display or dismissal
 * produces. Helpers set up an activity, pop the next started intent, collect a view tree's texts
 * and tap a home entry by its label.
 */
package com.garsavio.pmehsaasregister14000.activities

import android.app.Activity
import android.app.ActivityManager
import android.app.AppOpsManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import com.facebook.ads.InterstitialAd
import com.garsavio.pmehsaasregister14000.R
import com.garsavio.pmehsaasregister14000.Utils.Common
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Robolectric's external storage folder, where both the app folder and the statuses folder are
     * looked for.
     */
    private val storage = Environment.getExternalStorageDirectory()

    /**
     * setup() runs create, start, postCreate, resume and visible, so the home screen is fully laid
     * out.
     */
    private fun home() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Runs every task already posted to the main looper, such as ad callbacks, without moving the
     * clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Pops the oldest started intent, so each call consumes one; null when none is left.
     */
    private fun next(activity: Activity) = shadowOf(activity).nextStartedActivity

    /**
     * Depth-first, in child order; a ListView contributes only the rows it has already laid out as
     * children.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun tap(activity: MainActivity, word: String) {
        // Searches only the root's direct children for exact text; first() throws if no entry
        // matches.
        val root = activity.binding!!.root as ViewGroup
        (0 until root.childCount).map(root::getChildAt).first { it is TextView && it.text == word }.performClick()
    }

    private fun <T : Activity> open(intent: Intent, type: Class<T>): T {
        // Checks that the intent names the expected class before launching it, so the new
        // activity's getIntent is that intent.
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The start command of the README: it prints what the home screen shows. */
    @Test
    fun start() {
        // Empty texts are dropped, so only the entries' labels remain, in layout order.
        val shown = texts(home().binding!!.root).filter { it.isNotEmpty() }
        println(shown.joinToString("\n"))
        assertEquals(listOf("About", "Share app", "Rate app", "More apps", "Scanner", "Gallery", "Statuses"), shown)
    }

    @Test
    fun homeScreenAds() {
        val activity = home()
        // Lets the posted ad loads finish; each container then holds the one view its loaded ad
        // added.
        idle()
        assertEquals(1, activity.findViewById<ViewGroup>(R.id.banner_container).childCount)
        assertEquals(View.VISIBLE, activity.adView!!.visibility)
        val nativeAd = activity.findViewById<ViewGroup>(R.id.native_ad_container)
        assertEquals(1, nativeAd.childCount)
        // The loaded native ad reports no call to action, so its button stays INVISIBLE.
        assertEquals(View.INVISIBLE, nativeAd.findViewById<View>(R.id.native_ad_call_to_action).visibility)
        assertEquals(1, activity.findViewById<ViewGroup>(R.id.ad_choices_container).childCount)
    }

    @Test
    fun storageGrantedSetsAppDir() {
        // Cleared first so a value left by an earlier test cannot pass the check.
        Common.APP_DIR = null
        home()
        val folder = File(storage, "StatusDownloader")
        // Access is granted by default here, so creating the activity alone names and creates the
        // folder.
        assertEquals(folder.path, Common.APP_DIR)
        assertTrue(folder.isDirectory)
    }

    @Test
    fun storageDeniedRequestsAccessThenClearsAndRecreates() {
        Common.APP_DIR = null
        // MODE_IGNORED for all-files access makes the activity see storage as denied.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_IGNORED
        )
        // The controller is kept so controller.get() later reveals whether the activity was
        // recreated.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // From Android 11 the runtime prompt cannot grant all-files access, so Settings opens.
        val settings = next(activity)
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.action)
        assertEquals("package:" + app.packageName, settings.dataString)
        assertNull(shadowOf(activity).lastRequestedPermission)
        assertNull(Common.APP_DIR)
        val activityManager = shadowOf(app.getSystemService(ActivityManager::class.java))

        // An empty result, as when the prompt is cancelled, changes nothing: no data cleared, same
        // activity.
        activity.onRequestPermissionsResult(1234, activity.permissions, IntArray(0))
        idle()
        assertTrue(!activityManager.isApplicationUserDataCleared)
        assertSame(activity, controller.get())

        // Both entries denied makes the activity clear the app's user data and be recreated.
        val denied = IntArray(2) { PackageManager.PERMISSION_DENIED }
        activity.onRequestPermissionsResult(1234, activity.permissions, denied)
        idle()
        assertTrue(activityManager.isApplicationUserDataCleared)
        assertNotSame(activity, controller.get())
    }

    @Test
    fun aboutShowsTextAndNativeAd() {
        val activity = home()
        activity.binding!!.rvAbout.performClick()
        val about = open(next(activity), AboutUsActivity::class.java)
        // Runs the native ad load posted during setup, which adds the rendered ad to the
        // container.
        idle()
        assertEquals(about.getString(R.string.about_text), about.findViewById<TextView>(R.id.about_text).text.toString())
        assertEquals(1, about.findViewById<ViewGroup>(R.id.native_ad_container).childCount)
    }

    @Test
    fun shareRateAndMoreAppsOpenTheStore() {
        val activity = home()
        activity.binding!!.rvShareApp.performClick()
        // The started intent is a chooser; the send intent it wraps is in EXTRA_INTENT.
        val share = next(activity).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=" + activity.packageName))
        activity.binding!!.rvRateApp.performClick()
        assertEquals("market://details?id=" + activity.packageName, next(activity).dataString)
        activity.binding!!.rvMoreApp.performClick()
        val more = next(activity)
        assertEquals(Intent.ACTION_VIEW, more.action)
        assertEquals("market://search?q=pub:" + activity.getString(R.string.developer_name), more.dataString)
    }

    @Test
    fun backTwiceWithinTwoSecondsGoesHome() {
        val activity = home()
        // The first press only shows a toast and starts nothing.
        activity.onBackPressed()
        assertEquals(activity.getString(R.string.pls_bck_again), ShadowToast.getTextOfLatestToast())
        assertNull(next(activity))
        // Advancing the clock by 2000 ms ends the window, so the next press again counts as a
        // first one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        activity.onBackPressed()
        assertNull(next(activity))
        // A second press inside the window starts an intent with the HOME category.
        activity.onBackPressed()
        assertTrue(next(activity).hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun scannerOpensAfterTheAdOrAtOnce() {
        val activity = home()
        // With an interstitial already loaded, the first tap shows it instead of starting the
        // scanner.
        tap(activity, "Scanner")
        assertNull(next(activity))
        // The shown ad is no longer loaded until its dismissal requests a new one: this tap opens at once.
        tap(activity, "Scanner")
        assertEquals(ScannerActivity::class.java.name, next(activity).component!!.className)
        // Runs the posted display and dismissal; the dismissal starts the scanner again, and that
        // intent is opened below.
        idle()
        val scanner = open(next(activity), ScannerActivity::class.java)
        val webView = scanner.findViewById<WebView>(R.id.webView)
        assertEquals("https://web.whatsapp.com", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)

        // Makes interstitial loads fail, so no ad is ever ready and the tap must open at once.
        InterstitialAd.fill = false
        try {
            val unfilled = home()
            idle()
            assertNull(next(unfilled))
            tap(unfilled, "Scanner")
            assertEquals(ScannerActivity::class.java.name, next(unfilled).component!!.className)
        } finally {
            InterstitialAd.fill = true
        }
    }

    @Test
    fun statusesOpenAfterTheAdOrAtOnce() {
        val activity = home()
        // The first tap shows the ad; the status list opens only when idle() runs its dismissal.
        tap(activity, "Statuses")
        assertNull(next(activity))
        idle()
        assertEquals(WpActivity::class.java.name, next(activity).component!!.className)
        tap(activity, "Statuses")
        assertEquals(WpActivity::class.java.name, next(activity).component!!.className)
        idle()
        // After idle the activity holds an interstitial again for later taps.
        assertTrue(activity.mInterstitialAd != null)
    }

    @Test
    fun statusTapSavesACopyThatTheGalleryLists() {
        val activity = home()
        val statuses = File(storage, "Android/media/com.whatsapp/WhatsApp/Media/.Statuses")
        statuses.mkdirs()
        // The dot file checks that hidden names are left out of the list.
        listOf("a.jpg", "b.mp4", ".nomedia").forEach { File(statuses, it).writeText(it) }
        tap(activity, "Statuses")
        idle()
        val wp = open(next(activity), WpActivity::class.java)
        assertEquals(listOf("a.jpg", "b.mp4"), texts(wp.listView))
        // Taps the second row, b.mp4, since the list is sorted by name.
        shadowOf(wp.listView).performItemClick(1)
        assertEquals("b.mp4", File(Common.APP_DIR, "b.mp4").readText())
        assertEquals(wp.getString(R.string.saved), ShadowToast.getTextOfLatestToast())

        tap(activity, "Gallery")
        assertEquals(listOf("b.mp4"), texts(open(next(activity), GalleryActivity::class.java).listView))
    }

    @Test
    fun galleryWithNothingSavedSaysSo() {
        val activity = home()
        tap(activity, "Gallery")
        val gallery = open(next(activity), GalleryActivity::class.java)
        // No saved files gives an empty adapter, so the ListView shows its empty view.
        assertEquals(0, gallery.listView.adapter.count)
        val empty = gallery.findViewById<TextView>(R.id.empty)
        assertEquals(View.VISIBLE, empty.visibility)
        assertEquals(gallery.getString(R.string.no_saved), empty.text.toString())
    }
}
