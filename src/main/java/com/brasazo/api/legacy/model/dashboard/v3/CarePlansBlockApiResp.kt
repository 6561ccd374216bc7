/*
 * Models a dashboard block that features one care-plan activity, decoded from JSON tagged
 * "care-plan-featured-activity", and turns its display-case string into a CarePlanAction. The
 * "type" property defaults to this class's serial name, so it reads "care-plan-featured-activity"
 * unless the payload carries another value.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import com.brasazo.joint.api.model.dashboard.v3.actions.CallToActionApiResp
import dashboard.DashboardItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import careplan.CarePlanAction

@Serializable
@SerialName("care-plan-featured-activity")
data class CarePlansBlockApiResp(
    @SerialName("type") override val serialName: String = CarePlansBlockApiResp.serializer().descriptor.serialName,
    val uuid: String?,
    @SerialName("_id") val id: String,
    val title: String,
    @SerialName("sub_header") val subHeader: String?,
    @SerialName("card_header") val cardHeader: String,
    @SerialName("activity_display_case") val activityDisplayCase: String?,
    @SerialName("featured_activity") val featuredActivity: FeaturedActivityApiResp?,
    val cta: CallToActionApiResp?
) : DashboardItem {
    fun toCarePlanAction(): CarePlanAction {
        // The match is exact and case-sensitive, so "watch" or a null display case yields CUSTOM.
        // The two meeting cases are renamed: "MEET_WITH_URL" gives MEET_WITH_LINK and
        // "MEET_WITHOUT_URL" gives MEET_WITHOUT_LINK.
        return when (activityDisplayCase) {
            "CHECK_IN" -> CarePlanAction.CHECK_IN
            "ACT" -> CarePlanAction.ACT
            "READ" -> CarePlanAction.READ
            "EMPTY" -> CarePlanAction.EMPTY
            "WATCH" -> CarePlanAction.WATCH
            "MEET_WITH_URL" -> CarePlanAction.MEET_WITH_LINK
            "MEET_WITHOUT_URL" -> CarePlanAction.MEET_WITHOUT_LINK
            "ATTEND" -> CarePlanAction.ATTEND
            else -> CarePlanAction.CUSTOM
        }
    }
}
