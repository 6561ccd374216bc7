/*
 * Holds an attachment record that is both kotlinx-serializable and Parcelable, and exposes it
 * through Attachment2. It does so by mapping its own fields onto that interface's members: the
 * asset id, URIs parsed from the stored URL strings, and a string key.
 */
package com.brasazo.core.legacy.android.data.model.messages

import android.net.Uri
import android.os.Parcelable
import com.brasazo.core.legacy.android.data.model.files.ParcelExif
import com.brasazo.joint.model.ids.AssetId
import com.brasazo.core.legacy.android.utility.SizeP
import extensions.toUri
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import pv.Attachment2

@Serializable
@Parcelize
data class Attachment(
    val id: AssetId,
    val url: String? = null,
    val thumbNailUrl: String? = null,
    val size: SizeP = SizeP(0, 0),
    val fileType: String? = null,
    val originalFilename: String? = null,
    override val description: String? = null,
    override val exif: ParcelExif? = null
): Parcelable, Attachment2 {
    override val assetId get() = id

    /**
     * Parsed again on each read; a null url gives a null URI without calling toUri.
     */
    override val resolvedImageUri: Uri? get() = url?.let { it.toUri() }

    override val resolvedThumbnailUri: Uri? get() = thumbNailUrl?.let { it.toUri() }

    /**
     * Always null for this type, and left out of the parcel.
     */
    @IgnoredOnParcel
    override val draftAttachmentId: DraftAttachmentId? get() = null

    /**
     * Built from the id's string form on each access.
     */
    override val key: String get() = id.toString()
}
