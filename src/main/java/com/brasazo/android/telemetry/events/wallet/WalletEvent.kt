/*
 * Declares the wallet telemetry events as one sealed hierarchy, plus an extension that sends them
 * with a wallet feature tag. Plain subtypes keep the DATADOG default, with attempt, success and
 * load steps at INFO and failure or error steps at ERROR; some failures carry an error_message.
 * Product and the reimbursement and bank-account product classes switch to SNOWPLOW, and their
 * extra fields (target, event_type, component) describe the user action. Callers build or
 * reference an event and pass it to processWalletEvent, which forwards it to processEvent.
 */
package com.brasazo.android.telemetry.events.wallet

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.TelemetryService
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

/**
 * Forwards to processEvent and changes only the tags. Map.plus returns a new map, so the caller's
 * map is left as it was. The pair is added last, so a "feature" tag supplied by the caller is
 * replaced by "wallet". With the default empty maps, processEvent receives no attributes and a
 * single tag.
 */
fun TelemetryService.processWalletEvent(
    event: WalletEvent,
    attributes: Map<String, Any> = emptyMap(),
    tags: Map<String, String> = emptyMap()
) {
    processEvent(event, attributes, tags + ("feature" to "wallet"))
}

/**
 * By default an event goes to DATADOG at INFO. Subtypes override processors by position or by
 * name, and set priorityLevel by name when it must be ERROR.
 */
sealed class WalletEvent(
    override val eventName: String,
    override val processors: List<TelemetryProcessorType> = listOf(MavenTelemetryProcessorType.DATADOG),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO
) : TelemetryEvent {

    /**
     * Routes every nested event to SNOWPLOW at INFO. The tap objects carry only their event name.
     * The nested WalletDashboard and BenefitId families each share one event name and tell actions
     * apart by target, event_type and component.
     */
    sealed class Product(eventName: String): WalletEvent(
        eventName = eventName,
        processors = listOf(MavenTelemetryProcessorType.SNOWPLOW)
    ) {
        object ReimbursementDetailsAttachmentTap : Product("and_reimbursement_details_attachment_tap")
        object ReimbursementDetailsUploadTap : Product("and_reimbursement_details_upload_tap")
        object WalletDashboardReimbursementMethodsTap : Product("and_walletDashboard_reimbursementMethods_tap")
        object WalletDashboardSendMessage : Product("and_walletDashboard_sendMessage_tap")
        object WalletDashboardViewAllTransactions : Product("and_walletDashboard_reimbursement_tap")
        object WalletDocumentsUploadTap : Product("and_walletDocuments_upload_tap")

        /**
         * target and event_type belong to this sealed parent, not to the data-class constructors,
         * so the data classes' equals, hashCode and toString ignore them. Every subtype here keeps
         * the default event_type "click".
         */
        sealed class WalletDashboard(
            val target: String? = null,
            val event_type: String = "click"
        ) : Product(eventName = "wallet_dashboard") {

            /**
             * Shares target "apply_for_wallet" with ReapplyForWallet. The two differ only by class
             * and by the wallet_state default: APPLY here, DISQUALIFIED there.
             */
            data class ApplyForWallet(
                val wallet_state: String = "APPLY",
                val component: String = "callout_card"
            ) : WalletDashboard(target = "apply_for_wallet")

            data class ContactUsFromYourBenefits(
                val component: String = "your_benefit"
            ) : WalletDashboard(target = "wallet_message_thread")

            /**
             * Uses the same target, "submit_receipt", as SubmitReceipt, and adds component
             * "your_benefit".
             */
            data class GetReimbursedFromYourBenefits(
                val component: String = "your_benefit",
            ) : WalletDashboard(target = "submit_receipt")

            data class ReapplyForWallet(
                val wallet_state: String = "DISQUALIFIED",
                val component: String = "callout_card"
            ) : WalletDashboard(target = "apply_for_wallet")

            /**
             * Has no fields of its own, so the event is described entirely by the inherited target
             * and the default "click".
             */
            object RequestDebitCard : WalletDashboard(target = "new_card")

            object SubmitReceipt : WalletDashboard(target = "submit_receipt")

            /**
             * Both ViewBenefitId variants target "benefit_id" and differ only in their component
             * default.
             */
            data class ViewBenefitIdFromLearnMore(
                val component: String = "learn_more",
            ) : WalletDashboard(target = "benefit_id")

            data class ViewBenefitIdFromYourBenefits(
                val component: String = "your_benefit",
            ) : WalletDashboard(target = "benefit_id")
        }

        /**
         * Same shape as WalletDashboard but under the event name "benefit_id". Its ApplyForWallet
         * and ReapplyForWallet are separate classes from the WalletDashboard ones with the same
         * simple names, so references must be qualified.
         */
        sealed class BenefitId(
            val target: String? = null,
            val event_type: String = "click"
        ) : Product(eventName = "benefit_id") {

            data class ApplyForWallet(
                val wallet_state: String = "APPLY"
            ) : BenefitId(target = "apply_for_wallet")

            /**
             * The only subtype here that overrides event_type. It leaves target null and requires
             * status and wallet_state from the caller, neither with a default.
             */
            data class PageLoad(
                val status: String,
                val wallet_state: String,
            ) : BenefitId(event_type = "page_load")

            data class ReapplyForWallet(
                val wallet_state: String = "DISQUALIFIED"
            ) : BenefitId(target = "apply_for_wallet")

            /**
             * target is a plain constructor parameter, not a property, and goes straight to
             * BenefitId.target. component defaults to "footer", and none of the three objects
             * change it.
             */
            sealed class HelpFooter(
                target: String,
                val component: String = "footer"
            ) : BenefitId(target = target) {
                object EmailSupport : HelpFooter("email_support")
                object GetHelp : HelpFooter("get_help")
                object MessageWalletTeam : HelpFooter("wallet_message_thread")
            }
        }
    }

    /**
     * RecentReimbursementTap and ReimbursementTap carry the same two required fields and differ
     * only by event name. Both pass SNOWPLOW as the second positional argument and keep INFO.
     */
    data class RecentReimbursementTap(
        val reimbursement_request_id: String,
        val reimbursement_status: String
    ) : WalletEvent(
        "and_walletDashboard_reimbursement_details_tap",
        listOf(MavenTelemetryProcessorType.SNOWPLOW)
    )

    data class ReimbursementTap(
        val reimbursement_request_id: String,
        val reimbursement_status: String
        ) : WalletEvent(
    "and_walletReimbursement_reimbursement_tap",
    listOf(MavenTelemetryProcessorType.SNOWPLOW)
    )

    /**
     * The Attempt, Failure and Success groups from here through UpdatePendingWallet follow one
     * pattern. Attempt and Success are INFO objects on DATADOG, and Failure raises the priority to
     * ERROR.
     */
    object SendShareWalletInvitesAttempt : WalletEvent(eventName = "share_wallet_add_user_attempt")
    object SendShareWalletInvitesFailure : WalletEvent(eventName = "share_wallet_add_user_failure", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
    object SendShareWalletInvitesSuccess : WalletEvent(eventName = "share_wallet_add_user_success")

    object CanelShareWalletInviteAttempt : WalletEvent(eventName = "share_wallet_cancel_invite_attempt")
    object CanelShareWalletInviteFailure : WalletEvent(eventName = "share_wallet_cancel_invite_failure", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
    object CanelShareWalletInviteSuccess : WalletEvent(eventName = "share_wallet_cancel_invite_success")

    object FetchShareWalletInvitesAttempt : WalletEvent(eventName = "share_wallet_users_attempt")
    object FetchShareWalletInvitesFailure : WalletEvent(eventName = "share_wallet_users_failure", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
    object FetchShareWalletInvitesSuccess : WalletEvent(eventName = "share_wallet_users_success")

    object QualifiedReimbursementWalletAttempt : WalletEvent(eventName = "qualified_reimbursement_wallet_attempt")
    object QualifiedReimbursementWalletFailure : WalletEvent(eventName = "qualified_reimbursement_wallet_failure", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
    object QualifiedReimbursementWalletSuccess : WalletEvent(eventName = "qualified_reimbursement_wallet_success")

    object ReimbursementWalletStateAttempt : WalletEvent(eventName = "reimbursement_wallet_state_attempt")
    /**
     * Only some Failure types, like this one, are data classes carrying an error_message; the rest
     * are detail-free objects. Turning one into a data class means every reference to it must
     * build an instance instead.
     */
    data class ReimbursementWalletStateFailure(val error_message: String) : WalletEvent(eventName = "reimbursement_wallet_state_failure", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
    object ReimbursementWalletStateSuccess : WalletEvent(eventName = "reimbursement_wallet_state_success")

    object PrequalifiedDashboardAttempt : WalletEvent(eventName = "prequalified_dashboard_attempt")
    object PrequalifiedDashboardFailure : WalletEvent(eventName = "prequalified_dashboard_failure", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
    object PrequalifiedDashboardSuccess : WalletEvent(eventName = "prequalified_dashboard_success")

    object QualifiedReimbursementsRequestAttempt : WalletEvent(eventName = "qualified_reimbursements_request_attempt")
    object QualifiedReimbursementsRequestFailure : WalletEvent(eventName = "qualified_reimbursements_request_failure", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
    object QualifiedReimbursementsRequestSuccess : WalletEvent(eventName = "qualified_reimbursements_request_success")

    object DirectPaymentCustomerAttempt : WalletEvent(eventName = "direct_payment_customer_attempt")
    object DirectPaymentCustomerFailure : WalletEvent(eventName = "direct_payment_customer_failure", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
    object DirectPaymentCustomerSuccess : WalletEvent(eventName = "direct_payment_customer_success")

    object DirectPaymentBillingConsentAttempt : WalletEvent(eventName = "direct_payment_billing_consent_attempt")
    data class DirectPaymentBillingConsentFailure(val error_message: String) : WalletEvent(eventName = "direct_payment_billing_consent_failure", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
    object DirectPaymentBillingConsentSuccess : WalletEvent(eventName = "direct_payment_billing_consent_success")

    object NeedsSurveyAttempt : WalletEvent(eventName = "wallet_annual_questionnaire_needs_survey_attempt")
    data class NeedsSurveyFailure(val error_message: String) : WalletEvent(eventName = "wallet_annual_questionnaire_needs_survey_failure", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
    object NeedsSurveySuccess : WalletEvent(eventName = "wallet_annual_questionnaire_needs_survey_success")

    object CreatePendingWalletAttempt : WalletEvent(eventName = "create_pending_wallet_attempt")
    object CreatePendingWalletFailure : WalletEvent(eventName = "create_pending_wallet_failure", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
    object CreatePendingWalletSuccess : WalletEvent(eventName = "create_pending_wallet_success")

    object UpdatePendingWalletAttempt : WalletEvent(eventName = "update_pending_wallet_attempt")
    object UpdatePendingWalletFailure : WalletEvent(eventName = "update_pending_wallet_failure", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
    object UpdatePendingWalletSuccess : WalletEvent(eventName = "update_pending_wallet_success")

    /**
     * The Load, Loaded and Error triples use a different naming pattern from the Attempt groups.
     * In each triple only the Error object is ERROR.
     */
    object PrequalifiedError : WalletEvent(eventName = "prequalified_error", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
    object PrequalifiedLoad : WalletEvent(eventName = "prequalified_load")
    object PrequalifiedLoaded : WalletEvent(eventName = "prequalified_loaded")

    object DirectPaymentError : WalletEvent(eventName = "direct_payment_error", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
    object DirectPaymentLoad : WalletEvent(eventName = "direct_payment_load")
    object DirectPaymentLoaded : WalletEvent(eventName = "direct_payment_loaded")

    object QualifiedError : WalletEvent(eventName = "qualified_error", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
    object QualifiedLoad : WalletEvent(eventName = "qualified_load")
    object QualifiedLoaded : WalletEvent(eventName = "qualified_loaded")

    object ReimbursementRequestFormAttempt : WalletEvent(eventName = "reimbursement_request_form_attempt")
    data class ReimbursementRequestFormFailure(val error_message: String) : WalletEvent(eventName = "reimbursement_request_form_failure", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
    object ReimbursementRequestFormSuccess : WalletEvent(eventName = "reimbursement_request_form_success")

    object ReimbursementSourcesAttempt : WalletEvent(eventName = "reimbursement_sources_attempt")
    object ReimbursementSourcesFailure : WalletEvent(eventName = "reimbursement_sources_failure", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
    object ReimbursementSourcesSuccess : WalletEvent(eventName = "reimbursement_sources_success")

    /**
     * This class and the three form classes after it share the event name "reimbursement_request"
     * on SNOWPLOW and are told apart by target. Here feature is an ordinary field defaulting to
     * "reimbursement_request_form", separate from the "feature" tag that processWalletEvent adds.
     */
    data class ReimbursementProduct(
        val feature: String = "reimbursement_request_form",
        val target: String,
        val event_type: String
    ) : WalletEvent(
        "reimbursement_request",
        listOf(MavenTelemetryProcessorType.SNOWPLOW)
    )

    /**
     * category_type is nullable but has no default, so callers must pass it explicitly, even when
     * it is null.
     */
    data class ReimbursementProductFormLoad(
        val feature: String = "reimbursement_request_form",
        val target: String = "reimbursement_request_form_page_load",
        val event_type: String,
        val category_type: String?,
    ) : WalletEvent(
        "reimbursement_request",
        listOf(MavenTelemetryProcessorType.SNOWPLOW)
    )

    /**
     * Every form value is a String, including amount and uploaded_files, so callers must format
     * numbers and file lists before building the event. Only category_type and date_service may be
     * null.
     */
    data class ReimbursementProductFormSubmit(
        val feature: String = "reimbursement_request_form",
        val target: String = "submit_reimbursement_request",
        val event_type: String,
        val category_type: String?,
        val service_provider: String,
        val service: String,
        val date_service: String?,
        val person: String,
        val amount: String,
        val uploaded_files: String
    ) : WalletEvent(
        eventName = "reimbursement_request",
        processors = listOf(MavenTelemetryProcessorType.SNOWPLOW)
    )

    /**
     * Compared with the submit event, person and amount also become nullable and error_text is
     * added, so a failed submit can be logged with partly empty form fields.
     */
    data class ReimbursementProductFormSubmitError(
        val feature: String = "reimbursement_request_form",
        val target: String = "submit_error",
        val event_type: String,
        val error_text: String?,
        val category_type: String?,
        val service_provider: String,
        val service: String,
        val date_service: String?,
        val person: String?,
        val amount: String?,
        val uploaded_files: String
    ) : WalletEvent(
        eventName = "reimbursement_request",
        processors = listOf(MavenTelemetryProcessorType.SNOWPLOW)
    )

    /**
     * In the create, update and load bank-account groups, every Failure carries an error_message.
     */
    object ReimbursementBankAccountCreateAttempt : WalletEvent(eventName = "reimbursement_bank_account_create_attempt")
    data class ReimbursementBankAccountCreateFailure(val error_message: String) : WalletEvent(eventName = "reimbursement_bank_account_create_failure", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
    object ReimbursementBankAccountCreateSuccess : WalletEvent(eventName = "reimbursement_bank_account_create_success")

    object ReimbursementBankAccountUpdateAttempt : WalletEvent(eventName = "reimbursement_bank_account_update_attempt")
    data class ReimbursementBankAccountUpdateFailure(val error_message: String) : WalletEvent(eventName = "reimbursement_bank_account_update_failure", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
    object ReimbursementBankAccountUpdateSuccess : WalletEvent(eventName = "reimbursement_bank_account_update_success")

    object ReimbursementBankAccountLoadAttempt : WalletEvent(eventName = "reimbursement_bank_account_load_attempt")
    data class ReimbursementBankAccountLoadFailure(val error_message: String) : WalletEvent(eventName = "reimbursement_bank_account_load_failure", priorityLevel = TelemetryEvent.PriorityLevel.ERROR)
    object ReimbursementBankAccountLoadSuccess : WalletEvent(eventName = "reimbursement_bank_account_load_success")

    /**
     * event_name repeats the eventName passed to WalletEvent but is a separate field, so changing
     * one default leaves the other as it is.
     */
    data class BankAccountProduct(
        val feature: String = "add_bank_account_form",
        val event_name: String = "add_bank_account",
        val reimbursement_method: String = "bank_account",
        val target: String,
        val event_type: String
    ) : WalletEvent(
        "add_bank_account",
        listOf(MavenTelemetryProcessorType.SNOWPLOW)
    )

    /**
     * ERROR matches the error_message field name used by the failure events, and FEATURE matches
     * the tag key that processWalletEvent adds.
     */
    object Attributes {
        const val ERROR = "error_message"
        const val FEATURE = "feature"
    }
}
