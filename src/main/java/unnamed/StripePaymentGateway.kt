/*
 * Turns card and bank-account details into Stripe tokens through the Stripe SDK's synchronous
 * calls and wraps the results in the app's payment models. Both token methods build a Stripe
 * model, request a token and wrap it. Any failure, including a null token, goes through
 * mapStripeException, so callers see the app's exception types. Card errors also carry a
 * user-facing message, looked up in errorCodeMessages by Stripe error code.
 */
package unnamed

import android.app.Application
import com.brasazo.android.member.R
import com.brasazo.core.data.model.errors.NoNetworkException
import com.brasazo.core.data.repos.payment.PaymentTokenProvider
import com.brasazo.core.data.repos.payment.model.BankAccountToken
import com.brasazo.core.data.repos.payment.model.BankAccountType
import com.brasazo.core.data.repos.payment.model.CreditCard
import com.brasazo.core.data.repos.payment.model.PaymentMethod
import com.brasazo.core.data.repos.payment.model.PaymentTokenCreationException
import com.brasazo.core.data.repos.payment.model.StripeBankAccount
import com.brasazo.joint.api.model.ApiErrorException
import com.brasazo.joint.utility.extensions.summary
import com.stripe.android.Stripe
import com.stripe.android.exception.APIConnectionException
import com.stripe.android.exception.CardException
import com.stripe.android.exception.InvalidRequestException
import com.stripe.android.model.BankAccount
import com.stripe.android.model.Card
import com.stripe.android.model.Token

class StripePaymentGateway(private val application: Application, stripeApiKey: String) : PaymentTokenProvider {
    private val stripe: Stripe = Stripe(application, stripeApiKey)

    /**
     * Maps Stripe card error codes to string resources; codes not listed fall back to the
     * exception's own message.
     */
    private val errorCodeMessages = mapOf(
            "incorrect_number" to R.string.stripe_error_incorrect_number,
            "incorrect_cvc" to R.string.stripe_error_incorrect_cvc,
            "invalid_expiry_month" to R.string.strip_error_invalid_expiry_month,
            "invalid_expiry_year" to R.string.stripe_error_invalid_expiry_year,
            "expired_card" to R.string.stripe_error_expired_card,
            "card_declined" to R.string.stripe_error_card_declined
    )

    /**
     * A listed code gives the resource text, falling back to localizedMessage. An unlisted or null
     * code gives localizedMessage, or an empty string if that is null too.
     */
    private fun CardException.toErrorMessage(): CharSequence {
        return errorCodeMessages[this.code]?.let { errorCode ->
            this@StripePaymentGateway.application.getText(errorCode) ?: this.localizedMessage
        } ?: this.localizedMessage ?: ""
    }

    /**
     * Copies the token's bank account into the app model, replacing a null holder name, country
     * code or currency with an empty string; the other fields pass through as given.
     */
    private fun BankAccount.toBankAccountDetails(): StripeBankAccount? {
        return StripeBankAccount(
                accountHolderName = this.accountHolderName ?: "",
                accountNumber = this.accountNumber,
                routingNumber = this.routingNumber,
                accountType = BankAccountType.fromApiValue(this.accountHolderType),
                bankName = this.bankName,
                countryCode = this.countryCode ?: "",
                currency = this.currency ?: "",
                accountNumberLast4 = this.last4
        )
    }

    /**
     * Chooses the app exception by Stripe exception type: card errors become
     * PaymentTokenCreationException with a display message, invalid requests become
     * ApiErrorException with status 400, connection failures become NoNetworkException, and
     * anything else becomes a generic Exception wrapping the original.
     */
    private fun mapStripeException(e: Throwable): Throwable {
        Logger2.e("Mapping stripe exception: ${e.summary()}")
        return when (e) {
            is CardException -> {
                Logger2.log("Card Exception: msg=%s", e.localizedMessage)
                Logger2.log("code=%s, param=%s, declinedCode=%s, charge=%s", e.code, e.param, e.declineCode, e.charge)
                PaymentTokenCreationException(
                        e.message ?: e::class.java.name,
                        e,
                        e.toErrorMessage()
                )
            }
            is InvalidRequestException -> {
                Logger2.log("Stripe invalid request exception, msg=${e.message}")
                ApiErrorException(
                        e.localizedMessage?.toString() ?: "Bank account number error.",
                        "stripe-api",
                        400,
                        null,
                        "Stripe exception: ${e.summary()}",
                        null
                )
            }
            is APIConnectionException -> NoNetworkException()
            else -> Exception("Other error", e)
        }
    }

    override suspend fun exchangeToken(creditCard: CreditCard): PaymentMethod {
        val card = Card.Builder(creditCard.cardNumber, creditCard.expiryDate.monthValue, creditCard.expiryDate.year, creditCard.securityCode).build()
        // A failed local check is only logged; the token request still goes ahead and Stripe
        // reports any error.
        if (!card.validateCard()) {
            Logger2.log("Stripe step validation failed, number=%b, expiry=%b, cvc=%b", card.validateNumber(), card.validateExpiryDate(), card.validateCVC())
        }

        return try {
            // A null result is thrown inside the try, so it is mapped like a Stripe failure and
            // ends up as the generic Exception.
            stripe.createCardTokenSynchronous(card)?.let { token ->
                PaymentMethod(
                        token = token.id,
                        brand = CreditCardBrands.toCreditCardBrand(token.card?.brand),
                        last4 = token.card?.last4 ?: ""
                )
            } ?: throw Exception("Token not available")
        } catch (e: Throwable) {
            // Every caught Throwable is rethrown in its mapped form, keeping the original as cause
            // where the mapping takes it.
            throw mapStripeException(e)
        }
    }

    override suspend fun refreshToken(bankAccount: StripeBankAccount): BankAccountToken {
        // A missing routing or account number fails fast with IllegalArgumentException, thrown
        // before the try and so never mapped.
        val routingNumber = bankAccount.routingNumber ?: throw IllegalArgumentException("Routing number must not be null")
        val accountNumber = bankAccount.accountNumber ?: throw IllegalArgumentException("Account number must not be null")
        val stripeBankAccount = BankAccount(
                accountNumber,
                bankAccount.countryCode,
                bankAccount.currency,
                routingNumber
        )

        return try {
            // The token's bank account, when present, is converted back to StripeBankAccount; a
            // null token throws and is mapped as a generic error.
            stripe.createBankAccountTokenSynchronous(stripeBankAccount)?.let { token ->
                BankAccountToken(
                        token = token.id,
                        bankAccount = token.bankAccount?.toBankAccountDetails()
                )
            } ?: throw Exception("Stripe returned null")
        } catch (e: Throwable) {
            throw mapStripeException(e)
        }
    }
}
