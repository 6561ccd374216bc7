package com.brasazo.messages.conversation

import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.brasazo.android.member.R
import com.brasazo.core.data.model.messaging.MessageAttachment
import com.brasazo.core.data.repos.AssetLoader
import com.brasazo.core.di.Injector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import javax.inject.Inject
import unnamed.AdapterItem
import unnamed.ItemViewHolder
import unnamed.getSquarePixelSize

/**
 * One attachment thumbnail of a message, a draft or a receipt. The image loads through
 * [AssetLoader] in the host's coroutine scope; the bound view carries the attachment key as its
 * transition name, for the shared-element move to the attachment screen.
 */
class AttachmentThumbnailItem(
    val attachment: MessageAttachment,
    private val coroutineScope: CoroutineScope
) : AdapterItem<ItemViewHolder>() {

    @Inject
    lateinit var assetLoader: AssetLoader

    private var thumbnailViewRef: WeakReference<ImageView>? = null

    val draftAttachment: MessageAttachment
        get() = attachment

    /** The bound thumbnail, or null once the row is recycled. */
    val thumbnailView: ImageView?
        get() = thumbnailViewRef?.get()

    override fun layoutRes(): Int = R.layout.item_attachment_thumbnail

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        val imageView = viewHolder.itemView.findViewById<ImageView>(R.id.attachment_thumbnail)
        thumbnailViewRef = WeakReference(imageView)
        ViewCompat.setTransitionName(imageView, attachment.key)
        Injector.uiInjector(imageView.context).inject(this)
        val size = imageView.resources.getSquarePixelSize(R.dimen.message_attachment_thumbnail_size)
        coroutineScope.launch { assetLoader.loadAsset(attachment, imageView, size) }
    }
}
