package com.brasazo.android.telemetry.ledger

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * What a telemetry processor has sent, in order, for the debug ledger screens.
 */
interface LedgerSource {
    val entries: StateFlow<List<LedgerEntry>>

    fun record(entry: LedgerEntry)
}

sealed class LedgerEntry {
    data class Event(
        val timestamp: Long,
        val name: String,
        val attributes: Map<String, String>
    ) : LedgerEntry()
}

/**
 * In-memory ledger; one instance per processor keeps their records apart.
 */
class Ledger : LedgerSource {
    private val state = MutableStateFlow<List<LedgerEntry>>(emptyList())
    override val entries: StateFlow<List<LedgerEntry>> = state

    override fun record(entry: LedgerEntry) {
        state.update { it + entry }
    }
}
