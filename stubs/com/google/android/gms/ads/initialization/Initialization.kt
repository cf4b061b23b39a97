// Stand-in for the Google Mobile Ads SDK's start-up types (com.google.android.gms.ads.initialization),
// not the real SDK: only the members that the app calls.
package com.google.android.gms.ads.initialization

/**
 * Lacks the SDK's initializationState for each adapter.
 */
class AdapterStatus(val description: String, val latency: Int)

class InitializationStatus(val adapterStatusMap: Map<String, AdapterStatus>)

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(initializationStatus: InitializationStatus)
}
