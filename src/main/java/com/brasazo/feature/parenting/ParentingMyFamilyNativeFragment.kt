package com.brasazo.feature.parenting

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.core.navigation.NavVector
import com.brasazo.ui.support.dialogs.ConfirmationDialogFragment
import com.brasazo.ui.support.fragments.BaseFragment
import common.FamilyMember
import common.applicationOf
import items.GrownUpItem
import items.KidItem
import javax.inject.Inject
import mi0.b1_2
import navigator.navigateTo
import pnp.R
import screen.NavigationIcon
import screen.Style
import screen.ToolbarSpec
import screen.launchWithLifecycle
import tabs.Tab
import timber.log.Timber
import ud0.f_2
import viewmodels.MyFamilyViewModel

class ParentingMyFamilyNativeFragment : BaseFragment(),
    ConfirmationDialogFragment.ConfirmationListener, KidItem.Listener {

    /**
     * Created in onViewCreated and set back to null in onDestroyView, so it exists only while the
     * view does.
     */
    private var grownUpAdapter: f_2? = null

    private val viewModel by viewModels<MyFamilyViewModel> {
        ViewModelFactory(applicationOf(this))
    }

    @Inject
    lateinit var preferenceStorage: storage.PreferenceStorage

    private var kidAdapter: f_2? = null

    private var selectedGrownUp: FamilyMember.GrownUp? = null

    /**
     * Throws if called before onViewCreated or after onDestroyView. The observers below call it
     * only while the view lifecycle is active.
     */
    private fun getGrownUpAdapter(): f_2 {
        return grownUpAdapter!!
    }

    private fun getKidAdapter(): f_2 {
        return kidAdapter!!
    }

    override fun applySpec(baseSpec: ToolbarSpec): ToolbarSpec {
        val string = requireContext().getString(R.string.pnp_my_family_title)
        return baseSpec.copy(
            tab = Tab.ME,
            isTransparent = false,
            showToolbar = true,
            showBottomNavigation = true,
            showTitle = true,
            showLogo = false,
            title = string,
            style = Style.TITLE_CENTERED,
            navigationIcon = NavigationIcon.UP_AFFORDANCE,
        )
    }


    /**
     * modelClass is ignored and a MyFamilyViewModel is always returned. The unchecked cast holds
     * only when that class is the one requested.
     */
    class ViewModelFactory(private val application: Application) :
        ViewModelProvider.AndroidViewModelFactory(application) {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return MyFamilyViewModel(application, b1_2.b()) as T
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so preferenceStorage is set before any later
        // callback reads it. If activityHelper is null, nothing is injected, and onAddKidClick
        // would throw on the uninitialized lateinit.
        val activityHelper = activityHelper
        activityHelper?.inject(this)
        super.onCreate(savedInstanceState);
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_parenting_my_family_native,
            container, false
        )
    }

    /**
     * Drops the adapters so they do not outlive the view, because the fragment itself can outlive
     * it on the back stack.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        kidAdapter = null
        grownUpAdapter = null
    }

    /**
     * Refreshes on every start, so returning from the add-kid page or the add-grown-up screen
     * shows the new member.
     */
    override fun onStart() {
        super.onStart()
        launchWithLifecycle(this) {
            viewModel.refresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        grownUpAdapter = f_2()
        kidAdapter = f_2()

        val addGrownUpButton = view.findViewById<View>(R.id.add_grownup_button)
        addGrownUpButton.setOnClickListener { onAddGrownUpClick(it) }

        val addKidButton = view.findViewById<View>(R.id.add_kid_button)
        addKidButton.setOnClickListener { onAddKidClick(it) }

        val grownUpRecyclerView = view.findViewById<RecyclerView>(R.id.grownups_list)
        grownUpRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        grownUpRecyclerView.adapter = getGrownUpAdapter()
        val kidRecyclerView = view.findViewById<RecyclerView>(R.id.kids_list)
        kidRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        kidRecyclerView.adapter = getKidAdapter()
        val grownUpClickListener = object: GrownUpItem.Listener {
            override fun onRemoveClicked(grownUp: FamilyMember.GrownUp) {
                // Kept in a field because onConfirmed receives no argument saying which grown-up
                // was chosen.
                selectedGrownUp = grownUp
                ConfirmationDialogFragment.factory.show(
                    this@ParentingMyFamilyNativeFragment.requireContext(),
                    getString(R.string.pnp_family_grownups_remove_header),
                    getString(R.string.pnp_family_grownups_remove_desc),
                    getString(R.string.pnp_family_grownups_remove),
                    getString(R.string.pnp_no_thanks),
                    this@ParentingMyFamilyNativeFragment
                )
            }
        }

        // Bound to viewLifecycleOwner so updates stop before onDestroyView nulls the adapters.
        viewModel.grownUps.observe(
            viewLifecycleOwner
        ) { things ->
            getGrownUpAdapter().o()
            things.forEach { thing ->
                // The current user is not listed as a removable grown-up
                if(thing.isCurrentUser) return@forEach
                getGrownUpAdapter().m(
                    GrownUpItem(thing, grownUpClickListener)
                )
            }
        }

        viewModel.kids.observe(
            viewLifecycleOwner
        ) { things ->
            getKidAdapter().o()
            things.forEach { thing ->
                getKidAdapter().m(KidItem(thing, this))
            }
        }
    }

    override fun onKidClicked(kid: FamilyMember.Kid) {
        findNavController().navigate(R.id.action_edit_kid, ParentingEditKidFragment.kidArguments.create(kid));
    }

    private fun onAddKidClick(unused: View) {
        navigateTo(
            this, NavVector.Web(
                preferenceStorage.baseUrl + "/app/pediatrics/add-kid?onboardingComplete=true", getString(
                    R.string.pnp_family_add_kid
                ), true
            )
        )
    }

    private fun onAddGrownUpClick(unused: View) {
        navigateTo(
            this, NavVector.AddGrownUp()
        )
    }

    override fun onConfirmed() {

        // This is null when no removal was picked, or after recreation, since selectedGrownUp is
        // not saved in the Bundle.
        val grownUpId = selectedGrownUp?.id
        if(grownUpId == null) {
            Timber.b("grownup not loaded")
            return
        }


        // Refresh runs only after removeGrownUp returns, so the reloaded list no longer contains
        // the removed member.
        launchWithLifecycle(this) {
            viewModel.removeGrownUp(grownUpId)
            viewModel.refresh()
        }
    }


}
