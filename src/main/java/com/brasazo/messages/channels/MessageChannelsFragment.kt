package com.brasazo.messages.channels

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.telemetry.TelemetryService
import com.brasazo.android.telemetry.events.MessagesEvent
import com.brasazo.core.legacy.android.data.model.messages.MessageSource
import com.brasazo.core.navigation.NavVector
import com.brasazo.ui.support.fragments.BaseFragment
import care.CareExternalNavigation
import assets.AssetRepository
import channelitems.ChannelItem
import channelitems.EmptyStateItem
import messagedata.MessageRepository
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.layout as Layouts
import com.brasazo.android.member.R.string as Strings
import tabs.BottomTab
import screens.launchScoped
import screens.NavAffordance
import screens.ScreenSpec
import screens.TitleStyle
import lists.PractitionerAdapter
import lists.PractitionerListItem
import analytics.AnalyticsTracker
import routing.navigate
import javax.inject.Inject

class MessageChannelsFragment : BaseFragment() {
    @Inject
    lateinit var assetRepo: AssetRepository
    @Inject
    lateinit var messageRepo: MessageRepository
    @Inject
    lateinit var featureFlags: AnalyticsTracker
    @Inject
    internal lateinit var telemetryService: TelemetryService
    @Inject
    internal lateinit var getCareExternalNavigation: CareExternalNavigation

    /**
     * Holds the adapter only while the view exists: it is created in onCreateView and cleared in
     * onDestroyView. requireAdapter throws IllegalStateException outside that window.
     */
    private var adapter: PractitionerAdapter? = null
    private val requireAdapter get() = checkNotNull(adapter)

    lateinit var channelsList: RecyclerView

    override fun applySpec(baseSpec: ScreenSpec) = baseSpec.copy(
        bottomTab = BottomTab.ME,
        isTransparent = false,
        showToolbar = true,
        showBottomBar = true,
        showShadow = true,
        isOverlay = false,
        title = getString(Strings.messageChannelsTitle),
        titleStyle = TitleStyle.TITLE_CENTERED,
        affordance = NavAffordance.UP_AFFORDANCE
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dependencies are injected here, before onCreateView and onStart touch them. If
        // activityHelper is null nothing is injected, and the first lateinit read throws.
        activityHelper?.injectFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        adapter = PractitionerAdapter()

        val root = inflater.inflate(Layouts.fragmentMessageChannels, container, false)

        channelsList = root.findViewById(Ids.channelsList)
        channelsList.layoutManager = LinearLayoutManager(root.context).apply { orientation = LinearLayoutManager.VERTICAL }
        channelsList.adapter = requireAdapter

        requireAdapter.setOnItemClickListener(::onItemClick)

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        adapter = null
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so channels are fetched again each time the screen returns to the
        // foreground.
        loadChannels()
    }

    private fun loadChannels() {
        jobs.track(launchScoped {
            val channels = messageRepo.fetchChannels()

            requireAdapter.apply {
                // The list is cleared first, so a repeated onStart load replaces the items instead
                // of appending to them.
                clear()

                // With no channels, a single empty-state item is shown. It offers scheduling an
                // appointment or opening a chat in place of this screen.
                if (channels.isEmpty()) {
                    setEmptyState(EmptyStateItem(
                        onScheduleAppointmentClick = { getCareExternalNavigation.launch(requireActivity()) },
                        onOpenCareAdvocateChatClick = {
                            navigate(this@MessageChannelsFragment, NavVector.MessageById(it, replaceCurrent = true))
                        }
                    ))
                } else {
                    addItems(channels.map { channel -> ChannelItem(channel, assetRepo) })
                    // The divider follows the list's own orientation, which onCreateView sets to
                    // vertical.
                    val orientation = (channelsList.layoutManager as LinearLayoutManager).orientation
                    // onStart runs again while the view is kept, so the divider is only added once
                    if (channelsList.itemDecorationCount == 0) {
                        channelsList.addItemDecoration(DividerItemDecoration(context, orientation))
                    }
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sent once per view creation, not on every start.
        telemetryService.processEvent(MessagesEvent.LoadMessageScreen())
    }

    private fun onItemClick(item: PractitionerListItem, view: View) {
        // Only channel rows navigate; taps on any other item are ignored.
        when (item) {
            is ChannelItem -> {
                navigateTo(NavVector.ChannelMessages(
                        participantId = item.channel.id,
                        messageSource = MessageSource(MessageSource.Screen.MESSAGES),
                        Ids.messageChannels
                    ))
            }
            else -> { }
        }
    }
}
