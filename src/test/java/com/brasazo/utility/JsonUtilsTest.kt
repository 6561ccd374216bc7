/*
 * Checks conversions between JSON and Kotlin maps. JSON text becomes nested maps and lists, and a
 * parse failure comes back as map entries instead of an exception. Maps also go to JSON elements
 * and back, and a value with no JSON form is refused.
 */
package com.brasazo.utility

import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.toJsonObject
import unnamed.toMapOfPrimitives

@RunWith(RobolectricTestRunner::class)
class JsonUtilsTest {
    @Test
    fun jsonTextBecomesNestedMapsAndLists() {
        val map = """{"a":1,"b":"x","c":[true,null,{"d":2.5}],"e":null}""".asMapFromJson()
        // Whole numbers come back as Int, 2.5 as Double and JSON null as a Kotlin null, both
        // inside lists and inside maps.
        assertEquals(mapOf("a" to 1, "b" to "x", "c" to listOf(true, null, mapOf("d" to 2.5)), "e" to null), map)
    }

    @Test
    fun badJsonGivesTheErrorEntriesInsteadOfThrowing() {
        val map = "{not json".asMapFromJson()
        assertTrue(map["jsonError"] is Throwable)
        // The message entry equals the message of the error stored next to it.
        assertEquals((map["jsonError"] as Throwable).message, map["jsonErrorMessage"])
    }

    @Test
    fun mapsRoundTripThroughJsonElementsWithWholeNumbersAsLong() {
        val json: JsonObject = mapOf("n" to 5, "s" to "t", "l" to listOf(1.5, false), "z" to null).toJsonObject()
        // The Int 5 returns as the Long 5L, while 1.5 stays a Double and false stays a Boolean.
        assertEquals(mapOf("n" to 5L, "s" to "t", "l" to listOf(1.5, false), "z" to null), json.toMapOfPrimitives())
    }

    @Test(expected = IllegalArgumentException::class)
    fun unsupportedValuesAreRejected() {
        // A bare object has no JSON form, so building the element throws IllegalArgumentException.
        mapOf("x" to Any()).toJsonObject()
    }
}
