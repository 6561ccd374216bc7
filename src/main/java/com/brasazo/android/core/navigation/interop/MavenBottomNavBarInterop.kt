package com.brasazo.android.core.navigation.interop

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brasazo.android.core.navigation.NavItem
import com.brasazo.android.core.navigation.NavItemsBar
import com.brasazo.android.core.navigation.NavScaffold
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Custom View displaying a row of tabs called NavItems.  This View uses Compose to display
 * the tabs and uses the legacy Android View System to provide a streamlined API to be used
 * from View based screens.
 * Clients of this View should pass the list of NavItems into [setNavItems].  [setSelectedNavGraph]
 * should then be used to set the currently selected tab (using [NavItem.navGraph] to match).
 * Finally, to be notified as the user selects tabs, [itemClickListener] should be used to set a
 * callback lambda.
 */
class MavenBottomNavBarInterop @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr){
    /**
     * Held in StateFlows so that setting them from View code recomposes the Compose content below.
     */
    private val navItems = MutableStateFlow<List<NavItem>>(emptyList())
    private val selectedNavGraph = MutableStateFlow<NavItem?>(null)
    /**
     * Read when a tab is clicked rather than captured at composition, so it can be replaced at any
     * time.
     */
    var itemClickListener: (NavItem) -> Unit = {}

    init {
        addView(ComposeView(context).apply {
            setContent {
                // Collection pauses while the lifecycle is below STARTED.
                val navItemsState = navItems.collectAsStateWithLifecycle()
                val selectedNavGraphState = selectedNavGraph.collectAsStateWithLifecycle()
                NavScaffold {
                    NavItemsBar(
                        items = navItemsState.value,
                        selected = selectedNavGraphState.value,
                        onItemClick = { item ->
                            itemClickListener(item)
                        }
                    )
                }
            }
        })
    }

    fun setNavItems(items: List<NavItem>) {
        navItems.value = items
    }

    fun setSelectedNavGraph(navGraphName: String) {
        // Matches only against the items already set, so call setNavItems first; with no match the
        // selection becomes null.
        selectedNavGraph.value = navItems.value.firstOrNull { it.navGraph == navGraphName }
    }
}
