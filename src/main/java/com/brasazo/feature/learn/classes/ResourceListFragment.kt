/*
 * Base for fragments that list resources with incremental paging: the first eight appear at once,
 * and a view-more button reveals the rest four at a time until all are shown, then removes itself.
 * Subclasses supply data loading, the conversion of one resource into a list group, and the button
 * label. Loading is triggered from onStart whenever a view exists. The binding and adapter exist
 * only from onCreateView to onDestroyView, and their getters throw outside that window.
 */
package com.brasazo.feature.learn.classes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.brasazo.ui.support.fragments.BaseFragment
import com.xwray.groupie.Group
import nz.ResourceListBinding
import o00.EventViewModel
import t00.ViewMoreButton
import ud0.PractitionerAdapter

abstract class ResourceListFragment<Resource, Binding : ViewBinding, I : Group?> : BaseFragment() {

    private var _binding: ResourceListBinding? = null
    private var _adapter: PractitionerAdapter? = null

    lateinit var viewModel: EventViewModel
    protected val binding get() = _binding!!
    protected val adapter get() = _adapter!!

    /**
     * displayedCount is the exclusive end index of the next page to reveal, not the number on
     * screen; insertPosition is the adapter position where that page begins.
     */
    private var displayedCount = PAGE_SIZE
    private var insertPosition = -1
    private lateinit var viewMoreBtn: ViewMoreButton

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ResourceListBinding.inflate(inflater, container, false)
        _adapter = PractitionerAdapter()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        _adapter = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the fragment reloads the list from its first page.
        view?.let {
            loadResources(it)
        }
    }

    protected abstract fun createGroup(resource: Resource): I?
    protected abstract fun getViewMoreLabel(): String

    protected abstract fun loadResources(view: View)

    protected open fun populateResources(resources: List<Resource>) {
        // Reset so that a reload pages again from the start.
        displayedCount = PAGE_SIZE
        // Limit number of initial resources displayed
        context?.let {
            adapter.update(resources
                .take(PAGE_SIZE)
                .map { createGroup(it) }
            )
        }

        if (resources.size > PAGE_SIZE) {
            // Later pages are inserted from this position, just before the button added below, and
            // each page moves it forward by its own size.
            insertPosition = adapter.itemCount
            updateDisplayedCount(resources)
            viewMoreBtn = ViewMoreButton(getViewMoreLabel()) { loadNextPage(resources) }
            adapter.add(viewMoreBtn)
        }
    }

    private fun insertGroup(index: Int, resource: Resource) {
        context?.let {
            adapter.insert(index + insertPosition, createGroup(resource) as Group)
        }
    }

    private fun updateDisplayedCount(resources: List<Resource>) {
        // Example with 13 resources: the first call moves the end from 8 to 12 because 5 remain;
        // after that page is shown only 1 remains, so the end jumps to 13.
        if (resources.size < CELL_COUNT ||
                // Fallback for resources.size == displayedCount
                resources.subList(displayedCount, resources.size).size < CELL_COUNT) {
            displayedCount = resources.size
        } else {
            displayedCount += CELL_COUNT
        }
    }

    private fun loadNextPage(resources: List<Resource>) {
        // next page starts CELL_COUNT before displayedCount; the last page starts at its remainder
        val subListStart = when (displayedCount) {
            resources.size -> {
                // remainderFactor adjusts the start of the sublist to display remainder elements
                val remainderFactor = resources.size % CELL_COUNT
                displayedCount - if (remainderFactor == 0) CELL_COUNT else remainderFactor
            }
            else -> displayedCount - CELL_COUNT
        }
        val subList = resources.subList(subListStart, displayedCount)
        subList.forEachIndexed { index, item ->
            insertGroup(index, item)
        }
        insertPosition += subList.size

        when (displayedCount) {
            // After the last page the button is removed; otherwise the end index advances for the
            // next click.
            resources.size -> adapter.remove(viewMoreBtn)
            else -> updateDisplayedCount(resources)
        }
    }

    companion object {
        const val PAGE_SIZE = 8
        private const val CELL_COUNT = 4
    }
}
