/*
 * Loads a single fixed page in an embedded browser set up to pass as a desktop browser, with
 * scripts and DOM storage on so the page can run.
 */
package com.garsavio.pmehsaasregister14000.activities

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.garsavio.pmehsaasregister14000.R

/** WhatsApp Web in a WebView, whose QR code a second device scans. */
class ScannerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanner)
        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // The site shows its QR page only to desktop browsers.
        webView.settings.userAgentString = getString(R.string.desktop_user_agent)
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(getString(R.string.whatsapp_web_url))
    }
}
