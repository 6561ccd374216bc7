/*
 * Shows the signed-in user's first wallet eligibility, first enrollment and first qualification as
 * text, and offers two buttons that request a qualification. When the view is created,
 * loadQualifications refreshes the user, fills the text views and enables at most one button.
 * Either button runs submitQualification, which refreshes the user again, asks the wallet
 * repository for a qualification for the first eligibility and only logs the result. Both
 * repositories must be injected in onCreate before any of this runs.
 */
package com.brasazo.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.data.repos.wallet.WalletRepository
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.joint.model.wallet.WalletEligibility
import com.brasazo.joint.model.wallet.WalletEnrollment
import com.brasazo.joint.model.wallet.WalletQualification
import javax.inject.Inject
import unnamed.Logger
import com.brasazo.android.member.R.id as ViewIds

class WalletQualificationsTestFragment : BaseFragment() {

    @Inject lateinit var userRepo: UserRepo
    @Inject lateinit var walletRepo: WalletRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection happens before super.onCreate. If no injector is found, only a warning is
        // logged, and the first access to either lateinit repository then throws.
        uiInjector()?.inject(this) ?: Logger.warn("unable to find activity component")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_wallet_qualification_test, container, false)
        // Clears the text before loadQualifications fills it.
        view.findViewById<TextView>(ViewIds.qualificationsView).text = ""
        view.findViewById<Button>(ViewIds.eligibilityButton).setOnClickListener { submitQualification() }
        // Both buttons run the same request; only which one is enabled differs.
        view.findViewById<Button>(ViewIds.enrollmentButton).setOnClickListener { submitQualification() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadQualifications()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadQualifications() {
        // View lookups use ?. because the view can be gone by the time refreshUser returns.
        launchWithDefaultErrorOverlay {
            val user = userRepo.refreshUser()

            val eligibility = user.walletInfo?.walletEligibilities?.firstOrNull()
            // Shows "null" when the user has no wallet info or no eligibilities.
            view?.findViewById<TextView>(ViewIds.eligibilityView)?.text = eligibility?.let { formatEligibility(it) } ?: "null"
            // At most one button is enabled, and only while there is neither an enrollment nor a qualification
            view?.findViewById<Button>(ViewIds.eligibilityButton)?.let { eligibilityButton ->
                eligibilityButton.isEnabled = eligibility?.surveyPath != null && user.walletInfo?.walletEnrollments?.firstOrNull() == null && walletRepo.getQualifications().firstOrNull() == null
            }
            // With no eligibility at all, surveyPath reads as null, so this button can be enabled
            // even though submitQualification will then return without a request.
            view?.findViewById<Button>(ViewIds.enrollmentButton)?.let { enrollmentButton ->
                enrollmentButton.isEnabled = eligibility?.surveyPath == null && user.walletInfo?.walletEnrollments?.firstOrNull() == null && walletRepo.getQualifications().firstOrNull() == null
            }

            val enrollment = user.walletInfo?.walletEnrollments?.firstOrNull()
            view?.findViewById<TextView>(ViewIds.enrollmentView)?.text = enrollment?.let { formatEnrollment(it) } ?: "null"

            val qualifications = walletRepo.getQualifications()
            // Only the first qualification is shown, or "null" when the list is empty.
            view?.findViewById<TextView>(ViewIds.qualificationsView)?.text = qualifications.firstOrNull()?.let { formatQualification(it) } ?: "null"

        }
    }

    private fun submitQualification() {
        launchWithDefaultErrorOverlay {
            val user = userRepo.refreshUser()
            // With no eligibility, the block ends without calling the repository.
            val eligibility = user.walletInfo?.walletEligibilities?.firstOrNull() ?: return@launchWithDefaultErrorOverlay
            val wallet = walletRepo.getQualification(eligibility)
            // The result is only logged, so the text views keep their old values until
            // loadQualifications runs again.
            Logger.debug("Received wallet: $wallet")
        }
    }

    /**
     * A null employerResource prints as "null" through the string template.
     */
    private fun formatEligibility(eligibility: WalletEligibility) =
        "survey url= ${eligibility.surveyPath}\n" +
        "settingId=${eligibility.organizationSettingsId}\n" +
        "overview url=${eligibility.employerResource?.url}"

    private fun formatEnrollment(enrollment: WalletEnrollment) =
        "WalletId=${enrollment.walletId}\n" +
        "state=${enrollment.state}\n" +
        "channel=${enrollment.channelId}\n" +
        "overview url=${enrollment.employerResource?.url}"

    /**
     * The FAQ and overview URLs print "null" when their resources are absent.
     */
    private fun formatQualification(qualification: WalletQualification) =
        "WalletId=${qualification.walletId}\n" +
        "Max$=${qualification.organizationSettings.reimbursementMaximum.format()}state=${qualification.state}\n" +
        "faq url=${qualification.organizationSettings.benefitOverviewFaq?.url}\n" +
        "overview url=${qualification.organizationSettings.benefitOverviewResource?.url}reimbursement method=${qualification.reimbursementMethod.name}"
}
