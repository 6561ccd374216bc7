package com.brasazo.core.data.repos.messages

import com.brasazo.core.data.model.ChannelStatus
import com.brasazo.joint.model.user.UserSummary

/**
 * Returns channels in the API's section order, after both caches are filled.
 */
internal suspend fun MessageRepoImpl.fetchChannelsBlock(userSummary: UserSummary): List<ChannelStatus> {
    val channels = api.getChannelList().sections
        .map { apiConverter.toChannelStatus(it, userSummary) }
    // Cache each channel by its id, then map practitioners to their channel.
    channelStatusCache.putAll(channels.map { it.channelId to it }, true)
    // Channels with no practitioner id get no practitioner entry.
    practitionerChannelCache.putAll(channels.mapNotNull { it.practitionerId?.let { id -> id to it.channelId } })

    return channels
}
