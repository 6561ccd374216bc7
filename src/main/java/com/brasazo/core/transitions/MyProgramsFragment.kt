package com.brasazo.core.transitions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.core.data.repos.transitions.TransitionsRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.transitions.MyProgramsActiveTrack
import com.brasazo.joint.model.transitions.MyProgramsAvailableTrack
import com.brasazo.utility.extensions.setTextOrGone
import unnamed.AdapterItem
import unnamed.BusinessRules
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.Logger2
import javax.inject.Inject

/**
 * The member's programs: each active track with the transitions it offers, the tracks that may
 * follow it (enrolled in after a confirmation dialog), and a row to message the care advocate.
 */
class MyProgramsFragment : BaseFragment(), EnrollConfirmationDialog.ModalTapListener {

    @Inject lateinit var transitionsRepo: TransitionsRepo
    @Inject lateinit var assetRepo: AssetRepo
    @Inject lateinit var userRepo: UserRepo
    @Inject lateinit var preferences: AppStorage
    @Inject lateinit var businessRules: BusinessRules
    @Inject lateinit var practitionerRepo: PractitionerRepo

    private val adapter = ItemListAdapter<ItemViewHolder>()

    // The active tracks, and the available tracks by their life stage's title, as last loaded.
    private var activeTracks: List<MyProgramsActiveTrack> = emptyList()
    private var availableTracks: Map<Int, List<MyProgramsAvailableTrack>> = emptyMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec =
        baseSpec.copy(title = getString(R.string.title_my_programs), toolBarNavState = ToolBarNavState.UP_AFFORDANCE)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_my_programs, container, false)
        view.findViewById<RecyclerView>(R.id.programsList).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@MyProgramsFragment.adapter
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadPrograms()
    }

    private fun loadPrograms() {
        launchWithDefaultErrorOverlay {
            val (active, available) = transitionsRepo.getTracks()
            activeTracks = active
            availableTracks = available
            val user = userRepo.refreshUser()
            // The care advocate row shows only for an advocate the rules let this member see.
            val careAdvocate = practitionerRepo.getAvailability()?.groups.orEmpty()
                .flatMap { it.members }
                .firstOrNull { it.careAdvocate && businessRules.canShowPractitioner(user, it) }
            val items = mutableListOf<AdapterItem<ItemViewHolder>>()
            active.forEach { track ->
                items.add(ActiveTrackItem(track, ForwardActiveTrackOptionClick(this)))
            }
            available.values.flatten().forEach { next ->
                items.add(AvailableTrackItem(next, ForwardEnrollmentConfirmationDialog(this)))
            }
            careAdvocate?.let { items.add(CareAdvocateItem(it.practitionerId, ForwardMessageCareAdvocate(this))) }
            adapter.update(items)
        }
    }

    /**
     * A tap on the option at [clickType] of active track [trackId] moves the track to the option's
     * destination [entryPointName], then goes home to the dashboard that follows from it.
     */
    fun activeTrackOptionClickHandler(clickType: Int, entryPointName: String, trackId: String) {
        Logger2.debug("Track option $clickType of track $trackId: $entryPointName")
        launchWithDefaultErrorOverlay {
            transitionsRepo.updateTrackStatus(trackId.toInt(), entryPointName)
            navigate(NavVector.Home)
        }
    }

    /** Asks the member to confirm enrolling in available track [trackId]. */
    fun displayEnrollmentConfirmationDialog(trackId: String) {
        val track = availableTracks.values.flatten().firstOrNull { it.id?.toString() == trackId } ?: return
        EnrollConfirmationDialog.newInstance(track.name).show(childFragmentManager, "ENROLL_CONFIRMATION")
    }

    /**
     * Confirmed: the active track that offers [trackName] as a transition (else the first) moves to
     * it, then the dashboard of the new program opens.
     */
    override fun onTrackNameSelected(trackName: String) {
        val activeTrackId = (activeTracks.firstOrNull { track -> track.transitionOptions.orEmpty().any { it.action == trackName } }
            ?: activeTracks.firstOrNull())?.id ?: return
        launchWithDefaultErrorOverlay {
            transitionsRepo.updateTrackStatus(activeTrackId, trackName)
            navigate(NavVector.Home)
        }
    }

    fun messageCareAdvocate(practitionerId: PractitionerId) {
        navigate(NavVector.Conversation(practitionerId))
    }

    /** An active track: its name, description and one button per offered transition. */
    private class ActiveTrackItem(
        private val track: MyProgramsActiveTrack,
        private val onOptionClick: (Int, String, String) -> Unit
    ) : AdapterItem<ItemViewHolder>() {
        override fun getLayoutId(): Int = R.layout.item_my_programs_active_track

        override fun bind(viewHolder: ItemViewHolder, position: Int) {
            with(viewHolder.itemView) {
                findViewById<TextView>(R.id.trackName).text = track.type ?: track.name
                findViewById<TextView>(R.id.trackDescription).setTextOrGone(track.description)
                val options = findViewById<LinearLayout>(R.id.trackOptions)
                options.removeAllViews()
                track.transitionOptions.orEmpty().forEachIndexed { index, option ->
                    options.addView(Button(context).apply {
                        text = option.text
                        setOnClickListener { onOptionClick(index, option.action, track.id.toString()) }
                    })
                }
            }
        }
    }

    /** A track that may follow an active one, with its enroll button. */
    private class AvailableTrackItem(
        private val track: MyProgramsAvailableTrack,
        private val onEnroll: (String) -> Unit
    ) : AdapterItem<ItemViewHolder>() {
        override fun getLayoutId(): Int = R.layout.item_my_programs_available_track

        override fun bind(viewHolder: ItemViewHolder, position: Int) {
            with(viewHolder.itemView) {
                findViewById<TextView>(R.id.trackName).text = track.displayName ?: track.name
                findViewById<TextView>(R.id.trackDescription).setTextOrGone(track.description)
                findViewById<Button>(R.id.enrollButton).setOnClickListener { track.id?.let { onEnroll(it.toString()) } }
            }
        }
    }

    /** Help choosing: a message to the member's care advocate. */
    private class CareAdvocateItem(
        private val careAdvocateId: PractitionerId,
        private val onMessage: (PractitionerId) -> Unit
    ) : AdapterItem<ItemViewHolder>() {
        override fun getLayoutId(): Int = R.layout.item_my_programs_care_advocate

        override fun bind(viewHolder: ItemViewHolder, position: Int) {
            viewHolder.itemView.findViewById<Button>(R.id.messageCareAdvocateButton).setOnClickListener { onMessage(careAdvocateId) }
        }
    }
}
