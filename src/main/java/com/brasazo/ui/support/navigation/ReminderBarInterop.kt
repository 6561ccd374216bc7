/*
 * Wraps a Compose reminder bar in a LinearLayout so view-based layouts can host it. The view model
 * and external navigation arrive through setters after construction and are kept in state flows
 * that the composable content collects. Nothing renders until both setters have been called, and a
 * later call swaps the input on the next recomposition.
 */
package com.brasazo.ui.support.navigation

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brasazo.android.reminders.ReminderBar
import com.brasazo.android.reminders.RemindersViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import navigation.RemindersExternalNavigation
import theme.AppTheme

class ReminderBarInterop @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle) {
    /**
     * Both flows start null so the view can be inflated from XML before its dependencies exist.
     */
    private val viewModelState = MutableStateFlow<RemindersViewModel?>(null)
    private val externalNavigationState = MutableStateFlow<RemindersExternalNavigation?>(null)

    fun setViewModel(viewModel: RemindersViewModel) {
        // StateFlow ignores a value equal to the current one, so passing the same view model again
        // triggers no recomposition.
        viewModelState.value = viewModel
    }

    fun setExternalNavigation(remindersExternalNavigation: RemindersExternalNavigation) {
        externalNavigationState.value = remindersExternalNavigation
    }

    init {
        addView(
            ComposeView(context = context).apply {
                setContent {
                    // Collection follows the lifecycle of the composition's owner, so updates are
                    // gathered only while that owner is at least STARTED.
                    val viewModelState = viewModelState.collectAsStateWithLifecycle()
                    val externalNavigationState = externalNavigationState.collectAsStateWithLifecycle()

                    // Don't show until both of these states are non-null
                    val viewModel = viewModelState.value ?: return@setContent
                    val remindersExternalNavigation = externalNavigationState.value ?: return@setContent

                    AppTheme {
                        ReminderBar(
                            viewModel = viewModel,
                            remindersExternalNavigation = remindersExternalNavigation
                        )
                    }
                }
            }
        )
    }
}
