package com.brasazo.api.video

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Values needed to send a VideoReportProblemBody call to the video service.
 *
 * @property appointmentId identifies the appointment that was participated in
 * @property options identifies the options the user selected
 * @property zoomSessionId the Zoom session id of the connection
 */
@Serializable
data class VideoReportProblemBody(
    @SerialName("appointment_api_id")
    val appointmentId: String,

    @SerialName("option_ids")
    val options: List<OptionId>,

    @SerialName("zoom_session_id")
    val zoomSessionId: String
)
