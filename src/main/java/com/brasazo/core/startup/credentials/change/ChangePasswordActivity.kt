/*
 * Hosts the change-password screen and links its view to the credentials layer. onCreate adds
 * ChangePasswordView to the content frame, subscribes to its change requests and supplies a
 * password evaluator. A true changePassword result leaves the screen, and false shows a retry
 * overlay. The companion builds the navigation intent.
 */
package com.brasazo.core.startup.credentials.change

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import com.brasazo.android.member.R
import com.brasazo.core.BuildVariant
import com.brasazo.core.data.repos.credentials.CredentialsRepo
import com.brasazo.core.navigation.NavTarget
import com.brasazo.core.ui.support.BaseDecoratedActivity
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.decor.showCancelMessageOverlay
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.utility.delegates.unsafeLazy
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.rx2.asSingle
import io.reactivex.rxkotlin.plusAssign
import unnamed.Logger2

class ChangePasswordActivity : BaseDecoratedActivity() {

    @Inject lateinit var passwordRepo: CredentialsRepo

    private val changeView by unsafeLazy { ChangePasswordView(this) }

    /**
     * Hides the bottom nav, shows a toolbar with the up affordance, and enables the debug menu
     * only in DEBUG builds.
     */
    override fun getDecorationSpec() = ActivityDecorationSpec(BottomTabFunction.ME,
            showBottomNav = false,
            title = getString(R.string.title_change_password),
            showToolbar = true,
            toolBarNavState = ToolBarNavState.UP_AFFORDANCE,
            showDebugMenu = BuildVariant.DEBUG.isCurrent())

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
            // Injection comes before super.onCreate, so passwordRepo is assigned before later code
            // reads it, since reading a lateinit field earlier throws.
            activityComponent.inject(this)
        super.onCreate(savedInstanceState)
        findViewById<ViewGroup>(R.id.contentsFrame).addView(changeView)

        // The subscription goes into disposables, so its lifetime follows that collection.
        disposables += changeView.changeRequest.subscribe { changeReq ->
            Logger2.e("Click")

            launchWithDefaultErrorOverlay {
                if (userRepo.changePassword(changeReq.oldPassword, changeReq.newPassword)) {
                    onBackPressed() // Go back
                } else {
                    showCancelMessageOverlay("Current password is incorrect",
                            cancelText = "Retry") {
                        // Retry only hides the overlay, which leaves the form open for another
                        // attempt.
                        setOverlayVisible(false)
                    }
                }
            }
        }
        // Maps each candidate password to a Single that completes with evaluatePassword's result.
        changeView.evaluator = { pw ->
            async { passwordRepo.evaluatePassword(pw) }.asSingle(GlobalScope.coroutineContext)
        }
    }

    companion object : NavTarget {
        /**
         * argMap is ignored, so the intent carries no extras.
         */
        override fun intent(context: Context, argMap: Map<String, String>?): Intent =
                Intent(context, ChangePasswordActivity::class.java)
    }
}
