/*
 * Fills an ImageView with a message attachment's image by trying sources in a fixed order: the
 * cached image asset by asset id, then a cached draft attachment, then the content URI, then the
 * thumbnail URI. It stops at the first source that loads. Failures in the two cache steps are
 * logged and fall through to the next source, but cancellation is rethrown.
 */
package com.brasazo.core.data.repos

import android.app.Application
import android.util.Size
import android.widget.ImageView
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.data.model.messaging.MessageAttachment
import com.brasazo.core.data.model.messaging.DraftAttachmentId
import com.brasazo.core.data.repos.files.AssetCache
import com.brasazo.core.data.repos.files.AssetInfo
import com.brasazo.core.data.repos.files.loadImage
import com.brasazo.joint.utility.extensions.summary
import java.util.concurrent.CancellationException
import unnamed.Logger

class AssetLoader(private val assetCache: AssetCache, private val imageLoader: AssetRepo, private val application: Application) {
    suspend fun getAssetInfo(brief: MessageAttachment): AssetInfo? {
        // The draft is looked up only when the asset id is null or the cache has no asset for it.
        return (brief.assetId?.let { assetCache.getImageAsset(it) }) ?: brief.attachmentId?.let { assetCache.getDraftAttachment(it) }
    }

    suspend fun loadAsset(brief: MessageAttachment, view: ImageView, size: Size?) {
        // The description is set before any load, so it stays set even when no source loads.
        view.contentDescription = brief.description ?: application.resources.getString(R.string.description_attachment_image)

        Logger.debug("Loading asset for $brief")

        brief.assetId?.let { assetId ->
            Logger.debug("loading from asset cache: $assetId")
            try {
                assetCache.getOrAddImageAsset(assetId, brief.contentUri)?.apply {
                    loadImage(imageLoader, localUri, view, size, exif = exif)
                    // This return leaves loadAsset itself because let and apply are inline; a null
                    // from the cache skips on to the draft step.
                    return
                }
            } catch (c: CancellationException) {
                // Rethrown so that coroutine cancellation ends the load instead of being logged
                // and falling through to later sources.
                throw c
            } catch (e: Throwable) {
                Logger.error(
                        "Error loading image from asset cache: ${e.summary()}"
                )
            }
        }

        brief.attachmentId?.let { draftAttachmentId ->
            Logger.debug("loading draft from asset cache: $draftAttachmentId")
            try {
                if (loadDraftAttachment(draftAttachmentId, view, size)) return
            } catch (c: CancellationException) {
                throw c
            } catch (e: Throwable) {
                Logger.error(
                        "Error loading image from asset cache: ${e.summary()}"
                )
            }
        }

        // Unlike the cache steps, this call has no try, so its exceptions propagate. The rotation
        // comes from the attachment's exif.
        brief.contentUri?.let { uri ->
            imageLoader.loadDrawable(view, uri.toString(), size = size, rotation = brief.exif?.rotationDegrees?.toFloat())
            return
        }

        // Reached only when contentUri is null; if the thumbnail URI is null too, the view gets no
        // image.
        brief.thumbnailUri?.let { uri ->
            Logger.debug("Loading thumbnail as a backup")

            imageLoader.loadDrawable(view, uri.toString(), size = size, rotation = brief.exif?.rotationDegrees?.toFloat())
            return
        }
    }

    /** Whether the draft was in the asset cache, and so its image was loaded. */
    suspend fun loadDraftAttachment(draftAttachmentId: DraftAttachmentId, view: ImageView, size: Size?): Boolean =
        assetCache.getDraftAttachment(draftAttachmentId)?.apply {
            // apply yields the AssetInfo, so the result is true whenever the draft is cached.
            loadImage(imageLoader, localUri, view, size, exif = exif)
        } != null
}
