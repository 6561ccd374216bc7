/*
 * Lists pharmacies for the current appointment and lets the user pick one. On resume it either
 * reloads a remembered query or, after a delay, takes the first result from the activity-scoped
 * view model and, when that result holds the user's personal details, opens the query dialog
 * prefilled with their postal code. The dialog calls back into onQuerySelected, which remembers
 * the query and fills the list from the repository. Picking a pharmacy stores it in the view model
 * and navigates back, and cancelling the dialog navigates back too. The remembered query goes into
 * saved instance state, so a recreated fragment reloads the list rather than asking again.
 */
package com.brasazo.core.appointments.pharmacy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.navigation.fragment.findNavController
import com.brasazo.android.member.databinding.FragmentPharmacyListBinding
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.core.data.repos.pharmacy.PharmacyRepo
import com.brasazo.core.ui.support.decor.showDefaultApiErrorOverlay as showError
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.joint.model.user.UserPersonalDetails
import com.brasazo.utility.ParcelableBundleDelegate
import com.brasazo.utility.async.TypedResultSet
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import timber.log.Timber
import unnamed.AdapterItem
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder

class PharmacyListFragment : BaseFragment(),
    PharmacyQueryDialogFragment.QueryListener {

    /**
     * Set only between onCreateView and onDestroyView; pharmacyListBinding throws if read outside
     * that window.
     */
    private var binding: FragmentPharmacyListBinding? = null

    /** the query to load, kept across instance state saves */
    private var pendingQuery : PharmacyRepo.Query? = null

    /** the query stored in a saved instance state */
    private var Bundle.query : PharmacyRepo.Query? by ParcelableBundleDelegate("ARG_QUERY")

    /** list the possible pharmacies */
    private var adapter : ItemListAdapter<ItemViewHolder>? = null

    /** pharmacy list binding */
    private val pharmacyListBinding: FragmentPharmacyListBinding
        get() = binding!!

    /** list adapter */
    private val listAdapter: ItemListAdapter<ItemViewHolder>
        get() = adapter!!

    /** viewmodel factory */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /** view model reference */
    private lateinit var pharmacyViewModel : PharmacyViewModel

    /** pharmacy repository */
    @Inject
    lateinit var pharmacyRepo : PharmacyRepo

    /** the current appointment */
    private val appointmentId : AppointmentId?
        get() = pharmacyViewModel.getAppointmentId()

    /**
     * Runs in a coroutine with the loading indicator on, and turns it off in finally whether the
     * query succeeds or fails; any exception goes to the default API error overlay instead of
     * propagating.
     */
    private fun loadPharmacies(query : PharmacyRepo.Query) {
        Timber.i("Load Pharmacy List, query=$query")
        launch {
            setLoading(true)
            try {
                val appId = appointmentId
                if (appId == null) {
                    // Without an appointment id nothing is queried and the list is simply emptied.
                    listAdapter.clear()
                } else {
                    val onDemand = pharmacyRepo.queryPharmacies(appId, query)
                    // Cleared only after the repository call returns, so the old rows stay visible
                    // while the query runs and are kept if it throws.
                    listAdapter.clear()
                    onDemand.forEach { pharm ->
                        listAdapter.add(PharmacyListItem(pharm))
                    }
                    // Retry stays disabled until the first load that succeeds.
                    pharmacyListBinding.retryButton.isEnabled = true
                }
            } catch (error:Exception) {
                showError(error)
            } finally {
                setLoading(false)
            }
        }
    }

    /** when one item is selected */
    private val onPharmacySelected = { item : AdapterItem<ItemViewHolder>, _ : View ->
        pharmacyViewModel.select((item as PharmacyListItem).pharmacy)
        refreshList()
    }

    /** retry the query */
    private val onRetryClicked = { _:View ->
        observeQueryAfterDelay()
    }

    /** observe the query result after a given delay */
    private fun observeQueryAfterDelay(delay:Long = 0L) {
        launch {
            delay(delay)
            // take(1) stops collection after one emission, so each call shows the dialog at most
            // once.
            pharmacyViewModel.results
                .take(1)
                .collect(QueryResultCollector(this@PharmacyListFragment))
        }
    }

    private class QueryResultCollector(private val fragment:PharmacyListFragment) : FlowCollector<TypedResultSet> {
        override suspend fun emit(value: TypedResultSet) {collectResult(value)}
        suspend fun collectResult(result:TypedResultSet) {
            val queryKey = UserPersonalDetails::class
            // A strict result set without a UserPersonalDetails entry is rejected; a non-strict
            // one just yields null below and no dialog is shown.
            if (result.strict && queryKey !in result.resultMap) {
                throw IllegalArgumentException("invalid type for result set")
            }
            val queryResult = result.resultMap[queryKey]?.getData() as? UserPersonalDetails

            if (queryResult != null) {
                // A missing address or postal code opens the dialog with an empty zip field.
                val zipCode = queryResult.address?.postalCode ?: ""
                // Shown through childFragmentManager so the dialog's parentFragment is this
                // fragment, which is how its listener lookup finds onQuerySelected.
                PharmacyQueryDialogFragment.newInstance(zipCode).show(fragment.childFragmentManager, "QUERY_DIALOG")
            }

        }
    }

    private fun refreshList() {
        navigateBack()
    }

    override fun onBackPressed(): Boolean = findNavController().popBackStack()

    /** listen for query results */
    override fun onQuerySelected(query: PharmacyRepo.Query) {
        pendingQuery = query
        loadPharmacies(query)
    }

    /** when dialog is cancelled */
    override fun onQueryCancelled() {
        refreshList()
    }

    /**
     * Injection runs before super.onCreate so the injected factory and repo are ready before
     * anything else in creation uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)

        pendingQuery = savedInstanceState?.query

        // grab the default view model
        val activity = this.activity ?: throw Exception("missing activity")
        // Scoped to the activity, so any other fragment that asks the activity for
        // PharmacyViewModel shares this instance.
        pharmacyViewModel = ViewModelProvider(activity, viewModelFactory)[PharmacyViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPharmacyListBinding.inflate(inflater, container, false)
        // A new adapter is made with each view, so rows from a destroyed view are not carried
        // over.
        adapter = ItemListAdapter<ItemViewHolder>().apply { setOnItemClickListener(onPharmacySelected) }
        return pharmacyListBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both are dropped so the fragment keeps no views after its view is destroyed.
        binding = null
        adapter = null
    }

    override fun onResume() {
        super.onResume()
        val pending = pendingQuery
        if (pending != null) {
            loadPharmacies(pending)
        } else {
            // With no remembered query the dialog is offered after 500 ms; once a query is chosen,
            // later resumes reload it instead.
            observeQueryAfterDelay(500)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored in onCreate, so a recreated fragment goes straight to loading this query.
        outState.query = pendingQuery
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // the pharmacy list
        val layoutManager = LinearLayoutManager(context)
        pharmacyListBinding.pharmacyList.apply {
            addItemDecoration(DividerItemDecoration(this@PharmacyListFragment.context, layoutManager.orientation))
            this.layoutManager = layoutManager
            adapter = listAdapter
        }

        // the retry button
        pharmacyListBinding.retryButton.apply {
            setOnClickListener(onRetryClicked)
            isEnabled = false
        }

        pharmacyListBinding.headerView.markAsHeading()
    }

}
