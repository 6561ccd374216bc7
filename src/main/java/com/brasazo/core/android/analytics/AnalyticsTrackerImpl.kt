/*
 * Builds each analytics event asynchronously and hands it to every current sink. addListener and
 * trackEvent wait for the first non-null sink list and the first local network address. Then, if
 * analytics is enabled, they copy the shared base attributes, apply the caller's setter, and merge
 * the session and environment attributes. removeListener instead edits the shared base attributes
 * under this object's lock, so its changes show up in events built afterwards.
 */
package com.brasazo.core.android.analytics

import com.brasazo.core.android.utility.coroutines.StateFlower
import com.brasazo.core.android.utility.network.NetworkHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.Dispatchers

import unnamed.AppConfigModule
import unnamed.Logger2
import unnamed.UserTokenStorage

class AnalyticsTrackerImpl(
    private val buildProvider: AppConfigModule,
    private val userTokenStorage: UserTokenStorage,
    private val analyticsStateManager: AnalyticsSwitch,
    private val networkHelper: NetworkHelper,
    private val trackers: StateFlower<List<AnalyticsEventSink>>
) : AnalyticsEventSource {
    private val environmentAttributes by lazy {
        EnvironmentAttributes(buildProvider).apply {
            applyDefaults()
        }
    }

    private var baseAttributes: BaseAttributes = BaseAttributes()

    private fun sessionAttributesSource() = networkHelper.localIpAddress.map { address ->
        DeviceAttributes().apply {
            local_ip = address.ipAddress
            local_network_type = address.type.name
            local_carrier = address.carrier
            user_id = userTokenStorage.userToken?.id
        }
    }

    override fun addListener(attributeSetter: (Attributes) -> Unit) {
        // Each call builds at most one event, from the first combined emission, on a new IO scope.
        combine(
            trackers.getOrCollect().filterNotNull(),
            sessionAttributesSource()
        ) { trackers, sessionAttributes ->
            if (analyticsStateManager.isEnabled()) {
                // Copies the base map under the same lock that removeListener uses, so the setter
                // and the merges below never touch the shared map.
                val newAttributes = synchronized(this@AnalyticsTrackerImpl) { BaseAttributes(HashMap(baseAttributes.attributes)) }
                attributeSetter.invoke(newAttributes)
                newAttributes.merge(sessionAttributes)
                newAttributes.merge(environmentAttributes)
                val jsonString = "$newAttributes"

                Logger2.log("Merged event properties as string: $jsonString")

                trackers.forEach {
                    it.sendEvent(newAttributes)
                }
            } // else, no-op
        }.take(1).launchIn(CoroutineScope(Dispatchers.IO))
    }

    override fun removeListener(attributeSetter: (Attributes) -> Unit) {
        // Runs the setter directly on the shared base attributes, so its changes carry into every
        // event built afterwards.
        synchronized(this) { attributeSetter.invoke(baseAttributes) }
    }

    override fun trackEvent(attributes: Attributes) {
        addListener {
            it.merge(attributes)
        }
    }

    /**
     * merge returns this same instance so that calls can be chained.
     */
    private data class BaseAttributes(
        private val map: MutableMap<String, Any?> = mutableMapOf()
    ) : Attributes {
        override val attributes get() = map

        override fun merge(other: Attributes): Attributes {
            super.merge(other)
            return this
        }
    }
}
