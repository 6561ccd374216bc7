/*
 * Blank-string predicate with one shared instance; whitespace-only strings count as blank.
 */
package com.brasazo.core.api.decoders

private class IsBlankPredicate : (String) -> Boolean {
    companion object {
        val instance = IsBlankPredicate()
    }

    override fun invoke(it: String): Boolean = it.isBlank()
}
