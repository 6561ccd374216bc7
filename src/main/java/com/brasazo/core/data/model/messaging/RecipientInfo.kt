package com.brasazo.core.data.model.messaging

import com.brasazo.joint.model.ids.ChannelId
import com.brasazo.joint.model.ids.PractitionerId

import org.threeten.bp.ZonedDateTime

/**
 * Describes a message recipient.
 *
 * @param practitionerId The recipient's ID as a provider
 * @param channelId This recipient's channel ID, or null.
 * @param name The (display) name for this recipient
 * @param imageUrl The (display) image url for this recipient
 * @param lastMessageTime The time of the last message for the channel, or null.
 * @param isWallet True if this is the wallet and false otherwise.
 */
data class RecipientInfo(
    val practitionerId: PractitionerId,
    val channelId: ChannelId?,
    val name: String,
    val imageUrl: String,
    val lastMessageTime: ZonedDateTime?,
    val isWallet: Boolean,
)
