/*
 * Shows a full-screen confirmation for closing an account, where a boolean extra chooses between
 * deletion and deactivation. newIntent writes the flag under a private key, and onCreate reads it
 * back to drive both the screen content and the closure type. When the screen invokes its
 * callback, the navigator from the AccountSettingsComponent is handed this activity and the
 * matching closure type. The empty onBackPressed override means the system back action does
 * nothing here.
 */
package com.brasazo.android.accountsettings.presentation.confirmation

import accountclosure.AccountClosureType
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.LocalContext
import com.brasazo.core.legacy.android.di.ComponentProvider
import di.AccountSettingsComponent
import screens.DeactivationConfirmationScreen
import theme.MavenTheme

class DeactivationConfirmationActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra defaults to false, so the screen is treated as a deactivation rather
        // than a deletion.
        val deleteDataFlag =
            intent.getBooleanExtra(DELETE_DATA_FLAG, false)

        setContent {
            MavenTheme {
                val applicationContext = LocalContext.current.applicationContext
                // The `as` cast requires the Application to implement ComponentProvider and throws
                // ClassCastException otherwise.
                val component = (applicationContext as ComponentProvider)
                    .getComponent(AccountSettingsComponent::class.java)
                // The trailing lambda fetches the navigator each time it runs and maps the flag to
                // a closure type, so true gives ACCOUNT_DELETION and false gives
                // ACCOUNT_DEACTIVATION.
                DeactivationConfirmationScreen(deleteDataFlag) {
                    component.accountClosureNavigator()
                        .navigate(
                            this@DeactivationConfirmationActivity,
                            if (deleteDataFlag) {
                                AccountClosureType.ACCOUNT_DELETION
                            } else {
                                AccountClosureType.ACCOUNT_DEACTIVATION
                            },
                        )
                }
            }
        }
    }

    /**
     * Disables back press for this screen.
     */
    override fun onBackPressed() {}

    companion object {

        /**
         * The same key is used for writing in newIntent and reading in onCreate, so the two must
         * stay in step.
         */
        private const val DELETE_DATA_FLAG = "DELETE_DATA_FLAG"

        fun newIntent(context: Context, deleteDataFlag: Boolean): Intent =
            Intent(context, DeactivationConfirmationActivity::class.java).apply {
                putExtra(DELETE_DATA_FLAG, deleteDataFlag)
            }
    }
}
