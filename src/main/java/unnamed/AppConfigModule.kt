package unnamed

/** Build and device facts the app reports (versions, package, device maker and model). */
interface AppConfigModule {
    val versionName: String
    val versionCode: Int
    val packageName: String
    val manufacturer: String
    val model: String
    val osVersion: String
}
