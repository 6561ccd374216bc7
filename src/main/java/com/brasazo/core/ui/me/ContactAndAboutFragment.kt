/*
 * Shows the screen that lists contact, about, legal and acknowledgement rows, each a chevron item
 * that navigates when chosen. onCreateView inflates the layout, attaches the fragment's single
 * adapter to its RecyclerView and refills it with the rows from buildNavItems. onDestroyView
 * detaches the adapter again, so the adapter field is reused across view recreations. The
 * decoration spec gives the toolbar this screen's title and an up arrow.
 */
package com.brasazo.core.ui.me

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.api.backendString
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fielditems.nav.ChevronNavItem
import com.brasazo.core.ui.support.fragments.BaseFragment
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds

class ContactAndAboutFragment : BaseFragment() {
    /**
     * Held as a field, so it outlives each view; it is attached in onCreateView and detached in
     * onDestroyView.
     */
    private val navListAdapter = ItemListAdapter<ItemViewHolder>()

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        return baseSpec.copy(
                title = getString(R.string.label_contact_and_about),
                toolBarNavState = ToolBarNavState.UP_AFFORDANCE
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val view = inflater.inflate(R.layout.fragment_contact_and_about, container, false)
        val navigationList = view.findViewById<RecyclerView>(ViewIds.navigationList)
        navigationList.adapter = navListAdapter
        // Because the adapter survives a destroyed view, it is cleared before the rows are set
        // again for the new view.
        navListAdapter.clear()
        navListAdapter.setItems(buildNavItems(view))

        return view
    }

    override fun onDestroyView() {
        // Unsetting the adapter lets the RecyclerView unregister from the long-lived adapter, so
        // the adapter does not keep the old view hierarchy reachable.
        view?.findViewById<RecyclerView>(ViewIds.navigationList)?.adapter = null
        super.onDestroyView()
    }

    /**
     * The first two rows navigate by action id; the last two open a generic web view with a URL
     * resolved through backendString on the view's context and a title.
     */
    private fun buildNavItems(view: View): List<ChevronNavItem> {
        val navItems = listOf(
                ChevronNavItem(getString(R.string.label_contact_us), R.id.action_contact_us),
                ChevronNavItem(getString(R.string.label_about), R.id.action_contactAndAboutFragment_to_aboutMavenFragment),
                ChevronNavItem(getString(R.string.label_legal), NavVector.GenericWebView(view.context.backendString(R.string.url_privacy_policy), getString(R.string.title_privacy_policy))),
                ChevronNavItem(getString(R.string.label_acknowledgements), NavVector.GenericWebView(view.context.backendString(R.string.url_oss_licenses_attribution_page), getString(R.string.label_open_source_licenses)))
        )
        return navItems.filterNotNull()
    }
}
