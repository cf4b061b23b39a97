/*
 * Shows a fixed about screen and starts one native ad request for it.
 */
package com.garsavio.pmehsaasregister14000.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.garsavio.pmehsaasregister14000.R
import com.garsavio.pmehsaasregister14000.util.AdsUtils

/** The app's name and about text, with the "About" native ad below them. */
class AboutUsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        // The lookup must follow setContentView, or it finds no container and the loaded ad is
        // dropped.
        AdsUtils.loadNativeAds(this, findViewById(R.id.native_ad_container))
    }
}
