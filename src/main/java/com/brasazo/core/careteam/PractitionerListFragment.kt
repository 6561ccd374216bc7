/*
 * Shows a scrollable list of practitioners and reloads it each time the screen resumes. loadData
 * picks one of two sources from the fragment arguments: a search built from a stored query spec,
 * or the care team availability grouped under headings. Both paths turn practitioners into rows
 * through addToAdapter, which asks the business rules whether the refreshed user may book each
 * one. The repositories are injected in onCreate, before any load runs, and createArgs builds the
 * Bundle that decides which path is taken.
 */
package com.brasazo.core.careteam

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.data.model.PractitionerQuerySpec
import com.brasazo.core.data.model.determineTitleFromSpec
import com.brasazo.core.data.model.practitionerQuerySpec
import com.brasazo.core.data.repos.metadata.MavenMetadataRepo
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.decor.showOverlayLayout
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.joint.model.practitioner.Practitioner
import com.brasazo.joint.model.user.UserSummary
import com.brasazo.utility.BundleStringDelegate
import com.brasazo.utility.startEmailClient
import javax.inject.Inject
import kotlinx.coroutines.async
import unnamed.BusinessRules
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.Logger2
import com.brasazo.android.member.R.id as ViewIds

class PractitionerListFragment : BaseFragment() {

  /**
   * One adapter instance lives for the whole fragment, and each load clears it and refills it.
   */
  private val groupAdapter = ItemListAdapter<ItemViewHolder>()

  @Inject lateinit var practitionerRepo: PractitionerRepo
  @Inject lateinit var userRepo: UserRepo
  @Inject lateinit var metadataRepo: MavenMetadataRepo
  @Inject lateinit var businessRules: BusinessRules

  override fun onCreate(savedInstanceState: Bundle?) {
    // Injection runs before super.onCreate, so the lateinit repositories are assigned before
    // base-class setup and before onResume can call loadData.
    uiInjector()?.inject(this)
    super.onCreate(savedInstanceState)
  }

  override fun onResume() {
    super.onResume()
    // Reloading on every resume refreshes the list each time the fragment comes back to the
    // foreground.
    loadData()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val root = inflater.inflate(R.layout.fragment_practitioner_list, container, false)
    val recycler = root.findViewById<RecyclerView>(ViewIds.rv)
    recycler.adapter = groupAdapter
    recycler.layoutManager = LinearLayoutManager(root.context)
    // log the top item on scroll
    recycler.addOnScrollListener(object: RecyclerView.OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // The cast holds because the layout manager is set to a LinearLayoutManager a few lines
        // above.
        val llm = recycler.layoutManager as LinearLayoutManager
        val topPosition = llm.findFirstVisibleItemPosition()
        // findFirstVisibleItemPosition returns -1 when nothing is laid out, and this guard stops
        // getItem from being called out of range.
        if (topPosition < 0 || topPosition >= groupAdapter.itemCount) return
        val item = groupAdapter.getItem(topPosition)
        // The safe cast yields null for heading rows, so a heading at the top logs "pract=null".
        Logger2.e("current top: pos=$topPosition  pract=${(item as? PractitionerListingItem)?.practitioner?.name}")
      }
    })

    return root
  }

  override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec) = baseSpec.copy(
    bottomTabFunction = BottomTabFunction.FIND_CARE,
    showToolbar = true,
    showLogo = false,
    transparentToolbar = false,
    toolBarNavState = ToolBarNavState.NONE,
  )

  private fun loadData() {
    launchWithDefaultErrorOverlay {

      // see if we have a query in our args
      val args = arguments
      val querySpec = args?.practitionerQuerySpec
      // A Bundle from createArgs with a null querySpec has no spec stored, so it falls through to
      // the care team branch.
      if (args != null && querySpec != null) {
        // search for those practitioners
        val practitioners = practitionerRepo.searchPractitioners(querySpec)
        groupAdapter.clear()
        // An empty search result shows an overlay instead of rows. Its close and back buttons both
        // call onBackPressed, and its email link calls sendBookingEmail.
        if (practitioners.isEmpty()) {
          showOverlayLayout(
            R.layout.card_overlay_no_practitioners_found,
            R.id.emailLink to ::sendBookingEmail,
            R.id.closeButton to { onBackPressed() },
            R.id.backButton to { onBackPressed() }
          )
          setOverlayVisible(true)
        } else {
          addToAdapter(practitioners, groupAdapter)
          // try to determine a title
          Logger2.e("Trying to find a title: $querySpec")
          // try to assign a title
          val title = querySpec.determineTitleFromSpec(requireContext(), metadataRepo)
          if (title != null) {
            Logger2.e("Setting title to: $title")
            updateTitle(title)
          }
        }
      } else {
        // use the global care team list

        // load the practitioners
        val careTeam = practitionerRepo.getAvailability() ?: return@launchWithDefaultErrorOverlay

        // display the care team
        groupAdapter.clear()
        // If getAvailability returned null, the lambda has already returned without clearing the
        // old rows. Groups with no members are skipped, so a heading never appears without
        // practitioners under it.
        careTeam.groups.forEach { group ->
          if (group.members.isNotEmpty()) {
            groupAdapter.add(CareTeamHeadingItem(getString(group.titleSid)))
            addToAdapter(group.members, groupAdapter)
          }
        }
      }
    }
  }

  private fun sendBookingEmail() {
    // Both calls are no-ops when the fragment is detached and activity is null.
    activity?.startEmailClient(getString(R.string.maven_bookings_email), R.string.subject_booking_help)
    activity?.finish()
  }

  private suspend fun addToAdapter(practitioners: List<Practitioner>, groupAdapter: ItemListAdapter<ItemViewHolder>) {
    val items = practitioners.map {
      // load the user for each practitioner's booking check
      val canBook = businessRules.canBookPractitioner(getUserSummary(), it)
      // The second argument flags the row whose practitioner equals
      // practitionerRepo.getPractitioner(). getUserSummary and getPractitioner run once for each
      // element, so a list of 3 practitioners triggers 3 refreshUser calls.
      PractitionerListingItem(it,
        it == practitionerRepo.getPractitioner(),
        canBook)
    }
    // submit the changes to the list
    groupAdapter.submitList(items)
  }

  /**
   * Each call awaits a fresh userRepo.refreshUser result rather than a cached summary.
   */
  private suspend fun getUserSummary(): UserSummary = async { userRepo.refreshUser() }.await()

  companion object {

    private val bundleStringDelegate = BundleStringDelegate()
    // The title is read and written through the delegate as a Bundle entry, and this private
    // extension is visible only inside the companion.
    private var Bundle.title: String? by bundleStringDelegate

    fun createArgs(
      querySpec: PractitionerQuerySpec?,
      title: String?
    ): Bundle = Bundle().apply {
      // The spec is written only when it is non-null, and that absence is what later sends
      // loadData to the care team list.
      querySpec?.let { practitionerQuerySpec = querySpec }
      this.title = title
    }
  }
}
