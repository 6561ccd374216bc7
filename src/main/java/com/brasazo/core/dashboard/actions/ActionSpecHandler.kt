/*
 * Runs a dashboard ActionSpec by choosing a handler for its subtype: toasts, dashboard navigation,
 * link resolution through LinkMapper with a freshly refreshed user, and carousel or transition
 * reports sent through DashboardRepoV3. Once an action finishes, handleAction runs its fallback
 * spec recursively with the same activity and handler. Chains therefore execute in order until a
 * spec has no fallback.
 */
package com.brasazo.core.dashboard.actions

import android.app.Activity
import android.widget.Toast
import com.brasazo.core.data.repos.dashboard.DashboardRepoV3
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.navigation.LinkMapper
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.utility.extensions.parseUriOrNull
import unnamed.Logger2

class ActionSpecHandler(
  private val linkMapper: LinkMapper,
  private val userRepo: UserRepo,
  private val dashboardRepo: DashboardRepoV3,
) {

  suspend fun handleAction(
    activity: Activity,
    spec: ActionSpec,
    handler: ((ActionSpec) -> Boolean)? = null
  ) {
    Logger2.debug("Handle Action, spec=$spec")
    // An unlisted subtype throws NotImplementedError, so its fallback is never reached.
    when (spec) {
      is ActionSpec.Toast -> showToast(activity, spec)
      is ActionSpec.DashboardNav -> handleDashboardNav(activity, spec, handler)
      is ActionSpec.Link -> handleLinkAction(activity, spec)
      is ActionSpec.ReportSelection -> handleReportSelection(spec)
      is ActionSpec.ReportTransition -> handleReportTransition(activity, spec)
      else -> throw NotImplementedError("Action Spec ${spec::class.java.simpleName} not implemented")
    }
    // Chained action runs after the current one
    spec.fallback?.let { handleAction(activity, it, handler) }
  }

  internal suspend fun handleLinkAction(
    activity: Activity,
    link: ActionSpec.Link,
  ) {
    // An unparsable url makes this action do nothing, but the caller still goes on to the
    // fallback.
    val uri = parseUriOrNull(link.url) ?: return
    val user = userRepo.refreshUser()
    val instance = linkMapper.findLegacyInstance(uri, user)
    Logger2.debug("NavInstance: $instance")

    instance.navigate(activity)
  }

  internal suspend fun handleReportSelection(selection: ActionSpec.ReportSelection) {
    Logger2.debug("Send selection report: ${selection.report}")
    dashboardRepo.reportCarouselSelection(selection.report)
    // The dashboard is cleared only after the selection report call returns.
    dashboardRepo.clearDashboard()
  }

  internal suspend fun handleReportTransition(
    activity: Activity,
    transition: ActionSpec.ReportTransition
  ) {
    val handled = dashboardRepo.reportTransitionSelection(transition.report)
    // When the report is not handled, the code goes to Dashboard only if there is no fallback. If
    // there is one, handleAction runs it next and it decides where to go, so this avoids a second
    // navigation.
    if (handled) activity.navigateTo(NavVector.Home)
    else if(transition.fallback == null) activity.navigateTo(NavVector.Dashboard())
  }


  private fun handleDashboardNav(
    activity: Activity,
    nav: ActionSpec.DashboardNav,
    handler: ((ActionSpec) -> Boolean)?
  ) {
    // A null handler counts as not handled, so the default Dashboard navigation to nav.destination
    // happens.
    val handled = handler?.invoke(nav) ?: false
    if (!handled) {
      activity.navigateTo(NavVector.Dashboard(nav.destination))
    }
  }

  private fun showToast(activity: Activity, spec: ActionSpec.Toast) {
    Toast.makeText(activity, spec.message, Toast.LENGTH_LONG).show()
  }
}
