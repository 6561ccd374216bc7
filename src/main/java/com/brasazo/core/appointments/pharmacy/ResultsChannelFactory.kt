/*
 * Each call builds a new ConflatedBroadcastChannel for TypedResultSet values; because it is
 * conflated, it keeps only the latest value sent to it.
 */
package com.brasazo.core.appointments.pharmacy

import com.brasazo.utility.async.TypedResultSet
import kotlinx.coroutines.channels.ConflatedBroadcastChannel

internal object ResultsChannelFactory : () -> ConflatedBroadcastChannel<TypedResultSet> {

    override operator fun invoke(): ConflatedBroadcastChannel<TypedResultSet> =
        ConflatedBroadcastChannel()
}
