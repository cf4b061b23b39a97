/*
 * Reads one folder at creation, keeps its visible files sorted by name and shows their names in a
 * plain list. Subclasses change only folder() and emptyText(), and add behaviour after
 * super.onCreate, which is what fills files and listView.
 */
package com.garsavio.pmehsaasregister14000.activities

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garsavio.pmehsaasregister14000.R
import com.garsavio.pmehsaasregister14000.Utils.Common
import java.io.File

/** Lists by name the files saved in Common.APP_DIR; WpActivity lists the statuses the same way. */
open class GalleryActivity : AppCompatActivity() {
    var files: List<File> = emptyList()
    lateinit var listView: ListView

    open fun folder() = File(Common.APP_DIR.orEmpty())

    open fun emptyText() = R.string.no_saved

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        // Names starting with a dot, such as .nomedia, are skipped; a missing or unreadable folder
        // makes listFiles return null, which gives an empty list.
        files = folder().listFiles { file -> !file.name.startsWith(".") }?.sortedBy { it.name } ?: emptyList()
        listView = findViewById(R.id.list)
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, files.map { it.name })
        val empty = findViewById<TextView>(R.id.empty)
        empty.setText(emptyText())
        listView.emptyView = empty
    }
}
