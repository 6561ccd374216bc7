/*
 * Shows a web page in the generic web view. After the base class handles a map sent from the page,
 * the user repository is refreshed through launchWithLifecycle. The companion declares typed
 * Bundle properties for the fragment arguments; buildArguments fills them, and toolbarSpecFor
 * builds a non-full-screen decoration spec.
 */
package com.brasazo.core.web

import android.net.Uri
import android.os.Bundle
import args.BooleanBundleConverter
import args.ParcelableBundleConverter
import com.brasazo.ui.support.decor.ActivityDecorationSpec
import com.brasazo.ui.support.decor.NavigationButtonStyle
import com.brasazo.ui.support.decor.launchWithLifecycle
import style.DecorationStyle

class ConsentWebViewFragment : GenericWebViewFragment() {

    override fun handleObjectMap(objectMap: Map<*, *>) {
        // The base handling runs first, so the refresh is launched only after it returns.
        super.handleObjectMap(objectMap)
        launchWithLifecycle {
            userRepository.refresh()
        }
    }

    companion object {
        /**
         * Each extension property reads and writes its argument entry through the converter it
         * delegates to.
         */
        var Bundle.targetUrl: Uri? by ParcelableBundleConverter()
        var Bundle.decorationSpec: ActivityDecorationSpec? by ParcelableBundleConverter()
        var Bundle.restartOnExit: Boolean? by BooleanBundleConverter()
        var Bundle.inhibitWebBack: Boolean? by BooleanBundleConverter()
        var Bundle.anonymous: Boolean? by BooleanBundleConverter()
        var Bundle.displayFocus: Boolean? by BooleanBundleConverter()

        fun buildArguments(
            url: Uri,
            decorationSpec: ActivityDecorationSpec?,
            restartOnExit: Boolean = false,
            inhibitWebBack: Boolean? = null,
            anonymous: Boolean = false,
            displayFocus: Boolean = false
        ): Bundle {
            return Bundle().apply {
                targetUrl = url
                // Only a non-null spec is written; with null, the key is left untouched.
                decorationSpec?.let { this.decorationSpec = it }
                this.restartOnExit = restartOnExit
                // Unlike the other flags, this one can be null, and its null default is passed
                // straight to the converter.
                this.inhibitWebBack = inhibitWebBack
                this.anonymous = anonymous
                this.displayFocus = displayFocus
            }
        }

        fun toolbarSpecFor(title: String?) =
            ActivityDecorationSpec(
                fullScreen = false,
                title = title ?: "")

    }
}
