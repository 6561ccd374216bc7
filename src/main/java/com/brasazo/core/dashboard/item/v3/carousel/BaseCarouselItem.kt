/*
 * Base for carousel adapter items: keeps the typed card and the shared dashboard context that
 * subclasses bind from, and logs the card class at construction.
 */
package com.brasazo.core.dashboard.item.v3.carousel

import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.joint.model.dashboard.cards.CarouselCard
import unnamed.AdapterItem
import unnamed.ItemViewHolder
import unnamed.Logger2

abstract class BaseCarouselItem<Card : CarouselCard>(
    val card: Card,
    val itemContext: DashboardItemContext,
) : AdapterItem<ItemViewHolder>() {
    init {
        Logger2.e("ctor - position ${card::class.java.simpleName}")
    }
}
