/*
 * Keeps draft messages in an in-memory cache and also stores each one as a draft.json file in its
 * own directory, named by the draft's UUID. It then hands submission off to WorkManager. Each read
 * or change of the cache runs under cacheMutex. The helpers createDraft, updateDraftRaw and
 * rawGetDraftFromCache expect the caller to already hold that lock, and they only log a warning
 * when it doesn't. Every change goes through applyUpdater, which checks the channel rule, and the
 * result is stored in the cache, the channel index and on disk, in that order. submitDraft checks
 * attachment sizes, marks the draft SUBMITTING and enqueues the uploads followed by the submit
 * worker. saveDraft records the outcome that worker reports and schedules a cleanup.
 */
package com.brasazo.core.data.repos.messages

import android.app.Application
import android.os.ParcelUuid
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.google.common.io.Files
import com.brasazo.core.android.analytics.AnalyticsEventSource
import com.brasazo.core.android.data.repos.BaseRepo
import com.brasazo.core.data.model.errors.MessagingNotSupportedException
import com.brasazo.core.data.model.errors.TooManyAttachmentsException
import com.brasazo.core.data.model.messaging.AttachmentType
import com.brasazo.core.data.model.messaging.AttachmentUploadResults
import com.brasazo.core.data.model.messaging.DraftAttachment
import com.brasazo.core.data.model.messaging.DraftAttachmentId
import com.brasazo.core.data.model.messaging.DraftMessage
import com.brasazo.core.data.model.messaging.DraftMessageId
import com.brasazo.core.data.model.messaging.DraftMessageState
import com.brasazo.core.data.model.messaging.DraftSubmissionResults
import com.brasazo.core.data.model.messaging.ProspectiveAttachment
import com.brasazo.core.data.repos.files.AssetCache
import com.brasazo.core.data.repos.files.AssetTooLargeException
import com.brasazo.core.data.repos.messages.errors.UnsupportedAttachmentTypeException
import com.brasazo.core.data.repos.messages.work.AssetUploadWorker
import com.brasazo.core.data.repos.messages.work.FileUploadParameters
import com.brasazo.core.data.repos.messages.work.DraftStoreCleanupWorker
import com.brasazo.core.data.repos.messages.work.DraftStoreCleanupParameters
import com.brasazo.core.data.repos.messages.work.MessageSubmitWorker
import com.brasazo.core.data.repos.messages.work.MessageSubmitParmeters
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.joint.model.ids.ChannelId
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.user.UserId
import com.brasazo.joint.utility.extensions.summary
import com.brasazo.joint.utility.extensions.takeIfMatching
import com.brasazo.utility.extensions.ensureDirectory
import com.brasazo.utility.extensions.getObjectInfo
import com.brasazo.android.member.R
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import org.threeten.bp.ZonedDateTime
import java.io.File
import java.io.IOException
import java.nio.charset.Charset
import java.util.UUID
import java.util.concurrent.TimeUnit
import unnamed.Logger as AppLog
import unnamed.MetadataRepo
import unnamed.getTimeAsLabeledOrNull

/**
 * Implements DraftMessageRepo on top of the app's files directory, the asset cache for attachment
 * content, and the metadata repo, which supplies the upload size limit.
 */
internal class MessageCreationRepoImpl(
    private val application: Application,
    private val messageRepo: MessageRepo,
    private val assetCache: AssetCache,
    private val userRepo: UserRepo,
    private val metadataRepo: MetadataRepo,
    private val analyticsTracker: AnalyticsEventSource
) : DraftMessageRepo, BaseRepo() {

    /**
     * The directory is created on first use, so every later call that writes or lists drafts can
     * rely on it existing.
     */
    private val draftsDirectory : File by lazy {
        File(application.filesDir.toString()+"/"+application.getString(R.string.path_draft_messages)).apply {
            ensureDirectory()
        }
    }
    private val jsonFormatter: Json by lazy { Json }
    /**
     * This value is in milliseconds and seeds the exponential upload backoff. If the resource has
     * no parsable value, it is 60_000 ms.
     */
    private val imageUploadRetryPeriod by lazy {
        application.resources.getTimeAsLabeledOrNull(R.string.image_upload_retry_period)
                ?: TimeUnit.MINUTES.toMillis(1L)
    }
    /**
     * This is checked twice, before the content is imported and again under the lock when the
     * attachment is stored, because the lock is released between the two checks.
     */
    private val maxNumberAttachments by lazy { application.resources.getInteger(R.integer.max_message_attachments) }

    // single thread so draft files are never read and written concurrently
    private val textFileDraftDispatcher : ExecutorCoroutineDispatcher = newSingleThreadContext("DRAFT_FILE_IL")
    /**
     * The general IO pool is used for cache work. Only file text I/O is moved to the single-thread
     * dispatcher above.
     */
    private val commonDraftDispatcher : CoroutineDispatcher = Dispatchers.IO

    /**
     * A LinkedHashMap keeps insertion order, so findDrafts returns ids in the order the drafts
     * were cached.
     */
    private val draftCache: MutableMap<DraftMessageId, DraftMessage> = LinkedHashMap()
    /**
     * Each channel maps to the ids of drafts cached under it. A draft with a null channel is not
     * indexed until it gets a channel.
     */
    private val channelIndex: MutableMap<ChannelId, MutableSet<DraftMessageId>> = LinkedHashMap()


    /**
     * Only memory is updated here. Callers either loaded the draft from disk or write it
     * themselves afterwards.
     */
    private fun cacheDraft(draft: DraftMessage) {
        indexDraftByChannel(draft)
        draftCache[draft.id] = draft
    }

    /**
     * Each filter that is passed as null matches everything. For example, userId=null,
     * channelId=null and states={FAILED} returns every cached failed draft.
     */
    override suspend fun findDrafts(
        userId: UserId?,
        channelId: ChannelId?,
        states: Set<DraftMessageState>?
    ): List<DraftMessageId> {
        AppLog.debug("FindDrafts, userId=$userId, channel=$channelId, states=${states?.toList()}")

        return withContext(commonDraftDispatcher){
            cacheMutex.withLock {
                // The disk is scanned only while the cache is empty. Once any draft is cached,
                // this call answers from memory alone.
                draftCache.keys.takeIfMatching { it.isNotEmpty() }?.toList() ?: refreshCacheFromDisk()

                draftCache.values.toList()
                    .filter {
                        (userId == null || it.userId == userId) &&
                                (channelId == null || it.channelId == channelId) &&
                                (states == null || states.contains(it.state))
                    }
                    .map { it.id }
            }
        }
    }

    /**
     * A subdirectory is kept only if its name parses as a draft id and its draft.json decodes to a
     * draft with that same id. Anything else in the directory is deleted recursively. Drafts that
     * are already cached are overwritten with their stored copies.
     */
    private suspend fun refreshCacheFromDisk(){
        draftsDirectory.listFiles()?.forEach { draftDir ->
            val fileDraft = DraftMessageId.parseOrNull(draftDir.name)?.let { id ->
                readDraftFromDisk(draftDir)?.takeIfMatching { it.id == id }
            }

            AppLog.debug("Read draft from ${draftDir.path}, draft=${fileDraft}")

            if (fileDraft != null) {
                cacheDraft(fileDraft)
            } else {
                draftDir.deleteRecursively()
            }
        }
    }

    /**
     * This returns null when the path is gone or has no draft.json. A decode or read failure is
     * logged, the path is deleted, and null is returned, so refreshCacheFromDisk treats that draft
     * as invalid.
     */
    private suspend fun readDraftFromDisk(path: File) : DraftMessage? {
        return withContext(textFileDraftDispatcher) {
            if (!path.exists()) return@withContext null

            try {
                readTextFile(path, "draft.json")?.let {
                    jsonFormatter.decodeFromString(DraftMessage.serializer(), it)
                }
            }catch(ex: Exception) {
                AppLog.error("Exception reading/decoding DraftMessage json, path=${path.path}, error=${ex.summary()}")
                path.delete()
                null
            }
        }
    }

    /**
     * The new body replaces the whole previous text and is persisted right away through
     * updateDraft.
     */
    override suspend fun updateDraftText(draftId: DraftMessageId, textContent: String): DraftMessage {
        return withContext(commonDraftDispatcher) {
            updateDraft(draftId){
                it.copy(body = textContent)
            }
        }
    }

    override suspend fun getDraftMessage(
        channelId: ChannelId,
        draftId: DraftMessageId?
    ): DraftMessage? {
        // With a draftId, an existing draft that already has a channel is returned unchanged, even
        // when a different channelId is passed in.
        return withContext(Dispatchers.IO) {
            cacheMutex.withLock {
                // A non-null draftId is never replaced by a new draft. An unknown id throws
                // IllegalArgumentException from rawGetDraftFromCache instead. A draft created
                // without a channel (shared content, compose before choosing) takes this one.
                draftId?.let { id -> ensureDraftInCache(id).takeIf { it.channelId != null }
                        ?: updateDraftRaw(id) { it.copy(channelId = channelId) } }
                        ?: createDraft(channelId,
                                userRepo.getCurrentUser()?.userId,
                                true,
                                DraftMessageState.PENDING)
            }
        }
    }

    /**
     * A practitioner with no messaging channel causes MessagingNotSupportedException before any
     * draft is touched.
     */
    override suspend fun getDraftForPractitioner(
        practitionerId: PractitionerId,
        draftMessageId: DraftMessageId?
    ): DraftMessage {
        val channelId = messageRepo.getChannelIdForPractitioner(practitionerId)
                ?: throw MessagingNotSupportedException(practitionerId)

        return getDraftMessage(channelId, draftMessageId)
                ?: throw MessagingNotSupportedException(practitionerId)
    }

    /**
     * Every failure, including an unknown id that the disk reload cannot find, is logged and
     * turned into null instead of being thrown.
     */
    override suspend fun getDraftById(draftId: DraftMessageId): DraftMessage? {
        return withContext(commonDraftDispatcher) {
            try {
                cacheMutex.withLock {
                    ensureDraftInCache(draftId)
                }
            }catch(ex: Exception){
                AppLog.error("Unable to get DraftMessage for draftId: $draftId")
                null
            }
        }
    }

    /**
     * The new draft is PENDING and has no channel. It is cached and written to disk before its id
     * is returned, and getDraftMessage can assign its channel later.
     */
    override suspend fun createDraftId(): DraftMessageId = withContext(commonDraftDispatcher){
        cacheMutex.withLock {
            createDraft(
                    channelId = null,
                    userId = userRepo.getCurrentUser()?.userId,
                    isMessageFromMe = true,
                    state = DraftMessageState.PENDING).id
        }
    }

    /**
     * An attachment id that doesn't match leaves the list unchanged, but the draft is still
     * rewritten to disk.
     */
    override suspend fun removeAttachment(id: DraftMessageId, draftAttachmentId: DraftAttachmentId) {
        withContext(commonDraftDispatcher) {
            updateDraft(id){
                it.copy(attachments = it.attachments.filter { a -> a.id != draftAttachmentId })
            }
        }
    }

    /**
     * The count is checked before any content is copied. For example, with a limit of 5, a draft
     * that already has 5 attachments throws at once and nothing is imported. Only IMAGE
     * attachments are accepted.
     */
    override suspend fun addAttachment(draftId: DraftMessageId, prospectiveAttachment: ProspectiveAttachment): DraftAttachment {
        val draft = cacheMutex.withLock { ensureDraftInCache(draftId) }

        if (draft.attachments.size >= maxNumberAttachments)
            throw TooManyAttachmentsException(maxNumberAttachments)

        return when (prospectiveAttachment.type) {
            AttachmentType.IMAGE -> addImage(draft, prospectiveAttachment)
            else -> throw UnsupportedAttachmentTypeException(prospectiveAttachment.type)
        }
    }

    /**
     * The content is copied into the asset cache under a new attachment id, then recorded on the
     * draft. If recording fails, for example because the draft filled up in the meantime, the
     * copied asset is removed and the exception is rethrown.
     */
    private suspend fun addImage(draft: DraftMessage, prospectiveAttachment: ProspectiveAttachment): DraftAttachment = withContext(commonDraftDispatcher) {
        AppLog.debug("Importing content url=${prospectiveAttachment.contentUri}")

        val contentInfo = prospectiveAttachment.contentUri.getObjectInfo(application)

        AppLog.debug("Imported image file info: $contentInfo")
        // Content whose info cannot be read is rejected before an attachment id is reserved or
        // anything is copied.
        if (contentInfo == null) {
            throw IllegalArgumentException("content not available")
        }

        // The id only has to be unique within the draft snapshot passed in.
        val attachmentId = newAttachmentId(draft)
        val cachedInfo = assetCache.addDraftAsset(attachmentId,
                prospectiveAttachment.contentUri,
                AttachmentType.IMAGE)
        try {
            AppLog.debug("AddImage, uri=$prospectiveAttachment.sourceUri")
            AppLog.debug("stored in local file ${cachedInfo.localUri}")

            DraftAttachment(
                    attachmentId,
                    AttachmentType.IMAGE,
                    cachedInfo.localUri,
                    cachedInfo.exif,
                    displayName = contentInfo.displayName ?: "",
                    size = contentInfo.size,
                    mimeType = contentInfo.mimeType ?: "",
                    note = "")
                    .also { store ->
                        addAttachmentToDraft(draft.id, store)
                    }
        } catch (ex: Exception) {
            assetCache.removeDraftAsset(attachmentId)
            throw ex
        }
    }

    /**
     * Each call makes a fresh random UUID id and a creation time of now. The draft is cached
     * before it is written, so a write failure still leaves it in memory.
     */
    private suspend fun createDraft(channelId: ChannelId?,
                                    userId: UserId?,
                                    isMessageFromMe: Boolean,
                                    state: DraftMessageState) : DraftMessage {
        if (!cacheMutex.isLocked) {
            AppLog.warn("Cache mutex is not locked")
        }

        return DraftMessage(DraftMessageId(ParcelUuid(UUID.randomUUID())),
                channelId,
                userId,
                isMessageFromMe,
                state,
                ZonedDateTime.now())
                .also { cacheDraft(it) }
                .also { writeDraftToDisk(it)}
    }

    /**
     * This overwrites draft.json inside the draft's own directory and creates the directory if
     * needed. Running on the single-thread dispatcher keeps the read and write order consistent.
     */
    private suspend fun writeDraftToDisk(draft: DraftMessage) = withContext(textFileDraftDispatcher){
            writeTextFile(draftFileOf(draft), "draft.json",
                jsonFormatter.encodeToString(DraftMessage.serializer(), draft))
        }

    /**
     * Only attachments whose id matches get the new results. The others are copied through
     * unchanged.
     */
    override suspend fun saveUploadResults(id: DraftMessageId, attachmentId: DraftAttachmentId, uploadResults: AttachmentUploadResults) {
        AppLog.debug("Updating upload results: draft=$id attachment=$attachmentId results=$uploadResults}")

        withContext(commonDraftDispatcher) {
            updateDraft(id) { draft ->
                draft.copy(attachments = updateAttachment(draft.attachments, attachmentId) { attach ->
                    attach.copy(uploadResults = uploadResults)
                })
            }
        }
    }

    /**
     * A cleanup is enqueued after every report, whether the send succeeded or failed. If the draft
     * id is unknown, updateDraft throws and nothing is enqueued.
     */
    override suspend fun saveDraft(results: DraftSubmissionResults) {
        AppLog.debug("reporting message upload completion")

        withContext(commonDraftDispatcher) {
            // A sent draft is complete; one that failed keeps the error's summary.
            updateDraft(results.draftId) { draft ->
                if (results.isComplete) draft.copy(state = DraftMessageState.COMPLETE, completedAt = ZonedDateTime.now())
                else draft.copy(state = DraftMessageState.FAILED, updatedAt = ZonedDateTime.now(), error = results.error?.summary().orEmpty())
            }
            WorkManager.getInstance(application).enqueue(createDraftCleanupRequest(results.draftId))
        }
    }

    /**
     * Every attachment is checked before the state changes, so an oversized one throws
     * AssetTooLargeException and leaves the draft as it was. The upload requests are built from
     * this snapshot, so attachments added afterwards are not uploaded.
     */
    override suspend fun submitDraft(draftId: DraftMessageId) {
        withContext(commonDraftDispatcher) {
            val draft = cacheMutex.withLock { ensureDraftInCache(draftId) }

            draft.attachments.forEach { validateAttachment(draftId, it) }

            val uploadRequests = draft.attachments.mapIndexed { index, attachment ->
                createAssetUploadRequest(index, draftId, attachment)
            }
            // The draft is sending from here on (the conversation shows it) until the submit worker reports.
            updateDraft(draftId) { it.copy(state = DraftMessageState.SUBMITTING, updatedAt = ZonedDateTime.now()) }
            val workManager = WorkManager.getInstance(application)
            // With uploads, WorkManager runs the submit request only after all upload requests
            // have succeeded. With no attachments, the submit request runs alone.
            val work = if (uploadRequests.isEmpty()) {
                workManager.beginWith(createMessageSubmitRequest(draftId))
            } else {
                workManager.beginWith(uploadRequests).then(createMessageSubmitRequest(draftId))
            }
            work.enqueue()
        }
    }

    /**
     * Both the cache entry and the draft's directory are removed under the lock. An unknown id
     * does nothing.
     */
    override suspend fun deleteDraft(id: DraftMessageId) {
        withContext(Dispatchers.IO) {
            cacheMutex.withLock {
                draftCache.remove(id)
                draftFileOfId(id).deleteRecursively()
            }
        }
    }

    override suspend fun discardDraft(draftId: DraftMessageId) = deleteDraft(draftId)

    /**
     * The updater runs while cacheMutex is held. Because a kotlinx Mutex is not reentrant, an
     * updater that calls any method taking this lock would suspend forever.
     */
    private suspend fun updateDraft(id: DraftMessageId, updater: suspend (DraftMessage) -> DraftMessage) : DraftMessage {
        return cacheMutex.withLock {
            updateDraftRaw(id, updater)
        }
    }

    /**
     * A limit of zero or less means no limit. A size equal to the limit is rejected, so a limit of
     * 10_000_000 bytes refuses an attachment of exactly 10_000_000 bytes.
     */
    private suspend fun validateAttachment(id: DraftMessageId, draftAttachment: DraftAttachment){
        getMaxContentLengthLimit().takeIfMatching { it > 0 }?.let { maxSizeBytes ->
            val actualSizeInBytes = draftAttachment.size
            if ( actualSizeInBytes >= maxSizeBytes){
                throw AssetTooLargeException(id, draftAttachment.id, actualSizeInBytes, maxSizeBytes, draftAttachment.uri)
            }
        }
    }

    private suspend fun getMaxContentLengthLimit(): Long = metadataRepo.getMetadata().assetContentLengthLimit

    /**
     * The draft must already be in memory, because this looks only at draftCache and does not
     * reload from disk. The draft is written to disk before the cache is updated, so a failed
     * write leaves the cached copy unchanged.
     */
    private suspend fun addAttachmentToDraft(id: DraftMessageId, draftAttachment: DraftAttachment){
        cacheMutex.withLock {
            val draft = draftCache[id] ?: throw IllegalArgumentException("draft ont in cache: $id")

            if(!draft.attachments.none { it.uri == draftAttachment.uri })
                AppLog.warn("Draft attachments not empty, but URI does not match.")

            if(draft.attachments.size >= maxNumberAttachments)
                throw TooManyAttachmentsException(maxNumberAttachments)

            draft.copy(attachments = draft.attachments + draftAttachment).also {
                writeDraftToDisk(it)
            }.also {
                draftCache[id] = it
            }
        }
    }

    /**
     * The current draft comes from memory, or from a full disk reload if it is missing. An id that
     * still isn't found throws IllegalArgumentException.
     */
    private suspend fun updateDraftRaw(id: DraftMessageId, updater: suspend (DraftMessage) -> DraftMessage) : DraftMessage {
        if (!cacheMutex.isLocked) {
            AppLog.warn("Cache mutex is not locked")
        }

        val initialDraft = rawGetDraftFromCache(id)

        return applyUpdater(initialDraft, updater).also {
            draftCache[id] = it
            indexDraftByChannel(it)
        }.also {
            writeDraftToDisk(it)
        }
    }

    /**
     * This is null when the draft is unknown or has no attachment with that id.
     */
    override suspend fun getDraftAttachment(draftId: DraftMessageId, draftAttachmentId: DraftAttachmentId) : DraftAttachment? {
        return getDraftById(draftId)?.attachments?.firstOrNull { it.id == draftAttachmentId }
    }

    override suspend fun resetAttachmentUpload(id: DraftMessageId, draftAttachmentId: DraftAttachmentId) {
        AppLog.debug("Resize attachment $draftAttachmentId")

        withContext(commonDraftDispatcher) {
            // An attachment id that isn't found gives index -1, so no attachment is changed. A
            // matching attachment gets null upload results.
            updateDraft(id) { draft ->
                val attachmentIdx = draft.attachments.indexOfFirst { it.id == draftAttachmentId }
                draft.copy(
                        attachments = draft.attachments.mapIndexed{ idx, a->
                            if(idx == attachmentIdx) a.copy(uploadResults = null)
                            else a
                        })
            }
        }
    }

    /**
     * A channel may go from null to any value, but once set it cannot change. For example, null to
     * A passes and A to A passes, while A to B and A to null both throw IllegalStateException.
     */
    private suspend fun applyUpdater(initialDraft: DraftMessage, updater: suspend (DraftMessage) -> DraftMessage) : DraftMessage {
        val updatedDraft = updater(initialDraft)

        if (!(initialDraft.channelId == null || initialDraft.channelId == updatedDraft.channelId)) {
            throw IllegalStateException("ChanelId cannot be reset: "+
                    " was=${initialDraft.channelId}, trying to change to ${updatedDraft.channelId}")
        }
        return updatedDraft
    }

    private suspend fun updateAttachment(attachments: List<DraftAttachment>,
                                         draftAttachmentId: DraftAttachmentId,
                                         updater: suspend (DraftAttachment) -> DraftAttachment) : List<DraftAttachment> {
        // Every attachment that has the given id is passed to the updater, and the order of the
        // list is kept.
        return attachments.map {
            if (it.id == draftAttachmentId) updater(it) else it
        }
    }

    private suspend fun ensureDraftInCache(draftId: DraftMessageId): DraftMessage  {
        // A hit in the cache returns without any lock check. A miss falls through to the full disk
        // reload.
        return draftCache[draftId] ?: rawGetDraftFromCache(draftId)
    }

    private suspend fun rawGetDraftFromCache(draftId: DraftMessageId): DraftMessage {
        if (!cacheMutex.isLocked) {
            AppLog.warn("Cache mutex is not locked")
        }

        // A miss rescans the whole drafts directory once before the id is treated as unknown.
        return draftCache[draftId] ?: run {
            refreshCacheFromDisk()
            draftCache[draftId]
        } ?: throw IllegalArgumentException("Unrecognized draft id: $draftId")
    }

    /**
     * This lock guards draftCache, channelIndex and the draft files written while it is held.
     */
    private val cacheMutex = Mutex(false)

    private fun newAttachmentId(draftMessage: DraftMessage): DraftAttachmentId{
        while(true){
            // The candidate is the nanosecond clock modulo 10^12. For example,
            // 3_456_789_012_345_678 gives 789_012_345_678. The loop repeats until no attachment in
            // the snapshot already uses that id.
            val candidate = (System.nanoTime() % 1_000_000_000_000L)
            if(draftMessage.attachments.none{it.id.id == candidate}){
                return DraftAttachmentId(candidate)
            }
        }
    }

    /**
     * Because the index uses a set, indexing the same draft again adds nothing new.
     */
    private fun indexDraftByChannel(draft: DraftMessage){
        draft.channelId?.let {
            val ids = channelIndex[it] ?: LinkedHashSet()
            ids.add(draft.id)
            channelIndex[it] = ids
        }
    }

    private fun draftFileOf(draft: DraftMessage): File = draftFileOfId(draft.id)

    /**
     * The directory name is the UUID string, which refreshCacheFromDisk parses back into a draft
     * id.
     */
    private fun draftFileOfId(id: DraftMessageId): File = File(draftsDirectory, id.uuid.toString())

    @Throws(IOException::class)
    private fun readTextFile(dir: File, fileName: String): String? {
        val file = File(dir, fileName)
        if (!file.exists()) {
            return null
        }
        return Files.asCharSource(file, Charset.forName("UTF-8")).read()
    }

    /**
     * Missing parent directories are created first, and the file is then replaced completely with
     * the given text.
     */
    private fun writeTextFile(dir: File, fileName: String, text: String) {
        if (!dir.exists()) {
            dir.mkdirs()
        }
        Files.asCharSink(File(dir, fileName), Charset.forName("UTF-8")).write(text)
    }

    private fun Map<String, Any?>.toWorkData(): Data = Data.Builder().putAll(this).build()

    /**
     * The request is tagged with the draft id and starts 60 seconds after it is enqueued. 30 days
     * is 2_592_000 seconds.
     */
    private fun createDraftCleanupRequest(id: DraftMessageId): OneTimeWorkRequest {
        val args = DraftStoreCleanupParameters().apply {
            // A maximum age of 30 days for every state applies the cleanup across all users,
            // channels and states.
            val maxAgeSec = TimeUnit.DAYS.toSeconds(30).toInt()
            maxCompleteAgeSec = maxAgeSec
            maxFailedAgeSec = maxAgeSec
            maxSubmittingAgeSec = maxAgeSec
            maxEditingAgeSec = maxAgeSec
        }
        return OneTimeWorkRequestBuilder<DraftStoreCleanupWorker>()
                .addTag(id.toString())
                .setInputData(args.map.toWorkData())
                .setInitialDelay(60L, TimeUnit.SECONDS)
                .build()
    }

    /**
     * The delay is index times 5 seconds, so the third attachment (index 2) waits 10 seconds.
     * Retries back off exponentially, starting from imageUploadRetryPeriod milliseconds.
     */
    private fun createAssetUploadRequest(index: Int, id: DraftMessageId, attachment: DraftAttachment): OneTimeWorkRequest {
        val args = FileUploadParameters().apply {
            setDraftAttachmentId(attachment.id)
            setDraftMessageId(id)
            // The retry limit comes from a resource integer and is passed to the worker in its
            // input data.
            maxRetries = application.resources.getInteger(R.integer.image_upload_max_retries)
        }
        val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(true)
                .build()
        // uploads are staggered by their position in the draft
        return OneTimeWorkRequestBuilder<AssetUploadWorker>()
                .addTag(id.toString())
                .setInputData(args.map.toWorkData())
                .setConstraints(constraints)
                .setInitialDelay(index * 5L, TimeUnit.SECONDS)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, imageUploadRetryPeriod, TimeUnit.MILLISECONDS)
                .build()
    }

    /**
     * This uses the same retry resource as the uploads, but sets no delay and no backoff criteria
     * of its own. Like the uploads, it waits for a network connection and a battery that is not
     * low.
     */
    private fun createMessageSubmitRequest(id: DraftMessageId): OneTimeWorkRequest {
        val args = MessageSubmitParmeters().apply {
            setDraftMessageId(id)
            maxRetries = application.resources.getInteger(R.integer.image_upload_max_retries)
        }
        val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(true)
                .build()
        return OneTimeWorkRequestBuilder<MessageSubmitWorker>()
                .addTag(id.toString())
                .setInputData(args.map.toWorkData())
                .setConstraints(constraints)
                .build()
    }

    companion object

}
