/*
 * Reuses the gallery listing with another folder and empty message, then adds a tap handler once
 * super.onCreate has filled files and listView.
 */
package com.garsavio.pmehsaasregister14000.activities

import android.os.Bundle
import android.os.Environment
import com.garsavio.pmehsaasregister14000.R
import com.garsavio.pmehsaasregister14000.Utils.Common
import com.garsavio.pmehsaasregister14000.util.Utils
import java.io.File

/** Lists the statuses in WhatsApp's statuses folder; a tap saves a copy of one into Common.APP_DIR. */
class WpActivity : GalleryActivity() {
    override fun folder() =
        File(Environment.getExternalStorageDirectory(), "Android/media/com.whatsapp/WhatsApp/Media/.Statuses")

    override fun emptyText() = R.string.no_statuses

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Positions match files because the adapter was built from files in the same order.
        listView.setOnItemClickListener { _, _, position, _ ->
            val status = files[position]
            // With overwrite true, saving the same status again replaces the copy instead of
            // throwing FileAlreadyExistsException.
            status.copyTo(File(Common.APP_DIR, status.name), true)
            Utils.setToast(this, getString(R.string.saved))
        }
    }
}
