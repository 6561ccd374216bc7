/*
 * A screen that lists health history sections as chevron navigation rows, with terms of service
 * and privacy policy links below them. onCreateView attaches the fragment's long-lived adapter to
 * the RecyclerView and fills it from the companion's navItems; onDestroyView detaches it again.
 * Both links go through showWebPage, which opens a generic web view with its own toolbar
 * decoration. buildDecorationSpec sets up the toolbar for this screen.
 */
package com.brasazo.core.ui.health

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.api.backendString
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.core.ui.support.fielditems.nav.ChevronNavItem
import com.brasazo.utility.delegates.ThreadSafeCreatorValue
import com.brasazo.utility.extensions.parseUri
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds

class MyHealthHistoryFragment : BaseFragment() {
    /**
     * Lives as long as the fragment, across view recreations, which is why onCreateView clears it
     * and onDestroyView detaches it.
     */
    private val navListAdapter = ItemListAdapter<ItemViewHolder>()

    private fun showWebPage(url: String, title: String) {
        val uri = url.parseUri()
        // The web page hides the bottom navigation and shows a toolbar with an up affordance and
        // the given title, with ME kept as the bottom tab function.
        val uiDecoration = ActivityDecorationSpec(
            bottomTabFunction = BottomTabFunction.ME,
            showBottomNav = false,
            showToolbar = true,
            fullScreen = false,
            transparentToolbar = false,
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE,
            title = title,
            showTitle = true
        )
        // Uses the action from this fragment to the generic web view fragment.
        navigateTo(
            vector = NavVector.GenericWebView(
                url = uri,
                spec = uiDecoration,
                actionId = R.id.action_myHealthHistoryFragment_to_genericWebViewFragment
            )
        )
    }

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        // The title falls back to an empty string when the fragment has no context.
        return baseSpec.copy(
            bottomTabFunction = BottomTabFunction.ME,
            showToolbarShadow = true,
            title = context?.getString(R.string.label_my_health_history) ?: "",
            showTitle = true,
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE,
            menuResId = 0
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_my_health_history,
            container, false
        )
        val navigationList = view.findViewById<RecyclerView>(ViewIds.navigationList)
        navigationList.adapter = navListAdapter
        // Clearing first stops a recreated view from adding the same rows a second time.
        navListAdapter.clearItems()
        navListAdapter.addItems(navItems.getOrCreate(view.context))

        view.findViewById<TextView>(ViewIds.termsOfServiceLink).setOnClickListener {
            // The URL is read through backendString and the title from resources, both at click
            // time.
            val url = requireContext().backendString(R.string.url_terms_of_service)
            val title = getString(R.string.label_terms_of_service)
            showWebPage(url, title)
        }
        view.findViewById<TextView>(ViewIds.privacyPolicyLink).setOnClickListener {
            val url = requireContext().backendString(R.string.url_privacy_policy)
            val title = getString(R.string.label_privacy_policy)
            showWebPage(url, title)
        }

        return view
    }

    override fun onDestroyView() {
        // Detaching lets the adapter, which outlives the view, stop referring to the destroyed
        // RecyclerView.
        view?.findViewById<RecyclerView>(ViewIds.navigationList)?.adapter = null
        super.onDestroyView()
    }

    companion object {
        /**
         * The creator takes the Context as its receiver and builds eight rows. Seven of them take
         * a plain action id, and the last takes a NavVector for appointment notes. Because the
         * holder sits in the companion, it is shared by all instances of the fragment.
         */
        private val navItems = ThreadSafeCreatorValue<List<ChevronNavItem>, Context> { val context = this
            listOf(
                ChevronNavItem(
                    context.getString(R.string.label_basic_information),
                    R.id.action_edit_basic_information
                ),
                ChevronNavItem(
                    context.getString(R.string.label_pregnancy_and_children),
                    R.id.action_edit_pregnancy_and_children
                ),
                ChevronNavItem(
                    context.getString(R.string.label_lifestyle),
                    R.id.action_edit_lifestyle
                ),
                ChevronNavItem(
                    context.getString(R.string.label_allergies),
                    R.id.action_edit_allergies
                ),
                ChevronNavItem(
                    context.getString(R.string.label_medications),
                    R.id.action_edit_medications
                ),
                ChevronNavItem(
                    context.getString(R.string.label_medical_history),
                    R.id.action_edit_medical_history
                ),
                ChevronNavItem(
                    context.getString(R.string.label_insurance),
                    R.id.action_edit_insurance
                ),
                ChevronNavItem(
                    context.getString(R.string.label_previous_appointment_notes),
                    NavVector.AppointmentsNotes(R.id.action_view_previous_appointment_notes),
                )
            )
        }
    }
}
