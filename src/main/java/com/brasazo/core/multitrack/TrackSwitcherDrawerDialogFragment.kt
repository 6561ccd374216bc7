package com.brasazo.core.multitrack

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.brasazo.ui.support.BaseDecoratedActivity
import com.brasazo.ui.support.fragments.BaseBottomSheetDialogFragment
import assets.AssetRepository
import dashboard.DashboardRepository
import trackrules.isNextTrackAvailable
import uiutils.getColor
import uiutils.hide
import trackitems.TrackItem
import com.brasazo.android.member.R.color as Colors
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.string as Strings
import programs.ProgramType
import bindings.TrackSwitcherDrawerBinding
import users.UserRepository
import timber.log.Timber
import tracks.Enrollment
import tracks.TrackProgram
import lists.PractitionerAdapter
import lists.PractitionerListItem
import analytics.AnalyticsTracker
import tabs.BottomTab
import javax.inject.Inject

class TrackSwitcherDrawerDialogFragment : BaseBottomSheetDialogFragment() {
    @Inject
    internal lateinit var userRepo: UserRepository
    @Inject
    internal lateinit var assetRepo: AssetRepository
    @Inject
    internal lateinit var dashboardRepo: DashboardRepository
    @Inject
    internal lateinit var featureFlags: AnalyticsTracker

    private var binding: TrackSwitcherDrawerBinding? = null
    private val requireBinding get() = checkNotNull(binding)

    private var adapter: PractitionerAdapter? = null
    private val requireAdapter get() = checkNotNull(adapter)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component?.injectDialog(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        adapter = PractitionerAdapter()
        binding = TrackSwitcherDrawerBinding.inflate(inflater, container, false)
        requireBinding.trackList.layoutManager = LinearLayoutManager(context)
        requireBinding.trackList.adapter = requireAdapter

        requireAdapter.setOnItemClickListener(::onTrackClick)

        requireBinding.closeButton.setOnClickListener { view -> closeDrawer() }

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        adapter = null

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(Ids.dragHandle).hide()

        // Bound to the view's lifecycle, so the load is cancelled when the view is destroyed.
        // Failures go to the default error overlay.
        launchWithDefaultErrorOverlay(viewLifecycleOwner.lifecycleScope) {
            // Cleared before the fetch, so a recreated view never shows stale rows next to new
            // ones.
            requireAdapter.clear()

            val appointment = userRepo.fetchAppointment()
            if (isNextTrackAvailable(appointment)) {
                // The current program is listed first, followed by the next planned track with a subtitle.
                val trackItemList = mutableListOf<TrackItem>()
                // first() throws NoSuchElementException on an empty list. This branch shows only
                // the first program and the first planned track.
                val currentTrack = appointment.programs.first()
                // A row is selected when its id matches the current enrollment. A null enrollment
                // leaves every row unselected.
                val isCurrentTrackSelected = (appointment.programs.first().id == appointment.currentEnrollment?.id)
                trackItemList.add(TrackItem(currentTrack, isCurrentTrackSelected))

                val nextTrack = appointment.plannedTracks.first()
                val isNextTrackSelected = (appointment.plannedTracks.first().id == appointment.currentEnrollment?.id)
                // If the fragment is detached and context is null, the subtitle falls back to an
                // empty string.
                val nextTrackSubtitle = context?.getString(Strings.chooseNextProgram) ?: ""
                trackItemList.add(TrackItem(nextTrack, isNextTrackSelected, nextTrackSubtitle))
                requireAdapter.setItems(trackItemList)
            } else {
                requireAdapter.setItems(appointment.programs.map { program -> TrackItem(program, isSelected = program.id == appointment.currentEnrollment?.id) })
            }

            // A missing URL is passed on as empty, along with the named fallback asset and content
            // description.
            val profileImageUrl = appointment.profileImageUrl ?: ""
            assetRepo.loadImage(
                imageView = requireBinding.userProfileImage,
                remoteImageUrl = profileImageUrl,
                fallbackAssetName = "maven_logo_circle",
                fallbackContentDescriptionResId = Strings.profileImageDescription,
                placeHolderColor = getColor(resources, Colors.imagePlaceholder)
            )
        }
    }

    private fun closeDrawer() {
        (activity as? BaseDecoratedActivity)?.toggleTrackSwitcher(false)
        dismiss()
    }
    override fun onCancel(dialog: DialogInterface) {
        // Back presses and outside taps go through the same path as the close button.
        closeDrawer()
    }

    private fun onTrackClick(item: PractitionerListItem, view: View) {
        when (item) {
            is TrackItem -> {
                // Tapping the already-selected track only dismisses the drawer.
                if (!item.isSelected) {
                    (activity as? BaseDecoratedActivity)?.selectTrack(item.track.key)
                    selectTrack(item.track)
                }
                dismiss()
            }
        }
    }

    private fun selectTrack(track: Enrollment) {
        val fragment: TrackSwitcherDrawerDialogFragment = this

        // Uses the fragment's lifecycleScope rather than the view's, because the dismiss() that
        // follows tears the view down.
        launchWithDefaultErrorOverlay(lifecycleScope) {
            val currentTrackId = userRepo.fetchAppointment().currentEnrollment?.id
            val newTrackId = track.id

            Timber.i("Current track id: $currentTrackId")
            Timber.i("New track id: $newTrackId")

            dashboardRepo.invalidate()
            userRepo.switchTrack(track.id.toInt())

            (activity as? BaseDecoratedActivity)?.let { decoratedActivity ->
                decoratedActivity.setupBottomNav()
                Timber.i("Bottom tab function: ${decoratedActivity.activeDecorSpec.tab}")
                // The tab is read after setupBottomNav. On the learn tab, parenting programs go to
                // the parenting learn destination. The parenting learn tab maps back to general
                // learn, and every other tab goes home.
                val destinationNavId = when (decoratedActivity.activeDecorSpec.tab) {
                    BottomTab.LEARN -> {
                        // On the learn tab, parenting programs go to their own learn destination
                        if (track is TrackProgram && track.programType == ProgramType.PARENTING) {
                            Ids.parentingLearnDestination
                        } else {
                            Ids.learnDestination
                        }
                    }
                    BottomTab.PARENTING_LEARN -> Ids.learnDestination
                    BottomTab.HOME -> Ids.homeDestination
                    else -> Ids.homeDestination
                }
                fragment.findNavController().navigate(destinationNavId)
            }

        }
    }
}
