/*
 * A React Native event that sends its stored map to JavaScript as topLoadingProgress for the given
 * view tag.
 */
package unnamed

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

internal class TopLoadingProgressEvent(

    viewId: Int

, private val mEventData: WritableMap

) : Event<TopLoadingProgressEvent>(viewId) {

    override fun dispatch(rctEventEmitter: RCTEventEmitter) {

        rctEventEmitter.receiveEvent(
            viewTag,
            eventName,
            mEventData
        )

    }

    /**
     * Coalescing is off, so each progress event is delivered instead of being merged with a newer
     * one.
     */
    override fun canCoalesce(): Boolean = false
    override fun getCoalescingKey(): Short = 0
    override fun getEventName(): String = "topLoadingProgress"

}
