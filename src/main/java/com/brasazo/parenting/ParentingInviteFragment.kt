/*
 * Shows the user's kids as checkboxes, keeps the ids of the checked ones and hands them to the
 * view model's invite call. The view model is built with this fragment as its InviteBridge, so it
 * can call createInviteLink, which asks UserRepo for a link. The kid list and the invite link come
 * back as LiveData observed on the view lifecycle, and a non-null link opens the system share
 * chooser. Injection has to finish before the view model is created.
 */
package com.brasazo.parenting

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
import com.brasazo.android.member.R
import com.brasazo.android.module.parenting.GetUserQuery
import com.brasazo.android.module.parenting.requireApplication
import com.brasazo.android.module.parenting.viewmodel.GrownupInviteViewModel
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import javax.inject.Inject
import com.brasazo.android.module.parenting.InviteBridge
import kotlinx.coroutines.Dispatchers

class ParentingInviteFragment : BaseFragment(), InviteBridge {

  @Inject
  lateinit var userRepo: UserRepo

  /**
   * The Factory gets this fragment as the bridge and builds the view model with Dispatchers.IO.
   */
  private val model: GrownupInviteViewModel by viewModels {
    Factory(requireApplication(), this)
  }

  private lateinit var kidsContainer: LinearLayout
  private lateinit var btnInvite: Button
  private lateinit var selectedKids: LinkedHashSet<String>

  override fun onCreate(savedInstanceState: Bundle?) {
    // Injection runs before super.onCreate so that userRepo is set before anything can reach
    // createInviteLink through the view model's bridge.
    uiInjector()?.inject(this)
    super.onCreate(savedInstanceState)
    // A view model kept across recreation still holds the destroyed fragment as its bridge.
    model.bridge = this
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? = inflater.inflate(R.layout.fragment_pnp_family_invite, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    kidsContainer = view.findViewById(R.id.kids)
    // The button starts disabled and is enabled only while at least one kid is checked.
    btnInvite = view.findViewById<Button>(R.id.btnInvite).apply { isEnabled = false }
    // Each new view gets an empty set to match the unchecked checkboxes that showKids builds. The
    // LinkedHashSet keeps ids in check order and drops duplicates.
    selectedKids = LinkedHashSet()

    model.kids.observe(viewLifecycleOwner) { myKids -> showKids(myKids) }
    // A null link is a failed invite: there is nothing to share.
    model.inviteLink.observe(viewLifecycleOwner) { link -> link?.let { shareInviteLink(it) } }

    // The set is copied to a list, so later checkbox changes do not alter what was passed.
    btnInvite.setOnClickListener { model.invite(selectedKids.toList()) }

    model.load()
  }

  override suspend fun createInviteLink(code: String): String? {
    // Any exception from invitePartner becomes null, which the inviteLink observer ignores.
    return try {
      userRepo.invitePartner(code)
    } catch (e: Exception) {
      null
    }
  }

  private fun shareInviteLink(inviteLink: String?) {
    val sendIntentBuilder = ShareCompat.IntentBuilder.from(requireActivity()).apply {
      setType("text/plain")
      setChooserTitle(R.string.pnp_share_title)
      // The link is filled in as the format argument of the share message.
      setText(getString(R.string.pnp_share_with_invite, inviteLink))
    }
    sendIntentBuilder.startChooser()
  }

  private fun showKids(kids: List<GetUserQuery.Kid>) {
    // Removing the old rows keeps a repeated kids emission from stacking duplicate checkboxes.
    kidsContainer.removeAllViews()
    for (kid in kids) {
      CheckBox(requireContext()).apply {
        text = kid.name
        setOnCheckedChangeListener { _, isChecked ->
          if (isChecked) selectedKids += kid.id
          else selectedKids -= kid.id
          // For example, check A, check B and then uncheck A: the set is {B} and the button stays
          // enabled. Unchecking B empties the set and disables it.
          btnInvite.isEnabled = selectedKids.isNotEmpty()
        }
      }.also(kidsContainer::addView)
    }
  }

  override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
    val title = requireContext().getString(R.string.label_family)
    // The second property is passed through unchanged; the last two keep their defaults.
    return baseSpec.copy(
      BottomTabFunction.ME,
      baseSpec.subtitle,
      false,
      true,
      true,
      true,
      false,
      false,
      title,
      true,
      ToolBarNavState.UP_AFFORDANCE
    )
  }

  class Factory(
    private val application: Application,
    private val bridge: InviteBridge
  ) : ViewModelProvider.AndroidViewModelFactory(application) {

    /**
     * modelClass is ignored and a GrownupInviteViewModel is always returned. The cast holds
     * because the viewModels delegate above asks only for that type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
      GrownupInviteViewModel(application, bridge, Dispatchers.IO) as T
  }
}
