/*
 * Hands adapter.r(i) to d() for each index below adapter.itemCount in turn, then calls c(); the
 * index never resets.
 */
package com.brasazo.feature.dashboard

import gf0.b_2
import ud0.f_2
import ud0.j_2

class ItemIterator(private val adapter: f_2) : b_2<j_2>() {
    private var index = 0

    override fun b() {
        if (index < adapter.itemCount) {
            d(adapter.r(index++))
        } else {
            c()
        }
    }
}
