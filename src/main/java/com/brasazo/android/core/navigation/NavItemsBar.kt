package com.brasazo.android.core.navigation

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The frame the navigation bar is drawn in: the app's Material theme on a surface.
 */
@Composable
fun NavScaffold(content: @Composable () -> Unit) {
    MaterialTheme {
        Surface(content = content)
    }
}

/**
 * A row of tabs, one per item; the selected one is highlighted and a tap reports its item.
 */
@Composable
fun NavItemsBar(
    items: List<NavItem>,
    selected: NavItem?,
    onItemClick: (NavItem) -> Unit
) {
    NavigationBar {
        items.forEach { item ->
            NavigationBarItem(
                selected = item == selected,
                onClick = { onItemClick(item) },
                icon = {},
                label = { Text(item.title) }
            )
        }
    }
}
