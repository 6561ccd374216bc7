/*
 * Declares suspend endpoints that Retrofit implements: each call waits for the response, decodes
 * the body into the declared type, and throws on a non-2xx status. Calls scoped to a member take a
 * Long user id in the path. The wallet bank-account calls take a String wallet id instead. Several
 * resources use one path with different verbs: GET reads, POST creates, PUT replaces, DELETE
 * removes. List-style results come wrapped in DataApiResponse, while single objects come back
 * bare.
 */
package unnamed

import com.brasazo.core.api.objects.GenericApiResponse
import com.brasazo.core.api.objects.payments.BankAccountApiResp
import com.brasazo.core.api.objects.payments.BankAccountConnectInfoApiBody
import com.brasazo.core.api.objects.payments.CreditsApiResp
import com.brasazo.core.api.objects.payments.MessageCreditBalanceApiResp
import com.brasazo.core.api.objects.payments.MessageProductApiResp
import com.brasazo.core.api.objects.payments.PaymentMethodApiResp
import com.brasazo.core.api.objects.payments.PurchaseMessagesApiBody
import com.brasazo.core.api.objects.payments.PurchaseMessagesApiResp
import com.brasazo.core.api.objects.payments.RecipientInfoApiBody
import com.brasazo.core.api.objects.payments.RecipientInfoApiResp
import com.brasazo.core.api.objects.payments.ReferralCodeApiResp
import com.brasazo.core.api.objects.payments.StripeTokenApiBody
import com.brasazo.core.api.objects.payments.SubmitReferralCodeApiBody
import com.brasazo.core.api.objects.payments.SubmitReferralCodeApiResp
import com.brasazo.core.api.objects.payments.SubmitStripeTokenApiBody
import com.brasazo.joint.api.model.DataApiResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Retrofit service for payments: cards (as processor tokens), credits, referral codes, message
 * credits, and the bank accounts and recipient information used for reimbursements.
 */
interface PaymentService {
    @GET("v1/users/{user_id}/payment_methods")
    suspend fun getPaymentMethods(@Path("user_id") userId: Long): DataApiResponse<PaymentMethodApiResp>

    /**
     * Returns the same wrapper as the list call, so callers can read the added method the same
     * way.
     */
    @POST("v1/users/{user_id}/payment_methods")
    suspend fun addPaymentMethod(@Path("user_id") userId: Long, @Body body: SubmitStripeTokenApiBody): DataApiResponse<PaymentMethodApiResp>

    /**
     * Declared with no return value, so the response body is not read.
     */
    @DELETE("v1/users/{user_id}/payment_methods/{payment_method_id}")
    suspend fun deletePaymentMethod(@Path("user_id") userId: Long, @Path("payment_method_id") paymentMethodId: String)

    @GET("v1/users/{user_id}/credits")
    suspend fun getCredits(@Path("user_id") userId: Long): DataApiResponse<CreditsApiResp>

    @GET("v1/users/{user_id}/referral_codes")
    suspend fun getReferralCode(@Path("user_id") userId: Long): DataApiResponse<ReferralCodeApiResp>

    /**
     * The only call on the user's payment side with no user id in its path; it sends only the
     * body.
     */
    @POST("v1/referral_code_uses")
    suspend fun submitReferralCode(@Body body: SubmitReferralCodeApiBody): SubmitReferralCodeApiResp

    @GET("v1/message/products")
    suspend fun getMessageProducts(): DataApiResponse<MessageProductApiResp>

    /**
     * Shares its path with purchaseMessages; the verb alone picks between reading the balance and
     * buying.
     */
    @GET("v1/message/billing")
    suspend fun getMessageCreditBalance(): MessageCreditBalanceApiResp

    @POST("v1/message/billing")
    suspend fun purchaseMessages(@Body body: PurchaseMessagesApiBody): PurchaseMessagesApiResp

    @GET("v1/users/{user_id}/recipient_information")
    suspend fun getRecipientInfo(@Path("user_id") userId: Long): RecipientInfoApiResp

    /**
     * Creation and replacement take the same body type and return the same response type.
     */
    @POST("v1/users/{user_id}/recipient_information")
    suspend fun createRecipientInfo(@Path("user_id") userId: Long, @Body body: RecipientInfoApiBody): RecipientInfoApiResp

    @PUT("v1/users/{user_id}/recipient_information")
    suspend fun updateRecipientInfo(@Path("user_id") userId: Long, @Body body: RecipientInfoApiBody): RecipientInfoApiResp

    /**
     * The path holds no account id, so these four calls address the user's bank account as a
     * whole, taking a token body to connect or reconnect.
     */
    @GET("v1/users/{user_id}/bank_accounts")
    suspend fun getBankAccountInfoStripe(@Path("user_id") userId: Long): BankAccountApiResp

    @POST("v1/users/{user_id}/bank_accounts")
    suspend fun connectBankAccountStripe(@Path("user_id") userId: Long, @Body body: StripeTokenApiBody): BankAccountApiResp

    @PUT("v1/users/{user_id}/bank_accounts")
    suspend fun reconnectBankAccountStripe(@Path("user_id") userId: Long, @Body body: StripeTokenApiBody): BankAccountApiResp

    /**
     * Removal answers with GenericApiResponse, whereas deletePaymentMethod returns nothing.
     */
    @DELETE("v1/users/{user_id}/bank_accounts")
    suspend fun removeBankAccount(@Path("user_id") userId: Long): GenericApiResponse

    /**
     * Same four verbs as the user-scoped account calls, but keyed by a String wallet id, with
     * BankAccountConnectInfoApiBody in place of a token body.
     */
    @GET("v1/reimbursement_wallets/{wallet_id}/bank_account")
    suspend fun getBankAccountInfoAlegeus(@Path("wallet_id") walletId: String): BankAccountApiResp

    @POST("v1/reimbursement_wallets/{wallet_id}/bank_account")
    suspend fun connectBankAccountAlegeus(@Path("wallet_id") walletId: String, @Body body: BankAccountConnectInfoApiBody): BankAccountApiResp

    @PUT("v1/reimbursement_wallets/{wallet_id}/bank_account")
    suspend fun reconnectBankAccountAlegeus(@Path("wallet_id") walletId: String, @Body body: BankAccountConnectInfoApiBody): BankAccountApiResp

    /**
     * Like removeBankAccount, answers with GenericApiResponse.
     */
    @DELETE("v1/reimbursement_wallets/{wallet_id}/bank_account")
    suspend fun removeWalletBankAccount(@Path("wallet_id") walletId: String): GenericApiResponse
}
