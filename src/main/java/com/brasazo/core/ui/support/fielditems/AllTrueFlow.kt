package com.brasazo.core.ui.support.fielditems

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

class AllTrueFlow(private val flows: Array<out Flow<Boolean>>) : Flow<Boolean> {
    /**
     * As with any combine, no value comes out before each flow has emitted once.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Emits true only while every one of the flows holds true.
        combine(*flows) { array: Array<Boolean> ->
            array.all { it }
        }.collect(collector)
    }
}
