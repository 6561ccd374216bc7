/*
 * Checks how the booking-flow search turns query text into matching terms from verticals,
 * specialties, their keywords and practitioner names. Each term carries the practitioners and
 * specialties it stands for. Two switches decide whether specialties with no practitioners are
 * dropped and whether practitioners are searchable by name.
 */
package com.brasazo.core.data.repos.metadata

import com.brasazo.core.data.model.BookingFlowMetadata
import com.brasazo.core.data.model.BookingFlowPractitioner
import com.brasazo.core.data.model.BookingFlowSpecialty
import com.brasazo.core.data.model.BookingFlowVertical
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.ids.SpecialtyId
import com.brasazo.joint.model.ids.VerticalId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class BookingFlowSearchSourceTest {
    private val obGyn = VerticalId(1)
    private val lactation = SpecialtyId(7)
    /**
     * This practitioner belongs to the obGyn vertical and to no specialty; the one below belongs
     * to the lactation specialty only.
     */
    private val drLee = BookingFlowPractitioner(
        PractitionerId(100), "Dana Lee", true, null, null, setOf(obGyn), emptySet(), false
    )
    private val drKim = BookingFlowPractitioner(
        PractitionerId(200), "Sam Kim", false, null, null, emptySet(), setOf(lactation), false
    )
    // Linked the way the metadata loader links them: each group lists the practitioners in it.
    private val metadata = BookingFlowMetadata(
        practitioners = listOf(drLee, drKim),
        specialties = listOf(
            BookingFlowSpecialty(lactation, "Lactation support", listOf("breastfeeding"), setOf(drKim.practitionerId)),
            BookingFlowSpecialty(SpecialtyId(8), "Sleep coaching", emptyList(), emptySet()),
        ),
        verticals = listOf(BookingFlowVertical(obGyn, "OB-GYN (Women's Health)", "OB-GYNs", "", setOf(drLee.practitionerId))),
    )

    /**
     * Builds a fresh search source for each call; by default, empty specialties are filtered out
     * and practitioner names are searched.
     */
    private fun source(filterEmpty: Boolean = true, includePractitioners: Boolean = true) =
        BookingFlowSearchSource(metadata, emptySet(), filterEmpty, includePractitioners)

    @Test
    fun termsCarryThePractitionersOfTheirSpecialtyOrVertical() {
        // A lower-case fragment matches inside the upper-case vertical name, so matching ignores
        // case and position within a word.
        val terms = source().matchTerms("gyn")

        assertEquals(setOf("OB-GYN (Women's Health)"), terms.map { it.name }.toSet())
        assertEquals(setOf(drLee.practitionerId), terms.single().practitionerIds)
    }

    @Test
    fun keywordsCarryTheirSpecialtyAndEveryQueryWordMustMatch() {
        // A keyword is a term of its own that carries its specialty and that specialty's practitioners.
        val keyword = source().matchTerms("breastfeeding").single()
        assertEquals(setOf(lactation), keyword.specialtyIds)
        assertEquals(setOf(drKim.practitionerId), keyword.practitionerIds)
        // Every query word must match: "lact" and "supp" both match words of this specialty's
        // name.
        assertEquals(setOf("Lactation support"), source().matchTerms("lact supp").map { it.name }.toSet())
        // "health" matches the vertical's name but not this specialty's, and no term matches both
        // words, so the result is empty.
        assertTrue(source().matchTerms("lact health").isEmpty())
        // A query of only digits and punctuation matches nothing.
        assertTrue(source().matchTerms("24 / -").isEmpty())
    }

    @Test
    fun emptySpecialtiesAndPractitionerNamesFollowTheSwitches() {
        // The sleep specialty has no practitioners, so it is dropped by default and shown only
        // when filterEmpty is false.
        assertTrue(source().matchTerms("sleep").isEmpty())
        assertEquals(setOf("Sleep coaching"), source(filterEmpty = false).matchTerms("sleep").map { it.name }.toSet())

        // A practitioner's surname alone finds her as a term of her own, marked as a practitioner.
        val byName = source().matchTerms("kim")
        assertTrue(byName.single().isPractitioner)
        assertTrue(source(includePractitioners = false).matchTerms("kim").isEmpty())
    }
}
