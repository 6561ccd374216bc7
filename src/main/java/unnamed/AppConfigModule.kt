package unnamed

/**
 * Facts about the app build and the device it runs on.
 */
interface AppConfigModule {
    val versionName: String

    val versionCode: Int

    val packageName: String

    val manufacturer: String

    val model: String

    val osVersion: String
}
