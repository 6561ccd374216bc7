/*
 * Lets the user choose a message bundle and pay for it. onViewCreated wires the radio group so
 * that checking a button stores that button's tagged product and enables Pay. It then calls
 * loadProducts, which adds one radio button per product, ordered by message count, and shows the
 * current credit count. Pay calls submitPurchase, which buys the selected product, updates the
 * count and shows a confirmation overlay whose buttons call finish. Card errors open a dialog
 * leading to a card screen, and other failures use the default error overlay.
 */
package com.brasazo.core.ui.payments.messages

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import com.brasazo.core.navigation.NavVector
import android.text.method.LinkMovementMethod
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.android.member.databinding.PurchaseMessagesBinding
import com.brasazo.core.ui.support.decor.ActivityDecorationSpec
import com.brasazo.core.ui.support.decor.ToolBarNavState
import com.brasazo.core.ui.support.decor.launchWithErrorHandler
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay as launchInView
import com.brasazo.core.ui.support.decor.showDefaultApiErrorOverlay as showError
import com.brasazo.core.ui.support.decor.showOverlayLayout
import com.brasazo.joint.api.model.ApiErrorException
import com.brasazo.utility.extensions.hideKeyboard
import javax.inject.Inject
import com.brasazo.core.data.repos.payment.PaymentRepo
import com.brasazo.core.data.model.MessageProduct as Product
import com.brasazo.core.data.model.MessagePurchase as Purchase
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.layout as Layouts
import com.brasazo.android.member.R.plurals as Plurals
import com.brasazo.android.member.R.string as Strings
import com.brasazo.android.member.R.style as Styles
import com.brasazo.core.navigation.navigateTo
import timber.log.Timber

class PurchaseMessagesFragment : BaseFragment() {
  /**
   * Set by the injection in onCreate, which runs before onViewCreated starts loadProducts and
   * reads this field.
   */
  @Inject lateinit var paymentRepo: PaymentRepo

  private var binding: PurchaseMessagesBinding? = null
  /**
   * Throws unless called between onCreateView and onDestroyView, because binding is null outside
   * that window.
   */
  private val boundBinding: PurchaseMessagesBinding
    get() = binding!!

  /**
   * Stays null until a product button is checked; while it is null Pay is disabled and
   * submitPurchase does nothing.
   */
  private var selectedProduct: Product? = null

  override fun buildDecorationSpec(baseSpec: ActivityDecorationSpec) = baseSpec.copy(
    showLogo = false,
    title = getString(Strings.purchase_messages_title),
    showTitle = true,
    toolBarNavState = ToolBarNavState.UP_AFFORDANCE,
  )

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Injection happens here, before any view exists, so paymentRepo is ready when onViewCreated
    // first uses it.
    uiInjector()?.inject(this)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    binding = PurchaseMessagesBinding.inflate(inflater, container, false)
    return boundBinding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Clears the group's children before the listener is attached, so only buttons built by
    // loadProducts end up in it.
    boundBinding.productGroup.removeAllViews()
    boundBinding.productGroup.setOnCheckedChangeListener { group, checkedId ->
      Timber.i("checked dashboardId=%d, tag=%s", checkedId, group.findViewById<View>(checkedId).tag)
      // The safe cast yields null when the checked view has no product tag, and that null then
      // disables Pay.
      selectedProduct = group.findViewById<View>(checkedId)?.tag as? Product
      boundBinding.payButton.isEnabled = selectedProduct != null
    }
    // Pay starts disabled because no product is checked yet.
    boundBinding.payButton.isEnabled = false
    boundBinding.payButton.setOnClickListener { submitPurchase() }

    boundBinding.payButton.setOnFocusChangeListener { _, hasFocus ->
      if (hasFocus) activity?.hideKeyboard()
    }

    // The header and footer texts carry HTML markup, and it is applied once here.
    boundBinding.header.applyFormatting()
    boundBinding.footer.applyFormatting()
    loadProducts()
  }

  private fun loadProducts() {
    // Failures inside this block are shown with the default error overlay instead of being thrown.
    launchInView {
      val products = paymentRepo.getMessageProducts()
      // Cleared again so that a repeated load replaces the buttons rather than appending a second
      // set.
      boundBinding.productGroup.removeAllViews()
      // For example, products of 25, 5 and 10 messages are listed as 5, 10, 25.
      for (product in products.sortedBy { it.numberMessages }) {
        RadioButton(
          context,
          null,
          0,
          Styles.PurchaseOptionButton,
        ).apply {
          // A generated id lets the RadioGroup report this button as checked, and lets the
          // listener find it again through findViewById.
          id = View.generateViewId()
          tag = product
          // The message count both picks the plural form and fills the first placeholder; the
          // formatted price fills the second.
          text = resources.getQuantityString(
            Plurals.purchase_option,
            product.numberMessages,
            product.numberMessages,
            product.price.format(),
          )
        }.let {
          with(boundBinding) {
            productGroup.addView(it)
          }
        }
      }
      // The credit count is read only after the product buttons are built.
      boundBinding.countView.text = paymentRepo.getAvailableMessageCredits().toString()
    }
  }

  private fun submitPurchase() {
    // Does nothing when no product is selected.
    selectedProduct?.let { product ->
      launchWithErrorHandler(
        action = {
          val purchase = paymentRepo.purchaseMessages(product.productId)
          boundBinding.countView.text = purchase.availableMessages.toString()

          // Shows the confirmation view; both of its buttons close the screen
          showOverlayLayout(
            Layouts.purchase_confirmation,
            Ids.doneButton to this::finish,
            Ids.closeButton to this::finish,
          )?.findViewById<TextView>(Ids.messageText)?.let { textView ->
            textView.text = buildMessageFor(product, purchase)
            // Start gravity aligns the message's several lines to the start edge.
            textView.gravity = Gravity.START
          }

          setBackEnabled(true)
        },
        showLoadingUx = true,
      ) { failure -> when {
        (failure as? ApiErrorException)?.errorResId == Strings.api_error_no_card_on_file ->
          with(getString(Strings.api_error_no_card_on_file)) {
            // Opens the card-entry screen and clears the loading state that the purchase started.
            showErrorDialog(this, getString(Strings.action_add_card), {
              activity?.navigateTo(NavVector.WalletCreditCardEdit(null))
              setLoading(false)
            })
          }
        (failure as? ApiErrorException)?.errorResId == Strings.api_error_credit_card_declined ->
          with(getString(Strings.api_error_credit_card_declined)) {
            showErrorDialog(this, getString(Strings.action_update_card), {
              // Goes to the payment screen so the declined card can be updated, and clears the
              // loading state.
              activity?.navigateTo(NavVector.Payment(null))
              setLoading(false)
            })
          }
        else -> showError(failure) { navigateBack(it) }
      } }
    }
  }

  /**
   * Turns back handling off before the back press that leaves this screen.
   */
  private fun finish() {
    setBackEnabled(false)
    onBackPressed()
  }

  /** An error with one action (e.g. add a card); Cancel hides the progress indicator. */
  private fun showErrorDialog(message: String, actionLabel: String, action: () -> Unit) {
    // requireContext throws if the fragment is no longer attached.
    AlertDialog.Builder(requireContext())
      .setMessage(message)
      .setPositiveButton(actionLabel) { _, _ -> action() }
      .setNegativeButton(Strings.button_label_cancel) { _, _ -> setLoading(false) }
      .show()
  }

  /** Shows the text's HTML markup (bold, links) and lets its links be tapped. */
  private fun TextView.applyFormatting() {
    // Reparses the current text as HTML; toString drops existing spans, so a second call would
    // lose the markup.
    text = HtmlCompat.fromHtml(text.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT)
    movementMethod = LinkMovementMethod.getInstance()
  }

  private fun buildMessageFor(product: Product, purchase: Purchase): CharSequence =
    with (StringBuilder()) {
      // For example, a 10-message product gives the plural phrase for 10 purchased messages.
      append(resources.getQuantityString(Plurals.purchased_messages, product.numberMessages, product.numberMessages))

      // The discount line appears only when credit was used for the purchase.
      purchase.mavenCreditUsed.takeIf { it.totalCents > 0 }?.let { discount ->
        append("\n  ")
        // The amount of credit used is formatted into the discount summary.
        append(getString(Strings.purchase_discount_summary, discount.format()))
      }

      append("\n\n")
      // The remaining count comes from the purchase result, not from the earlier credit query.
      append(resources.getQuantityString(Plurals.remaining_messages, purchase.availableMessages, purchase.availableMessages))
    }.toString()
}
