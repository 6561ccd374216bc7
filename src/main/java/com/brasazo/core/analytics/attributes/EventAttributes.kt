/*
 * Collects the attributes of one analytics event as key/value pairs in a mutable map. Each typed
 * setter writes its argument under one fixed key, so setting a key again overwrites the earlier
 * value. The two secondary constructors start from an empty map and record the event name first,
 * after which callers add further keys in any order. Equality and hashing depend only on the map's
 * contents, and toString renders that same map through toCsvString.
 */
package com.brasazo.core.analytics.attributes

import com.brasazo.core.android.analytics.Attributes
import com.brasazo.joint.utility.extensions.toCsvString

/**
 * The map given to the primary constructor becomes the backing store itself, with no copy made. A
 * caller that keeps a reference to it sees every later setter write, and its own changes show up
 * in this object too.
 */
class EventAttributes(map: MutableMap<String, Any?> = mutableMapOf()) : Attributes {

    /**
     * Kotlin's set operator on this map puts the value even when it is null. A key set to null
     * therefore stays present with a null value instead of being removed.
     */
    override val attributes: MutableMap<String, Any?> = map

    /**
     * Calls the interface's default merge and ignores what it returns. It then returns this same
     * instance, so callers can chain further calls, but the declared return type is only
     * Attributes.
     */
    override fun merge(other: Attributes): Attributes {
        super.merge(other)
        return this
    }

    /**
     * Member extension that is callable only where an EventAttributes is in scope as a receiver.
     * It joins with a bare comma and no spaces, for example setOf(3L, 7L) gives "3,7", and an
     * empty set gives "". The order follows the set's own iteration order, which is insertion
     * order for sets built with setOf.
     */
    fun Set<Long>.formatVerticalIds(): String = joinToString(separator = ",")

    /**
     * The output reflects the map at the moment of the call, so it includes keys whose value was
     * set to null.
     */
    override fun toString(): String = this.attributes.toCsvString()

    /**
     * Every setter below follows this pattern and stores its argument as given, with no conversion
     * or validation. Passing null still leaves the key present, so setAmountVisible(null) makes
     * the map differ from one where the setter was never called, and that changes equals and
     * hashCode.
     */
    fun setAmountVisible(amountVisible: Double?) {
        attributes["amountVisible"] = amountVisible
    }

    /**
     * Most keys are camelCase, but this one and a few others (assessment_type, event_name,
     * user_id) are snake_case. Callers that read keys back must use the exact spelling written
     * here.
     */
    fun setAppFontSettings(appFontSettings: String?) {
        attributes["app_font_settings"] = appFontSettings
    }

    fun setAppointmentApiId(appointmentApiId: Long?) {
        attributes["appointmentApiId"] = appointmentApiId
    }

    fun setAppointmentDateTime(appointmentDateTime: String?) {
        attributes["appointmentDateTime"] = appointmentDateTime
    }

    fun setAppointmentId(appointmentId: Long?) {
        attributes["appointmentId"] = appointmentId
    }

    fun setAssessmentId(assessmentId: Long?) {
        attributes["assessmentId"] = assessmentId
    }

    fun setAssessmentType(assessmentType: String?) {
        attributes["assessment_type"] = assessmentType
    }

    fun setAssetSize(assetSize: Long?) {
        attributes["assetSize"] = assetSize
    }

    fun setAttachmentCount(attachmentCount: Int?) {
        attributes["attachmentCount"] = attachmentCount
    }

    fun setAttachmentId(attachmentId: String?) {
        attributes["attachmentId"] = attachmentId
    }

    fun setCardPosition(cardPosition: Int?) {
        attributes["cardPosition"] = cardPosition
    }

    fun setCardType(cardType: String?) {
        attributes["cardType"] = cardType
    }

    fun setCardUuid(cardUuid: String?) {
        attributes["cardUuid"] = cardUuid
    }

    fun setCareAdvocateId(careAdvocateId: Long?) {
        attributes["careAdvocateId"] = careAdvocateId
    }

    /**
     * The three carousel card setters and setCarouselPosition accept Any?. Whatever object is
     * passed, whether a number, a string or something else, is stored unchanged, and its later
     * rendering depends on toCsvString.
     */
    fun setCarouselCardPosition(carouselCardPosition: Any?) {
        attributes["carouselCardPosition"] = carouselCardPosition
    }

    fun setCarouselCardType(carouselCardType: Any?) {
        attributes["carouselCardType"] = carouselCardType
    }

    fun setCarouselCardUuid(carouselCardUuid: Any?) {
        attributes["carouselCardUuid"] = carouselCardUuid
    }

    /**
     * The list reference itself is stored, not a snapshot. If the caller passes a mutable list and
     * changes it afterwards, the stored attribute changes with it.
     */
    fun setCarouselCardUuids(carouselCardUuids: List<String>?) {
        attributes["carouselCardUuids"] = carouselCardUuids
    }

    fun setCarouselPosition(carouselPosition: Any?) {
        attributes["carouselPosition"] = carouselPosition
    }

    fun setCategory(category: String?) {
        attributes["category"] = category
    }

    fun setCategoryType(categoryType: String?) {
        attributes["categoryType"] = categoryType
    }

    fun setChannelId(channelId: Long?) {
        attributes["channelId"] = channelId
    }

    fun setConnectBankAccount(connectBankAccount: Boolean?) {
        attributes["connectBankAccount"] = connectBankAccount
    }

    fun setContentLength(contentLength: Int?) {
        attributes["contentLength"] = contentLength
    }

    fun setContentTitle(contentTitle: String?) {
        attributes["contentTitle"] = contentTitle
    }

    fun setContentType(contentType: String?) {
        attributes["contentType"] = contentType
    }

    fun setCurrentDate(currentDate: String?) {
        attributes["currentDate"] = currentDate
    }

    fun setCurrentFertilityStatus(currentFertilityStatus: String?) {
        attributes["currentFertilityStatus"] = currentFertilityStatus
    }

    fun setCurrentState(currentState: String?) {
        attributes["currentState"] = currentState
    }

    fun setCurrentTime(currentTime: String?) {
        attributes["currentTime"] = currentTime
    }

    fun setDateFilter(dateFilter: String?) {
        attributes["dateFilter"] = dateFilter
    }

    fun setDidTap(didTap: String?) {
        attributes["didTap"] = didTap
    }

    fun setTappedWeek(tappedWeek: String?) {
        attributes["tappedWeek"] = tappedWeek
    }

    fun setTapType(tapType: String?) {
        attributes["tapType"] = tapType
    }

    fun setError(error: String?) {
        attributes["error"] = error
    }

    /**
     * Writes the same key that both secondary constructors fill. Calling this after constructing
     * with an event name replaces that name.
     */
    fun setEventName(eventName: String?) {
        attributes["event_name"] = eventName
    }

    fun setHasAppointment(hasAppointment: Boolean?) {
        attributes["hasAppointment"] = hasAppointment
    }

    fun setTimeSlot(timeSlot: Boolean?) {
        attributes["timeSlot"] = timeSlot
    }

    fun setIndex(index: Int?) {
        attributes["index"] = index
    }

    fun setLinkOutcome(linkOutcome: String?) {
        attributes["linkOutcome"] = linkOutcome
    }

    fun setLoginMfaUsed(loginMfaUsed: Boolean?) {
        attributes["loginMfaUsed"] = loginMfaUsed
    }

    fun setMessageId(messageId: Long?) {
        attributes["messageId"] = messageId
    }

    fun setType(type: String?) {
        attributes["type"] = type
    }

    fun setMfaEnabled(mfaEnabled: Boolean?) {
        attributes["mfaEnabled"] = mfaEnabled
    }

    fun setUploadTime(uploadTime: Long?) {
        attributes["uploadTime"] = uploadTime
    }

    fun setUserMfaAction(userMfaAction: String?) {
        attributes["userMfaAction"] = userMfaAction
    }

    /**
     * Stored under the snake_case key user_id, not userId.
     */
    fun setUserId(userId: Long?) {
        attributes["user_id"] = userId
    }

    fun setVerificationTime(verificationTime: Long?) {
        attributes["verificationTime"] = verificationTime
    }

    fun setPractitionerId(practitionerId: Long?) {
        attributes["practitionerId"] = practitionerId
    }

    fun setPractitionerName(practitionerName: String?) {
        attributes["practitionerName"] = practitionerName
    }

    fun setPractitionerNextAvailability(practitionerNextAvailability: String?) {
        attributes["practitionerNextAvailability"] = practitionerNextAvailability
    }

    fun setPractitionerProfile(practitionerProfile: Boolean?) {
        attributes["practitionerProfile"] = practitionerProfile
    }

    fun setPractitionerVertical(practitionerVertical: String?) {
        attributes["practitionerVertical"] = practitionerVertical
    }

    fun setPractitionerVerticalIds(practitionerVerticalIds: String?) {
        attributes["practitionerVerticalIds"] = practitionerVerticalIds
    }

    fun setPractitionerVerticals(practitionerVerticals: String?) {
        attributes["practitionerVerticals"] = practitionerVerticals
    }

    fun setQuery(query: String?) {
        attributes["query"] = query
    }

    fun setReactNativeEventName(reactNativeEventName: String?) {
        attributes["reactNativeEventName"] = reactNativeEventName
    }

    fun setReactNativeTrackingEventParams(reactNativeTrackingEventParams: String?) {
        attributes["reactNativeTrackingEventParams"] = reactNativeTrackingEventParams
    }

    /**
     * This method's name does not match its key: it writes "resultsCount". setSearchResultCount
     * writes the separate key "searchResultCount", so the two can hold different values at once.
     */
    fun setSearchResultCountForResults(searchResultCountForResults: Int?) {
        attributes["resultsCount"] = searchResultCountForResults
    }

    /**
     * Takes a single Char rather than a String or Boolean, so the map holds a Char object under
     * rxRequested.
     */
    fun setRxRequested(rxRequested: Char?) {
        attributes["rxRequested"] = rxRequested
    }

    fun setRxResponse(rxResponse: String?) {
        attributes["rxResponse"] = rxResponse
    }

    fun setSearchAttempt(searchAttempt: String?) {
        attributes["searchAttempt"] = searchAttempt
    }

    fun setSearchQuery(searchQuery: String?) {
        attributes["searchQuery"] = searchQuery
    }

    /**
     * Independent of the "resultsCount" key written by setSearchResultCountForResults.
     */
    fun setSearchResultCount(searchResultCount: Int?) {
        attributes["searchResultCount"] = searchResultCount
    }

    fun setSearchedTerm(searchedTerm: String?) {
        attributes["searchedTerm"] = searchedTerm
    }

    fun setSelectedOption(selectedOption: String?) {
        attributes["selectedOption"] = selectedOption
    }

    fun setSelectedOptionUuid(selectedOptionUuid: String?) {
        attributes["selectedOptionUuid"] = selectedOptionUuid
    }

    fun setSelectedTimeStart(selectedTimeStart: String?) {
        attributes["selectedTimeStart"] = selectedTimeStart
    }

    fun setSelectedTimeStartNew(selectedTimeStartNew: String?) {
        attributes["selectedTimeStartNew"] = selectedTimeStartNew
    }

    fun setSelectedTimeStartOld(selectedTimeStartOld: String?) {
        attributes["selectedTimeStartOld"] = selectedTimeStartOld
    }

    fun setSelectedVertical(selectedVertical: String?) {
        attributes["selectedVertical"] = selectedVertical
    }

    fun setSelectedWeek(selectedWeek: String?) {
        attributes["selectedWeek"] = selectedWeek
    }

    fun setSource(source: String?) {
        attributes["source"] = source
    }

    fun setSpecialityIds(specialityIds: String?) {
        attributes["specialityIds"] = specialityIds
    }

    fun setSpecialtyId(specialtyId: Long?) {
        attributes["specialtyId"] = specialtyId
    }

    fun setSpecialtyName(specialtyName: String?) {
        attributes["specialtyName"] = specialtyName
    }

    fun setSplashUuid(splashUuid: String?) {
        attributes["splashUuid"] = splashUuid
    }

    fun setSubmitAttempts(submitAttempts: Int?) {
        attributes["submitAttempts"] = submitAttempts
    }

    fun setTagName(tagName: String?) {
        attributes["tagName"] = tagName
    }

    fun setDismissible(dismissible: Boolean?) {
        attributes["dismissible"] = dismissible
    }

    fun setText(text: String?) {
        attributes["text"] = text
    }

    fun setTileName(tileName: String?) {
        attributes["tileName"] = tileName
    }

    fun setTimeTimeEnd(timeTimeEnd: String?) {
        attributes["timeTimeEnd"] = timeTimeEnd
    }

    fun setTimeTimeStart(timeTimeStart: String?) {
        attributes["timeTimeStart"] = timeTimeStart
    }

    fun setTitle(title: String?) {
        attributes["title"] = title
    }

    fun setResourceId(resourceId: Long?) {
        attributes["resourceId"] = resourceId
    }

    fun setResendState(resendState: String?) {
        attributes["resendState"] = resendState
    }

    fun setResourceSlug(resourceSlug: String?) {
        attributes["resourceSlug"] = resourceSlug
    }

    fun setResourceUrl(resourceUrl: String?) {
        attributes["resourceUrl"] = resourceUrl
    }

    fun setReimbursementRequestId(reimbursementRequestId: Long?) {
        attributes["reimbursementRequestId"] = reimbursementRequestId
    }

    fun setReimbursementStatus(reimbursementStatus: String?) {
        attributes["reimbursementStatus"] = reimbursementStatus
    }

    fun setPractitionerCount(practitionerCount: Int?) {
        attributes["practitionerCount"] = practitionerCount
    }

    fun setVerticalId(verticalId: Long?) {
        attributes["verticalId"] = verticalId
    }

    fun setVerticalIds(verticalIds: String?) {
        attributes["verticalIds"] = verticalIds
    }

    fun setVerticalIdsInList(verticalIdsInList: String?) {
        attributes["verticalIdsInList"] = verticalIdsInList
    }

    fun setVerticalName(verticalName: String?) {
        attributes["verticalName"] = verticalName
    }

    fun setVirtualEventPosition(virtualEventPosition: Int?) {
        attributes["virtualEventPosition"] = virtualEventPosition
    }

    fun setVirtualEventTitle(virtualEventTitle: String?) {
        attributes["virtualEventTitle"] = virtualEventTitle
    }

    /**
     * Equal only to another EventAttributes, never to some other Attributes implementation with
     * the same map. Map equality compares entries, so a key holding null differs from an absent
     * key.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventAttributes) return false
        if (other.attributes != this.attributes) return false
        return true
    }

    /**
     * Matches equals by hashing the map only. Because the setters mutate that map, the hash
     * changes after any write, so an instance placed in a hash-based collection must not be
     * modified while it is stored there.
     */
    override fun hashCode(): Int {
        return this.attributes.hashCode()
    }

    /**
     * Delegates to the primary constructor with a fresh empty map, then stores eventName.value
     * under event_name. The result starts with exactly one entry.
     */
    constructor(eventName: EventName) : this() {
        setEventName(eventName.value)
    }

    /**
     * Same as the EventName overload, but stores the raw string as given, including null-free
     * empty text if that is what the caller passes.
     */
    constructor(eventName: String) : this() {
        setEventName(eventName)
    }

    /**
     * Later setters keep the same one-key assignment pattern, so their position in the class does
     * not affect behaviour or key order beyond the map's own insertion order.
     */
    fun setPopularSearch(popularSearch: String?) {
        attributes["popularSearch"] = popularSearch
    }

    fun setSmsPhoneNumberUpdated(smsPhoneNumberUpdated: Boolean?) {
        attributes["smsPhoneNumberUpdated"] = smsPhoneNumberUpdated
    }

    fun setNumberFormEngaged(numberFormEngaged: Boolean?) {
        attributes["numberFormEngaged"] = numberFormEngaged
    }

    fun setNewBadge(newBadge: String?) {
        attributes["newBadge"] = newBadge
    }

    fun setUrl(url: String?) {
        attributes["url"] = url
    }

    /**
     * viewMore stores a Boolean, while setViewMoreTimes below stores a String under a different
     * key. Setting one leaves the other untouched.
     */
    fun setViewMore(viewMore: Boolean?) {
        attributes["viewMore"] = viewMore
    }

    /**
     * Kept as free-form text, so any formatting of the value is up to the caller.
     */
    fun setViewMoreTimes(viewMoreTimes: String?) {
        attributes["viewMoreTimes"] = viewMoreTimes
    }
}
