package com.brasazo.booking.confirmation

import android.view.View
import com.brasazo.android.member.R
import com.brasazo.booking.BookingSession
import com.brasazo.core.MavenApplication
import com.brasazo.core.navigation.NavVector
import com.brasazo.joint.model.ids.PractitionerId
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Which actions the booking confirmation offers: confirm for an enterprise member, for a member
 * with a card on file and when credit brings the cost to zero; else add a card or a referral code.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MavenApplication::class)
class BookingConfirmationRulesTest {

    /** The visible ones of confirm, add card, referral code and cost on Priya Nair's ($40) confirmation for the seeded member as [member] edits her. */
    private fun offered(member: (JsonObject) -> Unit): List<String> {
        val session = BookingSession { seed -> member(seed.getAsJsonArray("users")[0].asJsonObject) }
        session.before()
        try {
            val main = session.open(NavVector.BookingConfirmation(PRIYA, null, session.openSlot(PRIYA)))
            return mapOf(R.id.confirmButton to "confirm", R.id.addCardButton to "card", R.id.submitReferralCodeButton to "referral", R.id.costValue to "cost")
                .filterKeys { main.findViewById<View>(it)?.visibility == View.VISIBLE }.values.toList()
        } finally {
            session.after()
        }
    }

    private fun JsonObject.withoutEmployer() = apply { remove("organization") }

    private fun JsonObject.credit(amount: String) = apply { add("_credits", JsonParser.parseString("""[{"amount": "$amount", "created_at": "2026-01-05T10:00:00", "expires_at": null}]""")) }

    @Test
    fun anEnterpriseMemberConfirmsWithoutCost() {
        assertEquals(listOf("confirm"), offered { })
    }

    @Test
    fun aCardOnFileLetsTheMemberConfirm() {
        assertEquals(listOf("confirm", "cost"), offered { it.withoutEmployer().add("_payment_methods", JsonParser.parseString("""[{"id": "pm_1", "brand": "visa", "last4": "4242"}]""")) })
    }

    @Test
    fun creditCoveringThePriceLetsTheMemberConfirm() {
        assertEquals(listOf("confirm", "cost"), offered { it.withoutEmployer().credit("40.00") })
    }

    @Test
    fun anUnpaidCostAsksForACardOrAReferralCode() {
        assertEquals(listOf("card", "referral", "cost"), offered { it.withoutEmployer().credit("20.00") })
    }

    private companion object {
        val PRIYA = PractitionerId(2003)
    }
}
