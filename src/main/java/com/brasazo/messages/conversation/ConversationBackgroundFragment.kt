package com.brasazo.messages.conversation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import assets.AssetLoader
import cache.CachedValue
import com.brasazo.android.telemetry.TelemetryService
import com.brasazo.android.telemetry.events.MessagesEvent
import com.brasazo.joint.model.ids.ChannelId
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.core.legacy.android.data.model.messages.Attachment
import com.brasazo.core.legacy.android.data.model.messages.AttachmentBrief
import com.brasazo.core.legacy.android.data.model.messages.DraftMessage
import com.brasazo.core.legacy.android.data.model.messages.MessageSource
import com.brasazo.joint.model.user.UserId
import com.brasazo.core.navigation.NavVector
import com.brasazo.feature.messages.RecyclerEscapingLinearLayoutManager
import com.brasazo.ui.support.fragments.BaseFragment
import databinding.FragmentConversationBackgroundBinding
import datastore.LocalDataStore
import decoration.DividerDecoration
import deeplinks.AppRoutes
import delegates.BundleDelegate
import errors.NoChannelException
import kotlinx.coroutines.launch
import messageitems.ConversationNavigation
import messageitems.CreateMessageItem
import messageitems.DraftMessageItem
import messageitems.DraftMessageListener
import messageitems.HeadingItem
import messageitems.ItemStateStore
import messageitems.MessageItem
import messagemodel.ChannelStatus
import messagemodel.DraftState
import messagemodel.SentMessage
import messagemodel.TimelineMessage
import messagerepo.MessageCreateRepository
import messagerepo.MessageRepository
import messagingargs.getChannelId
import messagingargs.getPractitionerId
import messagingargs.putChannelId
import messagingargs.putPractitionerId
import navdomain.NavDomain
import navigationext.dispatch
import navigationext.navigateTo
import paymentrepo.PaymentRepository
import pdf.PdfUtil
import practitionerrepo.PractitionerRepository
import resources.R
import routes.AppRouteDispatcher
import screen.BackAffordance
import screen.ScreenSpec
import screen.TitleFormat
import screen.createScopedJob
import timber.log.Timber
import tracking.Tracker
import ud0.c_2
import ud0.f_2
import ud0.n_2
import usermodel.User
import userrepo.UserRepository
import viewext.setVisibleOrGone

class ConversationBackgroundFragment : BaseFragment(), DraftMessageListener {

    companion object {

        private val emptyDefaults = BundleDelegate<MessageSource>()

        /**
         * The value reads as null when the bundle was built without it.
         */
        private var Bundle.messageSource: MessageSource? by emptyDefaults

        fun forChannel(channelId: ChannelId, messageSource: MessageSource): Bundle {
            val bundle = Bundle()
            bundle.putChannelId(channelId)
            bundle.messageSource = messageSource
            return bundle
        }

        fun forPractitioner(
            practitionerId: PractitionerId,
            messageSource: MessageSource
        ): Bundle {
            val bundle = Bundle()
            bundle.putPractitionerId(practitionerId)
            bundle.messageSource = messageSource
            return bundle
        }

        /**
         * With neither id set, resolveChannelId falls back to the assigned practitioner.
         */
        fun forMessageSource(messageSource: MessageSource): Bundle {
            val bundle = Bundle()
            bundle.messageSource = messageSource
            return bundle
        }
    }

    lateinit var messageRepo: MessageRepository
    lateinit var messageCreateRepo: MessageCreateRepository
    lateinit var paymentRepo: PaymentRepository
    lateinit var userRepo: UserRepository
    lateinit var practitionerRepo: PractitionerRepository

    lateinit var dataStore: LocalDataStore
    lateinit var tracker: Tracker
    lateinit var assetLoader: AssetLoader
    lateinit var pdfUtil: PdfUtil
    lateinit var telemetryService: TelemetryService
    lateinit var navigation: ConversationNavigation
    lateinit var appRouteDispatcher: AppRouteDispatcher

    private lateinit var headingItem: HeadingItem
    private lateinit var createItem: CreateMessageItem

    private lateinit var messagesSection: n_2
    private lateinit var messagesGroup: c_2
    private var messageCount = 0
    private var lastItem: ConversationItem? = null

    private var bindingRef: FragmentConversationBackgroundBinding? = null
    /**
     * This throws if read outside the span between onCreateView and onDestroyView.
     */
    private val binding: FragmentConversationBackgroundBinding
        get() = bindingRef!!

    /**
     * Sorts oldest first by creation time, so the newest message ends up last and is the one
     * expanded.
     */
    private class MessageTimeComparator : Comparator<TimelineMessage> {
        override fun compare(o1: TimelineMessage, o2: TimelineMessage): Int {
            return compareValues(o1.timeCreated, o2.timeCreated)
        }
    }

    /**
     * Sorts oldest first by submit time. updateMessages re-sorts drafts by creation time together
     * with the sent messages.
     */
    private class DraftTimeComparator : Comparator<DraftMessage> {
        override fun compare(o1: DraftMessage, o2: DraftMessage): Int {
            return compareValues(o1.timeSubmitted, o2.timeSubmitted)
        }
    }

    private var messagesAdapter: f_2? = null
    private val messagesAdapterOrThrow: f_2
        get() = messagesAdapter!!

    private lateinit var itemStateStore: ItemStateStore
    private val channelIdProvider = CachedValue(::resolveChannelId)

    /**
     * Resolution order is an explicit channelId argument, then a practitionerId argument, then the
     * assigned practitioner. It throws IllegalArgumentException when none is known and
     * NoChannelException when the repository has no channel for the practitioner.
     */
    private suspend fun resolveChannelId(): ChannelId {
        arguments?.getChannelId()?.let { return it }
        val practitionerId = arguments?.getPractitionerId()
            ?: practitionerRepo.getAssignedPractitioner()?.id
            ?: throw IllegalArgumentException("Missing practitionerId or channelId")

        return messageRepo.getChannelId(practitionerId)
            ?: throw NoChannelException(practitionerId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lateinit repositories are filled by injection here and must be set before onStart
        // triggers the first refresh.
        activityHelper?.inject(this)

        Timber.i("onCreate, savedState=$savedInstanceState")

        // The key must match the one written in onSaveInstanceState. A fresh store starts from an
        // empty Bundle.
        itemStateStore = ItemStateStore(savedInstanceState?.getBundle("message_item_state_store") ?: Bundle())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        bindingRef = FragmentConversationBackgroundBinding.inflate(inflater)
        // Create the adapter here, once per view, instead of when we have data
        messagesAdapter = f_2()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            messagesList.adapter = messagesAdapterOrThrow
            messagesList.layoutManager = RecyclerEscapingLinearLayoutManager(requireContext())
            val manager = messagesList.layoutManager as LinearLayoutManager
            messagesList.addItemDecoration(
                DividerDecoration(requireContext(), manager.orientation).apply {
                    setDividerColor(ContextCompat.getColor(requireContext(), R.color.divider))
                    // The final row draws no divider below it.
                    setLastItemDecorated(false)
                })
            messagesList.setHasFixedSize(false)
            swipeRefreshLayout.setOnRefreshListener { refreshConversation(isPullRefresh = true) }
        }
        trackConversationLoaded()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bindingRef = null
        // messagesAdapterOrThrow throws after this until the next onCreateView.
        messagesAdapter = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        Timber.i("onSaveInstanceState")
        outState.putBundle("message_item_state_store", itemStateStore.toBundle())
    }

    override fun onStart() {
        super.onStart()
        Timber.i("onStart")

        refreshConversation(isPullRefresh = false)
    }

    override fun onStop() {
        super.onStop()
        Timber.i("onStop")
    }

    override fun onDraftsChanged() {
        refreshConversation(isPullRefresh = false)
    }

    override fun setBusy(isBusy: Boolean) {
        // The refresh indicator is touched only while resumed, so the binding is never read
        // outside a live, visible view.
        if (isResumed) binding.swipeRefreshLayout.isRefreshing = isBusy
    }

    private fun bindConversationState(
        conversation: ChannelStatus,
        creditBalanceCents: Int,
        practitionerName: CharSequence?,
        videoAvailable: Boolean,
    ) {
        setupMessagesGroup(conversation, creditBalanceCents, videoAvailable)
        setBannerText(conversation, practitionerName)
        headingItem.update(messageCount, conversation.responseTimeHours.toInt())
        createItem.update(conversation, creditBalanceCents)
        // The banner is shown exactly when the channel cannot take new messages.
        binding.messagingNotAvailableBanner.setVisibleOrGone(!conversation.canSendMessages)
    }

    /**
     * Replaces the message items with the given messages and drafts, sorted by creation time.
     */
    private fun updateMessages(
        conversation: ChannelStatus,
        messages: List<TimelineMessage>,
        user: User,
    ) {
        // Actual messages only, not including the RecyclerView header
        messageCount = messages.size

        // messageCount is messages.size, so it includes the drafts merged in by
        // refreshConversation and any entry the mapping below drops as neither SentMessage nor
        // DraftMessage.
        headingItem.update(messageCount, conversation.responseTimeHours.toInt())

        with(messagesSection) {
            // wasEmpty has to be read before Q replaces the items, because both the first-fill
            // expansion and the scroll below depend on the section's state before this update.
            val wasEmpty = a() <= 0

            val msgItems = messages
                .sortedWith(MessageTimeComparator())
                .mapNotNull {
                    when (it) {
                        is SentMessage -> MessageItem(
                            it, itemStateStore, asOverlayScope(),
                            { attachment ->
                                openAttachmentFile(attachment)
                            },
                            { messageId ->
                                appRouteDispatcher.dispatch(
                                    AppRoutes.Messages.forMessage(messageId),
                                    activity = requireActivity()
                                )
                            })

                        is DraftMessage -> DraftMessageItem(
                            it, user, itemStateStore, asOverlayScope(),
                            this@ConversationBackgroundFragment
                        )

                        else -> null
                    }
                }

            lastItem = msgItems.lastOrNull() as ConversationItem?
            // Expand the last message when the section is filled for the first time
            lastItem?.takeIf { wasEmpty }?.setExpanded(true)

            Q(msgItems)

            updateFooter(messageCount > 0, wasEmpty)
        }
    }

    private fun openConversationDetails(conversation: ChannelStatus) {
        // All three factory methods set messageSource. Arguments built any other way without it
        // make this throw IllegalStateException.
        val messageSource = checkNotNull(arguments?.messageSource)
        navigateTo(
            NavVector.ConversationDetails(
                channelId = conversation.channelId,
                messageSource = messageSource,
                requestCode = R.id.conversation_details
            )
        )
    }

    private fun createMessageHandler() {
        createScopedJob {
            // The channel status is fetched again so the screen is rebound before the details
            // open. Nothing opens when the status is null.
            val channelId = channelIdProvider.get()

            processChannelStatus(channelId)?.let { openConversationDetails(it) }
        }
    }

    private suspend fun fetchCreditBalance(conversation: ChannelStatus): Int {
        // The payment repository is queried only when the channel requires payment; otherwise the
        // balance is 0.
        return if (conversation.requiresPayment) paymentRepo.getCreditBalance() else 0
    }

    override fun configureScreenSpec(baseSpec: ScreenSpec): ScreenSpec =
        baseSpec.copy(
            navDomain = NavDomain.ME,
            isStatusBarLightIcons = false,
            isToolbarVisible = true,
            isUpVisible = true,
            isTitleVisible = true,
            isScrollElevated = false,
            title = getString(R.string.messages_title),
            titleFormat = TitleFormat.TITLE_CENTERED,
            backAffordance = BackAffordance.UP_AFFORDANCE
        )

    private fun setupMessagesGroup(conversation: ChannelStatus, creditBalanceCents: Int, videoAvailable: Boolean) {
        // Build the groups only once, while the adapter is still empty
        if (messagesAdapterOrThrow.itemCount == 0) {
            headingItem = HeadingItem(conversation)

            val showCalendar = conversation.isWallet

            createItem = CreateMessageItem(
                conversation, creditBalanceCents,
                ::createMessageHandler,
                videoAvailable,
                showCalendar,
                {
                    activity?.let { activity -> navigation.openCalendar(activity) }
                })

            messagesSection = n_2()

            messagesGroup = c_2(headingItem).apply {
                b(messagesSection)
            }

            messagesAdapterOrThrow.m(messagesGroup)

            // If the conversation currently allows adding messages, configure "add message" item
            if (conversation.canSendMessages) {
                messagesAdapterOrThrow.m(n_2().apply {
                    d(listOf(createItem))
                })
            }
        }
    }

    private fun updateFooter(hasMessages: Boolean, scrollToLastItem: Boolean) {
        messagesGroup.z(hasMessages)
        if (scrollToLastItem) {
            // itemCount - 1 is the last row of the whole adapter, which comes after the messages
            // group when the create-item section is present.
            binding.messagesList.F1(messagesAdapterOrThrow.itemCount - 1)
        }
    }

    /**
     * Loads the submitting and failed drafts of the user in this channel, sorted by submit time.
     */
    private suspend fun fetchDraftMessages(userId: UserId): List<DraftMessage> {
        // Only SUBMITTING and FAILED drafts are shown. Ids whose draft can no longer be loaded are
        // dropped by mapNotNull.
        return messageCreateRepo.getDraftIds(
            userId, channelIdProvider.get(), setOf(DraftState.SUBMITTING, DraftState.FAILED))
            .mapNotNull { messageCreateRepo.getDraft(it) }
            .sortedWith(DraftTimeComparator())
            .also { msgs -> Timber.i("Draft msgs: " + msgs.joinToString { it.state.toString() } + "}") }
    }

    /**
     * Loads the channel status, fetches the practitioner's name if needed and binds the channel state.
     */
    private suspend fun processChannelStatus(channelId: ChannelId): ChannelStatus? {
        return messageRepo.getChannelStatus(channelId)?.let { conversation ->
            Timber.i("Channel status, new messages=${conversation.newMessages}")

            val practitionerId = conversation.practitionerId
            val nameStr = fetchPractitionerName(practitionerId, conversation.isWallet)

            val videoAvailable = userRepo.getUser().isVideoEnabled
            val creditBalanceCents = fetchCreditBalance(conversation)

            bindConversationState(
                conversation,
                creditBalanceCents,
                nameStr,
                videoAvailable,
            )
            conversation
        }
    }

    private fun setBannerText(conversation: ChannelStatus, practitionerName: CharSequence?) {
        val wallet = conversation.isWallet
        val text = if (wallet) {
            getString(R.string.messaging_wallet_banner)
        } else {
            getString(R.string.messaging_practitioner_banner, conversation.corespondentFirstName)
        }

        showToolbarTitle(text, practitionerName)
    }

    private suspend fun fetchPractitionerName(
        practitionerId: PractitionerId?,
        isWallet: Boolean
    ): String? {
        // Wallet channels and channels without a practitioner show no name.
        if (practitionerId == null || isWallet) return null
        val practitioner = practitionerRepo.getPractitioner(practitionerId)
        // A practitioner with a generic title gets the generic label. Otherwise the verticals are
        // joined with ", ", and a missing practitioner yields null.
        return when (practitioner?.hasGenericTitle == true) {
            true -> getString(R.string.messaging_generic_practitioner)
            false -> practitioner?.verticals?.joinToString()
        }
    }

    private fun refreshConversation(isPullRefresh: Boolean) {
        // The job runs on the view lifecycle scope and is registered in viewJobs, so it ends with
        // the view. It relies on processChannelStatus having built headingItem and messagesSection
        // before updateMessages touches them.
        viewJobs().add(createScopedJob(viewLifecycleOwner.lifecycleScope) {
            // Fetch channel status, user and messages
            val channelId = channelIdProvider.get()
            val channelStatus = processChannelStatus(channelId)
            val user = userRepo.getUser()
            // The user is fetched before this check. A null channel status leaves the current list
            // untouched.
            if (channelStatus == null) return@createScopedJob

            val mostRecentMessages = messageRepo.getMessages(
                channelId,
                if (isPullRefresh) {
                    MessageRepository.FetchMode.REFRESH_PAST
                } else {
                    MessageRepository.FetchMode.RECENT
                },
                true)
                .plus(fetchDraftMessages(user.id))

            updateMessages(channelStatus, mostRecentMessages, user)
        })
    }

    private fun openAttachmentFile(attachment: Attachment) {
        asOverlayScope().launch {
            // Nothing opens when the loader returns null.
            assetLoader.load(attachment as AttachmentBrief)?.let {
                pdfUtil.open(it)
            }
        }
    }

    private fun trackConversationLoaded() {
        // This uses the fragment's lifecycleScope, not the view's, so the event can still be sent
        // after the view is gone. Every failure, including channel resolution, is logged rather
        // than rethrown.
        lifecycleScope.launch {
            try {
                val channelStatus = messageRepo.getChannelStatus(channelIdProvider.get())
                // Wallet channels and channels without a practitioner send no LoadConversation
                // event.
                if (channelStatus == null || channelStatus.isWallet) return@launch
                val practitionerId = channelStatus.practitionerId ?: return@launch
                practitionerRepo.getPractitioner(practitionerId)?.verticals?.joinToString()?.let { verticals ->
                    telemetryService.processEvent(MessagesEvent.LoadConversation(verticals = verticals))
                }
            } catch (e: Exception) {
                Timber.c(e)
            }
        }
    }
}
