package com.brasazo.utility

import android.os.Build
import com.brasazo.android.member.BuildConfig
import unnamed.AppConfigModule

/**
 * [AppConfigModule] describing the app build and the device it runs on.
 */
class AppBuildInfo : AppConfigModule {

    override val versionName: String = "3.25.0"

    override val versionCode: Int = 32310

    override val packageName: String = BuildConfig.APPLICATION_ID

    /**
     * Device fields are read from Build once, when the instance is created.
     */
    override val manufacturer: String = Build.MANUFACTURER

    override val model: String = Build.MODEL

    override val osVersion: String = Build.VERSION.RELEASE
}
