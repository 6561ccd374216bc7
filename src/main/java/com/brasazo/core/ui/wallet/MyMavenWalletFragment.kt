/*
 * Shows a wallet dashboard. Each time the fragment starts, it refreshes the user and takes the
 * first eligibility and the first enrollment. It then swaps in a header child fragment chosen by
 * enrollment state, and fills benefit links, budget, transactions, settings and a help card into
 * the inflated layout. The header and the bank-account dialog call back into this fragment through
 * the listener interfaces it implements, which start receipt submission, survey navigation,
 * qualification or reimbursement-method navigation. Repository calls run inside
 * launchWithDefaultErrorOverlay coroutines, and the two list adapters are fields that are refilled
 * on every load and detached when the view is destroyed.
 */
package com.brasazo.core.ui.wallet

import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.data.model.WalletStatus
import com.brasazo.core.data.repos.payment.PaymentRepo
import com.brasazo.core.data.repos.practitioners.PractitionerRepo
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.core.data.repos.wallet.WalletRepository
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.core.ui.support.fragments.BaseWalletFragment
import com.brasazo.core.ui.support.navigation.BottomTabFunction
import com.brasazo.joint.model.enums.WalletEnrollmentState
import com.brasazo.joint.model.enums.WalletReimbursementMethod
import com.brasazo.joint.model.practitioner.Practitioner
import com.brasazo.joint.model.wallet.BenefitResource
import com.brasazo.joint.model.wallet.WalletEligibility
import com.brasazo.joint.model.wallet.WalletEnrollment
import com.brasazo.joint.utility.extensions.takeIfMatching
import com.brasazo.utility.extensions.findActivity
import com.brasazo.utility.extensions.getStringFormatted
import com.brasazo.utility.extensions.nullIfEmpty
import de.hdodenhof.circleimageview.CircleImageView
import javax.inject.Inject
import unnamed.AdapterItem
import unnamed.HtmlTextBuilder
import unnamed.ItemClickListener
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.Logger2
import com.brasazo.android.member.R.id as ViewIds

/**
 * Acts as listener for the bank-account dialog and for the active and get-started headers, so
 * those child fragments drive navigation and reloads through the overrides below.
 */
class MyMavenWalletFragment : BaseWalletFragment(),
        ConnectBankAccountFragment.ConnectBankAccountListener,
        WalletActiveHeaderFragment.WalletActiveHeaderListener,
        WalletGetStartedHeaderFragment.WalletGetStartedHeaderListener {

    /**
     * Click handler for one benefit link: it records the given event name, then opens the resource
     * URL in the in-app web view with the resource title as the toolbar title.
     */
    private class BenefitLinkClickListener(
        private val url: String,
        view: TextView,
        private val fragment: MyMavenWalletFragment,
        private val resource: BenefitResource,
        private val eventName: EventName
    ) : OnClickListener {
        override fun onClick(v: View) {
            fragment.trackEvent(EventAttributes(eventName.value))
            val uri = Uri.parse(url)
            fragment.openWebPageWithTitle(uri, resource.title)
        }
    }

    /**
     * Filled by uiInjector() in onCreate; reading any of these lateinit repositories before that
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var paymentRepo: PaymentRepo
    @Inject
    lateinit var preferences: AppStorage
    @Inject
    lateinit var userRepo: UserRepo
    @Inject
    lateinit var walletRepo: WalletRepository
    @Inject
    lateinit var practitionerRepo: PractitionerRepo
    @Inject
    lateinit var assetRepo: AssetRepo


    /**
     * Created once per fragment instance and so outlive each view; every bind clears and refills
     * them, and onDestroyView unhooks them from their RecyclerViews.
     */
    private val transactionsGroupAdapter = ItemListAdapter<ItemViewHolder>()
    private val budgetSpendingGroupAdapter = ItemListAdapter<ItemViewHolder>()

    /**
     * PENDING and QUALIFIED get their own headers; any other state, including null, gets the
     * get-started header built from the state and eligibility.
     */
    private fun showWalletHeader(walletState: WalletEnrollmentState?, eligibility: WalletEligibility?)
    {
        val frag:BaseFragment = when(walletState)
        {
            (WalletEnrollmentState.PENDING) -> WalletPendingHeaderFragment()
            (WalletEnrollmentState.QUALIFIED) -> WalletActiveHeaderFragment()
            else -> WalletGetStartedHeaderFragment.newInstance(walletState, eligibility)
        }
        // Committing a transaction after state is saved throws, so the header is replaced only
        // while at least STARTED; otherwise the chosen fragment is discarded and the current
        // header stays.
        if(lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
        {
            childFragmentManager.beginTransaction().apply { replace(R.id.walletHeaderFragment, frag)
                commit()}
        }



    }

    /**
     * The skippable variant, shown from loadWalletInfo, receives AppStorage; the forced variant,
     * shown from onSubmitReceipt, receives null.
     */
    private fun showConnectBankDialog(isSkippable: Boolean) {
        val frag = ConnectBankAccountFragment(if(isSkippable) preferences else null)
        frag.show(childFragmentManager, "CONNECT_BANK_ACCOUNT")
        // The bank image is revealed whenever the dialog is shown, provided the view still exists.
        view?.findViewById<ImageView>(ViewIds.connectBankImageView)?.visibility =
            View.VISIBLE
    }

    /**
     * A receipt can be submitted when payroll reimbursement is supported or the user already has
     * bank account info; otherwise the non-skippable bank dialog appears. The payroll check runs
     * first, so the bank lookup is skipped when payroll suffices.
     */
    override fun onSubmitReceipt() {
        trackEvent(EventAttributes(EventName.WALLET_DASHBOARD_SUBMIT_RECEIPT_TAP.value))
        Logger2.log("onSubmit Receipt")
        launchWithDefaultErrorOverlay {
            if (walletRepo.isReimbursementSupported(WalletReimbursementMethod.PAYROLL)) {
                submitReceipt()
            } else if (getUsersBankAccountInfo(paymentRepo, userRepo) != null) {
                submitReceipt()
            } else {
                showConnectBankDialog(false)
            }
        }
        }

    /**
     * Passes the eligibility to the survey web view even when it is null; does nothing while
     * detached from an activity.
     */
    override fun onEligibilityChanged(walletEligibility: WalletEligibility?) {
        activity?.let { activity ->
            activity.navigateTo(NavVector.WalletSurveyWebView(walletEligibility,
                R.id.action_myMavenWalletFragment_to_walletSurveyWebViewFragment))
        }
    }

    /**
     * Refreshes the user, requests qualification for the first eligibility, then reloads the
     * dashboard; with no eligibility the coroutine ends quietly and nothing reloads.
     */
    override fun onGetStartedTap() {
        launchWithDefaultErrorOverlay {
            val user = userRepo.refreshUser()
            val eligibility = user.walletInfo?.walletEligibilities?.firstOrNull() ?: return@launchWithDefaultErrorOverlay
            walletRepo.getQualification(eligibility)
            // view is read when the coroutine reaches this line, so it may be null if the view was
            // destroyed meanwhile; loadWalletInfo then updates only the header.
            loadWalletInfo(view)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Ties the screen to the ME bottom tab with the wallet title and an up arrow.
        decorationSpec = ActivityDecorationSpec(
                BottomTabFunction.ME, title = getString(R.string.label_my_maven_wallet),
                toolBarNavState = ToolBarNavState.UP_AFFORDANCE
            )
    }

    /**
     * Opens a new message in the enrollment's channel; if there is no enrollment or no channelId,
     * nothing happens.
     */
    private fun submitReceipt() {
        launchWithDefaultErrorOverlay {
            Logger2.log("wallet channel: ${walletRepo.getEnrollment()?.channelId}")
            walletRepo.getEnrollment()?.channelId?.let {
                navigate(
                    NavVector.CreateMessage(
                        channelId = it,
                        actionId = R.id.action_myMavenWalletFragment_to_createMessageFragment
                    )
                )
            }
        }

    }

    /**
     * Builds a fresh decoration spec so the web view shows the given title, which may be null,
     * under the ME tab with an up arrow.
     */
    private fun openWebPageWithTitle(url: Uri, title: String?) {
        activity?.let {
            it.navigateTo(
                NavVector.GenericWebView(url, ActivityDecorationSpec(
                BottomTabFunction.ME, title = title, toolBarNavState = ToolBarNavState.UP_AFFORDANCE), actionId = R.id
                    .action_myMavenWalletFragment_to_genericWebViewFragment)
            )
        }
    }

    /**
     * The title is always set, but a click listener is attached only when the resource has a URL;
     * otherwise the view keeps whatever listener it already had.
     */
    private fun bindBenefitLink(view: TextView, resource: BenefitResource, eventName: EventName) {
        view.text = resource.title
        resource.url?.let { url ->
            view.setOnClickListener(BenefitLinkClickListener(url, view, this@MyMavenWalletFragment,
                resource, eventName))
        }
    }

    /**
     * For each link separately, the eligibility's resource takes priority over the enrollment's.
     * For example, an eligibility with only a memberResource still pairs with the enrollment's
     * employerResource.
     */
    private fun bindBenefits(
        view: View,
        walletEligibility: WalletEligibility?,
        walletEnrollment: WalletEnrollment?
    ) {
        val benefitsResource = walletEligibility?.employerResource ?: walletEnrollment?.employerResource
        benefitsResource?.let {
            // benefitsDivider is looked up without a safe call, so the layout must contain it
            // whenever an employer resource exists.
            view.findViewById<View>(ViewIds.benefitsDivider).visibility = View.VISIBLE
            view.findViewById<TextView>(ViewIds.benefitsManualTextView)?.let { benefitsView ->
                bindBenefitLink(benefitsView, benefitsResource, EventName.WALLET_DASHBOARD_MANUAL_TAP)
                benefitsView.visibility = View.VISIBLE
            }
        }

        val faqResource = walletEligibility?.memberResource ?: walletEnrollment?.memberResource
        faqResource?.let {
            view.findViewById<TextView>(ViewIds.faqTextView)?.let { faqView ->
                bindBenefitLink(faqView, faqResource, EventName.WALLET_DASHBOARD_FAQ_TAP)
                faqView.visibility = View.VISIBLE
            }
        }
        // The benefits label and bottom divider are made visible even when neither resource
        // exists.
        view.findViewById<TextView>(ViewIds.benefitsLabel)?.visibility = View.VISIBLE
        view.findViewById<View>(ViewIds.benefitsBottomDivider)?.visibility = View.VISIBLE
        view.findViewById<TextView>(ViewIds.benefitsLabel).visibility = View.VISIBLE
        view.findViewById<View>(ViewIds.benefitsBottomDivider).visibility = View.VISIBLE
    }

    /**
     * When there are no categories, nothing is touched and the budget group keeps its previous
     * visibility.
     */
    private fun bindBudget(view: View, walletStatus: WalletStatus) {
        if (walletStatus.categories.isNotEmpty()) {
            view.findViewById<Group>(ViewIds.budgetGroup)?.visibility =
                View.VISIBLE
            // Cleared before refilling so each load shows only the current categories.
            budgetSpendingGroupAdapter.clear()
            budgetSpendingGroupAdapter.setItems(walletStatus.categories.map {
                WalletBudgetCategoryItem(
                    it
                )
            })
            view.findViewById<RecyclerView>(ViewIds.budgetRecyclerView)?.let { recyclerView ->
                val layoutManager = LinearLayoutManager(recyclerView.context)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                recyclerView.layoutManager = layoutManager
                recyclerView.adapter = budgetSpendingGroupAdapter
            }

            view.context?.let {
                // Any nonzero spending switches to the progress view; zero spending hides it and
                // shows only the info text with the full maximum.
                if (walletStatus.reimbursementSpent.totalCents != 0L) {
                    view.findViewById<TextView>(ViewIds.budgetInfoTextView)?.visibility =
                        View.GONE
                    view.findViewById<Group>(ViewIds.budgetSpendingGroup)?.visibility =
                        View.VISIBLE
                    view.findViewById<TextView>(ViewIds.reimbursementMaxTextView)?.text =
                        view.resources.getString(
                            R.string.label_reimbursement_max,
                            walletStatus.reimbursementMaximum.format(),
                        )
                    view.findViewById<TextView>(ViewIds.spentAmountTextView)?.text =
                        walletStatus.reimbursementSpent.format()
                    // The percentage is spent over maximum in cents, truncated: 2,550 of 10,000
                    // cents gives 25.5, so the progress is 25.
                    view.findViewById<ProgressBar>(ViewIds.spendingProgressBar)?.progress =
                        ((walletStatus.reimbursementSpent.totalCents.toDouble() / walletStatus.reimbursementMaximum.totalCents) * 100).toInt()
                } else {
                    view.findViewById<Group>(ViewIds.budgetSpendingGroup)?.visibility =
                        View.GONE
                    view.findViewById<TextView>(ViewIds.budgetInfoTextView)?.apply {
                        text = resources.getString(
                            R.string.label_budget_info_full_amount,
                            walletStatus.reimbursementMaximum.format(),
                        )
                        visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Fills the care-advocate card with the practitioner's avatar and a help text whose link opens
     * a conversation with that practitioner.
     */
    private fun bindHelpCard(
        view: View,
        practitioner: Practitioner
    ) {
        val careAdvocateId = practitioner.practitionerId
        // careAdvocateImageView has no safe call, so it must exist in the layout; when nullIfEmpty
        // yields null for the avatar URL, a named bundled drawable is loaded instead.
        view.findViewById<CircleImageView>(ViewIds.careAdvocateImageView)
            .let {
                assetRepo.loadDrawable(
                    it, nullIfEmpty(practitioner.avatarUrl)
                        ?: "maven_logo_boxed_large"
                )
            }
        view.findViewById<TextView>(ViewIds.helpTextView)?.let { textView ->
            val text = textView.getStringFormatted(
                R.string.reimbursement_help_text,
                practitioner.getDisplayName()
            )
            // The lambda given to the builder records the ask tap with the practitioner's id and
            // navigates to a conversation with that practitioner.
            textView.text = HtmlTextBuilder.buildHtmlText(text, true) {
                trackEvent(
                    EventAttributes(EventName.WALLET_DASHBOARD_ASK_CA_TAP.value)
                        .apply { setCareAdvocateId(careAdvocateId.id) }
                )
                val activity = textView.findActivity()
                activity?.navigateTo(
                    NavVector.Conversation(
                        careAdvocateId, R.id
                            .action_myMavenWalletFragment_to_conversationBackgroundFragment
                    )
                )
            }
            // Without this movement method, taps on links inside the TextView would not be
            // dispatched.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }

    }

    /**
     * With no requests, the function returns without touching the group, the adapter or any
     * listener.
     */
    private fun bindTransactions(view: View, walletStatus: WalletStatus) {


        if (walletStatus.requests.isNotEmpty()) {
            view.findViewById<Group>(ViewIds.transactionsGroup)?.visibility = View.VISIBLE
            transactionsGroupAdapter.clear()
            // Two or fewer requests are listed in full and the view-more link is hidden; three or
            // more take the branch below.
            if (walletStatus.requests.size <= 2) {
                view.findViewById<TextView>(ViewIds.viewMoreTransactionsTextView)?.visibility = View.GONE
                transactionsGroupAdapter.setItems(walletStatus.requests.map {
                    WalletTransactionItem(
                        it
                    )
                })
            } else {
                // Only the first two are listed here; the rest are reached through "view more"
                transactionsGroupAdapter.setItems(
                    listOf(
                        WalletTransactionItem(
                            walletStatus.requests[0]
                        ),
                        WalletTransactionItem(
                            walletStatus.requests[1]
                        )
                    )
                )
                view.findViewById<TextView>(ViewIds.viewMoreTransactionsTextView)?.visibility = View.VISIBLE

                view.findViewById<TextView>(ViewIds.viewMoreTransactionsTextView)
                    ?.setOnClickListener(object : OnClickListener {
                        override fun onClick(v: View?) {
                            trackEvent(
                                EventAttributes(EventName.WALLET_DASHBOARD_REIMBURSEMENT_TAP.value)
                            )
                            // The view-more screen receives the full request list, including the
                            // two already shown here.
                            view.findActivity()?.navigateTo(
                                NavVector.ViewMoreTransactions(
                                    walletStatus
                                        .requests, R.id
                                        .action_myMavenWalletFragment_to_viewMoreTransactionsFragment
                                )
                            )
                        }

                    })
            }
            view.findViewById<RecyclerView>(ViewIds.transactionsRecyclerView)?.let { recyclerView ->
                val layoutManager = LinearLayoutManager(
                    recyclerView.context
                )
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                recyclerView.layoutManager = layoutManager
                recyclerView.adapter = transactionsGroupAdapter
            }
            // The item click listener is set again on every bind; an item that is not a
            // WalletTransactionItem navigates with a null request.
            transactionsGroupAdapter.setItemClickListener(object : ItemClickListener {
                override fun onItemClick(item: AdapterItem<ItemViewHolder>, clickedView: View) {
                    trackEvent(
                        EventAttributes(EventName.WALLET_DASHBOARD_REIMBURSEMENT_TAP.value)
                    )
                    clickedView.findActivity()?.navigateTo(
                        NavVector.TransactionDetails(
                            (item as? WalletTransactionItem)
                            ?.walletReimbursementRequest,
                            R.id.action_myMavenWalletFragment_to_transactionDetailsFragment
                        )
                    )
                }
            })
        }
    }

    /**
     * Reached from the settings link and as a header listener callback; does nothing while
     * detached from an activity.
     */
    override fun openReimbursementMethods() {
        activity?.let { activity ->
            activity.navigateTo(
                NavVector.ReimbursementMethods(
                R.id.action_myMavenWalletFragment_to_reimbursementMethodsFragment
            ))
        }
    }

    /**
     * Called only for qualified users; both views are looked up without safe calls, so they must
     * exist in the inflated layout.
     */
    private fun bindWalletSettings(view: View) {
        view.findViewById<androidx.constraintlayout.widget.Group>(ViewIds.walletSettingsGroup).visibility = View.VISIBLE
        view.findViewById<TextView>(ViewIds.reimbursementMethodsTextView).setOnClickListener {
            trackEvent(EventAttributes(EventName.WALLET_DASHBOARD_REIMBURSEMENT_METHODS_TAP.value))
            openReimbursementMethods()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_wallet_base, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Injection must finish before onStart, the first place the repositories are used.
        uiInjector()?.inject(this)
    }
    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the screen refreshes both the header and the
        // dashboard.
        launchLoadWalletInfo(view)
    }

    private fun launchLoadWalletInfo(view: View?) {
        launchWithDefaultErrorOverlay { loadWalletInfo(view) }
    }

    /**
     * Nothing is shown if the refreshed user has no walletInfo. The header is placed before the
     * view check, so it updates even without a view. QUALIFIED users also get settings, budget,
     * transactions and possibly the skippable bank dialog, while the help card is bound for any
     * state whenever a practitioner exists.
     */
    private suspend fun loadWalletInfo(view: View?) {
        val walletInfo = userRepo.refreshUser().walletInfo ?: return
        val eligibility = walletInfo.walletEligibilities?.firstOrNull()
        val enrollment = walletInfo.walletEnrollments?.firstOrNull()
        showWalletHeader(walletInfo.enrollmentState, eligibility)
        if (view == null) return
        bindBenefits(view, eligibility, enrollment)
        // takeIfMatching is non-null only for QUALIFIED, so a null state or any other state counts
        // as not qualified.
        val isQualified = walletInfo.enrollmentState.takeIfMatching { it == WalletEnrollmentState.QUALIFIED } != null
        if (isQualified) {
            bindWalletSettings(view)
            val walletStatus = walletRepo.getWalletSummary()
            // With no summary, budget and transactions keep whatever they showed before.
            if (walletStatus != null) {
                bindBudget(view, walletStatus)
                bindTransactions(view, walletStatus)
            }
            val isPayrollSupported = walletRepo.isReimbursementSupported(WalletReimbursementMethod.PAYROLL)
            val bankAccountInfo = getUsersBankAccountInfo(paymentRepo, userRepo)
            // The dialog appears only when neither payroll nor a bank account is available, and it
            // reappears on each qualified reload while that remains true.
            if (!isPayrollSupported && bankAccountInfo == null) {
                showConnectBankDialog(true)
            }
        }
        val practitioner = practitionerRepo.getPractitioner()
        if (practitioner != null) {
            bindHelpCard(view, practitioner)
        }
    }

    override fun onDestroyView() {
        // The adapters are fields that outlive the view, so they are detached here, before super
        // tears the view down and view becomes null.
        view?.findViewById<RecyclerView>(ViewIds.transactionsRecyclerView)?.adapter = null
        view?.findViewById<RecyclerView>(ViewIds.budgetRecyclerView)?.adapter = null
        super.onDestroyView()
    }
}
