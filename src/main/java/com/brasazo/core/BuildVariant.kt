package com.brasazo.core

import com.brasazo.android.member.BuildConfig

/**
 * The app's build variants; the current one is the build type the app was built as.
 */
enum class BuildVariant(val variantName: String) {
    DEBUG("debug"), QA("qa"), X1("x1"), UAT("uat"), RELEASE("release");

    fun isCurrent(): Boolean = BuildConfig.BUILD_TYPE == variantName
}
