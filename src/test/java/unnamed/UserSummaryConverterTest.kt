/*
 * Decodes two profile responses with the API formatter and checks the converted summary: an
 * enterprise member with an organization, an active track and a pending agreement, then a bare
 * profile with only an id and an absolute image URL.
 */
package unnamed

import com.brasazo.joint.api.model.user.UserApiResp
import com.brasazo.joint.api.serialization.JsonFormatterFactory
import com.brasazo.joint.model.enums.DashboardType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The member's profile response, decoded by the app's formatter, to the UserSummary the app works with. */
class UserSummaryConverterTest {
    private fun convert(json: String, url: String? = "http://localhost:8080/api/") = UserSummaryConverter.toUserSummary(
        JsonFormatterFactory.apiInstance.decodeFromString(UserApiResp.serializer(), json), url)

    @Test
    fun profileConvertsToSummary() {
        // The extra "unknown" key means the decoder must skip fields the model does not declare.
        val user = convert("""{"id": 7, "first_name": "Ann", "image_url": "/img/7.png", "role": "member",
            "organization": {"id": 3, "name": "Acme", "vertical_group_version": "v1"},
            "active_tracks": [{"id": 11, "name": "pregnancy", "display_name": "Pregnancy", "dashboard": "dashboard2020"}],
            "pending_agreements": [{"name": "privacy", "version": 2}], "unknown": 1}""")
        assertEquals("Ann", user.firstName)
        assertEquals("", user.lastName)
        // The leading slash of "/img/7.png" does not reset to the host root; the path is expected
        // under the API base.
        assertEquals("http://localhost:8080/api/img/7.png", user.imageUrl)
        assertTrue(user.isEnterprise)
        assertTrue(user.canBookCx!!)
        assertEquals(DashboardType.ENTERPRISE_V3, user.dashboardType)
        assertEquals("11", user.selectedTrack!!.id)
        assertEquals("/terms?name=privacy&version=2", user.pendingTerms.single().let { it.url })

        // An absolute image URL is expected unchanged, and with no organization the member is not
        // enterprise.
        val plain = convert("""{"id": 8, "image_url": "https://cdn.example/8.png"}""")
        assertEquals("https://cdn.example/8.png", plain.imageUrl)
        assertFalse(plain.isEnterprise)
        assertEquals(DashboardType.MARKETPLACE, plain.dashboardType)
        assertNull(plain.walletInfo)
    }
}
