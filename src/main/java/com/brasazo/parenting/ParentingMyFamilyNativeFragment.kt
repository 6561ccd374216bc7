/*
 * Shows the user's family as two lists, grown-ups and kids, filled from a FamilyViewModel whose
 * LiveData is observed once the view exists. onStart asks the view model to load, and each
 * emission clears and refills the matching adapter. Removing a grown-up goes through a
 * confirmation dialog: the tapped grown-up is held in selectedGrownUp until onConfirmed removes it
 * and reloads. The add buttons and kid taps lead to other screens: a web view for adding a kid, an
 * invite screen for grown-ups, and an edit screen for a kid.
 */
package com.brasazo.parenting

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
import com.brasazo.android.member.R
import com.brasazo.android.module.parenting.GetUserQuery
import com.brasazo.android.module.parenting.requireApplication
import com.brasazo.android.module.parenting.viewmodel.FamilyViewModel
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fielditems.entry.GrownUpFieldItem
import com.brasazo.core.ui.support.fielditems.entry.KidFieldItem
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import unnamed.ConfirmationDialogFragment
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.Logger

class ParentingMyFamilyNativeFragment : BaseFragment(),
    ConfirmationDialogFragment.ConfirmationListener, KidFieldItem.KidActionListener {

    /**
     * Exists only between onViewCreated and onDestroyView and is null outside that span.
     */
    private var grownUpAdapter: ItemListAdapter<ItemViewHolder>? = null

    /**
     * Created lazily on first access through ViewModelFactory and scoped to the fragment, so it
     * outlives view recreation.
     */
    private val viewModel by viewModels<FamilyViewModel> {
        ViewModelFactory(requireApplication())
    }

    @Inject
    lateinit var preferenceStorage: AppStorage

    private var kidAdapter: ItemListAdapter<ItemViewHolder>? = null

    /**
     * Set when a grown-up's remove action is tapped and read in onConfirmed; nothing here clears
     * it after a removal.
     */
    private var selectedGrownUp: GetUserQuery.Grownup? = null

    /**
     * Throws NullPointerException if called outside the view lifecycle. The observers below are
     * tied to viewLifecycleOwner, so they stop before onDestroyView nulls the adapters.
     */
    private fun getGrownUpAdapter(): ItemListAdapter<ItemViewHolder> {
        return grownUpAdapter!!
    }

    private fun getKidAdapter(): ItemListAdapter<ItemViewHolder> {
        return kidAdapter!!
    }

    /**
     * Places the screen under the ME bottom tab with a visible toolbar, an up arrow and the family
     * title. copy keeps every other field of baseSpec.
     */
    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec {
        val string = requireContext().getString(R.string.pnp_my_family_title)
        return baseSpec.copy(
            bottomTabFunction = BottomTabFunction.ME,
            transparentToolbar = false,
            showToolbar = true,
            showBottomNav = true,
            showTitle = true,
            showLogo = false,
            title = string,
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE,
        )
    }


    /**
     * modelClass is ignored and a FamilyViewModel is always returned. The unchecked cast holds
     * only when that class is the one requested.
     */
    class ViewModelFactory(private val application: Application) :
        ViewModelProvider.AndroidViewModelFactory(application) {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return FamilyViewModel(application, Dispatchers.IO) as T
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so preferenceStorage is set before any later
        // callback reads it. If uiInjector() is null, nothing is injected, and onAddKidClick
        // would throw on the uninitialized lateinit.
        uiInjector()?.inject(this)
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
     * A new pair of adapters is created in the next onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        kidAdapter = null
        grownUpAdapter = null
    }

    /**
     * Loads on every start, so coming back from the add-kid web view, the invite screen or the
     * edit screen refreshes both lists. Failures are handled by launchWithDefaultErrorOverlay.
     */
    override fun onStart() {
        super.onStart()
        launchWithDefaultErrorOverlay {
            viewModel.load()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both adapters must exist before the getters below are called.
        grownUpAdapter = ItemListAdapter()
        kidAdapter = ItemListAdapter()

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
        // One listener is shared by all grown-up rows. It records the target, then opens the
        // dialog with this fragment as ConfirmationListener, so acceptance arrives in onConfirmed.
        val grownUpClickListener = object: GrownUpFieldItem.RemoveListener {
            override fun onRemove(grownUp: GetUserQuery.Grownup) {
                selectedGrownUp = grownUp
                ConfirmationDialogFragment.show(
                    this@ParentingMyFamilyNativeFragment.requireContext(),
                    getString(R.string.pnp_family_grownups_remove_header),
                    getString(R.string.pnp_family_grownups_remove_desc),
                    getString(R.string.pnp_family_grownups_remove),
                    getString(R.string.pnp_no_thanks),
                    this@ParentingMyFamilyNativeFragment
                )
            }
        }

        // Each emission replaces the whole list by clearing and then adding. For example, three
        // grown-ups, one of them accountOwner, give two rows.
        viewModel.grownups.observe(
            viewLifecycleOwner
        ) { things ->
            getGrownUpAdapter().clear()
            things.forEach { thing ->
                // The current user is not listed as a removable grown-up
                if(thing.accountOwner) return@forEach
                getGrownUpAdapter().add(
                    GrownUpFieldItem(thing, grownUpClickListener)
                )
            }
        }

        // Each kid row gets this fragment as its listener, so tapping it calls onKidAction.
        viewModel.kids.observe(
            viewLifecycleOwner
        ) { things ->
            getKidAdapter().clear()
            things.forEach { thing ->
                getKidAdapter().add(KidFieldItem(thing, this))
            }
        }
    }

    override fun onKidAction(kid: GetUserQuery.Kid) {
        // The kid reaches the edit screen through arguments built by
        // ParentingEditKidFragment.createArguments.
        findNavController().navigate(R.id.action_edit_kid, ParentingEditKidFragment.createArguments(kid));
    }

    private fun onAddKidClick(unused: View) {
        // The URL is mavenUri's string form with the add-kid path and query appended, and the page
        // is titled with the add-kid string.
        navigateTo(
            NavVector.GenericWebView(
                preferenceStorage.mavenUri.toString() + "/app/pediatrics/add-kid?onboardingComplete=true", getString(
                    R.string.pnp_family_add_kid
                ), true
            )
        )
    }

    private fun onAddGrownUpClick(unused: View) {
        navigateTo(
            NavVector.ParentingGrownupInvite()
        )
    }

    /**
     * The dialog calls this when the user accepts the removal.
     */
    override fun onConfirmed() {

        val grownUpId = selectedGrownUp?.id
        // With no grown-up selected there is nothing to remove, so it logs and returns without
        // reloading.
        if(grownUpId == null) {
            Logger.error("grownup not loaded")
            return
        }


        // Removal and reload run in order in one coroutine, so the reload sees the removal. If
        // removeGrownUp throws, load is skipped and the error goes to
        // launchWithDefaultErrorOverlay.
        launchWithDefaultErrorOverlay {
            viewModel.removeGrownUp(grownUpId)
            viewModel.load()
        }
    }


}
