/*
 * A test screen that connects, reads and removes the user's bank account through PaymentRepo and
 * shows the current account as plain text. Each action runs in a coroutine started by
 * launchWithDefaultErrorOverlay, which calls the suspending repo methods and then updates the
 * view. Adding an account and refreshing both end in loadAccountInfo, so the shown text always
 * comes from a fresh read. Deleting sets the text and button directly instead of reading again.
 */
package com.brasazo.wallet

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import com.brasazo.android.member.R
import com.brasazo.core.data.model.BankAccountConnectInfo
import com.brasazo.core.data.repos.payment.PaymentRepo
import com.brasazo.core.data.repos.payment.model.StripeBankAccount
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fragments.BaseFragment
import org.threeten.bp.LocalDate
import unnamed.Logger2
import javax.inject.Inject

class BankAccountConnectTestFragment : BaseFragment() {

  @Inject lateinit var paymentRepo: PaymentRepo

  override fun onCreate(savedInstanceState: Bundle?) {
    // Injection runs before super.onCreate so paymentRepo is set before anything else runs; if no
    // injector is found, only an error is logged and the first repo call throws
    // UninitializedPropertyAccessException.
    uiInjector()?.inject(this) ?: Logger2.error("unable to find activity component")
    super.onCreate(savedInstanceState)
    Logger2.debug("onCreate")
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.fragment_connect_bank_account_test, container, false)
    view.findViewById<Button>(R.id.c_submit_stripe).setOnClickListener { submitAddRequest() }
    view.findViewById<Button>(R.id.deleteButton).setOnClickListener { submitDeleteRequest() }
    view.findViewById<ImageButton>(R.id.stripe_refresh_btn).setOnClickListener { loadData() }
    return view
  }

  override fun onStart() {
    super.onStart()
    // Reloads every time the fragment starts, so the details are current after returning to the
    // screen.
    loadData()
  }

  private fun loadData() = launchWithDefaultErrorOverlay {
    loadAccountInfo()
  }

  private fun submitAddRequest() = launchWithDefaultErrorOverlay {
    // If this call throws, the block stops here, so no toast is shown and no reload happens.
    paymentRepo.connectUsersBankAccount(testAccountInfo)

    Toast.makeText(context, "Account submitted successfully", Toast.LENGTH_LONG).show()
    loadAccountInfo()
  }

  @SuppressLint("SetTextI18n")
  private fun submitDeleteRequest() = launchWithDefaultErrorOverlay {
    paymentRepo.removeUsersBankAccount()
    // Shows the same "null" text that loadAccountInfo shows when no account exists, and disables
    // delete without asking the repo again.
    view?.findViewById<TextView>(R.id.c_stripe_account_details)?.text = "null"
    view?.findViewById<Button>(R.id.deleteButton)?.isEnabled = false
  }

  private suspend fun loadAccountInfo() {
    val bankAccountInfo = paymentRepo.getUsersBankAccountInfo()
    Logger2.debug("Bank info: $bankAccountInfo")
    // The view is looked up with safe calls because the coroutine may finish after the view is
    // gone; the update is then skipped. A null account is shown as "null", but delete is still
    // enabled.
    view?.findViewById<TextView>(R.id.c_stripe_account_details)?.text =
      (bankAccountInfo?.toString() ?: "null")
    view?.findViewById<Button>(R.id.deleteButton)?.isEnabled = true
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  companion object {
    // Test bank details submitted by the add request
    private val testBankAccount = StripeBankAccount("Test Smith", "000123456789", "110000000")

    /**
     * Fixed details sent on every add request.
     */
    private val testAccountInfo = BankAccountConnectInfo(
      firstName = "Test",
      lastName = "Smith",
      date = LocalDate.of(1989, 8, 14),
      addressLine1 = "12 Example Street",
      postalCode = "10013",
      city = "New York",
      state = "NY",
      routingNumber = "110000000",
      accountNumber = "000123456789"
    )
  }
}
