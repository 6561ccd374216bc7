/*
 * Lays items out as a LinearLayoutManager but reports sizes from item weights instead of measured
 * heights: each adapter item gets a weight from ItemWeightSelector, weights are summed into
 * cumulative offsets, and V, W and X return values scaled by ITEM_HEIGHT. Weights and derived
 * spaces are cached and rebuilt lazily by any getter that sees a() differ from lastItemCount. The
 * adapter is held as an f_2, so any other adapter type fails at the cast, and recomputing before
 * an adapter is set throws on the lateinit field.
 */
package com.brasazo.feature.dashboard

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.roundToInt
import timber.log.Timber
import ud0.f_2

class DashboardLayoutManager protected constructor() : LinearLayoutManager(null) {
    companion object {
        private const val ITEM_HEIGHT = 10f
        private const val REESTABLISH_ITEM_HEIGHT = 0.5f
        private const val REFERENCE_TOTAL_WEIGHT = 25f
    }

    private lateinit var adapter: f_2
    private var lastItemCount: Int = 0
    private var cachedTotalWeight = 0f
    /**
     * Maps each position to its weight and the sum of all weights before it.
     */
    private val itemWeights: MutableMap<Int, ItemWeight> = mutableMapOf()
    private var cachedBaseSpace = 0
    private var cachedExtraSpace = 0

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        view.adapter?.let { adapter = it as f_2 }
    }

    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        newAdapter?.let { adapter = it as f_2 }
    }

    private fun recomputeWeights() {
        itemWeights.clear()
        var totalHeight = 0f
        Timber.i("computer height, num items=${adapter.itemCount}")
        // Weights 1, 2, 1 give offsets 0, 1, 3 and a total of 4.
        ItemIterator(adapter).asSequence().map(ItemWeightSelector).forEachIndexed { index, weight ->
            itemWeights[index] = ItemWeight(position = totalHeight, height = weight)
            totalHeight += weight
        }
        cachedTotalWeight = totalHeight
        // lastItemCount must be stored before the two compute calls, since their getters would
        // otherwise see a stale count and call recomputeWeights again.
        lastItemCount = a()

        cachedBaseSpace = computeBaseSpace()
        cachedExtraSpace = computeExtraSpace()
    }

    private fun computeExtraSpace(): Int {
        return if (a() <= 0) {
            0
        } else {
            return (totalWeight * ITEM_HEIGHT).roundToInt() - computeBaseSpace()
        }
    }

    private fun computeBaseSpace(): Int {
        // A total of 5 or less fixes the base at 4.5 weights, giving 45. For a total of 20, 25/20
        // is 1.25 and 15*0.5/5 is 1.5, so the base is 15 and the extra space is 200 - 15 = 185.
        val combinedWeight =
            when {
                a() == 0 -> 0f
                totalWeight <= 5f -> 5f - REESTABLISH_ITEM_HEIGHT
                else -> max(REFERENCE_TOTAL_WEIGHT / totalWeight, heightBudget * 0.5f / 5f)
            }

        (combinedWeight * ITEM_HEIGHT).roundToInt().let { return it }
    }

    private val extraSpace: Int
        get() {
            if (a() != lastItemCount) {
                recomputeWeights()
            }
            return cachedExtraSpace
        }

    private val baseSpace: Int
        get() {
            if (a() != lastItemCount) {
                recomputeWeights()
            }
            return cachedBaseSpace
        }

    private val totalWeight: Float
        get() {
            if (a() != lastItemCount) {
                recomputeWeights()
            }
            return cachedTotalWeight
        }

    private fun getItemHeight(pos: Int): Float {
        return itemWeights[pos]?.height ?: 0f
    }

    private fun getItemOffset(pos: Int): Float {
        return itemWeights[pos]?.position ?: 0f
    }

    private val heightBudget: Float get() {
        // Never below 5, so every total up to 10 gives the same budget.
        return max(totalWeight - 5f, 5f)
    }

    override fun V(state: RecyclerView.c0_2): Int = baseSpace

    override fun W(state: RecyclerView.c0_2): Int {
        val firstVisiblePos = y2()
        val firstVisibleView = e0(firstVisiblePos)
        val movedAmount =
            if (firstVisibleView == null) {
                0f
            } else {
                val top = w0(firstVisibleView)
                val itemsScrollMax = getItemOffset(firstVisiblePos) * ITEM_HEIGHT
                val movedAmount =
                    if (top < 0) {
                        // moved a fraction of the 'top' item off
                        val itemHeight = t0(firstVisibleView)
                        val levelBottom = top + itemHeight
                        // With offset 3, weight 2, itemHeight 100 and top -25, levelBottom is 75,
                        // the scrolled fraction is 0.25, and the result is 30 + 2*10*0.25 = 35.
                        getItemHeight(firstVisiblePos) * ITEM_HEIGHT * (1f - levelBottom.toFloat() / itemHeight)
                    } else {
                        0f
                    }
                itemsScrollMax + movedAmount
            }

        return movedAmount.roundToInt()
    }

    override fun X(state: RecyclerView.c0_2): Int = extraSpace

    private data class ItemWeight(val position: Float, val height: Float)
}
