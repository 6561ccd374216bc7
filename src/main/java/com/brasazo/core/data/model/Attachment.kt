/*
 * Models a stored attachment that can be parcelled and serialized, and presents it through
 * MessageAttachment by deriving the key, asset id and Uris from its own fields.
 */
package com.brasazo.core.data.model

import android.net.Uri
import android.os.Parcelable
import com.brasazo.core.data.model.messaging.MessageAttachment
import com.brasazo.core.data.model.messaging.DraftAttachmentId
import com.brasazo.core.data.repos.files.ParcelExif
import com.brasazo.joint.model.ids.AssetId
import com.brasazo.utility.SizeP
import com.brasazo.utility.extensions.parseUriOrNull
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class Attachment(
    val id: AssetId,
    val url: String? = null,
    val thumbNailUrl: String? = null,
    val size: SizeP = SizeP(0, 0),
    val fileType: String? = null,
    val originalFilename: String? = null,
    override val description: String? = null,
    override val exif: ParcelExif? = null,
) : MessageAttachment, Parcelable {
    /**
     * This type never carries a draft attachment id, so it is identified only through id, via key
     * and assetId.
     */
    override val attachmentId: DraftAttachmentId? get() = null
    override val key: String get() = id.toString()
    /**
     * Parsed again on every read; a null URL gives a null Uri without calling the parser.
     */
    override val thumbnailUri: Uri? get() = thumbNailUrl?.let { parseUriOrNull(it) }
    override val contentUri: Uri? get() = url?.let { parseUriOrNull(it) }
    override val assetId: AssetId? get() = id
}
