package com.brasazo.core.data.repos.practitioners

object PractitionerListEmptyCheckSecond {

    /**
     * Same result as PractitionerListEmptyCheckFirst.isEmptyList for any given list.
     */
    fun isEmptyList(it: List<Int>): Boolean =
        it.isEmpty()
}
