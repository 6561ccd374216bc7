/*
 * Terminal collector that appends each adapter item to the fragment's results adapter; once there
 * are three or more results, it adds one loading item and hides the progress bar.
 */
package com.brasazo.booking.filter

import android.widget.ProgressBar
import com.brasazo.utility.extensions.hide
import com.brasazo.utility.widgets.FilterTimePeriod
import kotlinx.coroutines.flow.FlowCollector
import unnamed.AdapterItem
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds

class ResultsCollector(private val fragment: DayFilterResultsFragment) : FlowCollector<AdapterItem<ItemViewHolder>> {

    override suspend fun emit(value: AdapterItem<ItemViewHolder>) {
        fragment.resultsAdapter.add(value)
        // Once three results are shown, add the loading item and hide the progress bar
        if (!(fragment.resultsAdapter.getItemCount() < 3 || fragment.loadingAdapter.getItemCount() != 0)) {
            fragment.loadingAdapter.add(LoadingItem())
            // view is null when the fragment has no view, and then hiding is skipped.
            val progressBar = fragment.view?.findViewById<ProgressBar>(ViewIds.progressBar)
            if (progressBar != null) {
                progressBar.hide()
            }
        }
    }
}
