/*
 * Converts API response views into the app's model objects, with one conversion method per model.
 * toCurriculum walks a curriculum through toWelcomeModal and toCurriculumStep, and each step
 * through toUserAction. toMessage and toChannelStatus take the current user to decide which side
 * of a conversation is the member. Many missing strings become empty strings and missing lists
 * become empty lists, so the models carry fewer nulls than the responses. None of the methods
 * shown changes a field, so they can be called in any order.
 */
package com.brasazo.core.api.decoders

import android.app.Application
import android.graphics.Color
import com.brasazo.core.api.decoders.dashboard.ApiDashboardActionConverter
import com.brasazo.core.api.decoders.dashboard.ApiDashboardCardConverter
import com.brasazo.core.api.vo.ActionResp
import com.brasazo.core.api.vo.ApiUserResponse
import com.brasazo.core.api.vo.Author
import com.brasazo.core.api.vo.Channel
import com.brasazo.core.api.vo.CurriculumResponse
import com.brasazo.core.api.vo.CurriculumStepResp
import com.brasazo.core.api.vo.PharmacyStore
import com.brasazo.core.api.vo.WelcomeModal
import com.brasazo.core.data.model.Attachment
import com.brasazo.core.data.model.CallToAction
import com.brasazo.core.data.model.ChannelStatus
import com.brasazo.core.data.model.Curriculum
import com.brasazo.core.data.model.CurriculumStep
import com.brasazo.core.data.model.CurriculumStepId
import com.brasazo.core.data.model.Message
import com.brasazo.core.data.model.MessageStatus
import com.brasazo.core.data.model.UserAction
import com.brasazo.core.data.model.messaging.MessageId
import com.brasazo.core.data.model.phonenumber.PhoneNumberFormatterLib
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.ids.ChannelId
import com.brasazo.joint.model.ids.PharmacyId
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.user.PharmacyInfo
import com.brasazo.joint.model.user.PractitionerAccount
import com.brasazo.joint.model.user.UserSummary
import com.brasazo.utility.SizeP
import com.brasazo.utility.time.parseApiZonedDateTime
import com.brasazo.core.api.vo.Message as MessageResp
import unnamed.BusinessRules

/**
 * Maps the Gson value objects of the messages, curriculum and pharmacy APIs to model objects.
 */
class ApiConverter(
    private val application: Application,
    private val cardConverter: ApiDashboardCardConverter,
    private val phoneNumber: PhoneNumberFormatterLib,
    private val actionConverter: ApiDashboardActionConverter,
    private val storage: AppStorage,
    private val businessRules: BusinessRules
) {

    /**
     * A null active flag counts as inactive, a null title becomes an empty string and a null step
     * list becomes an empty one, while subhead stays nullable.
     */
    fun toCurriculum(resp: CurriculumResponse): Curriculum {
        // The modal is converted only when the response has one, so a curriculum without it keeps
        // a null welcomeModal.
        val welcomeModal = resp.welcomeModal?.let { toWelcomeModal(it) }
        return Curriculum(
            title = resp.title ?: "",
            subhead = resp.subhead,
            isActive = resp.active == true,
            welcomeModal = welcomeModal,
            steps = resp.steps.orEmpty().map { toCurriculumStep(it) }
        )
    }

    /** A missing or malformed background colour draws the step without one. */
    fun toCurriculumStep(resp: CurriculumStepResp): CurriculumStep =
        CurriculumStep(
            id = CurriculumStepId(resp.id),
            title = resp.title ?: "",
            subtitle = resp.subhead,
            color = resp.backgroundColor?.let { runCatching { Color.parseColor(it) }.getOrNull() } ?: Color.TRANSPARENT,
            imageUrl = resp.image?.let { it.hero ?: it.original },
            action = toUserAction(resp.action),
            content = CurriculumStep.Content(CurriculumStep.Link(resp.action?.cta?.url)),
            completedAt = resp.completedAt
        )

    /**
     * The hero image is preferred, with the original as fallback, and a missing title, body or
     * button text becomes an empty string.
     */
    private fun toWelcomeModal(resp: WelcomeModal) =
        Curriculum.WelcomeModal(
            title = resp.title ?: "",
            body = resp.body() ?: "",
            imageUrl = resp.image?.let { it.hero ?: it.original },
            cta = resp.cta ?: ""
        )

    /**
     * Accepts a null action and still returns a UserAction with an empty type and a call to action
     * with empty text and no style or url, and every other field is then null. Ids are wrapped in
     * their id types or converted with toInt, and a missing id stays null.
     */
    private fun toUserAction(resp: ActionResp?) =
        UserAction(
            type = resp?.type ?: "",
            cta = CallToAction(resp?.cta?.text ?: "", resp?.cta?.style, resp?.cta?.url),
            id = resp?.id?.toInt(),
            assessmentType = resp?.assessmentType,
            practitionerId = resp?.practitionerId?.let { PractitionerId(it) },
            assessmentId = resp?.assessmentId?.toInt(),
            assessmentSlug = resp?.assessmentSlug,
            appointmentId = resp?.appointmentId?.let { AppointmentId(it) },
            channelId = resp?.channelId?.toInt(),
            specialityIds = resp?.specialtyIds
        )

    /** A missing pharmacy id becomes PharmacyId(0L), and missing text fields become empty strings. */
    fun toPharmacyInfo(resp: PharmacyStore) =
        PharmacyInfo(
            id = PharmacyId(resp.pharmacyId?.value ?: 0L),
            storeName = resp.storeName ?: "",
            address1 = resp.address1 ?: "",
            address2 = resp.address2 ?: "",
            city = resp.city ?: "",
            state = resp.state ?: "",
            postalCode = resp.zipCode ?: "",
            primaryPhone = resp.primaryPhone ?: "",
            primaryPhoneType = resp.primaryPhoneType ?: "",
            primaryFax = resp.primaryFax ?: ""
        )

    /**
     * The sender is resolved through [userResolver] (the current user, or the practitioner).
     * Without [allowAttachmentView] attachments keep their thumbnails but not their download url.
     */
    suspend fun toMessage(
        resp: MessageResp,
        currentUser: UserSummary,
        userResolver: suspend (ApiUserResponse) -> PractitionerAccount,
        allowAttachmentView: Boolean
    ): Message =
        Message(
            id = MessageId(resp.id),
            fromMe = resp.sender?.id == currentUser.userIdValue,
            timeCreated = parseApiZonedDateTime(resp.createdAt),
            body = resp.body() ?: "",
            author = userResolver(resp.sender as ApiUserResponse),
            attachments = resp.attachments.orEmpty().map {
                // A missing width or height becomes 0, so an attachment with no dimensions has a
                // size of 0 by 0.
                Attachment(
                    id = it.id,
                    url = it.imageUrl.takeIf { allowAttachmentView },
                    thumbNailUrl = it.thumbnailUrl,
                    size = SizeP(it.width ?: 0, it.height ?: 0),
                    fileType = it.contentType,
                    originalFilename = it.originalName
                )
            },
            status = resp.receipts.orEmpty().associate {
                // Status is keyed by the receipt's user id, and if two receipts share a user id,
                // associate keeps the later one. A receipt counts as read or acknowledged only
                // when its flag is exactly true.
                it.userId to MessageStatus(it.userId, it.isRead() == true, it.isAcknowledged() == true)
            }
        )

    /**
     * The other participant is the practitioner the member talks to. Wallet channels carry a
     * wallet id and ask for a receipt until something is sent; a marketplace member pays ahead for
     * messages outside internal and wallet channels.
     */
    fun toChannelStatus(resp: Channel, currentUser: UserSummary): ChannelStatus {
        // The first participant with a user whose id is not the current user's. For participants
        // [member, practitioner] that is the practitioner. A channel with no other user yields
        // null, which leaves the practitioner id null and the names and image empty.
        val other: Author? = resp.participants.orEmpty().map { it.user }.firstOrNull { it != null && it.id != currentUser.userIdValue }
        // A channel counts as a wallet channel whenever it carries any wallet id.
        val isWalletChannel = resp.walletId != null
        // The participant name is the first and last name joined by a space and trimmed, so a
        // missing last name leaves just the first name. For example, a wallet channel with 0
        // messages needs a receipt, and a non-enterprise member in a channel that is neither
        // internal nor wallet must prepay, while an enterprise member never prepays.
        return ChannelStatus(
            channelId = ChannelId(resp.id),
            practitionerId = other?.let { PractitionerId(it.id) },
            name = resp.name() ?: "",
            participantName = other?.let { "${it.firstName.orEmpty()} ${it.lastName.orEmpty()}".trim() } ?: "",
            // The channel list names each channel by the person on the other side.
            userName = other?.let { "${it.firstName.orEmpty()} ${it.lastName.orEmpty()}".trim() } ?: "",
            imageUrl = other?.let { it.imageUrl ?: it.avatarUrl } ?: "",
            messageCount = resp.totalMessages,
            unreadCount = resp.newMessages,
            messagePreview = resp.lastMessage?.body(),
            lastMessageAt = parseApiZonedDateTime(resp.lastMessage?.createdAt),
            isWalletChannel = isWalletChannel,
            needsReceipt = isWalletChannel && resp.totalMessages == 0L,
            shouldPrepay = !currentUser.isEnterprise && !resp.isInternal && !isWalletChannel
        )
    }
}
