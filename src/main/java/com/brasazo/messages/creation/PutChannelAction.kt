/*
 * Stores the given channel ID in a fragment argument bundle when invoked on that bundle.
 */
package com.brasazo.messages.creation

import android.os.Bundle
import com.brasazo.joint.model.ids.ChannelId

internal class PutChannelAction(private val channel: ChannelId) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        with(CreateMessageFragment) { bundle.channelId = channel }
    }
}
