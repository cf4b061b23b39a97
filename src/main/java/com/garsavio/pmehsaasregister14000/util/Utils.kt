/*
 * Stateless helpers for storage, toasts and intents that start share or store screens from the
 * given context; nothing is kept between calls.
 */
package com.garsavio.pmehsaasregister14000.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.widget.Toast
import com.garsavio.pmehsaasregister14000.R
import java.io.File

object Utils {
    /** Makes the app's folder, external storage/StatusDownloader, the one MainActivity names as Common.APP_DIR. */
    fun createFileFolder() {
        val folder = File(Environment.getExternalStorageDirectory(), "StatusDownloader")
        if (!folder.exists()) {
            // mkdirs also creates any missing parent folders.
            folder.mkdirs()
        }
    }

    fun ShareApp(context: Context) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        // The text is the app name, a colon, and the store's web page link for this package name.
        intent.putExtra(
            Intent.EXTRA_TEXT,
            context.getString(R.string.app_name) + ": https://play.google.com/store/apps/details?id=" + context.packageName
        )
        // The chooser makes the user pick a target app each time instead of a remembered default.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_app)))
    }

    fun RateApp(context: Context) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
    }

    fun MoreApp(context: Context) {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + context.getString(R.string.developer_name)))
        )
    }

    fun setToast(context: Context?, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
