/*
 * Defines the React Native "topLoadingStart" event, which sends its WritableMap to JavaScript for
 * the given view tag. Coalescing is turned off, so every instance is delivered and the coalescing
 * key is never used.
 */
package unnamed

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

class LoadingStartEvent(
    viewTag: Int,
    private val mEventData: WritableMap
) : Event<LoadingStartEvent>(viewTag) {

    override fun getEventName(): String = "topLoadingStart"

    override fun canCoalesce(): Boolean {
        return false
    }

    override fun getCoalescingKey(): Short {
        return 0;
    }

    override fun dispatch(rctEventEmitter: RCTEventEmitter) {
        rctEventEmitter.receiveEvent(viewTag, eventName, mEventData)
    }

}
