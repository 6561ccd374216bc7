/*
 * Builds a "contact and about" screen as a list of four menu entries plus a version label. The
 * adapter and binding are created in onCreateView and released in onDestroyView. The first two
 * entries carry view ids as their action and the last two carry NavVector.Url targets.
 */
package com.brasazo.ui.me

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brasazo.core.navigation.NavVector
import com.brasazo.ui.support.fragments.BaseFragment
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.string as Strings
import nz.ContactAndAboutBinding
import r20.ScreenSpec
import r20.TitleStyle
import ud0.PractitionerAdapter
import v20.MenuItem

class ContactAndAboutFragment : BaseFragment() {

    private var _binding: ContactAndAboutBinding? = null
    /**
     * Both getters throw outside the view lifetime, because their backing fields are null before
     * onCreateView and after onDestroyView.
     */
    private val binding get() = _binding!!
    private var _adapter: PractitionerAdapter? = null
    private val adapter get() = _adapter!!

    override fun applySpec(baseSpec: ScreenSpec): ScreenSpec =
        baseSpec
            .copy(
                title = getString(Strings.title_contact_and_about),
                titleStyle = TitleStyle.TITLE_CENTERED,
                underlineTitle = true
            )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = ContactAndAboutBinding.inflate(inflater, container, false)

        _adapter = PractitionerAdapter()
        binding.menuList.adapter = adapter
        // The list is cleared before filling it, so it holds only the four built entries.
        adapter.clear()
        adapter.addAll(buildMenuItems())
        // The version shown is a fixed string in the code, not read from the package.
        binding.versionText.text = getString(Strings.label_version, "202409.2.1")

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        _adapter = null
    }

    private fun buildMenuItems() = listOf(
        MenuItem(
            text = getString(Strings.label_contact_us),
            action = Ids.action_contact_us
        ),
        MenuItem(
            text = getString(Strings.label_about),
            action = Ids.action_about
        ),
        MenuItem(
            text = getString(Strings.label_legal),
            action = NavVector.Url(
                url = getString(Strings.url_privacy_policy),
                title = getString(Strings.title_privacy_policy),
                determineButton = true
            )
        ),
        MenuItem(
            text = getString(Strings.label_acknowledgements),
            action = NavVector.Url(
                url = getString(Strings.url_licenses_attribution_page),
                title = getString(Strings.title_attributions)
            )
        )
    )
}
