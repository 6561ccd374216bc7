/*
 * Decodes home dashboard JSON with the API JSON instance and checks which class each block and
 * carousel card becomes. The class is chosen by the "type" field. Known types map to their
 * response classes, while unknown types decode into Unrecognized classes that keep the type as
 * serialName. A confirmation card is also checked through the carousel serializer on its own.
 */
package com.brasazo.joint

import com.brasazo.joint.api.model.dashboard.v3.BannerBlockApiResp
import com.brasazo.joint.api.model.dashboard.v3.CarouselBlockApiResp
import com.brasazo.joint.api.model.dashboard.v3.CarouselCardApiRespConfirmation
import com.brasazo.joint.api.model.dashboard.v3.CarouselCardApiRespQuadrant
import com.brasazo.joint.api.model.dashboard.v3.CarouselCardApiRespUnrecognized
import com.brasazo.joint.api.model.dashboard.v3.DashboardV3ApiResp
import com.brasazo.joint.api.model.dashboard.v3.UnrecognizedDashboardBlockApiResp
import com.brasazo.joint.api.serialization.JsonFormatterFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Home dashboard responses: blocks and carousel cards are picked by their "type"; unknown ones are kept, not fatal. */
class DashboardV3DecodingTest {
    /**
     * Holds a known banner with an extra key, a carousel with one known and one unknown card, and
     * one unknown block with two plain fields.
     */
    private val json = """
        {"type": "home", "blocks": [
          {"type": "banner", "title": "T", "body": "B", "image": "img", "cta": {"url": "/x", "text": "Go"}, "extra": 1},
          {"type": "carousel", "cards": [
            {"type": "carousel-quadrant-card", "icon": "i"},
            {"type": "mystery-card", "uuid": "u1", "option_uuid": "o1"}
          ]},
          {"type": "mystery", "n": 1, "s": "x"}
        ]}
    """.trimIndent()

    @Test
    fun blocksAndCardsDecodeByTypeAndUnknownOnesAreKept() {
        val resp = JsonFormatterFactory.apiInstance.decodeFromString(DashboardV3ApiResp.serializer(), json)

        val banner = resp.blocks[0] as BannerBlockApiResp
        assertEquals("/x", banner.cta.url)
        // The banner decodes despite the extra key and keeps its type name.
        assertEquals("banner", banner.serialName)

        val carousel = resp.blocks[1] as CarouselBlockApiResp
        assertTrue(carousel.cards[0] is CarouselCardApiRespQuadrant)
        val unknownCard = carousel.cards[1] as CarouselCardApiRespUnrecognized
        assertEquals("mystery-card", unknownCard.serialName)
        assertEquals("u1", unknownCard.uuid)
        // An unknown card still exposes uuid, and its option_uuid field arrives as
        // selectionOptionUuid.
        assertEquals("o1", unknownCard.selectionOptionUuid)

        val unknownBlock = resp.blocks[2] as UnrecognizedDashboardBlockApiResp
        assertEquals("mystery", unknownBlock.serialName)
        // An unknown block keeps its other fields by key; the JSON number comes back as a Long.
        assertEquals(1L, unknownBlock["n"])
        assertEquals("x", unknownBlock["s"])
    }

    @Test
    fun confirmationCardDecodesByItsType() {
        // The carousel serializer decodes a block on its own, outside any dashboard.
        val carousel = JsonFormatterFactory.apiInstance.decodeFromString(CarouselBlockApiResp.serializer(), """
            {"type": "carousel", "cards": [{"type": "carousel-confirmation-card", "icon": "i", "title": "T", "body": "B", "cta": {"url": "/x"}, "completed": false}]}
        """)
        assertEquals("T", (carousel.cards[0] as CarouselCardApiRespConfirmation).title)
    }
}
