/*
 * Hosts the Me tab as a Compose view. Dependencies are injected on attach. Each onCreateView
 * starts an asynchronous load of the current user and builds a fixed list of label-to-destination
 * pairs. The name lives in Compose state, so the content shows an empty string until the load
 * writes it, then redraws. Each entry reaches MeScreenContent as a label and a navigate action.
 */
package com.brasazo.core.ui.me

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import com.brasazo.android.member.R
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.data.repos.payment.PaymentRepo
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import kotlinx.coroutines.launch
import unnamed.BusinessRules
import unnamed.Logger2

/** Compose host for the Me tab. */
class MeFragment : BaseFragment() {
    lateinit var assetRepo: AssetRepo
    lateinit var businessRules: BusinessRules
    lateinit var paymentRepo: PaymentRepo
    lateinit var practitionerRepo: PractitionerRepo
    lateinit var preferences: AppStorage
    lateinit var userRepo: UserRepo

    /**
     * Read inside setContent, so a write from the load coroutine recomposes the screen.
     */
    private val userName = mutableStateOf("")

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the injector is null, the lateinit fields stay unset and any read of them throws.
        uiInjector()?.inject(this)
    }

    override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec): ActivityDecorationSpec =
        baseSpec.copy(bottomTabFunction = BottomTabFunction.ME)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        launch {
            // Failures are only logged and leave the name as it was, empty at first; a null user
            // also gives an empty name, while first name A and last name B give "A B".
            runCatching { userRepo.getCurrentUser() }
                .onSuccess { user -> userName.value = user?.let { "${it.firstName} ${it.lastName}" }.orEmpty() }
                .onFailure { Logger2.e("me: user not loaded: $it") }
        }
        val entries = listOf(
            getString(R.string.me_account_settings) to NavVector.Settings(),
            getString(R.string.me_health_profile) to NavVector.EditMedicalInfo(),
            getString(R.string.me_my_programs) to NavVector.MyPrograms(),
            getString(R.string.me_care_team) to NavVector.CareTeam(),
            getString(R.string.me_wallet) to NavVector.Wallet(),
            getString(R.string.label_contact_and_about) to NavVector.ViaNavGraph(R.id.contactAndAboutFragment),
            getString(R.string.me_log_out) to NavVector.Logout
        )
        return ComposeView(requireContext()).apply {
            setContent {
                // Each pair becomes its label plus a lambda that passes its NavVector to navigate.
                MeScreenContent(userName.value, entries.map { (label, vector) -> label to { navigate(vector) } })
            }
        }
    }
}
