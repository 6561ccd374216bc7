/*
 * Drives the wallet screens through a MemberSession on a phone-sized screen and checks what each
 * seeded wallet state shows. Each test builds its own session, sometimes editing the seed JSON
 * through the alice, wallet and requests helpers first. It then opens a NavVector, polls a
 * condition with waitFor and asserts. openScreen stores the resulting activity in shown. Every
 * view lookup (find, text, fields) and every fragment lookup (wallet, prompt, header) reads from
 * that activity, so openScreen must run before them, and a later openScreen points them all at the
 * new activity.
 */
package com.brasazo.core.ui.wallet

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.MemberSession
import com.brasazo.core.dashboard.MemberSession.Companion.navScreen
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.web.WebViewContainerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Wallet home and its header by the wallet's state, qualification, bank link, transactions; on a phone-sized screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class WalletJobsTest {
    /**
     * The activity from the latest openScreen; being lateinit, any lookup made before the first
     * open throws.
     */
    private lateinit var shown: Activity

    /**
     * Returns the session itself, so a waitFor can be chained on the same expression.
     */
    private fun MemberSession.openScreen(vector: NavVector) = apply { shown = open(vector) }
    /**
     * Searches the whole window, so views inside child fragments such as the header or the prompt
     * are found too; it gives null while the id is not laid out, which lets waitFor conditions
     * poll without throwing.
     */
    private fun <T : View> find(id: Int): T? = shown.window.decorView.findViewById(id)
    private fun text(id: Int): String? = find<TextView>(id)?.text?.toString()
    /**
     * Unlike find, this throws at once if the view is absent instead of waiting; the settle(300)
     * afterwards lets the click's work run before the next check.
     */
    private fun MemberSession.click(id: Int) {
        find<View>(id)!!.performClick()
        settle(300)
    }
    /**
     * Casts the current nav screen, so it throws on any screen other than the wallet home,
     * including while navigation is still in flight.
     */
    private fun wallet() = navScreen(shown) as MyMavenWalletFragment
    /**
     * The bank-account prompt is found among the wallet's child fragments by this tag, not by id.
     */
    private fun prompt() = wallet().childFragmentManager.findFragmentByTag("CONNECT_BANK_ACCOUNT")
    private fun header() = wallet().childFragmentManager.findFragmentById(R.id.walletHeaderFragment)

    @Test
    fun `a qualified wallet's home shows the active header, budget and transactions, and asks for a bank account`() = MemberSession().use { s ->
        s.openScreen(NavVector.Wallet()).waitFor("the transactions") { find<RecyclerView>(R.id.transactionsRecyclerView)?.adapter?.itemCount == 2 }
        // Checked once, after the two transactions have arrived, so the header has had the same
        // time to load.
        assertTrue(header() is WalletActiveHeaderFragment)
        s.waitFor("the payout line") { text(R.id.payoutText) == shown.getString(R.string.label_no_bank_account) }
        assertEquals(2, find<RecyclerView>(R.id.budgetRecyclerView)!!.adapter!!.itemCount)
        // Polled rather than asserted, since the prompt is added without any tap and may come
        // after the list is drawn.
        s.waitFor("the bank prompt") { wallet().childFragmentManager.findFragmentByTag("CONNECT_BANK_ACCOUNT") != null }
    }

    @Test
    fun `the bank prompt skipped stays away when the wallet opens again`() = MemberSession().use { s ->
        s.openScreen(NavVector.Wallet()).waitFor("the bank prompt") { prompt()?.view != null }
        // Skip sits inside the prompt's own view, which is why the wait above was for
        // prompt()?.view and not just the fragment.
        prompt()!!.requireView().findViewById<View>(R.id.skipButton).performClick()
        s.settle(300)
        // A second openScreen replaces shown, so prompt() now looks inside the newly opened wallet
        // screen.
        s.openScreen(NavVector.Wallet()).waitFor("the transactions") { find<RecyclerView>(R.id.transactionsRecyclerView)?.adapter?.itemCount == 2 }
        // A settle with no time gives a late prompt its chance to appear before the check below.
        s.settle()
        // Passes when the prompt fragment is absent, is of another type, or exists with its dialog
        // hidden.
        assertFalse((prompt() as? ConnectBankAccountFragment)?.dialog?.isShowing == true)
    }

    @Test
    fun `an eligible member without a wallet qualifies from the get-started header and then sees the pending header`() =
        MemberSession { seed -> alice(seed).remove("_wallets") }.use { s ->
            s.openScreen(NavVector.Wallet()).waitFor("the get-started header") { header() is WalletGetStartedHeaderFragment && find<View>(R.id.getStartedButton) != null }
            // With _wallets removed from the seed the member has no wallet; the disqualified group
            // is laid out but hidden.
            assertFalse(find<View>(R.id.disqualifiedGroup)!!.isShown)
            s.click(R.id.getStartedButton)
            s.waitFor("the pending header") { header() is WalletPendingHeaderFragment }
            // Read from the repository after the tap, so the pending header is backed by a stored
            // PENDING enrollment and not only by the view.
            assertEquals("PENDING", s.await { wallet().walletRepo.getEnrollment() }?.state?.name)
        }

    @Test
    fun `a wallet qualified for after the qualifications were read is among them`() =
        MemberSession("wendy@example.com", "Willow#Brook58").use { s ->
            val screen = MyMavenWalletFragment().also { s.injector().inject(it) }
            // A screen created only for injection supplies the repositories without opening
            // anything; the first read yields one qualification.
            assertEquals(1, s.await { screen.walletRepo.getQualifications() }.size)
            // refreshUser supplies the eligibility that getQualification then qualifies for.
            val eligibility = s.await { screen.userRepo.refreshUser() }.walletInfo!!.walletEligibilities!!.first()
            s.await { screen.walletRepo.getQualification(eligibility) }
            // The second read counts two, so the list read earlier is not served again unchanged.
            assertEquals(2, s.await { screen.walletRepo.getQualifications() }.size)
        }

    @Test
    fun `an eligible member with a health plan and no wallet reaches the qualification survey from Get started`() =
        MemberSession("gina@example.com", "Aspen#Trail36").use { s ->
            s.openScreen(NavVector.Wallet()).waitFor("the get-started header") { header() is WalletGetStartedHeaderFragment && find<View>(R.id.getStartedButton) != null }
            s.click(R.id.getStartedButton)
            s.waitFor("the survey") { navScreen(shown) is WalletSurveyWebViewFragment }
            val page = shadowOf(find<WebViewContainerView>(R.id.webViewContainer)!!.webView).lastLoadedUrl
            // The survey page may come from localhost on any port; the URL itself is the failure
            // message.
            assertTrue(page, page.matches(Regex("http://localhost:\\d+/quizzes/wallet-survey")))
        }

    @Test
    fun `a disqualified wallet gets the get-started header with its disqualified part`() =
        MemberSession { seed -> wallet(seed).addProperty("state", "DISQUALIFIED") }.use { s ->
            s.openScreen(NavVector.Wallet()).waitFor("the header") { header() is WalletGetStartedHeaderFragment && find<View>(R.id.disqualifiedGroup) != null }
            // Only the wallet's state changes in the seed, yet the same get-started header as for
            // no wallet appears, now with its disqualified group visible.
            assertTrue(find<View>(R.id.disqualifiedGroup)!!.isShown)
        }

    @Test
    fun `bank link from reimbursement methods - routing and account numbers connect the wallet's account`() =
        MemberSession { seed -> alice(seed).addProperty("is_alegeus_enabled", true) }.use { s ->
            s.openScreen(NavVector.ReimbursementMethods(null)).waitFor("the lookup") { find<Button>(R.id.bankAccountButton)?.isEnabled == true }
            // With is_alegeus_enabled set in the seed, this screen offers a bank account while
            // none is linked.
            assertTrue(find<View>(R.id.noBankAccountText)!!.isShown)
            s.click(R.id.bankAccountButton)
            // The form is ready once both number fields, routing and account, are in its field
            // list.
            s.waitFor("the bank form") { navScreen(shown) is WalletLinkBankFragment && fields().size == 2 }
            // A tap on the disabled Submit shows every field's error.
            s.click(R.id.buttonClickGrabber)
            assertTrue(MemberSession.texts(shown).containsAll(listOf(shown.getString(R.string.error_routing_number), shown.getString(R.string.error_bank_account_number))))
            // Destructuring relies on the routing field being the first EditText under the list
            // and the account the second.
            val (routing, account) = fields()
            routing.setText("110000000")
            account.setText("000123456789")
            s.settle(300)
            // Valid numbers alone leave Submit disabled; an account type must also be picked,
            // which the checking radio does next.
            assertFalse(find<Button>(R.id.submitBtn)!!.isEnabled)
            find<RadioButton>(R.id.checking)!!.isChecked = true
            s.settle(300)
            s.click(R.id.submitBtn)
            // The form returns to the screen that opened it, which shows the account.
            s.waitFor("the account") { navScreen(shown) is ReimbursementMethodsFragment &&
                text(R.id.bankLastFourText) == shown.getString(R.string.bank_last_four_digits, "6789") }
            // The linked account ends in 6789, the last four digits of 000123456789, and the
            // activity is still open.
            assertFalse(shown.isFinishing)
        }

    @Test
    fun `transactions - the home lists two, view more lists all, and one opens its details`() =
        MemberSession { seed -> requests(seed).add(requests(seed)[1].deepCopy().asJsonObject.apply { addProperty("id", 73); addProperty("label", "Lab work") }) }
            .use { s ->
                s.openScreen(NavVector.Wallet()).waitFor("view more") { find<View>(R.id.viewMoreTransactionsTextView)?.isShown == true }
                // The seed copies the second request as a third with id 73 and label "Lab work",
                // so the home, which lists two, offers view more.
                s.click(R.id.viewMoreTransactionsTextView)
                s.waitFor("all transactions") {
                    navScreen(shown) is ViewMoreTransactionsFragment && find<RecyclerView>(R.id.allTransactionsRecyclerView)?.findViewHolderForAdapterPosition(2) != null
                }
                // Position 2 is the third row, the copied request, so its details must show "Lab
                // work".
                find<RecyclerView>(R.id.allTransactionsRecyclerView)!!.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
                s.waitFor("the details") { navScreen(shown) is TransactionDetailsFragment }
                assertEquals("Lab work", text(R.id.transactionTitle))
            }

    /**
     * The EditTexts under the field list, depth first in child order; empty until the list is laid
     * out.
     */
    private fun fields(): List<EditText> = find<View>(R.id.fieldEditRecyclerView)?.editTexts().orEmpty()

    /**
     * Recurses through every ViewGroup child, so fields nested inside row layouts are included.
     */
    private fun View.editTexts(): List<EditText> = when (this) {
        is EditText -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).editTexts() }
        else -> emptyList()
    }

    /**
     * The first seeded user; these helpers return the live JSON objects, so edits made through
     * them change the seed itself.
     */
    private fun alice(seed: JsonObject) = seed.getAsJsonArray("users")[0].asJsonObject
    private fun wallet(seed: JsonObject) = alice(seed).getAsJsonArray("_wallets")[0].asJsonObject
    private fun requests(seed: JsonObject): JsonArray = wallet(seed).getAsJsonArray("_reimbursement_requests")
}
