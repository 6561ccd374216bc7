package unnamed

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

/**
 * React event named "topMessage" that carries the given event data.
 *
 * @param viewId Tag of the view this event belongs to.
 * @param mEventData Writable map to be sent as event data.
 */
class TopMessageEvent(
    viewId: Int,
    private val mEventData: WritableMap
) : Event<TopMessageEvent>(viewId) {
    override fun getEventName(): String = "topMessage"

    /**
     * Coalescing is off, so every message reaches JS even when several are queued for one view.
     * The coalescing key is therefore unused.
     */
    override fun canCoalesce(): Boolean = false

    override fun getCoalescingKey(): Short = 0

    override fun dispatch(rctEventEmitter: RCTEventEmitter) {
        // viewTag is the viewId given to the constructor.
        rctEventEmitter.receiveEvent(viewTag, getEventName(), mEventData)
    }
}
