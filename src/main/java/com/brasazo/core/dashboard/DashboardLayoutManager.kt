/*
 * Sizes a RecyclerView's vertical scrollbar from item weights instead of measured view heights: a
 * DashboardCardItem counts as its weight, and any other item counts as 1. computeWeights walks the
 * adapter through ItemIterator and records each position's preceding total and its own weight. It
 * then caches the total, the item count, the thumb size and the scroll range. The accessors redo
 * this whenever v0() differs from the cached count, so weight changes at an unchanged count are
 * not picked up. Scrollbar values are weights times 10, rounded.
 */
package com.brasazo.core.dashboard

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.core.dashboard.item.DashboardCardItem
import kotlin.collections.AbstractIterator
import kotlin.math.max
import kotlin.sequences.asSequence
import unnamed.AdapterItem
import unnamed.FloatRounder
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.Logger2

/**
 * Assumes that all visible items in the RecyclerView have a total height equal to
 * the weight that set on them.
 */
class DashboardLayoutManager protected constructor() : LinearLayoutManager(null) {

    private var observedItemCount = 0

    private var observedWeightedCount = 0f

    // For each position: the sum of the weights of the items before it, and the item's own weight.
    private val weightedPositionMap: MutableMap<Int, ItemWeight> = mutableMapOf()

    private var observedThumbSize = 0

    private var observedScrollRange = 0

    /**
     * Set only from onAttachedToWindow or onAdapterChanged, and computeWeights reads it, so a
     * weight accessor called before either has supplied an adapter fails on the uninitialized
     * lateinit.
     */
    private lateinit var adapter: ItemListAdapter<ItemViewHolder>

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        view.adapter?.let { adapter = it as ItemListAdapter<ItemViewHolder> }
    }

    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        newAdapter?.let { adapter = it as ItemListAdapter<ItemViewHolder> }
    }

    private fun computeWeights() {
        weightedPositionMap.clear()
        var height = 0f
        Logger2.e("computer height, num items=${adapter.itemCount}")
        // Example: weights 2, 1, 3 give map entries (0, 2), (2, 1), (3, 3) and a total of 6.
        ItemIterator(adapter).asSequence().map {
            (it as? DashboardCardItem)?.weight ?: 1f
        }.forEachIndexed { index, weight ->
            weightedPositionMap[index] = ItemWeight(height, weight)
            height += weight
        }
        observedWeightedCount = height
        // Must come before the next two lines, because they read weightedCount, which calls
        // computeWeights again while v0() differs from observedItemCount.
        observedItemCount = v0()
        observedThumbSize = computeThumbSize()
        observedScrollRange = computeScrollRange()
    }

    /**
     * Example: a total weight of 12 gives thumbWeight 7 and max(25/12 ≈ 2.08, 0.7) = 2.08, so
     * about 20.8 before rounding; any total of 5 or less gives 45.
     */
    private fun computeThumbSize(): Int = FloatRounder.round((when {
        v0() == 0 -> 0f
        weightedCount <= 5f -> 4.5f
        else -> max(25f / weightedCount, 0.5f * thumbWeight / 5f)
    } * 10f))

    override fun computeVerticalScrollExtent(state: RecyclerView.State): Int = thumbSize

    /**
     * Range plus thumb equals the rounded scaled total, so a total weight of 12 gives 120 minus
     * the thumb.
     */
    private fun computeScrollRange(): Int = when {
        v0() <= 0 -> 0
        else -> FloatRounder.round(weightedCount * 10f) - computeThumbSize()
    }

    override fun computeVerticalScrollRange(state: RecyclerView.State): Int = scrollRange

    /**
     * Reads the weight map directly, without the item-count check, so it relies on an accessor
     * having refreshed the map. Example: preceding total 2.5 and weight 2 at the top position,
     * with height 200 and topEdge -50, give 25 + (1 - 150/200) * 20 = 30.
     */
    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        val topPosition = v2()
        val topView = Z(topPosition) ?: return 0
        // the scaled weight of all items before the top one
        val baseOffset = (offsetAt(topPosition) * 10f)
        // the part of the top view that is cut off, scaled by its weight
        val offset = run {
            val topEdge = r0(topView)
            if (topEdge < 0) {
                val height = o0(topView)
                (1f - (topEdge + height).toFloat() / height) * (heightAt(topPosition) * 10f)
            } else 0f
        }
        return FloatRounder.round(baseOffset + offset)
    }

    private fun heightAt(position: Int): Float = weightedPositionMap[position]?.height ?: 0f

    private fun offsetAt(position: Int): Float = weightedPositionMap[position]?.position ?: 0f

    private fun scrollRange(): Int {
        if (v0() != observedItemCount) {
            computeWeights()
        }
        return observedScrollRange
    }

    private fun thumbSize(): Int {
        if (v0() != observedItemCount) {
            computeWeights()
        }
        return observedThumbSize
    }

    private fun weightedCount(): Float {
        if (v0() != observedItemCount) {
            computeWeights()
        }
        return observedWeightedCount
    }

    private val weightedCount: Float
        get() = weightedCount()

    private val scrollRange: Int
        get() = scrollRange()

    private val thumbSize: Int
        get() = thumbSize()

    /**
     * Never below 5: a total of 8 gives 5, and a total of 12 gives 7.
     */
    private val thumbWeight: Float
        get() = (weightedCount - 5f).coerceAtLeast(5f)

    private data class ItemWeight(val position: Float, val height: Float)

    /**
     * Yields adapter items from index 0 up to itemCount, checking itemCount again on every step.
     */
    private class ItemIterator(itemList: ItemListAdapter<ItemViewHolder>) : AbstractIterator<AdapterItem<ItemViewHolder>>() {
        private val adapter: ItemListAdapter<ItemViewHolder> = itemList
        private var index = 0
        override fun computeNext() {
            if (index < adapter.itemCount) {
                setNext(adapter.getItem(index++) as AdapterItem<ItemViewHolder>)
            } else {
                done()
            }
        }
    }

    companion object {}
}
