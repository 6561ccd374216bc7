/*
 * True only when the integer list has no elements.
 */
package com.brasazo.core.data.repos.practitioners

object PractitionerListEmptyCheck {

    fun isEmptyList(it: List<Int>): Boolean =
        it.isEmpty()
}
