/*
 * Serves messaging data (channel list, per-channel status, recipients and message history) from
 * time-limited suspending caches whose loaders call the Retrofit messages API and convert replies
 * through ApiConverter. Each channel's messages live in a MessagesCacheEntry, a map keyed by
 * message id plus a mutex; getMessages either pages backwards or refreshes from offset zero, and
 * both paths run under that mutex. Sending a message drops the channel's status and message
 * entries and clears the payment cache, so later reads refetch. Fetching a channel status or
 * creating a channel also fills the practitioner-to-channel map and the status cache.
 */
package com.brasazo.core.data.repos.messages

import android.app.Application
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.android.analytics.AnalyticsEventSource
import com.brasazo.core.android.data.repos.BaseRepo
import com.brasazo.core.api.decoders.ApiConverter
import com.brasazo.core.api.vo.ApiUserResponse
import com.brasazo.core.api.vo.ChannelPost
import com.brasazo.core.api.vo.MessagePostBodyFactory
import com.brasazo.core.data.model.Attachment
import com.brasazo.core.data.model.ChannelStatus
import com.brasazo.core.data.model.Message
import com.brasazo.core.data.model.MessageRequest
import com.brasazo.core.data.model.messaging.DraftMessage
import com.brasazo.core.data.model.messaging.MessageId
import com.brasazo.core.data.model.messaging.RecipientInfo
import com.brasazo.core.data.repos.payment.PaymentRepo
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.joint.model.ids.ChannelId
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.user.PractitionerAccount
import com.brasazo.core.data.model.errors.NotLoggedInException
import com.brasazo.utility.SizeP
import kotlinx.coroutines.coroutineScope
import com.brasazo.joint.model.user.UserId
import com.brasazo.utility.cache.TimedSuspendingCache
import com.brasazo.utility.cache.TimedSuspendingCacheMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import retrofit2.Retrofit
import unnamed.Logger
import unnamed.MessagesApi
import unnamed.getTimeAsLabeledOrNull

class MessageRepoImpl(
        private val application: Application,
        retroFit: Retrofit,
        private val apiConverter: ApiConverter,
        private val userRepo: UserRepo,
        private val paymentRepo: PaymentRepo,
        private val practitionerRepo: PractitionerRepo,
        private val analyticsTracker: AnalyticsEventSource
) : BaseRepo(), MessageRepo {

    private val api: MessagesApi = retroFit.create(MessagesApi::class.java)

    /**
     * Practitioner-to-channel map, loaded by creating a channel for the practitioner and also
     * filled by fetchChannelStatus; its time value is passed on without the fallback the caches
     * below use.
     */
    private val practitionerToChannelCache = TimedSuspendingCacheMap(
            application.resources.getTimeAsLabeledOrNull(R.string.message_repo_practitioner_map_cache_time),
            ::fetchChannelToPractitioner
    )

    private val recipientListCache = TimedSuspendingCache(
            application.resources.getTimeAsLabeledOrNull(R.string.message_channels_cache_time),
            ::fetchRecipientList
    )
    /**
     * When the resource yields null, 5 * 60 * 1000 = 300000 is used instead; channelStatusCache
     * reads the same resource with the same fallback.
     */
    private val channelsCache =
            TimedSuspendingCache(
                    application.resources.getTimeAsLabeledOrNull(
                            R.string.message_channels_cache_time
                    )
                            ?: 5 * 60 * 1000L,
                    ::fetchChannels
            )
    private val channelStatusCache =
            TimedSuspendingCacheMap(
                    application.resources.getTimeAsLabeledOrNull(
                            R.string.message_channels_cache_time
                    )
                            ?: 5 * 60 * 1000L,
                    ::fetchChannelStatus
            )
    /**
     * The loader builds a new entry and loads its first batch at offset zero; the fallback here is
     * 10 * 60 * 1000 = 600000.
     */
    private val messageChannelCache = TimedSuspendingCacheMap(
            application.resources.getTimeAsLabeledOrNull(R.string.messages_cache_time)
                    ?: 10 * 60 * 1000L,
            ::createMessagesCacheEntry
    )

    override suspend fun getChannels(): List<ChannelStatus> {
        return channelsCache.get() ?: emptyList()
    }

    override suspend fun getChannelIdForPractitioner(practitionerId: PractitionerId): ChannelId? {
        return practitionerToChannelCache.get(practitionerId)
    }

    override suspend fun getChannelStatus(channelId: ChannelId): ChannelStatus? {
        return channelStatusCache.get(channelId)
    }

    override suspend fun getRecipients(): List<RecipientInfo> {
        return recipientListCache.get() ?: emptyList()
    }

    override suspend fun getMessages(
            channelId: ChannelId,
            scope: MessageRepo.Scope,
            reportRead: Boolean
    ): List<Message> {
        // Both scopes read the same entry, which the loader creates on a miss; a null entry ends
        // the call with an empty list.
        val messageCache = when (scope) {
            MessageRepo.Scope.REFRESH_PAST -> messageChannelCache.get(channelId)
            else -> messageChannelCache.get(channelId)
        } ?: return emptyList()

        return when (scope) {
            MessageRepo.Scope.REFRESH_PAST -> getPreviousMessages(messageCache)
            else -> getRecentMessages(messageCache, reportRead)
        }.orEmpty()
    }

    /**
     * The finally block runs whether the post or the conversion succeeds or throws, so the
     * channel's cached state is dropped even when sending fails.
     */
    suspend fun sendMessage(request: MessageRequest, userId: UserId?): Message {
        return try {
            withContext(Dispatchers.IO) {
                val response = api.postMessage(
                        request.channelId.id,
                        MessagePostBodyFactory.builder()
                                .setBody(request.body)
                                .setAttachments(request.attachments.map { it.id })
                                .build(),
                        userId?.toString()
                )
                apiConverter.toMessage(
                        response,
                        getCurrentUser(),
                        ::userResolver,
                        application.resources.getBoolean(R.bool.allow_attachment_view)
                )
            }
        } finally {
            // The status entry is removed first so the next read refetches message and unread
            // counts, and then invalidate drops the message entry.
            channelStatusCache.remove(request.channelId)

            paymentRepo.clearCache()

            invalidate(request.channelId)
        }
    }

    override suspend fun sendDraftMessage(message: DraftMessage): Message {
        // check throws IllegalStateException for a null channelId; after it, channelId is
        // smart-cast to non-null for the request.
        check(message.channelId != null) { "Attempting to send a message with channel Id not set." }
        return sendMessage(
                MessageRequest(
                        message.channelId,
                        message.body,
                        message.attachments.mapNotNull { attachment ->
                            attachment.uploadResults?.let {
                                // Attachments whose uploadResults is null are dropped by
                                // mapNotNull, so only uploaded files are sent with their backend
                                // ids.
                                Attachment(
                                        id = it.backendId,
                                        fileType = attachment.mimeType,
                                        size = it.size,
                                        originalFilename = attachment.displayName,
                                        description = attachment.description
                                )
                            }
                        }
                ),
                message.userId
        )
    }

    /**
     * With an id, the message entry is removed, and the call stops only if removing the status
     * entry returned a value; otherwise, or when the id is null, both maps are cleared completely.
     */
    override suspend fun invalidate(channelId: ChannelId?) {
        if (channelId != null) {
            messageChannelCache.remove(channelId)
            if (channelStatusCache.remove(channelId) != null) return
        }
        messageChannelCache.clear()
        channelStatusCache.clear()
    }

    /**
     * Only the channel list and status caches are cleared here; the recipient,
     * practitioner-to-channel and message caches keep their entries.
     */
    override suspend fun onCleared() {
        super.onCleared()
        Logger.info("Clearing messages repo")
        channelsCache.clear()
        channelStatusCache.clear()
    }

    /**
     * The new entry is not shared yet and its mutex is not held, so updateMessages logs its
     * unlocked warning during this first load.
     */
    private suspend fun createMessagesCacheEntry(channelId: ChannelId) =
            MessagesCacheEntry(channelId).also { cacheEntry ->
                updateMessages(cacheEntry, defaultBatchSize, offset = 0)
            }

    /**
     * Returns every cached message sorted oldest first by timeCreated; if the mutex is not held it
     * only logs a warning and still reads the map.
     */
    private fun getAllMessages(cacheEntry: MessagesCacheEntry): List<Message> {
        if (!cacheEntry.mutex.isLocked) {
            Logger.warn("Message channel mutex is not locked during getAll")
        }
        return cacheEntry.messageMap.values
                .sortedBy { it.timeCreated }
    }

    private suspend fun getPreviousMessages(
            cacheEntry: MessagesCacheEntry
    ): List<Message> {
        cacheEntry.mutex.withLock {
            val channelStatus = channelStatusCache.get(cacheEntry.channelId)
            // Pages backwards using the cached count as the offset; for example, with 40 cached, a
            // server count of 95 and a batch size of 20, it fetches 20 at offset 40, giving 60
            // cached.
            if (channelStatus != null &&
                    channelStatus.messageCount > cacheEntry.messageMap.size) {

                updateMessages(cacheEntry, defaultBatchSize, offset = cacheEntry.messageMap.size)
            }

            return getAllMessages(cacheEntry)
        }
    }

    private suspend fun getRecentMessages(cacheEntry: MessagesCacheEntry, reportNew: Boolean): List<Message> {
        cacheEntry.mutex.withLock {
            val channelStatus = channelStatusCache.get(cacheEntry.channelId)

            // Refetches the newest batch when there are unread messages, or when fewer than a
            // batch are cached and the server has more; for example, with a batch of 20, 5 cached
            // and a count of 12, offset zero is fetched again.
            if (channelStatus != null &&
                    (channelStatus.unreadCount > 0 ||
                        (cacheEntry.messageMap.size < defaultBatchSize &&
                                cacheEntry.messageMap.size < channelStatus.messageCount))) {
                // report only if the caller asked for new messages to be reported as read
                updateMessages(cacheEntry, defaultBatchSize, offset = 0)
                        .takeIf { reportNew && channelStatus.unreadCount > 0 && channelStatus.hasBeenOpened != true }
                        ?.let { unreadMessages ->
                            trackOpenedMessages(channelStatus.unreadCount.toInt(), unreadMessages)

                            // Marking the cached status as opened keeps later calls from reporting
                            // the same unread messages again until the status is refetched.
                            channelStatusCache.put(
                                cacheEntry.channelId,
                                channelStatus.copy(hasBeenOpened = true)
                            )
                        }
            }

            return getAllMessages(cacheEntry)
        }
    }

    /**
     * Keeps messages not sent by the user and takes the last unreadCount of them in the order
     * returned; for example, with an unread count of 2 and 4 such messages, events are sent for
     * the last 2.
     */
    private fun trackOpenedMessages(unreadCount: Int, unreadMessages: List<Message>) {
        unreadMessages
                .filter { !it.fromMe }
                .takeLast(unreadCount)
                .map { it.id }
                .forEach { messageId: MessageId ->
                    val attr = EventAttributes(
                            EventName.MESSAGE_OPENED.value
                    ).apply { setMessageId(messageId.id) }

                    analyticsTracker.trackEvent(attr)
                }
    }

    /**
     * Messages with an id already in the map replace the old copy, so overlapping pages add no
     * duplicates; only the newly fetched batch is returned.
     */
    private suspend fun updateMessages(
            cacheEntry: MessagesCacheEntry,
            length: Int,
            offset: Int
    ): List<Message> {
        if (!cacheEntry.mutex.isLocked) {
            Logger.warn("Message channel mutex is not locked during update")
        }
        val newMessages = fetchMessages(
                cacheEntry.channelId,
                length,
                offset
        )
        // putAll writes into the entry's shared map, which is why callers are expected to hold the
        // entry mutex here.
        cacheEntry.messageMap.putAll(newMessages.associateBy { it.id })

        return newMessages
    }

    private suspend fun fetchMessages(channelId: ChannelId, length: Int, offset: Int): List<Message> {
        return withContext(Dispatchers.IO) {
            // Each item in the response's channels list becomes a Message, and getCurrentUser is
            // called once per item.
            api.getMessages(channelId.id, length, offset)
                    .channels
                    .map {
                        apiConverter.toMessage(
                                it,
                                getCurrentUser(),
                                ::userResolver,
                                application.resources.getBoolean(R.bool.allow_attachment_view)
                        )
                    }
        }
    }

    private suspend fun fetchChannels(): List<ChannelStatus> {
        // The current user is resolved before switching to IO and throws NotLoggedInException when
        // there is none.
        val currentUser = getCurrentUser()
        return withContext(Dispatchers.IO) {
            api.getChannels().sections.map {
                apiConverter.toChannelStatus(it, currentUser)
            }
        }
    }

    /**
     * Both lists load concurrently, and coroutineScope fails if either load fails. distinctBy
     * keeps the first entry for each practitioner, so channel-backed entries win over group
     * members; the sort puts the newest lastMessageTime first, and null times, which compareValues
     * ranks lowest, go last.
     */
    private suspend fun fetchRecipientList(): List<RecipientInfo> = coroutineScope {

        // recipients with an existing channel
        val recipients = async {
            getChannels().mapNotNull { status ->
                if (status.practitionerId == null) null
                else RecipientInfo(
                        status.practitionerId,
                        status.channelId,
                        status.name,
                        status.imageUrl,
                        status.lastMessageAt,
                        status.hasUnreadMessages
                )
            }
        }

        // practitioners from the practitioner groups, without a channel
        val doctors = async {
            // A null availability or groups list yields an empty list, and members without an
            // image get the "practitioner_cameo" value.
            practitionerRepo.getAvailability()?.groups
                    ?.flatMap { it.members }
                    ?.map {
                        RecipientInfo(
                                it.practitionerId,
                                null,
                                it.name,
                                it.imageUrl ?: "practitioner_cameo",
                                null,
                                false
                        )
                    }.orEmpty()
        }

        (recipients.await() + doctors.await()).distinctBy { it.practitionerId }
                .sortedWith(Comparator<RecipientInfo> { first, second ->
                    compareValues(second.lastMessageTime, first.lastMessageTime)
                })
    }

    private suspend fun fetchChannelStatus(channelId: ChannelId): ChannelStatus =
            withContext(
                    Dispatchers.IO
            ) {
                val apiChannelData = api.getChannel(channelId.id)
                val channelData = apiConverter.toChannelStatus(
                        apiChannelData, getCurrentUser()
                )
                // Each fetched status also records its practitioner's channel, so
                // getChannelIdForPractitioner can answer from the map.
                channelData.practitionerId?.let { practitionerToChannelCache.put(it, channelId) }
                channelData
            }

    private suspend fun fetchChannelToPractitioner(practitionerId: PractitionerId): ChannelId? {
        val station = withContext(Dispatchers.IO) {
            try {
                // Asks the API to create a channel with this practitioner; any exception from the
                // call or the conversion makes the loader return null.
                val channelInfo =
                        api.createChannel(
                                ChannelPost.builder()
                                        .userIds(listOf(practitionerId.id))
                                        .build()
                        )

                apiConverter.toChannelStatus(channelInfo, getCurrentUser())
            } catch (e: Exception) {
                null
            }
        } ?: return null

        // Stores the new channel's status so that getChannelStatus can serve it without another
        // request.
        channelStatusCache.put(station.channelId, station)
        return station.channelId
    }

    private suspend fun userResolver(apiUserResponse: ApiUserResponse): PractitionerAccount {
        val currentUser = getCurrentUser()
        // Authors matching the current user's id map to that account; any other id is looked up as
        // a practitioner, and the !! throws NullPointerException when the lookup returns null.
        return if (currentUser.userIdValue == apiUserResponse.id) {
            currentUser
        } else {
            val practitionerId = PractitionerId(apiUserResponse.id)
            practitionerRepo.getPractitionerById(practitionerId)!!
        }
    }

    private suspend fun getCurrentUser() = userRepo.getCurrentUser() ?: throw NotLoggedInException()

    /**
     * Read from resources once on first use and reused for every page size and the recent-message
     * threshold.
     */
    private val defaultBatchSize: Int by lazy {
        application.resources.getInteger(R.integer.message_fetch_batch_size)
    }

    /**
     * The mutex guards messageMap, and keying by MessageId merges repeated or overlapping pages
     * into one entry per message.
     */
    private data class MessagesCacheEntry(
            val channelId: ChannelId,
            val mutex: Mutex = Mutex(),
            val messageMap: MutableMap<MessageId, Message> = mutableMapOf()
    )
}
