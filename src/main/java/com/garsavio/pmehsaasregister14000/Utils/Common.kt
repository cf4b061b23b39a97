/*
 * A single process-wide holder whose folder path stays null until assigned.
 */
package com.garsavio.pmehsaasregister14000.Utils

/** Values shared by the screens: APP_DIR is the app's folder, set by MainActivity once storage access is granted. */
object Common {
    var APP_DIR: String? = null
}
