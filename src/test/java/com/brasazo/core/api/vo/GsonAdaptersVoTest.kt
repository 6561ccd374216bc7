/*
 * Parses JSON shapes from the API with the app's Gson instance and checks the value objects built
 * from them. The cases are nested channel data with unknown keys, capitalized pharmacy keys with a
 * decimal id, a curriculum with dates, and message packs with prices given as number or string.
 * The pharmacy and the curriculum are also written back out and reparsed to equal objects.
 */
package com.brasazo.core.api.vo

import com.brasazo.core.api.serialization.gson.GsonFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

class GsonAdaptersVoTest {
    private val gson = GsonFactory.apiInstance

    @Test
    fun channelWithParticipantsAndLastMessageIsRead() {
        // wallet_id is null and unknown_key holds nested data that must be skipped; attachments is
        // one object where a list is expected.
        val json = """{"id": 7, "name": "Care team", "internal": false, "new_messages": 2, "total_messages": 9,
            "wallet_id": null, "unknown_key": {"x": [1, 2]},
            "participants": [{"is_initiator": true, "is_anonymous": false,
                "user": {"id": 42, "first_name": "Ana", "role": "practitioner",
                         "organization": {"id": 3, "name": "doula", "vertical_group_version": "v2", "rx_enabled": true}}}],
            "last_message": {"id": 100, "body": "Hello", "created_at": "2024-01-02T03:04:05",
                "author": {"id": 42, "first_name": "Ana"},
                "attachments": {"id": 555, "file_name": "scan.pdf", "content_type": "application/pdf", "content_length": 2048},
                "meta": [{"user_id": 1, "is_read": true, "is_acknowledged": null}]}}"""

        val channel = gson.fromJson(json, Channel::class.java)

        // Requested as the Channel type, the result comes back as a ChannelResp.
        assertTrue(channel is ChannelResp)
        assertEquals(7L, channel.id)
        assertEquals(2L, channel.newMessages)
        assertNull(channel.walletId)
        val participant = channel.participants.single()
        assertTrue(participant.isInitiator)
        assertEquals("Ana", participant.user.firstName)
        assertEquals("v2", participant.user.organization.verticalGroupVersion)
        val message = channel.lastMessage
        assertEquals("Hello", message.body())
        assertEquals(42L, message.sender.id)
        // A single object where a list is expected is read as a one-element list; numeric ids
        // become the asset id's digits.
        val attachment = message.attachments.single()
        assertEquals("555", attachment.id.id)
        assertEquals(2048L, attachment.contentLength)
        // The meta list becomes the message's receipts; a null is_acknowledged doesn't stop
        // parsing.
        assertEquals(true, message.receipts.single().isRead)
    }

    @Test
    fun pharmacyUsesCapitalizedKeysAndLenientIds() {
        val json = """{"PharmacyId": "1234.6", "StoreName": "Corner Drugs", "Address1": "1 Main St",
            "City": "Springfield", "State": "IL", "ZipCode": "62701", "PrimaryPhone": "5550100"}"""

        val pharmacy = gson.fromJson(json, PharmacyStore::class.java)

        // The id string 1234.6 is rounded, not truncated: it becomes 1235.
        assertEquals(1235L, pharmacy.pharmacyId.value)
        assertEquals("Corner Drugs", pharmacy.storeName)
        assertEquals("62701", pharmacy.zipCode)
        // A key absent from the JSON reads as null.
        assertNull(pharmacy.primaryFax)
        val back = gson.fromJson(gson.toJson(pharmacy, PharmacyStore::class.java), PharmacyStore::class.java)
        // Writing and reading back gives an equal object, so whatever the adapter writes it can
        // read again.
        assertEquals(pharmacy, back)
    }

    @Test
    fun curriculumRoundTripKeepsStepsDatesAndWelcomeModal() {
        val json = """{"title": "Week 1", "subhead": "Start here", "active": true,
            "welcome_modal": {"title": "Welcome", "body": "Hi", "cta": "Go"},
            "steps": [{"id": 5, "title": "Read", "subhead": "An article", "background_color": "#ffffff",
                       "seen_at": "2024-03-01T10:00:00Z", "completed_at": null,
                       "action": {"type": "link", "id": 9}}]}"""

        val curriculum = gson.fromJson(json, CurriculumResponse::class.java)
        val step = curriculum.steps.single()
        assertEquals(true, curriculum.active)
        assertEquals("Go", curriculum.welcomeModal.cta)
        assertEquals(5, step.id)
        assertEquals("An article", step.subhead)
        // The Z suffix gives a UTC ZonedDateTime; a null completed_at stays null.
        assertEquals(ZonedDateTime.of(2024, 3, 1, 10, 0, 0, 0, ZoneOffset.UTC), step.seenAt)
        assertNull(step.completedAt)
        assertEquals("link", step.action.type)

        val back = gson.fromJson(gson.toJson(curriculum, CurriculumResponse::class.java), CurriculumResponse::class.java)
        // Equality after the round trip covers the dates, the step action and the welcome modal.
        assertEquals(curriculum, back)
    }

    @Test
    fun messageProductsReadPricesAsMoney() {
        // One price is a JSON number and the other a string; both must be read.
        val json = """{"data": [{"id": 1, "number_messages": 3, "price": 15.50}, {"id": 2, "number_messages": 10, "price": "40.00"}]}"""

        val products = gson.fromJson(json, MessagePackList::class.java)

        assertEquals(listOf(3, 10), products.messagePacks.map { it.numberMessages })
        // 15.50 becomes 1550 cents and 40.00 becomes 4000.
        assertEquals(listOf(1550L, 4000L), products.messagePacks.map { it.price.totalCents })
    }
}
