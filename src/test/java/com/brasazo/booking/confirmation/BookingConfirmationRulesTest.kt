/*
 * Checks which actions the booking confirmation offers, depending on the seeded member's employer,
 * card and credit. Each case starts its own MemberSession whose seed edit changes the first user
 * in the seed. The rule is applied by hand around a Statement, so every call gets its own seed.
 * Inside it, the test opens the confirmation for practitioner 2003's first open slot tomorrow and
 * reads which of four views are visible. The last test confirms two slots in a row, then reads the
 * overlay dialog's texts and the pending appointments.
 */
package com.brasazo.booking.confirmation

import android.view.View
import com.brasazo.android.member.R
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.brasazo.booking.cancellation.AppointmentCancelActivity
import com.brasazo.booking.find.GetCareFragment
import com.brasazo.core.data.model.AppointmentQuerySpec
import com.brasazo.core.data.model.AppointmentQueryState
import com.brasazo.core.dashboard.MemberSession
import com.brasazo.core.data.repos.booking.getAvailableSlotsCompat
import com.brasazo.core.navigation.NavVector
import com.brasazo.joint.model.ids.PractitionerId
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.Description
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.LocalDate

/**
 * Which actions the booking confirmation offers: confirm for an enterprise member, for a member
 * with a card on file and when credit brings the cost to zero; else add a card or a referral code.
 */
@RunWith(RobolectricTestRunner::class)
class BookingConfirmationRulesTest {

    /** The visible ones of confirm, add card, referral code and cost on Priya Nair's ($40) confirmation for the seeded member as [member] edits her. */
    private fun offered(member: (JsonObject) -> Unit): List<String> {
        // The seed lambda passes only the first entry of the seed's "users" array to member, so
        // each case edits that one member.
        val session = MemberSession { seed -> member(seed.getAsJsonArray("users")[0].asJsonObject) }
        var shown = emptyList<String>()
        // Applying the rule to an anonymous Statement and evaluating it runs the body inside the
        // session's setup and teardown, as @get:Rule does elsewhere, but with a seed chosen per
        // call.
        session.apply(object : Statement() {
            override fun evaluate() {
                val repo = GetCareFragment().also { session.injector().inject(it) }.bookingRepo
                val slot = session.await { repo.getAvailableSlotsCompat(repo.getDefaultProductId(PRIYA)!!, LocalDate.now().plusDays(1)).first() }
                val main = session.open(NavVector.BookingConfirmation(PRIYA, null, slot))
                // The map's insertion order sets the order of the returned names, so expected
                // lists read confirm, card, referral, cost; a view that is missing, GONE or
                // INVISIBLE drops out.
                shown = mapOf(R.id.confirmButton to "confirm", R.id.addCardButton to "card", R.id.submitReferralCodeButton to "referral", R.id.costValue to "cost")
                    .filterKeys { main.findViewById<View>(it)?.visibility == View.VISIBLE }.values.toList()
            }
        }, Description.EMPTY).evaluate()
        return shown
    }

    /**
     * Removing "organization" leaves a member with no employer, the self-paying case every later
     * expectation builds on.
     */
    private fun JsonObject.withoutEmployer() = apply { remove("organization") }

    /**
     * Puts one credit of the given amount with no expiry under "_credits", and Gson's add replaces
     * any credits the seed already held.
     */
    private fun JsonObject.credit(amount: String) = apply { add("_credits", JsonParser.parseString("""[{"amount": "$amount", "created_at": "2026-01-05T10:00:00", "expires_at": null}]""")) }

    @Test
    fun anEnterpriseMemberConfirmsWithoutCost() {
        // The seed left as it is gives confirm alone: no cost line and no way to pay.
        assertEquals(listOf("confirm"), offered { })
    }

    @Test
    fun aCardOnFileLetsTheMemberConfirm() {
        // With no employer, a stored card restores confirm and shows the cost.
        assertEquals(listOf("confirm", "cost"), offered { it.withoutEmployer().add("_payment_methods", JsonParser.parseString("""[{"id": "pm_1", "brand": "visa", "last4": "4242"}]""")) })
    }

    @Test
    fun creditCoveringThePriceLetsTheMemberConfirm() {
        // 40.00 of credit against the $40 price leaves nothing to pay, so confirm shows as it does
        // with a card.
        assertEquals(listOf("confirm", "cost"), offered { it.withoutEmployer().credit("40.00") })
    }

    @Test
    fun anUnpaidCostAsksForACardOrAReferralCode() {
        // 20.00 of credit leaves $20 unpaid and there is no card, so card and referral take the
        // place of confirm.
        assertEquals(listOf("card", "referral", "cost"), offered { it.withoutEmployer().credit("20.00") })
    }

    @Test
    fun aSelfPayingMembersBookingTakesTheCreditThenTheCardIsLeftUnpaid() {
        val session = MemberSession { seed -> seed.getAsJsonArray("users")[0].asJsonObject.withoutEmployer().credit("40.00")
            .add("_payment_methods", JsonParser.parseString("""[{"id": "pm_1", "brand": "visa", "last4": "4242"}]""")) }
        session.apply(object : Statement() {
            override fun evaluate() {
                val repo = GetCareFragment().also { session.injector().inject(it) }.bookingRepo
                val slots = session.await { repo.getAvailableSlotsCompat(repo.getDefaultProductId(PRIYA)!!, LocalDate.now().plusDays(1)) }
                // $40 of credit pays the first; the second goes to the card, which the processor leaves unpaid.
                val shown = slots.take(2).map { slot ->
                    val main = session.open(NavVector.BookingConfirmation(PRIYA, null, slot))
                    // The click sends the booking, and settle lets its answer and any overlay
                    // dialog arrive before the texts are read.
                    main.findViewById<View>(R.id.confirmButton).performClick()
                    session.settle()
                    ((main as FragmentActivity).supportFragmentManager.findFragmentByTag("OVERLAY") as? DialogFragment)?.dialog?.window?.decorView
                        ?.let { MemberSession.texts(it) }.orEmpty()
                }
                // Only the second booking's dialog has to mention authorizing the payment; on
                // failure, the message lists both dialogs' texts.
                assertTrue(shown.toString(), shown[1].any { "authorize" in it && "payment" in it })
                val appointments = AppointmentCancelActivity().also { session.injector().inject(it) }.appointmentRepo
                // Exactly one pending appointment is expected, so the card-paid booking whose
                // payment failed must not be left pending.
                assertEquals(1, session.await { appointments.queryAppointments(AppointmentQuerySpec(AppointmentQueryState.PENDING)) }.size)
            }
        }, Description.EMPTY).evaluate()
    }

    private companion object {
        /**
         * The same practitioner id the other booking tests use.
         */
        val PRIYA = PractitionerId(2003)
    }
}
