package com.brasazo.joint.model.dashboard.cards

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Where a dashboard card sits, for analytics: its type [name], the dashboard page [parentName] it
 * is on, its own [elementName] (the card uuid), the option the member picked, if any, and its
 * [index] on the page.
 */
@Parcelize
data class DashboardV3TrackingAttributes(
    val name: String,
    val parentName: String,
    val elementName: String,
    val selectedOptionUuid: String? = null,
    val index: Int = 0,
) : Parcelable {
    /** The marketplace dashboard's names for the same four: use case, user state, detail, index. */
    constructor(trackingUseCase: String, trackingUserState: String, trackingDetail: String, trackingIndex: Int) :
        this(trackingUseCase, trackingUserState, trackingDetail, null, trackingIndex)

    val cardType get() = name
    val cardUuid get() = elementName
    val week get() = parentName
    val selectedWeek get() = parentName
    val optionUuid get() = selectedOptionUuid
    val position get() = index
    val cardPosition get() = index
}
