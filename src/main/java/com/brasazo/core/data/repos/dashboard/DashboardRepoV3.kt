package com.brasazo.core.data.repos.dashboard

import com.brasazo.core.dashboard.model.DashboardStyle
import com.brasazo.core.data.model.ModelMarker
import com.brasazo.core.data.model.TransitionPromptV3
import com.brasazo.joint.model.dashboard.CarouselSelectionReport
import com.brasazo.joint.model.dashboard.TransitionSelectionReport
import com.brasazo.joint.model.ids.DashboardToken

/**
 * The home dashboard's blocks, the transition prompt shown over it, and the member's choices on
 * its cards.
 */
interface DashboardRepoV3 {
    suspend fun getDashboardItems(): List<DashboardStyle>

    /**
     * The dashboard for the given token, or the member's own without one.
     */
    suspend fun fetchDashboard(token: DashboardToken?): List<DashboardStyle>

    suspend fun dismissPrompt(prompt: ModelMarker)

    suspend fun reportCarouselSelection(carouselSelection: CarouselSelectionReport)

    suspend fun getTransitionPrompt(): TransitionPromptV3?

    fun clearDashboard()

    /**
     * True when the dashboard needs to be fetched again.
     */
    suspend fun reportTransitionSelection(transitionSelection: TransitionSelectionReport): Boolean
}
