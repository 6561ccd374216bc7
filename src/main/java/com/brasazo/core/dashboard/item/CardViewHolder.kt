package com.brasazo.core.dashboard.item

import unnamed.ItemViewHolder

/** The view holder of dashboard cards: the list framework's holder. */
typealias CardViewHolder = ItemViewHolder
