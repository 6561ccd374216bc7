/*
 * Shows the find-care tab as a grid: a search header, an optional care-team card, one card per
 * vertical grouping, and then either a care-advocate message card or an FAQ card. Each onStart
 * reloads the user, search terms and groupings. When the "group" or "term" argument matches, the
 * fragment instead replaces itself with group details or the day/time filter. Taps lead to the
 * care team, group details or the practitioner filter, sometimes after a prescription overlay, and
 * a navigatingAway flag drops search and group taps while a navigation is under way.
 */
package com.brasazo.booking.find

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.transition.TransitionInflater
import com.brasazo.android.member.R
import com.brasazo.booking.filter.DayTimePractitionerFilterFragment
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.data.model.PractitionerQuerySpec
import com.brasazo.core.data.model.enums.RequirePrescriber
import com.brasazo.core.data.repos.booking.BookingRepo
import com.brasazo.core.data.repos.metadata.BookingFlowSearchSource
import com.brasazo.core.data.repos.metadata.MavenMetadataRepo
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.core.data.repos.rules.isShowAllPractitioners
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.decor.showOverlayLayout
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.joint.model.VerticalGrouping
import com.brasazo.joint.model.enums.VerticalGroupingType
import com.brasazo.joint.model.ids.VerticalId
import com.brasazo.joint.model.user.UserSummary
import com.brasazo.joint.utility.extensions.launchIgnoringCancellation
import com.soywiz.klock.DateTime
import kotlinx.android.synthetic.main.fragment_get_care.view.groupList
import unnamed.BaseAdapterItem
import unnamed.BundleParcelableDelegate
import unnamed.ItemClickListener
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.Logger
import unnamed.SpacingDecoration
import unnamed.SpannedItem
import unnamed.toBundle
import unnamed.toMap

class GetCareFragment : BaseFragment() {

  /**
   * The repositories are lateinit and are filled by uiInjector in onCreate, so reading them before
   * onCreate throws UninitializedPropertyAccessException.
   */
  lateinit var bookingRepo: BookingRepo
  lateinit var userRepo: UserRepo
  lateinit var metadataRepo: MavenMetadataRepo
  lateinit var assetRepo: AssetRepo
  lateinit var practitionerRepo: PractitionerRepo

  /**
   * Set true when a navigation out starts and reset to false at the end of onStart; search and
   * group taps return early while it is true, so repeated taps do not stack navigations.
   */
  private var navigatingAway: Boolean = false

  /**
   * Assigned at the start of loadVerticalGroups, before any group card is added, so
   * onVerticalGroupTap can read isEnterprise from it.
   */
  private lateinit var userSummary: UserSummary

  /**
   * Stays null until loadVerticalGroups runs; it is used only to match the "term" argument against
   * known search terms.
   */
  private var searchSource: BookingFlowSearchSource? = null

  companion object {
    /**
     * Keeps the deep-link parameters as a nested bundle inside the fragment arguments, through the
     * parcelable delegate.
     */
    private var Bundle.queryParams: Bundle? by BundleParcelableDelegate()

    /**
     * An empty map yields null arguments, so loadVerticalGroups finds no query params and skips
     * both deep-link redirects.
     */
    fun createArguments(paramsMap: Map<String, String>) =
      if (paramsMap.isNotEmpty()) Bundle().also { it.queryParams = paramsMap.toBundle() } else null
  }

  private val groupAdapter = ItemListAdapter<ItemViewHolder>()
  /**
   * Lazy because resources need an attached context; it is first read in onCreate, where it
   * decides whether shared-element move transitions are set.
   */
  private val useTransitions by lazy { resources.getBoolean(R.bool.use_search_terms_text_transitions) }

  private val numColumns by lazy { resources.getInteger(R.integer.dashboard_menu_grid_columns) }

  /**
   * Selects the find-care bottom tab and hides the toolbar, its shadow and the logo.
   */
  override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec =
    baseSpec.copy(
      bottomTabFunction = BottomTabFunction.FIND_CARE,
      showToolbar = false,
      showBottomNav = true,
      showLogo = false,
      showToolbarShadow = false,
      toolBarNavState = ToolBarNavState.NONE,
      fullScreen = false
    )

  /**
   * Injection runs before anything else, so later code can use the lateinit repositories; the view
   * event is tracked once per fragment creation, not per start.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    uiInjector()?.inject(this)
    Logger.debug("Tracking Event: and_verticalGroups_view")
    trackEvent(EventAttributes(EventName.VERTICAL_GROUPS_VIEW.value))
    if (useTransitions) {
      sharedElementEnterTransition = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)
      sharedElementReturnTransition = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)
    }
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // The search header is added here so search is usable before loading finishes;
    // loadVerticalGroups later clears the adapter and adds it again.
    return inflater.inflate(R.layout.fragment_get_care, container, false).apply {
      // Setup recycler view
      val layoutManager = GridLayoutManager(context, numColumns).apply {
        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
          override fun getSpanSize(position: Int): Int {
            val item = groupAdapter.getItem(position)
            // Items that are not SpannedItem take one column, and wider items are capped at the
            // grid width: with 2 columns, a spanCount of 3 gives 2.
            val spanCount = (item as? SpannedItem)?.spanCount ?: 1
            return minOf(numColumns, spanCount)
          }
        }
      }
      groupList.layoutManager = layoutManager

      groupList.addItemDecoration(
        SpacingDecoration(resources.getDimensionPixelSize(R.dimen.dashboard_menu_item_spacing), false)
      )
      groupList.adapter = groupAdapter
      groupAdapter.add(SearchHeaderItem(::navigateToSearch))
      // Handle clicks
      groupAdapter.setItemClickListener(object : ItemClickListener {
        // Only care-team and group cards are handled here; the header gets its own callback, and
        // other item types are ignored.
        override fun onItemClick(item: BaseAdapterItem<ItemViewHolder>, view: View) {
          when (item) {
            is CareTeamItem -> navigateToCareTeam()
            is VerticalGroupItem -> onVerticalGroupTap(item.getVerticalGrouping())
          }
        }
      })
    }
  }

  private fun loadVerticalGroups() {
    // Runs the steps in order inside a coroutine that shows the default error overlay on failure,
    // so an exception in any fetch stops the rest of the rebuild.
    launchWithDefaultErrorOverlay(this) {
      userSummary = userRepo.refreshUser()
      searchSource = metadataRepo.getBookingFlowSearchSource()
      // This availability value only feeds the odd/even span rule; the care-team card below checks
      // getAvailability again on its own.
      val careTeam = practitionerRepo.getAvailability()

      val queryParams = arguments?.queryParams?.toMap()
      Logger.debug("---> query params=${queryParams?.entries?.toList()?.map { it.key to it.value?.toString() }}")
      Logger.debug("Loading vertical groupings")
      val verticalGroups = metadataRepo.getVerticalsByGrouping(VerticalGroupingType.AUTO)

      // A group name that matches exactly replaces this screen with that group's details and
      // returns early, so the adapter keeps its earlier contents.
      queryParams?.get("group")?.toString()?.let {
        verticalGroups.firstOrNull { vg -> vg.name == it }?.let {
          navigateToVerticalGroupDetails(it, replace = true)
          return@launchWithDefaultErrorOverlay
        }
      }

      // Matches the first sorted search term whose word list contains the argument exactly; the
      // filter then gets the raw argument, not the matched term.
      queryParams?.get("term")?.toString()?.let { term ->
        searchSource?.sortedTerms?.firstOrNull { t -> t.words.contains(term) }?.let {
          navigateToTermFilter(term, replace = true)
          return@launchWithDefaultErrorOverlay
        }
      }

      // The last group fills the whole row when the card count is odd
      fun spanCountForPos(pos: Int) =
        if (pos == verticalGroups.size - 1 && (verticalGroups.size + if (careTeam != null) 1 else 0) % 2 != 0) numColumns else 1

      // onStart runs each time the fragment becomes visible again, so the list is cleared first to
      // avoid duplicate cards.
      groupAdapter.clear()

      groupAdapter.add(SearchHeaderItem(::navigateToSearch))

      // Add care team card
      practitionerRepo.getAvailability()?.let {
        groupAdapter.add(CareTeamItem())
      }

      // Only the last group may span the full row, and only when groups plus the care-team card
      // make an odd count: 3 groups and no care team give 3 cards, so index 2 gets numColumns;
      // with a care team there are 4 cards and it stays at 1.
      groupAdapter.addAll(verticalGroups.mapIndexed { index, grouping ->
        VerticalGroupItem(grouping, assetRepo, isGridItem = true, columnCount = spanCountForPos(index))
      })

      // With an assigned practitioner a message card is shown; otherwise an FAQ card opens its URL
      // in the generic web view.
      practitionerRepo.getPractitioner()?.let {
        groupAdapter.add(MessageCareAdvocateItem(it, assetRepo))
      } ?: run {
        groupAdapter.add(FaqItem { url -> navigateTo(NavVector.GenericWebView(url)) })
      }
    }
  }

  /**
   * Unlike the search and group taps, this path neither checks nor sets navigatingAway.
   */
  private fun navigateToCareTeam() {
    trackEvent(EventAttributes(EventName.MY_CARE_TEAM_TAP.value))
    activity?.navigateTo(
      NavVector.CareTeam(
        R.id.action_findCareFragment_to_practitionerListFragment
      )
    )
  }

  /**
   * The flag is set before navigating; replace picks the _replace action, which the deep-link
   * redirects use.
   */
  private fun navigateToDayTimeFilter(arguments: Bundle?, replace: Boolean = false) {
    navigatingAway = true
    findNavController().navigate(
      if (replace) R.id.action_findCareFragment_to_dayTimeFilterFragment_replace else R.id.action_findCareFragment_to_dayTimeFilterFragment,
      arguments
    )
  }

  private fun navigateToTermFilter(term: String, replace: Boolean = false) {
    navigateToDayTimeFilter(
      DayTimePractitionerFilterFragment.createTextBundle(term),
      replace = replace
    )
  }

  /**
   * Null verticals give a null verticalIds list in the query spec, which the enterprise show-all
   * path relies on.
   */
  private fun navigateToPractitionersList(
    verticals: List<VerticalId>?,
    title: String?,
    requirePrescriber: RequirePrescriber
  ) {
    Logger.debug("navigateToPractitionersList triggered")
    val professionStrings = verticals?.map { it.id }
    val querySpec = PractitionerQuerySpec(verticalIds = professionStrings)
    navigateToDayTimeFilter(
      DayTimePractitionerFilterFragment.createFullBundle(
        spec = querySpec,
        title = title,
        prescriber = requirePrescriber
      )
    )
  }

  private fun navigateToSearch() {
    Logger.debug("Navigate to search (navigating away=$navigatingAway)")
    // The check comes first and the flag is set only after navigate is called, so a second tap in
    // the same frame is dropped.
    if (navigatingAway) return
    Logger.info("Tracking Event: and_findCare_search_tap")
    val event = EventAttributes(EventName.FIND_CARE_SEARCH_TAP.value)
    event.setCategoryType("parent")
    event.setCategory("none")
    trackEvent(event)

    findNavController().navigate(R.id.action_findCareFragment_to_searchTermsFragment)
    navigatingAway = true
  }

  private fun navigateToVerticalGroupDetails(
    grouping: VerticalGrouping,
    replace: Boolean = false
  ) {
    findNavController().navigate(
      if (replace) R.id.action_findCareFragment_to_verticalGroupDetailsFragment_replace else R.id.action_findCareFragment_to_verticalGroupDetailsFragment,
      VerticalGroupDetailsFragment.createArguments(
        grouping
      )
    )
    // Also set here, so a deep-link redirect blocks further taps until the next onStart.
    navigatingAway = true
  }

  private fun onVerticalGroupTap(grouping: VerticalGrouping) {
    if (navigatingAway) return
    // Each whitespace character becomes an underscore: a title "Mental Health" gives the event
    // "and_findCare_Mental_Health_tap".
    val eventName =
      "and_findCare_${grouping.title.replace("\\s".toRegex(), "_")}_tap"
    trackEvent(EventAttributes(eventName))

    // Show-all groups ask non-enterprise users about prescriptions first; enterprise users go
    // straight to the list with no vertical filter and RequirePrescriber.NO, and other groups open
    // their details.
    if (grouping.isShowAllPractitioners()) {
      if (!userSummary.isEnterprise) {
        showPrescriptionQuery(
          grouping.verticals.map { it.id },
          grouping.title
        )
      } else
        navigateToPractitionersList(null, grouping.title, RequirePrescriber.NO)
    } else {
      navigateToVerticalGroupDetails(grouping)
    }
  }

  private fun primeBookingRepo() {
    // Runs on every start with today's local date, without waiting for or depending on the group
    // load.
    launchIgnoringCancellation {
      bookingRepo.primeAvailabilityCache(DateTime.nowLocal().local.date)
    }
  }

  override fun onStart() {
    super.onStart()
    loadVerticalGroups()
    primeBookingRepo()
    // Reset after both launches, so taps work again when the user returns to this screen.
    navigatingAway = false
  }

  private fun showPrescriptionQuery(
    verticals: List<VerticalId>?,
    title: String?
  ) {
    Logger.info("Tracking Event: and_rxScreen_view")
    val event = EventAttributes(EventName.RX_SCREEN_VIEW.value)
    event.setVerticalName(title)
    // Vertical ids are deduplicated through a set and joined with commas; null verticals give a
    // null value.
    event.setVerticalIds(verticals?.map { it.id }?.toSet()?.joinToString(","))
    trackEvent(event)

    // Each of the three answers tracks its response, hides the overlay and opens the list with
    // RequirePrescriber YES, NO or NOT_SURE; back only hides the overlay.
    showOverlayLayout(
      R.layout.card_overlay_prescription_query,
      R.id.yesButton to {
        Logger.debug("Tracking Event: RX_SCREEN_TAP (Yes)")
        trackEvent(EventAttributes(EventName.RX_SCREEN_TAP.value).apply { setRxResponse("Yes") })
        setOverlayVisible(false)
        navigateToPractitionersList(verticals, title, RequirePrescriber.YES)
      },
      R.id.noButton to {
        Logger.debug("Tracking Event: RX_SCREEN_TAP (No)")
        trackEvent(EventAttributes(EventName.RX_SCREEN_TAP.value).apply { setRxResponse("No") })
        setOverlayVisible(false)
        navigateToPractitionersList(verticals, title, RequirePrescriber.NO)
      },
      R.id.notSureButton to {
        Logger.debug("Tracking Event: RX_SCREEN_TAP (I'm not sure)")
        trackEvent(EventAttributes(EventName.RX_SCREEN_TAP.value).apply { setRxResponse("I'm not sure") })
        setOverlayVisible(false)
        navigateToPractitionersList(verticals, title, RequirePrescriber.NOT_SURE)
      },
      R.id.action_back to { setOverlayVisible(false) }
    )
  }
}
