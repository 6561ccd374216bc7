package com.brasazo.core.ui.support.decor

import android.view.View
import androidx.fragment.app.d
import com.brasazo.core.navigation.NavVector
import kotlinx.coroutines.CoroutineScope
import unnamed.vy0

interface OverlayProvider {
    fun setOverlayContentsView(
        layoutResId: Int,
        dialogButtonHandlers: Map<Int, (View) -> Unit>? = null
    ): View

    /**
     * Each no-argument handler is wrapped to ignore the clicked View. If an id appears twice, the
     * later pair wins.
     */
    fun setOverlayContentsWithHandlers(
        layoutResId: Int,
        vararg handlers: Pair<Int, () -> Unit>
    ) = setOverlayContentsView(layoutResId, handlers.map { it.first to { _:View -> it.second() } }.toMap())

    fun setOverlayLayout(layout: Int)
    fun getFragmentManager(): d
    fun setLoading(loading:Boolean)
    fun navigateBack(view: View? = null)
    fun navigateHome(view: View? = null)
    fun getOverlayTag(): String
    /**
     * Nullable field list means nothing runs.
     */
    fun getNavigator(): vy0
    fun setBackEnabled(visible: Boolean)
    fun setOverlayVisible(visible: Boolean)
    fun navigate(navVector: NavVector)
    fun getScope(): CoroutineScope
}
