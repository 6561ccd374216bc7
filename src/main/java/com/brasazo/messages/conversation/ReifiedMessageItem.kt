/*
 * Binds one Message into a list row: author name, time, a linkified full body, a short abstract,
 * an avatar loaded in the background, and a grid of attachment thumbnails that open an attachment
 * viewer when tapped. Expansion state is kept in the shared MessageItemStore under the message id,
 * not in the item, and is read back for binding, equals and hashCode. setExpanded can only animate
 * after bindViewHolder has stored a weak reference to the view. Before binding or after unbinding,
 * it only updates the store. Each bind ends by applying the stored state without animation.
 */
package com.brasazo.messages.conversation

import android.app.Activity
import android.text.util.Linkify
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.data.model.Attachment
import com.brasazo.core.data.model.Message
import com.brasazo.core.di.Injector
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.joint.utility.extensions.nullIfBlank
import com.brasazo.messages.AttachmentEscapingGridLayoutManager
import com.brasazo.messages.attachments.AttachmentViewFragment
import com.brasazo.utility.extensions.getStringById
import com.brasazo.utility.extensions.hide
import com.brasazo.utility.extensions.show
import com.brasazo.utility.extensions.showOrHide
import com.brasazo.utility.extensions.setVisibleOrGone
import com.brasazo.utility.extensions.setVisibleOrInvisible
import com.brasazo.utility.findNavController
import com.brasazo.utility.time.formatAsMediumDateTime
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import javax.inject.Inject
import unnamed.AdapterItem
import unnamed.ItemClickListener
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.Logger2
import com.brasazo.android.member.R.id as ViewIds

/**
 * An AdapterItem that represents an individual Message object.
 */
class ReifiedMessageItem(
    val message: Message,
    private val stateStore: MessageItemStore,
    private val coroutineScope: CoroutineScope
) : AdapterItem<ItemViewHolder>(), Expandable {

    /**
     * Filled by the Injector call in bindViewHolder, so reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var assetRepo: AssetRepo

    /**
     * Held weakly so the item does not keep a recycled row alive; unbindViewHolder clears it.
     */
    private var itemViewRef: WeakReference<View>? = null

    /**
     * One thumbnail adapter per message item, reused across binds; it is refilled only when
     * attachments are shown.
     */
    private val thumbnailAdapter: ItemListAdapter<ItemViewHolder> = ItemListAdapter()

    /**
     * Read from the store on every access, so a message with no saved state counts as collapsed.
     */
    private val isExpanded: Boolean
        get() = stateStore.findState(message.idString)?.isExpanded ?: false

    /**
     * The state is saved before touching the view, so a later bind or equals check sees the new
     * value even when no view is attached.
     */
    override fun setExpanded(expanded: Boolean, animate: Boolean) {
        stateStore.saveState(
            MessageItemState(
                messageId = message.id,
                isExpanded = expanded
            )
        )
        // Does nothing when unbound or once the view has been collected.
        itemViewRef?.get()?.let { animateExpansion(it, expanded, animate) }
    }

    override val id: Long get() = message.id.value
    override fun getLayoutId(): Int = R.layout.item_message_detail
    /**
     * Compares ids only, so a changed body or expansion still counts as the same item; equals
     * covers content.
     */
    override fun isSameItem(other: AdapterItem<*>) =
        (other as? ReifiedMessageItem)?.message?.id == message.id

    /**
     * A resource flag can turn attachment viewing off, hiding thumbnails even for messages that
     * have attachments.
     */
    private fun shouldShowAttachments(itemView: View): Boolean {
        return message.attachments.isNotEmpty() &&
                itemView.resources.getBoolean(R.bool.allow_attachment_view)
    }

    /**
     * Swaps the full body and the abstract, shows the thumbnail grid only when expanding, rotates
     * the icon and updates its accessibility text.
     */
    private fun animateExpansion(itemView: View, expanding: Boolean, performAnimation: Boolean) {
        if (performAnimation) {
            if (expanding) {
                // The incoming text is shown from the hide callback, so the two views fade one
                // after the other, 100 ms each, instead of overlapping.
                itemView.findViewById<TextView>(ViewIds.bodyAbstractView).hide(100L, View.GONE) {
                    itemView.findViewById<TextView>(ViewIds.messageBodyView).show(100L)
                }
            } else {
                itemView.findViewById<TextView>(ViewIds.messageBodyView).hide(100L, View.GONE) {
                    itemView.findViewById<TextView>(ViewIds.bodyAbstractView).show(100L)
                }
            }
            itemView.findViewById<RecyclerView>(ViewIds.thumbnailList).showOrHide(
                expanding && shouldShowAttachments(itemView),
                View.GONE
            )
        } else {
            // The unanimated path sets visibility directly; bindViewHolder uses it to restore
            // stored state on a recycled view.
            itemView.findViewById<TextView>(ViewIds.messageBodyView).setVisibleOrGone(expanding)
            itemView.findViewById<TextView>(ViewIds.bodyAbstractView).setVisibleOrGone(!expanding)
            itemView.findViewById<RecyclerView>(ViewIds.thumbnailList)
                .setVisibleOrGone(expanding && shouldShowAttachments(itemView))
        }
        // Rotation always goes through animate(); a 0 ms duration makes the unanimated case jump
        // straight to 180 or 0 degrees.
        itemView.findViewById<ImageView>(ViewIds.expandIcon).apply {
            animate()
                .rotation(if (expanding) 180f else 0f)
                .setDuration(if (performAnimation) 400L else 0L)
                .start()
            contentDescription = if (expanding) {
                itemView.getStringById(R.string.accessibility_expanded_message_hint)
            } else {
                itemView.getStringById(R.string.accessibility_collapsed_message_hint)
            }
        }
    }

    override fun bindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        val itemView = viewHolder.itemView
        itemViewRef = WeakReference(itemView)

        Logger2.e("Message, id=${message.id} from me=${message.fromMe} status: ${message.status.entries}")

        // Injection runs on every bind and must come before assetRepo is used below.
        Injector.uiInjector(itemView.context).inject(this)

        itemView.findViewById<TextView>(ViewIds.messageNameView).text = message.author.name
        itemView.findViewById<TextView>(ViewIds.messageTimeView).text =
            message.timestamp?.formatAsMediumDateTime(itemView.context) ?: ""
        itemView.findViewById<TextView>(ViewIds.messageBodyView).apply {
            text = message.body
            // Links are added after the text is set, so that body is what gets scanned.
            Linkify.addLinks(this, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS)
        }
        itemView.findViewById<ImageView>(ViewIds.attachmentIcon)
            .setVisibleOrGone(message.attachments.isNotEmpty())

        // The abstract gets the same full body; the layout's truncation decides how much is
        // visible, which the layout listener below checks.
        itemView.findViewById<TextView>(ViewIds.bodyAbstractView).text = message.body

        // The placeholder is set first so a recycled row does not keep the previous author's
        // avatar while loading, or when there is no URL.
        itemView.findViewById<CircleImageView>(ViewIds.profileImageView).apply {
            setImageDrawable(
                itemView.resources.getDrawable(
                    R.drawable.profile_placeholder,
                    null
                )
            )
        }

        // When nullIfBlank gives null, no load starts and the placeholder stays.
        message.author.avatarUrl.nullIfBlank()?.let {
            coroutineScope.launch {
                assetRepo.loadImage(itemView.findViewById<CircleImageView>(ViewIds.profileImageView), it)
            }
        }

        // Only other authors' avatars respond to taps, and only when a practitionerId is present.
        if (!message.fromMe) {
            itemView.findViewById<CircleImageView>(ViewIds.profileImageView).setOnClickListener {
                val practitionerId = message.author.practitionerId
                if (practitionerId != null) {
                    (itemView.context as? Activity)?.navigateTo(NavVector.ViewPractitionerProfile(practitionerId))
                }
            }
        } else {
            // The listener is removed so a recycled row does not keep a handler from a previous
            // message.
            itemView.findViewById<CircleImageView>(ViewIds.profileImageView).setOnClickListener(null)
        }

        // The layout manager is rebuilt on every bind, with the column count taken from resources.
        itemView.findViewById<RecyclerView>(ViewIds.thumbnailList).apply {
            layoutManager = AttachmentEscapingGridLayoutManager(
                itemView.context,
                itemView.resources.getInteger(R.integer.message_thumbnail_list_columns)
            )
        }
        itemView.findViewById<RecyclerView>(ViewIds.thumbnailList).adapter = thumbnailAdapter

        if (shouldShowAttachments(itemView)) {
            itemView.findViewById<RecyclerView>(ViewIds.thumbnailList).visibility = View.VISIBLE
            // Clearing first keeps a rebind from adding the same thumbnails twice.
            thumbnailAdapter.clear()

            message.attachments.forEach {
                thumbnailAdapter.add(
                    AttachmentThumbnailItem(
                        it,
                        coroutineScope
                    )
                )
            }
            thumbnailAdapter.setOnItemClickListener(object : ItemClickListener {
                override fun onItemClick(item: AdapterItem<ItemViewHolder>, view: View) {
                    val attachment = (item as? AttachmentThumbnailItem)?.attachment
                    if (attachment is Attachment) {
                        // Pairs the tapped thumbnail view with the attachment key for a
                        // shared-element transition; if thumbnailView is null, navigation still
                        // runs without extras.
                        val navigatorExtras =
                            (item as? AttachmentThumbnailItem)?.thumbnailView?.let { attachmentContainer ->
                                FragmentNavigatorExtras(
                                    attachmentContainer to attachment.key
                                )
                            }
                        // If no NavController is found, the tap does nothing.
                        itemView.findNavController()?.navigate(
                            R.id.action_conversationFragment_to_attachmentViewFragment,
                            AttachmentViewFragment.createArgs(attachment = attachment),
                            null,
                            navigatorExtras
                        )
                    }
                }
            })
        } else {
            itemView.findViewById<RecyclerView>(ViewIds.thumbnailList).visibility = View.GONE
        }

        itemView.findViewById<ImageView>(ViewIds.expandIcon).setOnClickListener {
            setExpanded(!isExpanded, true)
        }

        // The expand icon stays visible when there are attachments or the abstract is ellipsized
        (itemView.getTag(ViewIds.expandIcon) as? View.OnLayoutChangeListener)?.let {
            itemView.removeOnLayoutChangeListener(it)
        }
        val layoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            itemView.findViewById<ImageView>(ViewIds.expandIcon).setVisibleOrInvisible(
                message.attachments.isNotEmpty() || itemView.findViewById<TextView>(ViewIds.bodyAbstractView)
                    .layout.let { it != null && it.lineCount > 0 && it.getEllipsisCount(0) > 0 })
        }
        itemView.setTag(ViewIds.expandIcon, layoutListener)
        itemView.addOnLayoutChangeListener(layoutListener)

        // Applied last so visibility matches the stored state after every other view has been set.
        animateExpansion(itemView, isExpanded, false)
    }

    override fun unbindViewHolder(holder: ItemViewHolder) {
        super.unbindViewHolder(holder)
        itemViewRef?.clear()
    }

    /**
     * Expansion state counts toward equality, so the same message reads as different when its
     * stored state differs.
     */
    override fun equals(other: Any?): Boolean {
        val item = other as? ReifiedMessageItem
        return item != null && item.message == message && item.isExpanded == isExpanded
    }

    override fun hashCode(): Int {
        var result = message.hashCode()
        // Boolean hashes are 1231 for true and 1237 for false, so expansion adds 45547 or 45769 to
        // the message hash.
        result += isExpanded.hashCode() * 37
        return result
    }

}
