/*
 * Shows the user's message channels as a list, or a single placeholder row with find-care and
 * care-advocate links when there are none. Dependencies are injected in onCreate, the adapter and
 * list are built in onCreateView, and channels are fetched on every onStart, so the list refreshes
 * whenever the screen returns to the foreground. Tapping a channel row opens its conversation, and
 * taps on any other row do nothing. A telemetry event is sent each time the view is created.
 */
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
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.data.repos.messages.MessageRepo
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.layout as Layouts
import com.brasazo.android.member.R.string as Strings
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.AdapterItem
import com.brasazo.core.android.analytics.AnalyticsEventSource
import javax.inject.Inject

class MessageChannelsFragment : BaseFragment() {
    @Inject
    lateinit var assetRepo: AssetRepo
    @Inject
    lateinit var messageRepo: MessageRepo
    @Inject
    lateinit var analyticsEventSource: AnalyticsEventSource
    @Inject
    internal lateinit var telemetryService: TelemetryService

    /**
     * Nullable so the adapter is released with the view in onDestroyView. requireAdapter throws
     * IllegalStateException if it is used while no view exists, for example when a load finishes
     * after the view is destroyed.
     */
    private var adapter: ItemListAdapter<ItemViewHolder>? = null
    private val requireAdapter get() = checkNotNull(adapter)

    /**
     * Set in onCreateView and read again by loadChannels for its layout manager, so loading has to
     * happen after the view is created.
     */
    lateinit var channelsList: RecyclerView

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec) = baseSpec.copy(
        bottomTabFunction = BottomTabFunction.ME,
        transparentToolbar = false,
        showToolbar = true,
        showBottomNav = true,
        showToolbarShadow = true,
        title = getString(Strings.messageChannelsTitle),
        toolBarNavState = ToolBarNavState.UP_AFFORDANCE
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before onCreateView and onStart, so the repositories are ready by the
        // time channels are loaded.
        uiInjector()?.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        adapter = ItemListAdapter()

        val root = inflater.inflate(Layouts.fragment_message_channels, container, false)

        channelsList = root.findViewById(Ids.channelsList)
        channelsList.layoutManager = LinearLayoutManager(root.context).apply { orientation = LinearLayoutManager.VERTICAL }
        channelsList.adapter = requireAdapter

        // One listener handles every row type, and onItemClick filters for channel rows.
        requireAdapter.setOnItemClickListener(::onItemClick)

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        adapter = null
    }

    override fun onStart() {
        super.onStart()

        // Reloading on each start means that coming back from a conversation shows fresh channel
        // data.
        loadChannels()
    }

    private fun loadChannels() {
        launchWithDefaultErrorOverlay {
            val channels = messageRepo.getChannels()

            requireAdapter.apply {
                // Clearing first keeps repeated loads from stacking duplicate rows.
                clear()

                // An empty result gives exactly one NoMessagesItem and no divider.
                if (channels.isEmpty()) {
                    add(NoMessagesItem(
                        providerHandler = { navigateTo(NavVector.FindCare()) },
                        faqHandler = {
                            navigateTo(NavVector.CareAdvocateConversation())
                        }
                    ))
                } else {
                    addItems(channels.map { channel -> ChannelMessageItem(channel, assetRepo) })
                    // The divider direction matches the vertical orientation set in onCreateView.
                    val orientation = (channelsList.layoutManager as LinearLayoutManager).orientation
                    // onStart runs again while the view is kept, so the divider is only added once
                    if (channelsList.itemDecorationCount == 0) {
                        channelsList.addItemDecoration(DividerItemDecoration(context, orientation))
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This is logged once per view creation, not on every onStart.
        telemetryService.processEvent(MessagesEvent.LoadMessageScreen())
    }

    private fun onItemClick(item: AdapterItem<ItemViewHolder>, view: View) {
        when (item) {
            is ChannelMessageItem -> {
                // Passes the tapped channel's id together with the navigation action from this
                // fragment to the conversation fragment.
                navigateTo(NavVector.ChannelConversation(
                        channelId = item.channelStatus.channelId,
                        Ids.action_messageChannelsFragment_to_conversationFragment
                    ))
            }
            else -> { }
        }
    }
}
