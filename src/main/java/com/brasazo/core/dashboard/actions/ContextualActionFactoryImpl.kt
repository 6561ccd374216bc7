/*
 * Turns a DashboardItem into a ContextualAction based on its actionType, or returns null when the
 * data that type needs is missing or the type has no case. Toasts read a "message" string from a
 * Bundle in parameters. Deep links and curriculum steps need a uri, and navigation takes a
 * navInstance or a navVector. Every missing-data path except the toast one logs a warning before
 * returning null.
 */
package com.brasazo.core.dashboard.actions

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.brasazo.core.dashboard.model.DashboardItem
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import unnamed.Logger2

class ContextualActionFactoryImpl(
  private val application: Context
) : ContextualActionFactory {
  override fun createAction(actionData: DashboardItem): ContextualAction? {
    return when (actionData.actionType) {
      ActionType.TOAST -> {
        (actionData.parameters as? Bundle)?.getString("message")?.let {
          ToastAction(it)
        }
      }
      ActionType.DEEP_LINK -> actionData.uri?.let {
        WebExternalAction(
          Uri.parse(it)
        )
      } ?: run {
        Logger2.warn("Missing uri for web action")
        // This return leaves createAction directly, so the null skips the rest of the when.
        return null
      }
      ActionType.NAVIGATE -> {
        val navInstance = actionData.navInstance
        // navInstance takes precedence, so an item with both fields builds its action from the
        // instance and ignores navVector.
        if (navInstance != null) {
          // first check instance
          NavigationVectorAction(navInstance)
        } else {
          val navVector = actionData.navVector
          if (navVector != null) {
            NavigationVectorAction(application, navVector)
          } else null
        }.let {
          if (it != null) it
          else {
            Logger2.warn(
              "Missing nav vector for navigation action, datum=%s",
              actionData
            )
            return null
          }
        }
      }
      ActionType.VIEW_CURRICULUM_STEP -> {
        val uri = actionData.uri?.let {
          Uri.parse(it)
        } ?: run {
          Logger2.warn(
            "Missing uri or decorationSpec for internal web action, datum=%s",
            actionData
          )
          // Only a missing uri aborts here. Parameters that are not an ActivityDecorationSpec just
          // pass null as the decoration.
          return null
        }

        NavigationVectorAction(
          application,
          NavVector.GenericWebView(uri, actionData.parameters as? ActivityDecorationSpec)
        )
      }
      else -> null
    }
  }
}
