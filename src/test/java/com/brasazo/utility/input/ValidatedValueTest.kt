/*
 * Checks that a list of labeled field values folds into one form value, built by the lambda from a
 * label-keyed lookup only when every field is valid.
 */
package com.brasazo.utility.input

import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ValidatedValueTest {
    private fun field(label: String, value: String, valid: Boolean, flagged: Boolean) =
        TextValidatedValue(value, valid, flagged, null).labeledPair(label)

    @Test
    fun formValueIsBuiltOnlyWhenEveryFieldIsValid() {
        val valid = Observable.just(listOf(field("first", "Ann", true, false), field("last", "Lee", true, true)))
            .aggregateValidatedValue { "${it["first"]} ${it["last"]}" }.blockingFirst()
        assertEquals("Ann Lee", valid.value)
        assertTrue(valid.isValid)
        // One flagged field of the two is enough to flag the result.
        assertTrue(valid.isFlagged)

        val invalid = Observable.just(listOf(field("first", "Ann", true, false), field("last", "", false, false)))
            .aggregateValidatedValue { "${it["first"]} ${it["last"]}" }.blockingFirst()
        // One invalid field leaves no built value and an invalid result.
        assertNull(invalid.value)
        assertFalse(invalid.isValid)
        assertFalse(invalid.isFlagged)
    }
}
