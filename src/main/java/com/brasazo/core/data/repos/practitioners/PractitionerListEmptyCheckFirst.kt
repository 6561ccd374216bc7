package com.brasazo.core.data.repos.practitioners

object PractitionerListEmptyCheckFirst {

    /**
     * Returns true only when the list has no elements.
     */
    fun isEmptyList(it: List<Int>): Boolean =
        it.isEmpty()
}
