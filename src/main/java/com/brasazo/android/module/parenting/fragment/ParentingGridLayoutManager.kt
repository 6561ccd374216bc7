package com.brasazo.android.module.parenting.fragment

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * A grid laid out in full inside the scrolling page that holds it, so it does not scroll by itself.
 */
class ParentingGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun canScrollVertically(): Boolean = false
}
