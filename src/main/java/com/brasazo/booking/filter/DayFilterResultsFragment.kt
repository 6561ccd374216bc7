/*
 * Reads its day from the arguments and shares a filter view model scoped to the activity, so other
 * fragments of that activity get the same instance. It reloads each time the view model's selected
 * period emits. Each load cancels the previous one, clears the results, loading and footer
 * adapters, then collects the day's practitioners, passed through filtering and mapping flows,
 * into the results list. Once collection ends, the spinner hides, the empty message shows if no
 * row was added, and the footer is appended.
 */
package com.brasazo.booking.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.android.data.repos.features.FeatureRepository
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.di.Injector
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.utility.widgets.FilterTimePeriod
import com.soywiz.klock.Date
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.AdapterItem
import unnamed.BookingSlot
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.PractitionerAvailability
import com.brasazo.utility.extensions.hide

/**
 * One page of the day/time filter: the practitioners free on one day, each with the slots of the
 * chosen period of the day (practitioners who only take requests are listed too), then a footer.
 */
class DayFilterResultsFragment : BaseFragment() {
    lateinit var practitionerRepo: PractitionerRepo
    lateinit var userRepo: UserRepo
    lateinit var featuresRepo: FeatureRepository

    /**
     * The three adapters are concatenated in the order results, loading, footer, so the footer
     * always sits last.
     */
    val resultsAdapter = ItemListAdapter<ItemViewHolder>()
    val loadingAdapter = ItemListAdapter<ItemViewHolder>()
    private val footerAdapter = ItemListAdapter<ItemViewHolder>()

    /** The period whose slots are shown; null shows every slot of the day. */
    var filterPeriod: FilterTimePeriod? = null
        private set

    /**
     * Kept so that a new period can cancel a load still running. Without it, two loads could add
     * rows to resultsAdapter at the same time.
     */
    private var loadJob: Job? = null

    private val filterViewModel: DayTimeFilterViewModel by lazy {
        // Built lazily on first use, which has to come after attachment because requireActivity
        // throws otherwise.
        ViewModelProvider(requireActivity(), Injector.uiInjector(requireActivity()).viewModelFactory())[DayTimeFilterViewModel::class.java]
    }

    /**
     * newInstance stores the date as its encoded Int, and this getter rebuilds the Date on each
     * read. requireArguments throws if the fragment has no arguments.
     */
    private val date: Date get() = Date(requireArguments().getInt(ARG_DATE))

    override fun onCreate(savedInstanceState: Bundle?) {
        uiInjector()?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_day_filter_results, container, false).apply {
            findViewById<RecyclerView>(R.id.resultsList).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = ConcatAdapter(resultsAdapter, loadingAdapter, footerAdapter)
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        launch {
            // collect keeps running for the life of the launched coroutine, so each period emitted
            // starts a new load.
            filterViewModel.selectedPeriod.collect { period -> load(period) }
        }
    }

    /** Lists the day's practitioners again for [period], replacing what was shown. */
    private fun load(period: FilterTimePeriod?) {
        // Cancelling first stops the old job from adding rows after the adapters are cleared
        // below.
        loadJob?.cancel()
        filterPeriod = period
        resultsAdapter.clear()
        loadingAdapter.clear()
        footerAdapter.clear()
        // The safe calls let load run without failing while the fragment has no view.
        view?.findViewById<View>(R.id.noResultsView)?.visibility = View.GONE
        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
        // A null period gives a null range to the predicate builder.
        val predicate = filterViewModel.getFilterPredicate(period?.toTimeOfDayRange())
        loadJob = launch {
            // A new IntRef is made on each load, so no count carries over from the previous
            // period.
            val practitioners = FetchLoadedCountFlow(filterViewModel.getPractitionersForDate(date), Ref.IntRef())
            FetchHolderMapFlow(FetchFilteredFilterFlow(practitioners, predicate), this@DayFilterResultsFragment, predicate)
                .collect(ResultsCollector(this@DayFilterResultsFragment))
            // These steps run only after collect returns, once the whole stream is done. A
            // cancelled job never reaches them.
            loadingAdapter.clear()
            view?.findViewById<ProgressBar>(R.id.progressBar)?.hide()
            // Checked only after the stream has finished, so the empty message never shows while
            // rows may still arrive.
            if (resultsAdapter.itemCount == 0) {
                view?.findViewById<View>(R.id.noResultsView)?.visibility = View.VISIBLE
            }
            footerAdapter.add(DayFilterFooterItem())
        }
    }

    /**
     * The row of one practitioner: the slots that pass [predicate] (the chosen period's times), or a
     * request row for a practitioner who takes requests only and has none of them.
     */
    fun PractitionerAvailability.toAdapterItem(
        predicate: (BookingSlot) -> Boolean,
        @Suppress("UNUSED_PARAMETER") period: FilterTimePeriod?
    ): AdapterItem<ItemViewHolder> =
        if (isByRequest && !hasMatch(predicate)) {
            // Example: with a morning predicate, a by-request practitioner with a 9:00 slot
            // matches and gets the slot row below. With no morning slot, they get this request
            // row.
            DayFilterByRequestItem(this, highlightRecommended = true)
        } else {
            DayFilterTimeSlotsItem(
                this,
                { availability: PractitionerAvailability, slot: BookingSlot -> filterViewModel.onBookingSlotClicked(availability, slot) },
                predicate,
                isRecommended = true
            )
        }

    companion object {
        private const val ARG_DATE = "date"

        /**
         * Stores the encoded date under "date", the key the date getter reads.
         */
        fun newInstance(date: Date): DayFilterResultsFragment =
            DayFilterResultsFragment().apply { arguments = Bundle().apply { putInt(ARG_DATE, date.encoded) } }
    }
}
