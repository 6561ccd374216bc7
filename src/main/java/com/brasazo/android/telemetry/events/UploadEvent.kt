/*
 * Defines the upload pipeline's telemetry events, all sent to DATADOG by default. Each singleton
 * sets only its event name, plus ERROR priority for the failure outcomes. The steps are create
 * asset, upload asset and asset state, and each has its own attempt, success and failure events.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

@Suppress("ClassOrdering")
sealed class UploadEvent(
    override val eventName: String,
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.DATADOG),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO,
) : TelemetryEvent {

    /**
     * These key constants are shared by callers, and processUploadEvent uses FEATURE to tag every
     * upload event.
     */
    object Attributes {
        const val FEATURE = "feature"
        const val ERROR = "error_message"
    }

    /**
     * Success and attempt keep the INFO default, while failure raises the priority to ERROR.
     */
    object CreateAssetSuccess : UploadEvent("create_asset_success")
    object CreateAssetFailure : UploadEvent("create_asset_failure", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
    object CreateAssetAttempt : UploadEvent("create_asset_attempt")

    object UploadAssetSuccess : UploadEvent("upload_asset_success")
    object UploadAssetFailure : UploadEvent("upload_asset_failure", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
    object UploadAssetAttempt : UploadEvent("upload_asset_attempt")

    object AssetStateSuccess : UploadEvent("asset_state_success")
    object AssetStateFailure : UploadEvent("asset_state_failure", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
    /**
     * This event is reported at ERROR separately from AssetStateFailure, so the two outcomes can
     * be counted apart.
     */
    object AssetStateMaxPolls : UploadEvent("asset_state_max_polls", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
    object AssetStateAttempt : UploadEvent("asset_state_attempt")

    /**
     * This is the ERROR event for upload failures that none of the step-specific failure events
     * cover.
     */
    object AssetUploadOtherFailure : UploadEvent("asset_upload_other_failure", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
}
