package com.brasazo.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brasazo.ui.support.fragments.BaseFragment
import databinding.ContactUsBinding
import intents.sendEmail
import com.brasazo.android.member.R.string as Strings
import screen.Affordance
import screen.ScreenSpec
import screen.TitleAlignment
import text.linkify

class ContactUsFragment : BaseFragment() {
    private var _binding: ContactUsBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    override fun applySpec(baseSpec: ScreenSpec): ScreenSpec {
        return baseSpec.copy(
            title = context?.getString(Strings.contact_us),
            affordance = Affordance.UP_AFFORDANCE,
            titleAlignment = TitleAlignment.TITLE_CENTERED,
            hideNavigation = true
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
        // Release the binding so the destroyed view hierarchy isn't kept alive while the fragment
        // itself lives on.
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        binding.content.linkify()

        binding.emailText.setOnClickListener {
            requireContext().sendEmail(getString(Strings.url_email_support_at_maven), Strings.email_support_title)
        }
    }
}
