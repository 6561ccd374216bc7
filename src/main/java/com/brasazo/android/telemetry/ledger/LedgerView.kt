/*
 * Renders the debug ledger: the entries of all given processors merged into one list and shown as
 * events, newest first, below a title row with a close button. The combined flow is rebuilt only
 * when the processors list changes. The screen shows an empty list until that flow first emits.
 */
package com.brasazo.android.telemetry.ledger

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brasazo.android.member.R
import java.time.Instant
import kotlinx.coroutines.flow.combine

/**
 * Debug screen listing what the given processors have sent, newest first.
 */
@Composable
fun LedgerView(title: String, processors: List<LedgerSource>, onFinish: () -> Unit) {
    // Keyed on processors, so recomposition reuses the same combined flow. With no processors,
    // entries stays the initial empty list.
    val entriesFlow = remember(processors) {
        // Concatenates the lists in processor order; ordering by time happens only at display.
        combine(processors.map { it.entries }) { lists -> lists.flatMap { it.asIterable() } }
    }
    val entries by entriesFlow.collectAsState(initial = emptyList())
    MaterialTheme {
        Column {
            Row(Modifier.fillMaxWidth().padding(8.dp)) {
                Text(title, Modifier.weight(1f).padding(8.dp), style = MaterialTheme.typography.titleLarge)
                TextButton(onClick = onFinish) { Text(stringResource(R.string.ledger_close)) }
            }
            LazyColumn {
                // Only Event entries are shown. Sorting descending by timestamp puts, for example,
                // 2000 before 1000.
                items(entries.filterIsInstance<LedgerEntry.Event>().sortedByDescending { it.timestamp }) { event ->
                    Column(Modifier.padding(12.dp)) {
                        Text(event.name, style = MaterialTheme.typography.titleSmall)
                        // The timestamp is read as epoch milliseconds and printed in ISO-8601 UTC
                        // form.
                        Text(Instant.ofEpochMilli(event.timestamp).toString(), style = MaterialTheme.typography.bodySmall)
                        // One line per attribute, in the map's iteration order.
                        event.attributes.forEach { (key, value) -> Text("$key: $value", style = MaterialTheme.typography.bodySmall) }
                    }
                    // A divider follows every event, including the last.
                    HorizontalDivider()
                }
            }
        }
    }
}
