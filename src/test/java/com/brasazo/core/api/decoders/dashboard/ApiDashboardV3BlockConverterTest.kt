/*
 * Decodes a three-block JSON response with the API formatter, converts each block with its index,
 * and flattens the results. It then checks which blocks and cards survive and how they are named
 * for tracking.
 */
package com.brasazo.core.api.decoders.dashboard

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.brasazo.joint.api.model.dashboard.v3.DashboardV3ApiResp
import com.brasazo.joint.api.model.user.UserApiResp
import com.brasazo.joint.api.serialization.JsonFormatterFactory
import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.dashboard.cards.BannerCard
import com.brasazo.joint.model.dashboard.cards.CarouselCard
import com.brasazo.joint.model.dashboard.cards.CarouselContainerCard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.UserSummaryConverter

/** A home dashboard response to its cards, block by block as ApiConverterK.toDashboardItems runs it. */
@RunWith(RobolectricTestRunner::class)
class ApiDashboardV3BlockConverterTest {
    @Test
    fun dashboardResponseBecomesCards() {
        // The first block and the first carousel card have types the converter doesn't handle;
        // they must decode without error and then be dropped.
        val resp = JsonFormatterFactory.apiInstance.decodeFromString(DashboardV3ApiResp.serializer(), """
            {"type": "home", "blocks": [
              {"type": "mystery", "n": 1},
              {"type": "banner", "title": "T", "body": "B", "image": "img", "cta": {"url": "maven://app/library", "text": "Go"}},
              {"type": "carousel", "cards": [
                {"type": "mystery-card", "uuid": "u1"},
                {"type": "carousel-quadrant-card", "icon": "i"}
              ]}
            ]}""")
        val user = UserSummaryConverter.toUserSummary(UserApiResp(id = 1), null)
        val converter = ApiDashboardV3BlockConverter(ApplicationProvider.getApplicationContext<Application>())
        // Each block is converted with its position and the screen name, which go into tracking
        // names; the results are flattened because one block may yield several items or none.
        val data = resp.blocks.mapIndexed { i, block -> converter.convertBlock(user, block, i, "home") }.flatten()

        // Two items result: the unknown block yields nothing, and the banner and the carousel
        // yield one each.
        assertEquals(2, data.size)
        val banner = data[0].cardData as BannerCard
        assertEquals("T", banner.title)
        assertEquals(ActionSpec.Link("maven://app/library", "Go"), banner.buttonAction)
        // The banner keeps its raw index 1 even though the block before it was dropped.
        assertEquals("home-block-1", banner.trackingAttributes.elementName)
        val carousel = data[1].cardData as CarouselContainerCard
        val quadrant = carousel.cards.single()
        assertTrue(quadrant is CarouselCard.QuadrantCard)
        // The card index is also the raw position: the quadrant is card 1 of block 2 because the
        // unknown card at 0 was dropped.
        assertEquals("home-block-2-card-1", (quadrant as CarouselCard.QuadrantCard).attributes.elementName)
    }
}
