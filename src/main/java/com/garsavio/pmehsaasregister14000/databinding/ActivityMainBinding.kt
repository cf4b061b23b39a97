/*
 * Finds the four home-screen text views once, at construction, and holds them for callers; with no
 * bound variables, every data-binding hook does nothing or returns false.
 */
package com.garsavio.pmehsaasregister14000.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.garsavio.pmehsaasregister14000.R

/** Binding of layout activity_main, as the Android build generates it. */
class ActivityMainBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {
    val rvAbout: TextView = root.findViewById(R.id.rvAbout)
    val rvShareApp: TextView = root.findViewById(R.id.rvShareApp)
    val rvRateApp: TextView = root.findViewById(R.id.rvRateApp)
    val rvMoreApp: TextView = root.findViewById(R.id.rvMoreApp)

    init {
        // Tags the root view with this binding, as data binding expects of every binding.
        setRootTag(root)
    }

    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}
