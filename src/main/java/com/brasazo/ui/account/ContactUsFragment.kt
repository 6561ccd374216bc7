/*
 * Shows a contact screen with a title, an up arrow and no bottom navigation. The view binding
 * lives from onCreateView to onDestroyView. onViewCreated makes the links in the content text
 * clickable and has a tap on the email text open a chooser for writing to the support address.
 */
package com.brasazo.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.Intent
import android.net.Uri
import android.text.util.Linkify
import com.brasazo.android.member.databinding.ContactUsBinding
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.android.member.R.string as Strings

class ContactUsFragment : BaseFragment() {
    private var _binding: ContactUsBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        return baseSpec.copy(
            title = context?.getString(Strings.contact_us),
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE,
            showBottomNav = false
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = ContactUsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the fragment does not keep a destroyed view hierarchy alive.
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Linkify.ALL turns web addresses, email addresses and phone numbers in the content text
        // into tappable links.
        Linkify.addLinks(binding.content, Linkify.ALL)

        binding.emailText.setOnClickListener {
            // ACTION_SENDTO with a mailto URI offers only apps that handle mailto, and the chooser
            // shows the title string.
            startActivity(Intent.createChooser(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(Strings.url_email_support_at_maven))), getString(Strings.email_support_title)))
        }
    }
}
