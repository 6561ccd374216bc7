/*
 * When invoked on a Bundle, writes the captured channel as its channelId within
 * CreateMessageFragment's scope.
 */
package com.brasazo.messages.creation

import android.os.Bundle
import com.brasazo.joint.model.ids.ChannelId

internal class ApplyChannelLambda(private val channel: ChannelId) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        CreateMessageFragment.run { bundle.channelId = channel }
    }
}
