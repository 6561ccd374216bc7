/*
 * Groups the application, storage, optional user token and summary, business rules, startup state
 * and test-mode flag into one immutable value.
 */
package com.brasazo.core.startup

import android.app.Application
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.joint.model.user.UserSummary
import com.brasazo.joint.model.user.UserToken
import unnamed.BusinessRules

data class StartupContext(val application: Application,
                          val preferences: AppStorage,
                          val userToken: UserToken?,
                          val userSummary: UserSummary?,
                          private val businessRules: BusinessRules,
                          val startupState: StartupState,
                          val testMode: Boolean)
