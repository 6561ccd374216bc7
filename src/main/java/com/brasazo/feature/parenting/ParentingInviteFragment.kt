/*
 * Shows the user's kids as checkboxes, sends invites for the checked kid ids through the view
 * model, and opens a share chooser with the text the view model then emits. The nested factory
 * passes this fragment to the view model as its InviteBridge, so the view model can call
 * redeemCode, which goes through the injected UserRepository.
 */
package com.brasazo.feature.parenting

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.core.app.ShareCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.brasazo.ui.support.fragments.BaseFragment
import javax.inject.Inject
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.layout as Layouts
import com.brasazo.android.member.R.string as Strings
import coroutines.CoroutineDispatchers
import common.applicationFor
import common.KidModels
import user.UserRepository
import toolbar.Affordance
import toolbar.ScreenSpec
import toolbar.TitleStyle
import toolbar.showDialog
import bridge.InviteBridge
import invite.InviteViewModel
import spec.SpecOwner

class ParentingInviteFragment : BaseFragment(), InviteBridge {

    private lateinit var kidsContainer: LinearLayout
    private lateinit var btnInvite: Button
    /**
     * Holds checked kid ids in the order they were checked, so sendInvites gets them in that
     * order, and an id is never held twice.
     */
    private lateinit var selectedKids: LinkedHashSet<String>

    private val viewModel: InviteViewModel by viewModels {
        ViewModelFactory(applicationFor(), this)
    }

    @Inject
    lateinit var userRepo: UserRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate; when activityHelper is null, nothing is injected
        // here.
        activityHelper?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun applySpec(baseSpec: ScreenSpec): ScreenSpec {
        return baseSpec.copy(
            title = requireContext().getString(Strings.parentingInviteTitle),
            specOwner = SpecOwner.ME,
            isCollapsible = false,
            isToolbarVisible = true,
            isTitleVisible = true,
            hideNotificationBadge = true,
            isElevated = false,
            titleStyle = TitleStyle.TITLE_CENTERED,
            leadingAffordance = Affordance.UP_AFFORDANCE
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(Layouts.fragmentParentingInvite, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        kidsContainer = view.findViewById(Ids.kids)
        btnInvite = view.findViewById(Ids.btnInvite)
        // The button stays disabled until renderKids' listeners see at least one kid checked.
        btnInvite.isEnabled = false
        // A new, empty set for each view, so a recreated view starts with nothing selected.
        selectedKids = linkedSetOf()

        viewModel.kids.observe(viewLifecycleOwner) { kids -> renderKids(kids) }
        viewModel.shareText.observe(viewLifecycleOwner) { text -> shareText(text) }
        viewModel.errors.observe(viewLifecycleOwner) {
            // Every error shows the same fixed title and message; the emitted error value is not
            // read.
            showDialog(getString(Strings.errorTitle), getString(Strings.errorMessage)) { canGoBack = false }
        }
        btnInvite.setOnClickListener { viewModel.sendInvites(selectedKids.toList()) }

        // Called after the observers are attached, so the first kids list and any error reach
        // them.
        viewModel.loadKids()
    }

    // Returns null when the code cannot be redeemed.
    override suspend fun redeemCode(code: String): String? {
        // Any exception from the repository becomes null, the same result as an unredeemable code.
        return try { userRepo.redeemCode(code) } catch (_: Exception) { null }
    }

    private fun renderKids(kids: List<KidModels.Kid>) {
        // Old checkboxes are dropped on each new list, but selectedKids is not cleared, so ids
        // checked earlier stay selected.
        kidsContainer.removeAllViews()
        kids.forEach { kid ->
            val checkBox = CheckBox(requireContext())
            checkBox.text = kid.name
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) selectedKids.add(kid.id) else selectedKids.remove(kid.id)
                // Checking A and then B enables the button; unchecking both empties the set and
                // disables it again.
                btnInvite.isEnabled = selectedKids.isNotEmpty()
            }
            kidsContainer.addView(checkBox)
        }
    }

    private fun shareText(text: String) {
        ShareCompat.IntentBuilder.from(requireActivity())
            .setType("text/plain")
            .setChooserTitle(Strings.inviteChooserTitle)
            .setText(getString(Strings.inviteShareText, text))
            .startChooser()
    }

    class ViewModelFactory(
        private val application: Application,
        private val bridge: InviteBridge
    ) : ViewModelProvider.AndroidViewModelFactory(application) {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Returns an InviteViewModel for any requested modelClass through an unchecked cast,
            // running its work on the IO dispatcher.
            return InviteViewModel(application, bridge, CoroutineDispatchers.io()) as T
        }
    }
}
