/*
 * ErrorFragment shows a full-screen error by inflating a fixed layout and raising an API error
 * overlay chosen from its arguments. Callers build the arguments with createArguments, which
 * writes the type, messages and title into a Bundle through the companion's extension properties.
 * onCreate reads the title for the toolbar, and onStart reads the type and messages.
 */
package com.brasazo.core.ui.support.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brasazo.android.member.R
import com.brasazo.core.data.model.errors.ApplicationErrorException
import com.brasazo.core.data.model.errors.ContactSupportException
import com.brasazo.core.data.model.errors.NoNetworkException
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.showDefaultApiErrorOverlay
import com.brasazo.utility.BundleEnumDelegate
import com.brasazo.utility.BundleStringDelegate

/**
 *   ErrorFragment
 *
 *   Showing a full screen error with ability to contact support.
 */

// Todo: replace with activity to support "Contact Support" banner?
class ErrorFragment : BaseFragment() {

    enum class ErrorType {
        CONTACT_SUPPORT,
        APPLICATION_ERROR,
        NO_NETWORK
    }

    companion object {

        /**
         * These delegated extension properties give one set of names for both writing values in
         * createArguments and reading them in onCreate and onStart.
         */
        var Bundle.errorType by BundleEnumDelegate.create<ErrorType>()
        var Bundle.localizedMessage by BundleStringDelegate()
        var Bundle.message by BundleStringDelegate()
        var Bundle.title by BundleStringDelegate()

        fun createArguments(
            errorType: ErrorType,
            localizedMessage: String,
            title: String? = null,
            message: String? = null,
        ) = Bundle().apply {
            this.errorType = errorType
            this.localizedMessage = localizedMessage
            this.message = message
            this.title = title
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null arguments Bundle or a missing title falls back to the generic error title string.
        decorationSpec = ActivityDecorationSpec(
                title = arguments?.title ?: getString(R.string.title_error),
                toolBarNavState = ToolBarNavState.UP_AFFORDANCE
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_error, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The overlay is raised in onStart, so it is shown again each time the fragment starts.
        when (arguments?.errorType) {
            ErrorType.CONTACT_SUPPORT -> {
                // orEmpty turns a missing message into an empty string before the exception is
                // built.
                showDefaultApiErrorOverlay(
                    ContactSupportException(
                        arguments?.localizedMessage.orEmpty(),
                        arguments?.message.orEmpty()
                    )
                )
            }
            ErrorType.APPLICATION_ERROR -> {
                showDefaultApiErrorOverlay(
                    ApplicationErrorException(
                        arguments?.localizedMessage.orEmpty(),
                        arguments?.message.orEmpty()

                    )
                )
            }
            ErrorType.NO_NETWORK -> {
                // This case reads no messages from the arguments.
                showDefaultApiErrorOverlay(NoNetworkException())
            }
            else -> {
                // Reached when the arguments are null or hold no error type, giving a
                // contact-support overlay with empty messages.
                showDefaultApiErrorOverlay(
                    ContactSupportException("", "")
                )
            }
        }
    }
}
