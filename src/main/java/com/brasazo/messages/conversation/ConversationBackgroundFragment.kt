/*
 * Shows one messaging channel as a list: a heading row, the sent messages and pending drafts under
 * it, and a row for writing a new message. onStart, refresh and pull-to-refresh all run
 * refreshConversation. It gets the channel id from channelIdProvider, then calls
 * processChannelStatus, which binds the heading, banner and create row. It then merges recent
 * messages with the user's submitting and failed drafts and passes them to updateMessages.
 * setupMessagesGroup creates headingItem, createItem and messagesGroup only while the adapter is
 * empty, so it must run before updateMessages reads them. The adapter and binding exist only
 * between onCreateView and onDestroyView, while itemStateStore survives instance-state saves.
 */
package com.brasazo.messages.conversation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.brasazo.utility.cache.SuspendingCache
import com.brasazo.android.telemetry.TelemetryService
import com.brasazo.android.telemetry.events.MessagesEvent
import com.brasazo.joint.model.ids.ChannelId
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.core.data.model.messaging.DraftMessage
import com.brasazo.core.legacy.android.data.model.messages.MessageSource
import com.brasazo.joint.model.user.UserId
import com.brasazo.core.navigation.NavVector
import com.brasazo.messages.RecyclerEscapingLinearLayoutManager
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.android.member.databinding.FragmentConversationBackgroundBinding
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.data.repos.wallet.WalletRepository
import com.google.android.material.divider.MaterialDividerItemDecoration
import unnamed.BundleParcelableDelegate
import com.brasazo.core.data.model.errors.MessagingNotSupportedException
import kotlinx.coroutines.launch
import com.brasazo.core.data.model.ChannelStatus
import com.brasazo.core.data.model.Message
import com.brasazo.core.data.model.messaging.DraftMessageState
import com.brasazo.core.data.repos.messages.DraftMessageRepo
import com.brasazo.core.data.repos.messages.MessageRepo
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.data.repos.payment.PaymentRepo
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.android.member.R
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import timber.log.Timber
import com.brasazo.joint.model.user.UserSummary
import com.brasazo.core.data.repos.user.UserRepo
import org.threeten.bp.ZonedDateTime
import unnamed.AdapterItem
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.OnToggleListener

class ConversationBackgroundFragment : BaseFragment(), Refreshable {

    companion object {

        private val messageSourceDelegate = BundleParcelableDelegate<MessageSource>()

        /**
         * Nullable because forMessageSource is the only builder whose bundle carries just this
         * value; all three builders write the source through the shared delegate.
         */
        private var Bundle.messageSource: MessageSource? by messageSourceDelegate

        private const val CHANNEL_ID = "channelId"
        private const val PRACTITIONER_ID = "practitionerId"

        /**
         * Ids are kept as strings, the form a deep link's path parameters take (see getArgumentKeys).
         */
        private fun Bundle.putChannelId(channelId: ChannelId) = putString(CHANNEL_ID, channelId.id.toString())
        private fun Bundle.putPractitionerId(practitionerId: PractitionerId) = putString(PRACTITIONER_ID, practitionerId.id.toString())
        /**
         * A missing key or non-numeric string gives null rather than throwing, e.g. "42" gives
         * ChannelId(42) and "abc" gives null, which sends resolveChannelId on to the practitioner
         * lookup.
         */
        private fun Bundle.getChannelId() = getString(CHANNEL_ID)?.toLongOrNull()?.let { ChannelId(it) }
        private fun Bundle.getPractitionerId() = getString(PRACTITIONER_ID)?.toLongOrNull()?.let { PractitionerId(it) }

        /** The names of the conversation deep link's path parameters, in order. */
        fun getArgumentKeys(): List<String> = listOf(CHANNEL_ID)

        /**
         * The id written here wins in resolveChannelId, so no practitioner lookup happens for
         * these arguments.
         */
        fun createChannelArguments(channelId: ChannelId, messageSource: MessageSource = MessageSource(MessageSource.Screen.MESSAGES)): Bundle {
            val bundle = Bundle()
            bundle.putChannelId(channelId)
            bundle.messageSource = messageSource
            return bundle
        }

        /**
         * The channel is looked up from this practitioner only when the id is first needed, and
         * MessagingNotSupportedException is raised if the repository has none.
         */
        fun createRecipientArguments(
            practitionerId: PractitionerId,
            messageSource: MessageSource = MessageSource(MessageSource.Screen.MESSAGES)
        ): Bundle {
            val bundle = Bundle()
            bundle.putPractitionerId(practitionerId)
            bundle.messageSource = messageSource
            return bundle
        }

        /**
         * With no id in the bundle, resolveChannelId falls back to
         * practitionerRepo.getPractitioner().
         */
        fun forMessageSource(messageSource: MessageSource): Bundle {
            val bundle = Bundle()
            bundle.messageSource = messageSource
            return bundle
        }
    }

    /**
     * None of these is assigned in this class; onCreate calls uiInjector()?.inject(this), and
     * reading a lateinit before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var messageRepo: MessageRepo
    lateinit var messageCreateRepo: DraftMessageRepo
    lateinit var paymentRepo: PaymentRepo
    lateinit var userRepo: UserRepo
    lateinit var practitionerRepo: PractitionerRepo

    lateinit var preferences: AppStorage
    lateinit var walletRepo: WalletRepository
    lateinit var telemetryService: TelemetryService

    /**
     * Assigned only by setupMessagesGroup on the first bind; updateMessages and
     * bindConversationState read them, so a channel status must have been bound first.
     */
    private lateinit var headingItem: MessageGroupHeading
    private lateinit var createItem: CreateMessageItem

    private lateinit var messagesGroup: MessagesGroup
    /**
     * Appended after the messages on every render; empty until setupMessagesGroup sets it to the
     * create row.
     */
    private var createSection: List<AdapterItem<ItemViewHolder>> = emptyList()
    /**
     * Size of the last list given to updateMessages, drafts included, and 0 before the first load.
     */
    private var messageCount = 0
    /**
     * The newest message row from the last updateMessages, or null when that list was empty.
     */
    private var lastItem: Expandable? = null

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws a
     * NullPointerException outside that window.
     */
    private var bindingRef: FragmentConversationBackgroundBinding? = null
    private val binding: FragmentConversationBackgroundBinding
        get() = bindingRef!!

    /**
     * Entries that are neither Message nor DraftMessage get a null time, and compareValues orders
     * null before any time, so such entries sort first before updateMessages drops them.
     */
    private class MessageTimeComparator : Comparator<Any> {
        override fun compare(o1: Any, o2: Any): Int {
            return compareValues(timeCreated(o1), timeCreated(o2))
        }

        /** A sent message's creation time, or a draft's. */
        private fun timeCreated(message: Any): ZonedDateTime? =
            (message as? Message)?.timeCreated ?: (message as? DraftMessage)?.createdAt
    }

    /**
     * The heading and the message rows under it; collapsed, only the heading shows. The create row
     * (when the channel has one) always follows.
     */
    private inner class MessagesGroup(val heading: MessageGroupHeading) : OnToggleListener {
        /**
         * Every assignment redraws the list at once through render.
         */
        var items: List<AdapterItem<ItemViewHolder>> = emptyList()
            set(value) {
                field = value
                render()
            }
        /**
         * Starts collapsed; onToggle from the heading and updateFooter change it.
         */
        private var expanded = false

        /**
         * Counts message rows only, not the heading or the create row; updateMessages reads it to
         * tell a first fill.
         */
        override val itemCount: Int get() = items.size

        override fun isExpanded(): Boolean = expanded

        override fun onToggle() = setExpanded(!expanded)

        fun setExpanded(expanded: Boolean) {
            this.expanded = expanded
            render()
        }

        /**
         * Submits the full row list each time, e.g. with 3 messages and the create row it gives 2
         * rows when collapsed and 5 when expanded. After onDestroyView the adapter is null and
         * nothing happens.
         */
        fun render() {
            messagesAdapter?.update(listOf(heading) + (if (expanded) items else emptyList()) + createSection)
        }
    }

    /**
     * Uses the last update time, else the creation time: a draft created at 9:00 and updated at
     * 10:05 sorts after one created at 10:00 and never updated.
     */
    private class DraftTimeComparator : Comparator<DraftMessage> {
        override fun compare(o1: DraftMessage, o2: DraftMessage): Int {
            return compareValues(o1.updatedAt ?: o1.createdAt, o2.updatedAt ?: o2.createdAt)
        }
    }

    /**
     * Null outside the view's lifetime; messagesAdapterOrThrow then throws, so only code running
     * while the view exists may use it.
     */
    private var messagesAdapter: ItemListAdapter<ItemViewHolder>? = null
    private val messagesAdapterOrThrow: ItemListAdapter<ItemViewHolder>
        get() = messagesAdapter!!

    /**
     * Shared by every message row, rebuilt in onCreate from the saved bundle and written back in
     * onSaveInstanceState.
     */
    private lateinit var itemStateStore: MessageItemStateStore
    /**
     * Every lookup of the channel id in this class goes through get() on this provider rather than
     * calling resolveChannelId itself.
     */
    private val channelIdProvider = SuspendingCache(::resolveChannelId)

    /**
     * Resolution order is an explicit channelId argument, then a practitionerId argument, then the
     * assigned practitioner. It throws IllegalArgumentException when none is known and
     * MessagingNotSupportedException when the repository has no channel for the practitioner.
     */
    private suspend fun resolveChannelId(): ChannelId {
        // An explicit channel id wins even if the bundle also holds a practitioner id.
        arguments?.getChannelId()?.let { return it }
        val practitionerId = arguments?.getPractitionerId()
            ?: practitionerRepo.getPractitioner()?.practitionerId
            ?: throw IllegalArgumentException("Missing practitionerId or channelId")

        return messageRepo.getChannelIdForPractitioner(practitionerId)
            ?: throw MessagingNotSupportedException(practitionerId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiInjector()?.inject(this)

        Timber.i("onCreate, savedState=$savedInstanceState")

        // The key must match the one used in onSaveInstanceState; a fresh start gets an empty
        // Bundle.
        itemStateStore = MessageItemStateStore(savedInstanceState?.getBundle("message_item_state_store") ?: Bundle())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        bindingRef = FragmentConversationBackgroundBinding.inflate(inflater)
        // Create the adapter here, once per view, instead of when we have data
        messagesAdapter = ItemListAdapter()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            // The list starts empty; rows arrive later through MessagesGroup.render.
            messagesList.adapter = messagesAdapterOrThrow
            messagesList.layoutManager = RecyclerEscapingLinearLayoutManager(requireContext())
            val manager = messagesList.layoutManager as LinearLayoutManager
            // Dividers follow the layout manager's orientation and skip the final row, which is
            // the create row once setupMessagesGroup has run.
            messagesList.addItemDecoration(
                MaterialDividerItemDecoration(requireContext(), manager.orientation).apply {
                    setDividerColor(ContextCompat.getColor(requireContext(), R.color.divider))
                    setLastItemDecorated(false)
                })
            messagesList.setHasFixedSize(false)
            // A pull asks the repository for older messages (REFRESH_PAST); refreshConversation's
            // finally block stops the spinner.
            swipeRefreshLayout.setOnRefreshListener { refreshConversation(isPullRefresh = true) }
        }
        // Runs on the fragment's lifecycleScope, not the view's, once per view creation.
        trackConversationLoaded()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both are cleared so that coroutines finishing late skip the dead view: render uses the
        // adapter with a safe call, and refreshConversation's finally uses bindingRef with one.
        bindingRef = null
        messagesAdapter = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        Timber.i("onSaveInstanceState")
        outState.putBundle("message_item_state_store", itemStateStore.bundle)
    }

    override fun onStart() {
        super.onStart()
        Timber.i("onStart")

        // Reloads each time the fragment becomes visible again, not only on first creation.
        refreshConversation(isPullRefresh = false)
    }

    override fun onStop() {
        super.onStop()
        Timber.i("onStop")
    }

    override fun refresh() {
        refreshConversation(isPullRefresh = false)
    }

    fun setBusy(isBusy: Boolean) {
        // Ignored unless resumed, so the binding is not read while the view may be gone.
        if (isResumed) binding.swipeRefreshLayout.isRefreshing = isBusy
    }

    private fun bindConversationState(
        conversation: ChannelStatus,
        creditBalanceCents: Int,
        practitionerName: CharSequence?,
    ) {
        // Must come first: it creates headingItem and createItem, which the two lines below use.
        setupMessagesGroup(conversation, creditBalanceCents)
        setBannerText(conversation, practitionerName)
        // messageCount still holds the previous load's size here (0 on the first load);
        // updateMessages corrects it afterwards.
        headingItem.updateCounts(messageCount, conversation.messageCount.toInt())
        createItem.updateStatus(conversation, creditBalanceCents)
    }

    /**
     * Replaces the message items with the given messages and drafts, sorted by creation time.
     */
    private fun updateMessages(
        conversation: ChannelStatus,
        messages: List<Any>,
        user: UserSummary,
    ) {
        // Actual messages only, not including the RecyclerView header
        messageCount = messages.size

        // messageCount is messages.size, so it includes the drafts merged in by
        // refreshConversation and any entry the mapping below drops as neither Message nor
        // DraftMessage.
        headingItem.updateCounts(messageCount, conversation.messageCount.toInt())

        with(messagesGroup) {
            // wasEmpty has to be read before the items are replaced, because both the first-fill
            // expansion and the scroll below depend on the section's state before this update.
            val wasEmpty = itemCount <= 0

            // Sorting happens before mapping, so unknown entries are dropped only after they have
            // been ordered.
            val msgItems = messages
                .sortedWith(MessageTimeComparator())
                .mapNotNull {
                    when (it) {
                        is Message -> ReifiedMessageItem(
                            it, itemStateStore, viewLifecycleOwner.lifecycleScope)

                        is DraftMessage -> DraftMessageItem(
                            it, user, viewLifecycleOwner.lifecycleScope,
                            this@ConversationBackgroundFragment
                        )

                        else -> null
                    }
                }

            // Taken from the sorted list, so this is the newest row by creation time.
            lastItem = msgItems.lastOrNull() as Expandable?
            // Expand the last message when the section is filled for the first time
            lastItem?.takeIf { wasEmpty }?.setExpanded(true, false)

            // The setter triggers a render with the new rows.
            items = msgItems

            // Expands on any message and collapses on none, overriding a user toggle on every
            // refresh. It scrolls only on a first fill, e.g. empty before and 4 messages now gives
            // 6 rows and a scroll to position 5.
            updateFooter(messageCount > 0, wasEmpty)
        }
    }

    private fun openConversationDetails(conversation: ChannelStatus) {
        navigateTo(
            NavVector.CreateMessage(
                channelId = conversation.channelId,
                actionId = R.id.action_conversationFragment_to_createMessageFragment
            )
        )
    }

    /**
     * The create row's callback reloads and rebinds the channel status before navigating, and
     * stays put if the status is null.
     */
    private fun createMessageHandler() {
        launchWithDefaultErrorOverlay {
            val channelId = channelIdProvider.get()

            processChannelStatus(channelId)?.let { openConversationDetails(it) }
        }
    }

    private suspend fun fetchCreditBalance(conversation: ChannelStatus): Int {
        // Non-prepaid channels get 0 without a call to paymentRepo.
        return if (conversation.shouldPrepay) paymentRepo.getAvailableMessageCredits() else 0
    }

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec =
        baseSpec.copy(
            bottomTabFunction = BottomTabFunction.ME,
            showToolbar = true,
            showTitle = true,
            showToolbarShadow = false,
            title = getString(R.string.messages_title),
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE
        )

    private fun setupMessagesGroup(conversation: ChannelStatus, creditBalanceCents: Int) {
        // Build the groups only once, while the adapter is still empty
        if (messagesAdapterOrThrow.itemCount == 0) {
            headingItem = MessageGroupHeading(conversation)

            createItem = CreateMessageItem(
                conversation, creditBalanceCents,
                ::createMessageHandler)

            messagesGroup = MessagesGroup(headingItem)
            // Tapping the heading toggles the group through onToggle.
            headingItem.setToggleListener(messagesGroup)

            // The "add message" item follows the messages
            createSection = listOf(createItem)

            // The first render shows only the heading and the create row, because the group starts
            // collapsed.
            messagesGroup.render()
        }
    }

    private fun updateFooter(hasMessages: Boolean, scrollToLastItem: Boolean) {
        messagesGroup.setExpanded(hasMessages)
        if (scrollToLastItem) {
            // Position itemCount - 1 is the last row, the create row once it exists; the heading
            // keeps the count at 1 or more.
            binding.messagesList.scrollToPosition(messagesAdapterOrThrow.itemCount - 1)
        }
    }

    /**
     * Loads the submitting and failed drafts of the user in this channel, sorted by submit time.
     */
    private suspend fun fetchDraftMessages(userId: UserId): List<DraftMessage> {
        // The order comes from DraftTimeComparator, by last update and else by creation time. Ids
        // that getDraftById can't resolve are dropped, and updateMessages re-sorts everything by
        // creation time.
        return messageCreateRepo.findDrafts(
            userId, channelIdProvider.get(), setOf(DraftMessageState.SUBMITTING, DraftMessageState.FAILED))
            .mapNotNull { messageCreateRepo.getDraftById(it) }
            .sortedWith(DraftTimeComparator())
            .also { msgs -> Timber.i("Draft msgs: " + msgs.joinToString { it.state.toString() } + "}") }
    }

    /**
     * Loads the channel status, fetches the practitioner's name if needed and binds the channel state.
     */
    private suspend fun processChannelStatus(channelId: ChannelId): ChannelStatus? {
        // A null status skips all binding and returns null, so both callers stop.
        return messageRepo.getChannelStatus(channelId)?.let { conversation ->
            Timber.i("Channel status, new messages=${conversation.unreadCount}")

            val practitionerId = conversation.practitionerId
            val nameStr = fetchPractitionerName(practitionerId, conversation.isWalletChannel)

            val creditBalanceCents = fetchCreditBalance(conversation)

            bindConversationState(
                conversation,
                creditBalanceCents,
                nameStr,
            )
            conversation
        }
    }

    private fun setBannerText(conversation: ChannelStatus, practitionerName: CharSequence?) {
        // Wallet channels get a fixed banner and others one built from participantName; the
        // practitioner name goes to updateTitle separately.
        val text = if (conversation.isWalletChannel) {
            getString(R.string.messaging_wallet_banner)
        } else {
            getString(R.string.messaging_practitioner_banner, conversation.participantName)
        }

        updateTitle(text, practitionerName)
    }

    private suspend fun fetchPractitionerName(
        practitionerId: PractitionerId?,
        isWallet: Boolean
    ): String? {
        // Wallet channels and channels without a practitioner get no name and no repository call.
        if (practitionerId == null || isWallet) return null
        val practitioner = practitionerRepo.getPractitionerById(practitionerId)
        // A practitioner with no verticals gets the generic label. Otherwise the verticals are
        // joined with ", ", and a missing practitioner yields null.
        return when (practitioner?.verticals?.isEmpty() == true) {
            // true only when the list exists and is empty; verticals A and B give "A, B", and a
            // missing practitioner gives null.
            true -> getString(R.string.messaging_generic_practitioner)
            false -> practitioner?.verticals?.joinToString { it.name }
        }
    }

    private fun refreshConversation(isPullRefresh: Boolean) {
        // Tied to the view lifecycle, so the work is cancelled at onDestroyView; the swipe
        // layout's spinner is the only loading cue.
        launchWithDefaultErrorOverlay(viewLifecycleOwner.lifecycleScope, showLoadingUx = false) {
            try {
            // Fetch channel status, user and messages
            val channelId = channelIdProvider.get()
            // Runs before the user check, so the heading, banner and create row are bound even
            // when no current user is found.
            val channelStatus = processChannelStatus(channelId)
            val user = userRepo.getCurrentUser() ?: return@launchWithDefaultErrorOverlay
            if (channelStatus == null) return@launchWithDefaultErrorOverlay

            // A pull refresh asks for REFRESH_PAST and other refreshes for RECENT; the drafts are
            // appended and ordered later by updateMessages.
            val mostRecentMessages = messageRepo.getMessages(
                channelId,
                if (isPullRefresh) {
                    MessageRepo.Scope.REFRESH_PAST
                } else {
                    MessageRepo.Scope.RECENT
                },
                true)
                .plus(fetchDraftMessages(user.userId))

            updateMessages(channelStatus, mostRecentMessages, user)
            } finally {
                // Runs on success, early return, failure or cancellation, so the spinner always
                // stops; the safe call skips it once the view is gone.
                bindingRef?.swipeRefreshLayout?.isRefreshing = false
            }
        }
    }

    private fun trackConversationLoaded() {
        lifecycleScope.launch {
            try {
                // A separate status fetch; an event is sent only for non-wallet channels whose
                // practitioner record is found.
                val channelStatus = messageRepo.getChannelStatus(channelIdProvider.get())
                if (channelStatus == null || channelStatus.isWalletChannel) return@launch
                val practitionerId = channelStatus.practitionerId ?: return@launch
                practitionerRepo.getPractitionerById(practitionerId)?.verticals?.joinToString { it.name }?.let { verticals ->
                    telemetryService.processEvent(MessagesEvent.LoadConversation(vertical_name = verticals))
                }
            } catch (e: Exception) {
                // Telemetry failures are only logged and never reach the user's screen.
                Timber.e(e)
            }
        }
    }
}
