package com.brasazo.core.ui.support.decor

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.brasazo.core.navigation.NavVector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Semaphore

interface OverlayProvider {
    fun setOverlayContentsView(
        layoutResId: Int,
        dialogButtonHandlers: Map<Int, ((View) -> Unit)?>? = null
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
    /** The activity the overlay is shown in; null while detached. */
    val hostActivity: FragmentActivity?
    fun setLoading(loading:Boolean)
    fun navigateBack(view: View? = null)
    fun navigateHome(view: View? = null)
    val overlayTag: String
    /**
     * Held by a loading action for its whole run, so loading actions of one provider run one at a
     * time.
     */
    val loadingLock: Semaphore
    fun setBackEnabled(visible: Boolean)
    fun setOverlayVisible(visible: Boolean)
    fun navigate(navVector: NavVector)
    val scope: CoroutineScope
}
