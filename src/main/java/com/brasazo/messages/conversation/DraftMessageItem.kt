/*
 * Renders one unsent message row and keeps its expansion state across binds. bind injects the
 * repositories, then fills in the name, time, body, attachment icon, avatar and a status label
 * taken from the draft's state. It also wires the retry and delete buttons and applies the stored
 * expansion. setExpanded and a tap on the row change that state and redraw it through a weak
 * reference to the last bound view, which unbindViewHolder clears. isSameItem matches rows by
 * draft id, and hasSameContentAs compares whole drafts with ==.
 */
package com.brasazo.messages.conversation

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.data.model.messaging.DraftMessage
import com.brasazo.core.data.model.messaging.DraftMessageState
import com.brasazo.core.data.repos.messages.DraftMessageRepo
import com.brasazo.core.di.Injector
import com.brasazo.joint.model.user.UserSummary
import com.brasazo.joint.utility.extensions.nullIfBlank
import com.brasazo.utility.extensions.setVisibleOrGone
import com.brasazo.utility.time.formatAsMediumDateTime
import de.hdodenhof.circleimageview.CircleImageView
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.AdapterItem
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds

/**
 * A message of the member's that is not sent yet: being sent, waiting, or failed. A failed draft
 * can be sent again or deleted; either way [refreshable] reloads the conversation afterwards.
 */
class DraftMessageItem(
    val draft: DraftMessage,
    private val user: UserSummary,
    private val coroutineScope: CoroutineScope,
    private val refreshable: Refreshable
) : AdapterItem<ItemViewHolder>(), Expandable {

    /**
     * Set by the UI injector in bind and used only to load the avatar.
     */
    @Inject
    lateinit var assetRepo: AssetRepo

    /**
     * Set in bind; it resubmits or deletes a failed draft.
     */
    @Inject
    lateinit var messageCreateRepo: DraftMessageRepo

    /**
     * Expansion is held by the item, not the view, so it survives rebinding to another holder;
     * false clips the body to two lines.
     */
    private var expanded = false

    /**
     * Weak, so the item does not keep a recycled row alive; it is null before the first bind.
     */
    private var itemViewRef: WeakReference<View>? = null

    override fun layoutRes(): Int = R.layout.item_draft_message

    /**
     * The animated flag is not used. With a bound view the change shows at once; otherwise it
     * shows at the next bind.
     */
    override fun setExpanded(expanded: Boolean, animated: Boolean) {
        this.expanded = expanded
        itemViewRef?.get()?.let { showExpansion(it) }
    }

    /**
     * Int.MAX_VALUE lifts the line limit, while a collapsed body shows at most two lines.
     */
    private fun showExpansion(itemView: View) {
        itemView.findViewById<TextView>(ViewIds.messageBodyView).maxLines = if (expanded) Int.MAX_VALUE else 2
    }

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        val itemView = viewHolder.itemView
        itemViewRef = WeakReference(itemView)

        // Injection must run before the repositories are used below.
        Injector.uiInjector(itemView.context).inject(this)

        itemView.findViewById<TextView>(ViewIds.messageNameView).text = user.name
        itemView.findViewById<TextView>(ViewIds.messageTimeView).text =
            draft.createdAt.formatAsMediumDateTime(itemView.context)
        itemView.findViewById<TextView>(ViewIds.messageBodyView).text = draft.body
        itemView.findViewById<ImageView>(ViewIds.attachmentIcon).setVisibleOrGone(draft.attachments.isNotEmpty())

        // The placeholder is set first, so an avatar left from a recycled row never shows while
        // the image loads or when the URL is blank.
        itemView.findViewById<CircleImageView>(ViewIds.profileImageView).apply {
            setImageResource(R.drawable.profile_placeholder)
            user.imageUrl.nullIfBlank()?.let { url -> coroutineScope.launch { assetRepo.loadImage(this@apply, url) } }
        }

        // The when is used as an expression with no else branch, so it must name every
        // DraftMessageState; a new state will not compile until it gets a label here.
        itemView.findViewById<TextView>(ViewIds.draftStatusView).setText(
            when (draft.state) {
                DraftMessageState.COMPLETE -> R.string.draft_state_sent
                DraftMessageState.SUBMITTING -> R.string.draft_state_sending
                DraftMessageState.FAILED -> R.string.draft_state_failed
                DraftMessageState.PENDING -> R.string.draft_state_pending
                DraftMessageState.EDITING -> R.string.draft_state_editing
            }
        )

        // Only a failed draft offers sending again or deleting.
        val failed = draft.state == DraftMessageState.FAILED
        // The listener is set even while the button is hidden. refresh runs only after submitDraft
        // returns, in the same coroutine.
        itemView.findViewById<TextView>(ViewIds.retryButton).apply {
            setVisibleOrGone(failed)
            setOnClickListener {
                coroutineScope.launch {
                    messageCreateRepo.submitDraft(draft.id)
                    refreshable.refresh()
                }
            }
        }
        // Delete keeps the same order: the draft is removed before the conversation reloads.
        itemView.findViewById<TextView>(ViewIds.deleteButton).apply {
            setVisibleOrGone(failed)
            setOnClickListener {
                coroutineScope.launch {
                    messageCreateRepo.deleteDraft(draft.id)
                    refreshable.refresh()
                }
            }
        }

        // Reapplies the stored expansion, because a recycled view may still carry another row's
        // line limit.
        showExpansion(itemView)
        // Each tap flips the stored state, and the whole row is the tap target.
        itemView.setOnClickListener { setExpanded(!expanded, true) }
    }

    override fun unbindViewHolder(viewHolder: ItemViewHolder) {
        super.unbindViewHolder(viewHolder)
        // Cleared so a later setExpanded cannot change a view now showing another row.
        itemViewRef?.clear()
    }

    /**
     * Rows count as the same item when the draft ids match, so a state change on that draft
     * updates the row instead of replacing it.
     */
    override fun isSameItem(other: AdapterItem<*>) = (other as? DraftMessageItem)?.draft?.id == draft.id

    /**
     * Compares the whole draft, so any change, such as a new state, makes the adapter rebind.
     */
    override fun hasSameContentAs(other: AdapterItem<*>) = (other as? DraftMessageItem)?.draft == draft
}
