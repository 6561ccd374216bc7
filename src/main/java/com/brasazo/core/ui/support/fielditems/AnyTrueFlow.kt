package com.brasazo.core.ui.support.fielditems

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

class AnyTrueFlow(private val flows: Array<out Flow<Boolean>>) : Flow<Boolean> {
    /**
     * Nothing is emitted until every flow has emitted at least once, as combine requires.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Emits true while at least one of the flows holds true.
        combine(*flows) { array: Array<Boolean> ->
            array.any { it }
        }.collect(collector)
    }
}
