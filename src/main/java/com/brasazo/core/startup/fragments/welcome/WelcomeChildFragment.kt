/*
 * Builds one page of a welcome pager. newInstance packs an image resource, a title, a description
 * and the page position into the arguments bundle through the companion's Bundle extension
 * properties. onCreateView reads them back to fill the inflated layout and to give the container
 * one combined accessibility description, so pages made without newInstance show an unfilled
 * layout.
 */
package com.brasazo.core.startup.fragments.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brasazo.android.member.R
import com.brasazo.core.ui.support.fragments.BaseFragment
import unnamed.BundleIntDelegate
import com.brasazo.utility.BundleStringDelegate

class WelcomeChildFragment : BaseFragment() {

    companion object {
        // Fragment arguments stored in and read from the arguments bundle
        var Bundle.imageResource: Int? by BundleIntDelegate()
        var Bundle.welcomeTitleText: String? by BundleStringDelegate()
        var Bundle.welcomeDescriptionText: String? by BundleStringDelegate()
        var Bundle.pageCount: Int? by BundleIntDelegate()
        var Bundle.pageNumber: Int? by BundleIntDelegate()

        fun newInstance(
            imageResource: Int,
            titleText: String,
            descriptionText: String,
            pageCount: Int,
            pageNumber: Int
        ): WelcomeChildFragment {
            return WelcomeChildFragment().apply {
                arguments = Bundle().apply {
                    this.imageResource = imageResource
                    this.welcomeTitleText = titleText
                    this.welcomeDescriptionText = descriptionText
                    this.pageCount = pageCount
                    this.pageNumber = pageNumber
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_welcome_screen_child, container, false)
        // With no arguments the inflated layout is returned as is, with none of the views filled.
        val fragmentArguments = arguments ?: return view

        view.findViewById<ImageView>(R.id.imageView).apply {
            // Only the image is checked: a bundle without it throws IllegalArgumentException here,
            // while the title and description below are assigned without any check.
            val imageResource = requireNotNull(fragmentArguments.imageResource)
            setImageDrawable(view.resources.getDrawable(imageResource, null))
        }

        view.findViewById<TextView>(R.id.titleTextView).apply {
            text = fragmentArguments.welcomeTitleText
        }

        view.findViewById<TextView>(R.id.descriptionTextView).apply {
            text = fragmentArguments.welcomeDescriptionText
        }

        view.findViewById<ConstraintLayout>(R.id.welcomeFragmentChildContainer).apply {
            // Example: title "Welcome", description "Order ahead" and page 2 of 4 give "Welcome.
            // Order ahead " followed by item_of_count formatted with 2 and 4. A missing title or
            // description appears as the text "null", because Kotlin string templates print null
            // that way.
            contentDescription = "${fragmentArguments.welcomeTitleText}. " +
                    "${fragmentArguments.welcomeDescriptionText} " +
                    getString(R.string.item_of_count, fragmentArguments.pageNumber, fragmentArguments.pageCount)
        }

        return view
    }

}
