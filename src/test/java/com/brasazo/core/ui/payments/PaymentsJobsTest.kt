/*
 * Runs the payments screens in Robolectric, and each test makes and closes its own MemberSession
 * with use. openPayments opens a screen and stores its activity in shown, which find and text then
 * search, falling back to a dialog shown over it. Tests type into fields, click by id, wait on
 * shown text, and check results through the screen's own paymentRepo. The default member starts
 * with Money(2000) of credit and the code REF1001; WELCOME10 adds Money(1000), and NOSUCHCODE is
 * refused with the server's message.
 */
package com.brasazo.core.ui.payments

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.brasazo.android.member.R
import com.brasazo.core.dashboard.MemberSession
import com.brasazo.core.dashboard.MemberSession.Companion.navScreen
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.ui.payments.creditcard.CreditCardEditFragment
import com.brasazo.joint.model.types.Money
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Cards and credits, adding and removing a card, promo and referral codes, against the replacement backend. */
@RunWith(RobolectricTestRunner::class)
class PaymentsJobsTest {
    /**
     * Only openPayments sets this, and reading it earlier throws, so every test opens a screen
     * before it uses find or text.
     */
    private lateinit var shown: Activity

    /**
     * Returns the session, so waitFor can be chained on it.
     */
    private fun MemberSession.openPayments(vector: NavVector = NavVector.Payment(null)) = apply { shown = open(vector) }
    /** The view on the screen, else on the overlay dialog shown over it. */
    private fun <T : View> find(id: Int): T? =
        shown.window.decorView.findViewById(id) ?: ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(id)
    /**
     * Gives null when the view is on neither the screen nor the dialog, which the waitFor
     * conditions rely on while a result is still pending.
     */
    private fun text(id: Int): String? = find<TextView>(id)?.text?.toString()
    /**
     * Throws if the id is not found, and settles the session after the click before returning.
     */
    private fun MemberSession.click(id: Int) {
        find<View>(id)!!.performClick()
        settle(300)
    }

    @Test
    fun `cards and credits show the balance and the member's code, and a promo code adds credit`() = MemberSession().use { s ->
        s.openPayments().waitFor("the credits") { text(R.id.creditsValue) == Money(2000).format() }
        assertEquals("REF1001", text(R.id.ownPromoCodeValue))

        find<EditText>(R.id.promoCodeValue)!!.setText("WELCOME10")
        s.click(R.id.applyPromoCodeButton)
        s.waitFor("the promo result") { text(R.id.message_text) != null }
        // 2000 + 1000 gives 3000 of credit after WELCOME10, and the message names the 1000 that
        // was added.
        assertEquals(shown.getString(R.string.label_promo_applied, Money(1000).format()), text(R.id.message_text))
        assertEquals(Money(3000).format(), text(R.id.creditsValue))
    }

    @Test
    fun `promo codes - blank input can't be applied, a bad code shows the server's reason`() = MemberSession().use { s ->
        s.openPayments().waitFor("the credits") { text(R.id.creditsValue) == Money(2000).format() }
        val code = find<EditText>(R.id.promoCodeValue)!!
        code.setText("   ")
        // A code made only of spaces counts as blank, so the apply button stays disabled.
        assertFalse(find<Button>(R.id.applyPromoCodeButton)!!.isEnabled)

        code.setText("NOSUCHCODE")
        s.click(R.id.applyPromoCodeButton)
        s.waitFor("the promo error") { text(R.id.message_text) != null }
        assertEquals("This code isn't valid", text(R.id.message_text))
        // The error title comes from the app's string, while the reason text comes from the
        // server.
        assertEquals(shown.getString(R.string.label_promo_error_title), text(R.id.titleText))
    }

    @Test
    fun `adding a card - the processor declines it and no card is kept`() = MemberSession().use { s ->
        s.openPayments().waitFor("the credits") { !text(R.id.creditsValue).isNullOrEmpty() }
        s.click(R.id.addCardButton)
        s.waitFor("the card form") { navScreen(shown) is CreditCardEditFragment }
        // The card input holds the number, expiry and CVC as its first three children, filled in
        // by index.
        val fields = find<LinearLayout>(R.id.cardInput)!!
        val submit = find<Button>(R.id.submitButton)!!
        (fields.getChildAt(0) as EditText).setText("4242 4242 4242 4242")
        (fields.getChildAt(1) as EditText).setText("12/39")
        // The form can't be submitted while the CVC is still empty.
        assertFalse(submit.isEnabled)
        (fields.getChildAt(2) as EditText).setText("123")
        assertTrue(submit.isEnabled)

        s.click(R.id.submitButton)
        s.waitFor("the card error") { text(R.id.error_details) != null }
        // The decline is shown with the app's card-declined string, and afterwards the repository
        // lists no payment methods.
        assertEquals(shown.getString(R.string.stripe_error_card_declined), text(R.id.error_details))
        val repo = (navScreen(shown) as CreditCardEditFragment).paymentRepo
        assertTrue(s.await { repo.getPaymentMethods() }.isEmpty())
    }

    @Test
    fun `a declined card can be sent again once its error is closed`() = MemberSession().use { s ->
        s.openPayments(NavVector.WalletCreditCardEdit(null)).waitFor("the card form") { find<LinearLayout>(R.id.cardInput) != null }
        val fields = find<LinearLayout>(R.id.cardInput)!!
        listOf("4242 4242 4242 4242", "12/39", "123").forEachIndexed { i, value -> (fields.getChildAt(i) as EditText).setText(value) }
        s.click(R.id.submitButton)
        s.waitFor("the card error") { text(R.id.error_details) != null }
        // Closing the error must bring back an enabled submit button.
        s.click(R.id.error_button)
        assertTrue(find<Button>(R.id.submitButton)!!.isEnabled)
    }

    @Test
    fun `a self-paying member's card on file shows with Remove, a promo code adds to her credit, and removing the card leaves Add`() = MemberSession().use { s ->
        s.login("carla@example.com", "Meadow#Paths42")
        s.openPayments().waitFor("the card") { find<Button>(R.id.removeCardButton)?.isShown == true }
        assertFalse(find<Button>(R.id.addCardButton)!!.isShown)
        assertTrue(text(R.id.paymentMethodView)!!.contains("4242"))
        find<EditText>(R.id.promoCodeValue)!!.setText("WELCOME10")
        s.click(R.id.applyPromoCodeButton)
        // Her credit reaches 4000 after the promo adds 1000, so her balance starts at 3000.
        s.waitFor("the promo result") { text(R.id.creditsValue) == Money(4000).format() }

        s.click(R.id.removeCardButton)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        s.waitFor("the card to go") { find<Button>(R.id.addCardButton)!!.isShown }
        val repo = (navScreen(shown) as PaymentAndCreditsFragment).paymentRepo
        assertTrue(s.await { repo.getPaymentMethods() }.isEmpty())
    }

    @Test
    fun `a referral code adds its credit and reports success, and the card's Done takes the card away`() = MemberSession().use { s ->
        s.openPayments(NavVector.ReferralCodeSubmit(null)).waitFor("the form") { find<EditText>(R.id.referralCodeValue) != null }
        // The submit button is disabled while the code is empty.
        assertFalse(find<Button>(R.id.submitButton)!!.isEnabled)
        find<EditText>(R.id.referralCodeValue)!!.setText("WELCOME10")
        s.click(R.id.submitButton)
        val added = shown.getString(R.string.message_credit_added, Money(1000).format())
        s.waitFor("the credit") { text(R.id.messageText) == added }
        // Success also sets RESULT_OK on the activity.
        assertEquals(Activity.RESULT_OK, shadowOf(shown).resultCode)
        // The card's Done takes it away with the form.
        s.click(R.id.closeButton)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun `a refused referral code shows the server's reason`() = MemberSession().use { s ->
        s.openPayments(NavVector.ReferralCodeSubmit(null)).waitFor("the form") { find<EditText>(R.id.referralCodeValue) != null }
        find<EditText>(R.id.referralCodeValue)!!.setText("NOSUCHCODE")
        s.click(R.id.submitButton)
        s.waitFor("the refusal") { text(R.id.errorDetailsView) != null }
        assertEquals("This code isn't valid", text(R.id.errorDetailsView))
    }
}
