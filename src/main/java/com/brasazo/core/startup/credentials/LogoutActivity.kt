package com.brasazo.core.startup.credentials

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.brasazo.android.member.R
import com.brasazo.android.parenting.react.ReactViewManager
import com.brasazo.core.data.repos.credentials.CredentialsRepo
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.navigation.NavTarget
import com.brasazo.core.reporting.SentryScrubbedData
import com.brasazo.core.startup.StartupActivity
import com.brasazo.core.ui.support.BaseActivity
import javax.inject.Inject
import kotlinx.coroutines.launch
import unnamed.Logger

/**
 * Logs the member out (the API key is dropped here and at the backend, the React Native screens
 * and the crash reporter's user data are cleared) and starts the app again at the start-up chain.
 * A forced logout (the backend refused the session) also tells the member why.
 */
class LogoutActivity : BaseActivity() {

    @Inject
    lateinit var credentialsRepo: CredentialsRepo

    @Inject
    lateinit var sentryScrubbedData: SentryScrubbedData

    @Inject
    lateinit var reactViewManager: ReactViewManager

    @Inject
    lateinit var preferences: AppStorage

    override fun onCreate(savedInstanceState: Bundle?) {
        activityComponent.inject(this)
        super.onCreate(savedInstanceState)
        launch {
            try {
                credentialsRepo.logout()
                reactViewManager.onLogout()
                sentryScrubbedData.initializeUserData()
            } catch (t: Throwable) {
                Logger.error(t, "Logout failed")
            }
            if (intent.getBooleanExtra(EXTRA_FORCED, false)) {
                Toast.makeText(applicationContext, R.string.message_forced_logout, Toast.LENGTH_LONG).show()
            }
            startActivity(StartupActivity.intent(this@LogoutActivity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            finish()
        }
    }

    companion object : NavTarget {
        private const val EXTRA_FORCED = "forced"

        override fun intent(context: Context, argMap: Map<String, String>?): Intent =
            Intent(context, LogoutActivity::class.java)

        fun forceLogoutNavTarget(): NavTarget = object : NavTarget {
            override fun intent(context: Context, argMap: Map<String, String>?): Intent =
                LogoutActivity.intent(context, argMap).putExtra(EXTRA_FORCED, true)
        }
    }
}
