/*
 * Renders the Me screen from a name and labelled click callbacks, keeping no state of its own.
 */
package com.brasazo.core.ui.me

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The Me tab: the member's name, then one row per entry; tapping a row runs its action. */
@Composable
fun MeScreenContent(name: String, entries: List<Pair<String, () -> Unit>>) {
    Column(Modifier.fillMaxWidth()) {
        Text(name, style = MaterialTheme.typography.headlineSmall, modifier = Modifier.padding(16.dp))
        // A divider comes before each row, so none follows the last; an empty list shows only the
        // name.
        entries.forEach { (label, onClick) ->
            HorizontalDivider()
            // Padding comes after clickable, so the padded area is tappable too.
            Text(label, modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp))
        }
    }
}
