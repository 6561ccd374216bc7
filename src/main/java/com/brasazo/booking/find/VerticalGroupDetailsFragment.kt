/*
 * Reads a group name from the arguments and, on view creation, refreshes the user and fetches the
 * automatic groupings. It then takes the first grouping with that exact name and fills the title,
 * the description, the verticals list and the toolbar title from it. Tapping a vertical opens
 * practitioner selection filtered to that one vertical's id. Without a group name in the
 * arguments, nothing is loaded.
 */
package com.brasazo.booking.find

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.data.model.PractitionerQuerySpec
import com.brasazo.core.data.repos.metadata.MavenMetadataRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.joint.model.VerticalGrouping
import com.brasazo.joint.model.enums.VerticalGroupingType
import com.brasazo.utility.BundleStringDelegate
import unnamed.ItemClickListener
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder

/**
 * One care category of Get Care (a vertical grouping, found by its name): its title, description
 * and verticals; tapping a vertical lists the practitioners of that vertical by day and time.
 */
class VerticalGroupDetailsFragment : BaseFragment() {
    lateinit var metadataRepo: MavenMetadataRepo
    lateinit var userRepo: UserRepo

    private val verticalAdapter = ItemListAdapter<ItemViewHolder>()

    /**
     * While this screen is shown, both the toolbar with an up affordance and the bottom navigation
     * stay visible, tied to the find-care tab.
     */
    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec =
        baseSpec.copy(
            bottomTabFunction = BottomTabFunction.FIND_CARE,
            showToolbar = true,
            showBottomNav = true,
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_vertical_group_details, container, false).apply {
            findViewById<RecyclerView>(R.id.verticalList).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = verticalAdapter
            }
            // A tap on a row that is not a VerticalSpecialityItem, or whose vertical is null, does
            // nothing. The query carries exactly one vertical id, and the second argument is null.
            verticalAdapter.setOnItemClickListener(ItemClickListener { item, _ ->
                (item as? VerticalSpecialityItem)?.getVertical()?.let { vertical ->
                    navigateTo(
                        NavVector.SelectPractitioner(
                            PractitionerQuerySpec(verticalIds = listOf(vertical.id.id)),
                            null
                        )
                    )
                }
            })
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the arguments are missing or lack a "group" entry, the method stops here and the
        // header and list stay empty.
        val groupName = arguments?.groupName ?: return
        launchWithDefaultErrorOverlay(this) {
            // The user refresh finishes before the grouping lookup, since both run one after the
            // other in the same coroutine.
            userRepo.refreshUser()
            val found = metadataRepo.getVerticalsByGrouping(VerticalGroupingType.AUTO)
                .firstOrNull { it.name == groupName } ?: return@launchWithDefaultErrorOverlay
            view.findViewById<TextView>(R.id.groupTitle).text = found.title
            // A null description is shown as empty text.
            view.findViewById<TextView>(R.id.groupDescription).text = found.description.orEmpty()
            // The adapter is a field of the fragment and lives longer than the view. Clearing it
            // first keeps rows from doubling when the view is created again.
            verticalAdapter.clear()
            verticalAdapter.addAll(found.verticals.map { VerticalSpecialityItem(it) })
            updateTitle(found.title)
        }
    }

    companion object {
        /**
         * The delegate keeps the group name under the key "group", so createArguments and
         * onViewCreated read and write the same entry.
         */
        private var Bundle.groupName by BundleStringDelegate("group")

        fun createArguments(groupName: String?): Bundle = Bundle().also { it.groupName = groupName }

        /**
         * Passes on the grouping's name, the same value onViewCreated compares against each
         * grouping's name.
         */
        fun createArguments(grouping: VerticalGrouping): Bundle = createArguments(grouping.name)
    }
}
