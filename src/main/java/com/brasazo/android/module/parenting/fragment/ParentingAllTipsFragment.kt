/*
 * Shows every parenting tip in a vertical list, pairing each tip from the view model's state with
 * its matching category and selection. onCreate fetches the external navigation from the
 * application's ComponentProvider, and onViewCreated wires the adapter, observes state and starts
 * loading behind an overlay. Clicking a tip hands it to that navigation. The binding is only valid
 * between onCreateView and onDestroyView.
 */
package com.brasazo.android.module.parenting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import mr.ParentingResources
import mr.iconRes
import mr.providerFor
import pw.ComponentProvider
import qr.ParentingAllTipsBinding
import rr.ParentingComponent
import rr.ParentingExternalNavigation
import tr.ParentingTipListItem
import ud0.PractitionerAdapter
import ud0.PractitionerListItem
import xr.ParentingAllTipsViewModel
import xr.ParentingAllTipsViewModelFactory
import yw.AppDefaultOverlayProvider

class ParentingAllTipsFragment : Fragment() {

    private var _binding: ParentingAllTipsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because the backing field is null
     * then.
     */
    private val binding: ParentingAllTipsBinding get() = _binding!!

    lateinit var parentingExternalNavigation: ParentingExternalNavigation

    private val viewModel by viewModels<ParentingAllTipsViewModel>(
        factoryProducer = { ParentingAllTipsViewModelFactory(providerFor(this)) }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The application context must implement ComponentProvider, or the cast throws. Resolving
        // this in onCreate makes it ready before any item click.
        parentingExternalNavigation = (context?.applicationContext as ComponentProvider)
            .get(ParentingComponent::class.java)
            .externalNavigation()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = ParentingAllTipsBinding.inflate(inflater)
        .also { _binding = it }
        .root

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the old view hierarchy be freed while the fragment stays
        // alive, for example on the back stack.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = PractitionerAdapter()
        binding.tipsList.layoutManager = LinearLayoutManager(context)
        binding.tipsList.setAdapter(adapter)
        // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed. Each new
        // state rebuilds the whole list.
        viewModel.state.observe(
            viewLifecycleOwner,
            { state ->
                adapter.clear()
                adapter.submitList(
                    state.tips.map { tip ->
                        val category = state.categories.find { it.data().tipId() == tip.id() }
                        // With no category whose tipId matches the tip, the default icon is used
                        // and difficulty stays null.
                        val icon = category?.category()?.iconRes() ?: ParentingResources.DEFAULT_ICON
                        val color = ContextCompat.getColor(requireContext(), icon)
                        val difficulty = category?.data()
                        // Matches on the tip's selectionKey, not its id; the first match wins, and
                        // the result is null when none matches.
                        val selection = state.selections.find { it.tipId() == tip.selectionKey() }
                        ParentingTipListItem(
                            color = color,
                            iconRes = icon,
                            tips = tip,
                            tipDifficulty = difficulty,
                            selection = selection
                        )
                    }
                )
            }
        )

        adapter.setOnItemClickListener { item, view -> onItemClick(item, view) }
        (activity as AppDefaultOverlayProvider).runWithOverlay(viewLifecycleOwner.lifecycleScope) {
            viewModel.load()
        }

    }

    /**
     * Clicks on items of any other PractitionerListItem type are ignored.
     */
    private fun onItemClick(item: PractitionerListItem, view: View) {
        (item as? ParentingTipListItem)?.let { listItem ->
            parentingExternalNavigation.openTip(requireContext(), listItem)
        }
    }
}
