/*
 * Weight of one adapter item: a WeightedItem's own weight, otherwise 1.
 */
package com.brasazo.feature.dashboard

import components.WeightedItem
import ud0.j_2

val ItemWeightSelector = { item: j_2 ->
    when (item) {
        is WeightedItem -> item.weight
        else -> 1f
    }
}
