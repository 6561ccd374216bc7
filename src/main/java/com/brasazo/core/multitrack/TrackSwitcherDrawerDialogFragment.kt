package com.brasazo.core.multitrack

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.brasazo.android.member.databinding.TrackSwitcherDrawerBinding
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.BaseDecoratedActivity
import com.brasazo.core.ui.support.fragments.BaseBottomSheetDialogFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.joint.model.enums.DashboardType
import com.brasazo.joint.model.user.ActiveTrack
import com.brasazo.utility.extensions.hide
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.string as Strings
import timber.log.Timber
import unnamed.AdapterItem
import unnamed.ItemClickListener
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import javax.inject.Inject

class TrackSwitcherDrawerDialogFragment : BaseBottomSheetDialogFragment() {
    @Inject
    lateinit var userRepo: UserRepo
    @Inject
    lateinit var assetRepo: AssetRepo

    private var binding: TrackSwitcherDrawerBinding? = null
    private val requireBinding get() = checkNotNull(binding)

    private var adapter: ItemListAdapter<ItemViewHolder>? = null
    private val requireAdapter get() = checkNotNull(adapter)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getActivityComponent()?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        adapter = ItemListAdapter()
        binding = TrackSwitcherDrawerBinding.inflate(inflater, container, false)
        requireBinding.trackList.layoutManager = LinearLayoutManager(context)
        requireBinding.trackList.adapter = requireAdapter

        requireAdapter.setOnItemClickListener(ItemClickListener(::onTrackClick))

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

            val appointment = userRepo.refreshUser()
            // A row is selected when its id matches the selected track. A null selection leaves
            // every row unselected.
            requireAdapter.setItems(appointment.activeTracks.map { program -> TrackItem(program, isSelected = program.id == appointment.selectedTrack?.id) })

            // Without an image URL the named fallback asset is shown, with the profile content
            // description either way.
            val profileImageUrl = appointment.imageUrl ?: "maven_logo_circle"
            requireBinding.userProfileImage.contentDescription = getString(Strings.profileImageDescription)
            assetRepo.loadImage(
                view = requireBinding.userProfileImage,
                url = profileImageUrl
            )
        }
    }

    private fun closeDrawer() {
        dismiss()
    }
    override fun onCancel(dialog: DialogInterface) {
        // Back presses and outside taps go through the same path as the close button.
        closeDrawer()
    }

    private fun onTrackClick(item: AdapterItem<ItemViewHolder>, view: View) {
        when (item) {
            is TrackItem -> {
                // Tapping the already-selected track only dismisses the drawer. Another track
                // dismisses it once the switch is done (see selectTrack).
                if (!item.isSelected) {
                    selectTrack(item.track)
                } else {
                    dismiss()
                }
            }
        }
    }

    private fun selectTrack(track: ActiveTrack) {
        val fragment: TrackSwitcherDrawerDialogFragment = this

        // Uses the fragment's lifecycleScope, which the dismiss() tears down, so the drawer is
        // dismissed only after the switch and its navigation.
        launchWithDefaultErrorOverlay(lifecycleScope) {
            val currentTrackId = userRepo.refreshUser().selectedTrack?.id
            val newTrackId = track.id

            Timber.i("Current track id: $currentTrackId")
            Timber.i("New track id: $newTrackId")

            userRepo.switchTrack(track.id.toInt())

            (activity as? BaseDecoratedActivity)?.let { decoratedActivity ->
                Timber.i("Bottom tab function: ${decoratedActivity.activeDecorationSpec.bottomTabFunction}")
                // On the learn tab, parenting programs go to the parenting learn destination. The
                // parenting learn tab maps back to general learn, and every other tab goes home.
                val destination = when (decoratedActivity.activeDecorationSpec.bottomTabFunction) {
                    BottomTabFunction.LIBRARY_V2 -> {
                        // On the learn tab, parenting programs go to their own learn destination
                        if (track.dashboardType == DashboardType.PARENTING) {
                            NavVector.ParentingLearn()
                        } else {
                            NavVector.Library()
                        }
                    }
                    BottomTabFunction.LEARN -> NavVector.Library()
                    BottomTabFunction.HOME -> NavVector.Home
                    else -> NavVector.Home
                }
                decoratedActivity.navigate(destination)
            }
            dismiss()
        }
    }
}
