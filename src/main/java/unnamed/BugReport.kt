/*
 * Holds a bug report with the app version, device model, SDK level and the class name of the
 * Context it came from; the secondary constructor fills these from fixed values and the Build
 * constants.
 */
package unnamed

import android.content.Context
import android.os.Build

data class BugReport(
    private val appVersion: String,
    private val deviceType: String,
    private val androidSdkInt: Int,
    private val label: String,
    val title: String?,
    val description: String?,
    val contextClassName: String?
) {
    constructor(
        context: Context,
        label: String,
        title: String?,
        description: String?
    ) : this(
        appVersion = "3.25.0",
        deviceType = Build.MODEL,
        androidSdkInt = Build.VERSION.SDK_INT,
        label = label,
        title = title,
        description = description,
        contextClassName = context::class.java.name
    )

    val versionString: String
        get() {
            // Joined with slashes in version, SDK, model order, e.g. "3.25.0/30/MODEL".
            return "$appVersion/$androidSdkInt/$deviceType"
        }
}
