package com.brasazo.core.ui.payments.messages

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import com.brasazo.core.navigation.NavVector
import com.brasazo.ui.support.fragments.BaseFragment
import databinding.PurchaseMessagesBinding
import decor.DecorSpec
import decor.NavAffordance
import decor.TitleAlignment
import decor.launchCatching
import decor.launchInView
import decor.showError
import decor.showErrorDialog
import errors.isApiError
import extensions.applyFormatting
import extensions.hideKeyboard
import javax.inject.Inject
import money.MoneyFactory
import com.brasazo.core.data.repos.payment.PaymentRepo
import com.brasazo.core.data.model.MessageProduct as Product
import com.brasazo.core.data.model.MessagePurchase as Purchase
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.layout as Layouts
import com.brasazo.android.member.R.plurals as Plurals
import com.brasazo.android.member.R.string as Strings
import com.brasazo.android.member.R.style as Styles
import routing.navigateTo
import timber.log.Timber

class PurchaseMessagesFragment : BaseFragment() {
  @Inject lateinit var paymentRepo: PaymentRepo

  private var binding: PurchaseMessagesBinding? = null
  /**
   * Valid only between onCreateView and onDestroyView. Outside that window the !! throws.
   */
  private val boundBinding: PurchaseMessagesBinding
    get() = binding!!

  private var selectedProduct: Product? = null

  override fun applySpec(baseSpec: DecorSpec) = baseSpec.copy(
    showLogo = false,
    title = getString(Strings.purchase_messages_title),
    titleAlignment = TitleAlignment.TITLE_CENTERED,
    navAffordance = NavAffordance.UP_AFFORDANCE,
  )

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    activityHelper?.inject(this)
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

    boundBinding.productGroup.removeAllViews()
    boundBinding.productGroup.setOnCheckedChangeListener { group, checkedId ->
      Timber.i("checked dashboardId=%d, tag=%s", checkedId, group.findViewById<View>(checkedId).tag)
      // The tag holds the Product set in loadProducts. Any checked view without a Product tag
      // leaves the selection null and keeps Pay disabled.
      selectedProduct = group.findViewById<View>(checkedId)?.tag as? Product
      boundBinding.payButton.isEnabled = selectedProduct != null
    }
    // Pay stays disabled until a product is checked.
    boundBinding.payButton.isEnabled = false
    boundBinding.payButton.setOnClickListener { submitPurchase() }

    boundBinding.payButton.setOnFocusChangeListener { _, hasFocus ->
      if (hasFocus) activity?.hideKeyboard()
    }

    boundBinding.header.applyFormatting()
    boundBinding.footer.applyFormatting()
    loadProducts()
  }

  private fun loadProducts() {
    launchInView {
      val products = paymentRepo.getMessageProducts()
      // Cleared again so that reloading never stacks duplicate options.
      boundBinding.productGroup.removeAllViews()
      // Options are listed by ascending quantity.
      for (product in products.sortedBy { it.numberMessages }) {
        RadioButton(
          context,
          null,
          0,
          Styles.PurchaseOptionButton,
        ).apply {
          // The group tracks the checked button by view id, so each option needs a unique one.
          id = View.generateViewId()
          tag = product
          // The quantity picks the plural form and also fills the first format argument. The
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
      // Current balance, shown once the options are in place.
      boundBinding.countView.text = paymentRepo.getAvailableMessageCredits().toString()
    }
  }

  private fun submitPurchase() {
    selectedProduct?.let { product ->
      launchCatching(
        block = {
          val purchase = paymentRepo.purchaseMessages(product.productId)
          boundBinding.countView.text = purchase.availableMessages.toString()

          // Shows the confirmation view; both of its buttons close the screen
          findView(
            Layouts.purchase_confirmation,
            Ids.doneButton to this::finish,
            Ids.closeButton to this::finish,
          )?.findViewById<TextView>(Ids.messageText)?.let { textView ->
            textView.text = buildMessageFor(product, purchase)
            textView.gravity = Gravity.START
          }

          setCanGoBack(true)
        },
        earlyRetry = true,
      ) { failure -> when {
        // Known card errors show a dialog that leads to the matching card screen. Any other
        // failure shows a generic error and then navigates up.
        failure.isApiError(Strings.api_error_no_card_on_file) ->
          with(getString(Strings.api_error_no_card_on_file)) {
            showErrorDialog(this, getString(Strings.action_add_card), {
              activity?.navigateTo(NavVector.Target(Ids.addCardDestination))
              // The progress indicator is hidden only when the card action is chosen.
              setProgressVisible(false)
            })
          }
        failure.isApiError(Strings.api_error_credit_card_declined) ->
          with(getString(Strings.api_error_credit_card_declined)) {
            showErrorDialog(this, getString(Strings.action_update_card), {
              activity?.navigateTo(NavVector.Alt(Ids.updateCardDestination))
              setProgressVisible(false)
            })
          }
        else -> showError(failure) { navigateUp() }
      } }
    }
  }

  /**
   * Shared by both confirmation buttons. It calls setCanGoBack(false) before handling back
   * navigation.
   */
  private fun finish() {
    setCanGoBack(false)
    handleBackNavigation()
  }

  private fun buildMessageFor(product: Product, purchase: Purchase): CharSequence =
    with (StringBuilder()) {
      append(resources.getQuantityString(Plurals.purchased_messages, product.numberMessages, product.numberMessages))

      // The promo line appears only when the purchase carries a promo. It shows the price after
      // the purchase discount.
      purchase.promo?.let { promo ->
        append("\n  ")
        append(
          getString(
            Strings.purchase_promo_summary,
            product.price.applyDiscount(purchase.discount).format(),
            promo.amount.toString(),
            promo.label,
          )
        )
      }

      // The discount line appears only when MoneyFactory.of yields an amount.
      MoneyFactory.of(purchase.discount)?.let { discount ->
        append("\n  ")
        append(getString(Strings.purchase_discount_summary, discount.format()))
      }

      // A blank line separates the purchase summary from the remaining balance.
      append("\n\n")
      append(resources.getQuantityString(Plurals.remaining_messages, purchase.availableMessages, purchase.availableMessages))
    }.toString()
}
