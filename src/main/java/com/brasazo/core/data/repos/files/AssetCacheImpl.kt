/*
 * Keeps downloaded asset files and local draft attachment files in one cache directory and hands
 * them out as AssetInfo with a FileProvider uri and EXIF data. Assets are stored as
 * "ASSET_<id>.<ext>" and drafts as "DRAFT_<id>.<ext>", and the extension follows from the
 * attachment type. A per-asset mutex serializes download, read and prune deletion of the same
 * file, and draftMutex guards draft writes and renames. Construction schedules a delayed
 * WorkManager prune job. Pruning deletes the least recently modified asset files beyond a
 * configured count, and reads refresh the modification time.
 */
package com.brasazo.core.data.repos.files

import android.annotation.SuppressLint
import android.app.Application
import android.net.Uri
import android.os.StatFs
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.await
import com.google.common.io.Files
import com.brasazo.android.member.R
import com.brasazo.core.analytics.diagnostics.DiagnosticsReporter
import com.brasazo.core.android.data.repos.BaseRepo
import com.brasazo.core.data.model.messaging.AttachmentType
import com.brasazo.core.data.model.messaging.DraftAttachmentId
import com.brasazo.joint.model.ids.AssetId
import com.brasazo.joint.utility.extensions.nullIfBlank
import com.brasazo.joint.utility.extensions.summary
import com.brasazo.utility.ImageFileUtilities
import com.brasazo.utility.cache.SuspendingCacheMap
import com.brasazo.utility.extensions.ensureDirectory
import com.brasazo.utility.extensions.safelyDelete
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.buffer
import okio.sink
import unnamed.Logger as Lumber
import unnamed.getTimeAsLabeledOrNull
import java.io.File
import java.io.FileFilter
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Tag shared by the enqueued request and the lookup in schedulePruneWorker, so an already queued
 * or running prune job can be found.
 */
private const val CACHE_PRUNE_WORKER_TAG = "asset_cache_prune_worker"

class AssetCacheImpl(
    val application: Application,
    val okHttpClient: OkHttpClient
) : AssetCache, BaseRepo() {

    companion object {
        /**
         * Only images and PDFs have an extension, so any other AttachmentType makes draftFileName
         * and assetFileName throw, and removeDraftAsset tries only these two.
         */
        private val extensionByType = mapOf(
            AttachmentType.IMAGE to "jpg",
            AttachmentType.PDF to "pdf"
        )
        /**
         * Reverse lookup for rebuilding AssetInfo from a cached file: "jpg" gives IMAGE and "pdf"
         * gives PDF. It is case-sensitive, so "JPG" or any other extension gives null, which
         * buildAttachment turns into an error.
         */
        private val typeByExtension = extensionByType.entries.associate { (k, v) -> v to k }
    }

    // prevent two requests for the same asset from hitting the backend simultaneously
    private val fileMutexMap = SuspendingCacheMap<AssetId, Mutex> { Mutex() }

    /**
     * Path comes from resources under the app cache directory, and ensureDirectory runs once, on
     * first access.
     */
    private val assetsCacheDirectory by lazy {
        File(application.cacheDir.toString() + "/" + application.getString(R.string.path_asset_cache))
            .also { it.ensureDirectory() }
    }

    /**
     * Passed to FileProvider.getUriForFile, so it must name a provider whose paths cover the cache
     * directory or buildAttachment fails.
     */
    private val shareProviderAuthority = "com.brasazo.android.member.shareProvider"

    // delay in milliseconds before the prune worker first runs
    private val pruneWorkerStartDelay by lazy {
        // Falls back to 60_000 ms, one minute, when the resource can't be read as a labeled time.
        application.resources.getTimeAsLabeledOrNull(R.string.asset_cache_prune_worker_start_delay)
            ?: 60_000L
    }

    /**
     * Records the file last written or moved for each draft, so getDraftAttachment can find PDFs
     * and renamed drafts that its IMAGE-named fallback would miss.
     */
    private val draftFiles = mutableMapOf<DraftAttachmentId, File>()
    /**
     * Kept apart from fileMutexMap, so draft work never waits on asset downloads.
     */
    private val draftMutex = Mutex()

    init {
        // Runs in a coroutine so construction doesn't wait on WorkManager; a failure is only
        // logged and no prune job is queued by this instance.
        launch {
            try {
                schedulePruneWorker()
            } catch (throwable: Throwable) {
                Lumber.info("Error launching cache prune worker: ${throwable.summary()}")
            }
        }
    }

    /**
     * Free bytes divided by 1,000,000 and truncated; for example 2,500,000 blocks of 4096 bytes
     * give 10,240 MB. The result is only logged.
     */
    private fun availableSpaceMb(): Long = StatFs(assetsCacheDirectory.path).let { statFs ->
        statFs.availableBlocksLong * statFs.blockSizeLong / 1_000_000
    }

    /**
     * Returns the entry count and the total file size in whole megabytes; directories add to the
     * count but not the size, and an unlistable directory gives 0 to 0.
     */
    private fun getFileCountAndSize(): Pair<Int, Long> {
        val allFiles = assetsCacheDirectory.listFiles() ?: return 0 to 0L
        val totalSize = allFiles.filter { it.isFile && it.exists() }.map { it.length() }.sum()
        return allFiles.size to totalSize / 1_000_000
    }

    /**
     * "ASSET_abc.jpg" gives AssetId("abc"); a blank remainder gives null, and a name without the
     * prefix is kept whole by substringAfter.
     */
    private fun assetIdFromFile(file: File): AssetId? =
        file.nameWithoutExtension.substringAfter("ASSET_").nullIfBlank()?.let(::AssetId)

    /**
     * Deletes the oldest-modified asset files until at most maxFiles remain, and returns how many
     * were deleted; draft files are neither counted nor touched. For example, 120 asset files with
     * maxFiles 100 lose the 20 oldest.
     */
    private suspend fun pruneAssetFiles(maxFiles: Int): Int {
        // oldest files first
        val assetFiles = assetsCacheDirectory.listFiles()?.asSequence()
            .orEmpty()
            .filter { it.isFile && it.exists() }
            .filter { it.name.startsWith("ASSET_", ignoreCase = true) }
            .sortedBy { it.lastModified() }
            .toMutableList()
        var deletedCount = 0
        while (assetFiles.size > maxFiles) {
            val toDelete = assetFiles[0]
            val deleteCandidateId = toDelete?.let { assetIdFromFile(it) }
            // An unparseable name leaves the list without being deleted, yet still brings the loop
            // closer to maxFiles.
            if (deleteCandidateId == null) {
                assetFiles.removeAt(0)
                continue
            }
            // Holding the asset's mutex keeps a file from being deleted during a download or read;
            // the entry is removed and counted whatever safelyDelete does.
            fileMutexMap[deleteCandidateId].withLock {
                toDelete.safelyDelete()
                assetFiles.removeAt(0)
                deletedCount += 1
            }
        }
        return deletedCount
    }

    /**
     * Returns the remaining total size in megabytes after pruning to the configured count; any
     * exception is reported and yields 0.
     */
    override suspend fun pruneCache(): Long {
        Lumber.info("---- Prune cache ---")
        return try {
            Lumber.info("available space (MB) ${availableSpaceMb()}")
            Lumber.info("num files and space: ${getFileCountAndSize()}")

            val maxFileCount = application.resources.getInteger(R.integer.asset_cache_max_asset_file_count)
            val deleteCount = pruneAssetFiles(maxFileCount)

            Lumber.debug("files deleted: $deleteCount")
            getFileCountAndSize().second
        } catch (ex: Exception) {
            DiagnosticsReporter.instance.recordException(ex, "prune-asset-cache")
            Lumber.exception(ex, "Error when pruning attachment cache: ${ex.summary()}")
            0L
        }
    }

    /**
     * Enqueues one delayed CachePruneWorker only when no tagged job is running or enqueued, so
     * repeated construction doesn't stack jobs; finished, failed or cancelled jobs don't block a
     * new one.
     */
    @SuppressLint("RestrictedApi")
    private suspend fun schedulePruneWorker() {
        val workerManager = WorkManager.getInstance(application)
        val isAnyRunning = workerManager
            .getWorkInfosByTag(CACHE_PRUNE_WORKER_TAG)
            .await()
            .any { it.state == WorkInfo.State.RUNNING || it.state == WorkInfo.State.ENQUEUED }

        if (!isAnyRunning) {
            workerManager.enqueue(
                OneTimeWorkRequestBuilder<CachePruneWorker>()
                    .addTag(CACHE_PRUNE_WORKER_TAG)
                    .setInitialDelay(pruneWorkerStartDelay, TimeUnit.MILLISECONDS)
                    .build()
            )
        }
    }

    private fun draftFileName(draftAttachmentId: DraftAttachmentId, type: AttachmentType): String {
        val extension =
            extensionByType[type] ?: throw IllegalArgumentException("Unrecognized asset type: $type")
        return "DRAFT_${draftAttachmentId}.$extension"
    }

    private fun draftFile(draftAttachmentId: DraftAttachmentId, type: AttachmentType): File {
        return File(assetsCacheDirectory, draftFileName(draftAttachmentId, type))
    }

    private fun assetFileName(assetId: AssetId, type: AttachmentType): String {
        val extension = extensionByType[type] ?: throw IllegalArgumentException("Unrecognized asset type: $type")
        return "ASSET_${assetId}.$extension"
    }

    private fun assetFile(assetId: AssetId, type: AttachmentType): File =
        File(assetsCacheDirectory, assetFileName(assetId, type))

    /**
     * Matches the base name whatever the extension, so a cached jpg or pdf is found; if both
     * exist, whichever listFiles returns first wins.
     */
    private fun findAssetFile(assetId: AssetId): File? {
        val fileName = "ASSET_$assetId"
        return assetsCacheDirectory.listFiles(FileFilter { file ->
            file.isFile && file.nameWithoutExtension == fileName
        })?.firstOrNull()
    }

    private fun typeForExtension(extension: String): AttachmentType? = typeByExtension[extension]

    /**
     * The ids are passed through as given, an unknown extension raises IllegalStateException, and
     * EXIF is read from the file on every call.
     */
    private fun buildAttachment(
        assetId: AssetId?,
        draftAttachmentId: DraftAttachmentId?,
        file: File
    ): AssetInfo {
        val type = typeForExtension(file.extension)
            ?: error("bad asset file extension in cache")
        val uri = FileProvider.getUriForFile(application, shareProviderAuthority, file)
        val exif = ParcelExif.fromExif(ExifInterface(file))
        return AssetInfo(uri, type, assetId, draftAttachmentId, exif)
    }

    // moves a draft's file to the cache file of the asset id it has been assigned
    override suspend fun setDraftsAssetId(
        draftAttachmentId: DraftAttachmentId,
        assetId: AssetId,
        type: AttachmentType
    ): AssetInfo =
        draftMutex.withLock {
            // Looked up by the caller's type, so a draft written as PDF is found only when type is
            // PDF.
            val draftFile = draftFile(draftAttachmentId, type)
            if (!draftFile.exists())
                throw IllegalArgumentException("unrecognized draft attachment id: $draftAttachmentId")
            val newFile = assetFile(assetId, type)
            // An existing cached file for this asset is removed first so the rename has a free
            // target.
            newFile.takeIf { newFile.exists() }?.delete()
            draftFile.renameTo(newFile)

            // The draft id now maps to the asset file, so getDraftAttachment still resolves it
            // after the rename.
            draftFiles[draftAttachmentId] = newFile

            buildAttachment(assetId, draftAttachmentId, newFile)
        }

    /**
     * Replaces any existing file with the full stream contents; the caller owns and closes the
     * stream.
     */
    private fun writeStreamToFile(stream: InputStream, file: File): File {
        if (file.exists()) {
            file.delete()
        }
        Files.asByteSink(file).writeFrom(stream)
        return file
    }

    /**
     * Tries every known extension because no type is given, and runs without draftMutex.
     */
    override suspend fun removeDraftAsset(draftAttachmentId: DraftAttachmentId) {
        for (type in extensionByType.keys) {
            draftFile(draftAttachmentId, type).takeIf { it.exists() }?.delete()
        }
        draftFiles.remove(draftAttachmentId)
    }

    /**
     * Compresses the draft image in place while holding draftMutex; a missing draft throws
     * IllegalArgumentException.
     */
    override suspend fun resizeDraftImageAsset(
        draftAttachmentId: DraftAttachmentId,
        sizeLimit: Long
    ): Long {
        return draftMutex.withLock {
            val file = draftFile(draftAttachmentId, AttachmentType.IMAGE)
            if (!file.exists()) {
                throw IllegalArgumentException("Asset not found: $draftAttachmentId")
            }
            ImageFileUtilities.compressImageFile(file, sizeLimit)
        }
    }

    /**
     * Returns null without locking when nothing is cached; existence is checked again under the
     * lock because pruning may delete the file in between.
     */
    override suspend fun getImageAsset(assetId: AssetId): AssetInfo? {
        val file = findAssetFile(assetId)
        if (file == null || !file.exists()) return null

        return fileMutexMap[assetId].withLock {
            if (!file.exists()) return@withLock null
            // Touching the file marks it recently used, so pruneAssetFiles keeps it longer.
            file.setLastModified(System.currentTimeMillis())
            buildAttachment(assetId, null, file)
        }
    }

    /**
     * Holds the asset's mutex for the whole download, so concurrent calls for one id wait and then
     * find the cached file. Only the jpg name is checked, and null comes back only when nothing is
     * cached and no uri is given.
     */
    override suspend fun getOrAddImageAsset(assetId: AssetId, uri: Uri?) = withContext(Dispatchers.IO) {
        val file = assetFile(assetId, AttachmentType.IMAGE)
        fileMutexMap[assetId].withLock {
            if (file.exists()) {
                Lumber.info("Loading a previously cached file for asset $assetId")
                file.setLastModified(System.currentTimeMillis())
                buildAttachment(assetId, null, file)
            } else if (uri == null) {
                null
            } else {
                Lumber.info("Fetching file from backend for $assetId")
                val request = Request.Builder()
                    .url(uri.toString())
                    .addHeader("Accept", "image/jpeg")
                    .build()
                // Bridges OkHttp's async callback into the coroutine, and every path through the
                // callback resumes the continuation exactly once.
                suspendCoroutine { continuation ->
                    okHttpClient.newCall(request).enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            Lumber.error("OkHttp returned error on file read: ${e.summary()}")
                            // Removes any partial file so a later call doesn't treat it as cached.
                            file.delete()
                            continuation.resumeWithException(e)
                        }

                        override fun onResponse(call: Call, response: Response) {
                            Lumber.info("Reading asset file, url=$uri, length=${response.body?.contentLength()}")
                            // Non-2xx responses are closed and fail with IOException before any
                            // file is written.
                            if (!response.isSuccessful) {
                                response.close()
                                continuation.resumeWithException(
                                    IOException("Unexpected response ${response.code} for asset $assetId")
                                )
                                return
                            }
                            // A null body fails the call with IllegalStateException.
                            response.body?.source()?.use { bodySource ->
                                try {
                                    file.sink().buffer().use { sink ->
                                        while (bodySource.read(sink.buffer, 8192L) >= 0L) {
                                            sink.emitCompleteSegments()
                                        }
                                        sink.flush()
                                    }
                                    // The attachment is built only after the sink has been flushed
                                    // and closed.
                                    continuation.resume(buildAttachment(assetId, null, file))
                                } catch (e: Exception) {
                                    Lumber.error("Exception when trying to download asset file: asset=$assetId, err=${e.summary()}")
                                    // A failed cleanup is only logged, so the caller still sees
                                    // the download error.
                                    try {
                                        file.delete()
                                    } catch (ex: Exception) {
                                        Lumber.error("Exception when trying to delete $file, error=${ex.summary()}")
                                    }
                                    continuation.resumeWithException(e)
                                }
                            } ?: continuation.resumeWithException(
                                IllegalStateException("No Exif data available")
                            )
                        }
                    })
                }
            }
        }
    }

    /**
     * Copies the content outside draftMutex and then records the file under it; an existing draft
     * of the same name is overwritten, and use closes the stream even on failure.
     */
    override suspend fun addDraftAsset(
        draftAttachmentId: DraftAttachmentId,
        contentUri: Uri,
        type: AttachmentType
    ): AssetInfo {
        val stream = application.contentResolver.openInputStream(contentUri)
            ?: throw IOException("Unable to open prospective content uri: $contentUri")
        val file = stream.use {
            val draftFile = draftFile(draftAttachmentId, type)
            writeStreamToFile(it, draftFile)
        }
        return draftMutex.withLock {
            draftFiles[draftAttachmentId] = file
            buildAttachment(null, draftAttachmentId, file)
        }
    }

    /**
     * Prefers the recorded file and falls back to an IMAGE-named draft on disk that isn't in the
     * in-memory map. The asset id passed on is always null, even when the map points at a renamed
     * asset file.
     */
    override suspend fun getDraftAttachment(draftAttachmentId: DraftAttachmentId): AssetInfo? {
        val file = draftFiles[draftAttachmentId]
            ?: draftFile(draftAttachmentId, AttachmentType.IMAGE).takeIf { it.exists() }
        return file?.let { buildAttachment(null, draftAttachmentId, it) }
    }
}
