/*
 * Converts wallet API responses into app models. Money fields use a currency passed down from the
 * caller, and nested responses go through the category and resource helpers. Missing or unknown
 * enum text falls back to a default rather than failing. Qualification and benefit-resource
 * mapping return null when required ids are absent. Reimbursement mapping also needs a
 * caller-supplied API base URL to build attachment download links.
 */
package com.brasazo.core.api.decoders

import com.brasazo.core.data.model.Attachment
import com.brasazo.core.data.model.WalletReimbursementRequest
import com.brasazo.core.data.model.WalletReimbursementSource
import com.brasazo.core.data.model.WalletStatus
import com.brasazo.joint.api.model.wallet.ReimbursementCategoryBreakdownResp
import com.brasazo.joint.api.model.wallet.ReimbursementCategoryResp
import com.brasazo.joint.api.model.wallet.ReimbursementOrganizationSettingsResp
import com.brasazo.joint.api.model.wallet.ReimbursementRequestDataResp
import com.brasazo.joint.api.model.wallet.ReimbursementRequestResp
import com.brasazo.joint.api.model.wallet.WalletQualificationResp
import com.brasazo.joint.api.model.wallet.WalletResourceApiResp
import com.brasazo.joint.model.enums.WalletEnrollmentState
import com.brasazo.joint.model.enums.WalletReimbursementMethod
import com.brasazo.joint.model.enums.WalletReimbursementRequestState
import com.brasazo.joint.model.ids.AssetId
import com.brasazo.joint.model.ids.WalletCategoryId
import com.brasazo.joint.model.ids.WalletId
import com.brasazo.joint.model.ids.WalletOrganizationSettingsId
import com.brasazo.joint.model.types.Currency
import com.brasazo.joint.model.types.Money
import com.brasazo.joint.model.wallet.BenefitResource
import com.brasazo.joint.model.wallet.WalletCategory
import com.brasazo.joint.model.wallet.WalletCategoryStatus
import com.brasazo.joint.model.wallet.WalletOrganizationSettings
import com.brasazo.joint.model.wallet.WalletQualification
import com.brasazo.utility.extensions.parseUri
import com.brasazo.utility.extensions.parseUriOrNull
import unnamed.apiDateTimeToZoned

/**
 * Returns null when either id or url is missing; the url is normalized by parsing it and
 * converting it back to text.
 */
internal fun WalletResourceApiResp.toBenefitResource(): BenefitResource? =
    id?.let { id ->
        url?.let { url ->
            BenefitResource(
                id,
                title,
                url.parseUri().toString()
            )
        }
    }

/**
 * A missing maximum becomes zero in the given currency.
 */
internal fun ReimbursementCategoryResp.toWalletCategory(currency: Currency): WalletCategory =
    WalletCategory(
        WalletCategoryId(id),
        Money.of(currency, categoryReimbursementMaximum ?: 0),
        label
    )

internal fun ReimbursementCategoryBreakdownResp.toWalletCategoryStatus(
    currency: Currency
): WalletCategoryStatus =
    WalletCategoryStatus(
        category.toWalletCategory(currency),
        Money.of(currency, amount)
    )

/**
 * A null category list becomes empty, and the overview and FAQ resources stay null when they are
 * absent or lack an id or url.
 */
internal fun ReimbursementOrganizationSettingsResp.toWalletOrganizationSettings(
    currency: Currency
): WalletOrganizationSettings =
    WalletOrganizationSettings(
        WalletOrganizationSettingsId(id),
        organizationId,
        isActive,
        Money.of(currency, reimbursementRequestMax),
        allowedReimbursementCategories?.map { it.toWalletCategory(currency) }.orEmpty(),
        benefitOverviewResource?.toBenefitResource(),
        benefitOverviewFaq?.toBenefitResource(),
        parseUriOrNull(surveyUrl).toString()
    )

internal fun WalletQualificationResp.toWalletQualification(): WalletQualification? {
    // A null code falls back to USD, and so does an unrecognized one that makes valueOf throw; for
    // example, "xyz" yields USD.
    val currency = try {
        currencyCode?.let { currencyCode ->
            Currency.valueOf(currencyCode)
        }
    } catch (_: Throwable) {
        null
    } ?: Currency.USD

    // Returns null unless both walletId and the organization settings are present. For the method,
    // only "PAYROLL" selects payroll, and any other or null value gives direct deposit.
    return walletId?.let { walletId ->
        reimbursementOrganizationSettings?.let { organizationSettings ->
            WalletQualification(
                WalletId(walletId),
                organizationSettings.toWalletOrganizationSettings(currency),
                currency,
                (try {
                    state?.let { enrollmentState ->
                        WalletEnrollmentState.valueOf(enrollmentState)
                    }
                } catch (_: Throwable) {
                    null
                } ?: WalletEnrollmentState.PENDING),
                when (reimbursementMethod) {
                    "DIRECT_DEPOSIT" -> WalletReimbursementMethod.DIRECT_DEPOSIT
                    "PAYROLL" -> WalletReimbursementMethod.PAYROLL
                    else -> WalletReimbursementMethod.DIRECT_DEPOSIT
                }
            )
        }
    }
}

/**
 * The state is looked up ignoring case and becomes PENDING when no match is returned, and
 * timestamps are converted only when present. apiUrlSource is called once per request and its
 * result is joined directly to "v1/assets/...", so it must end with a slash. For example, base
 * "X/" and sourceId 42 give "X/v1/assets/42/download".
 */
internal fun ReimbursementRequestResp.toWalletReimbursementRequest(
    currency: Currency,
    apiUrlSource: () -> String
): WalletReimbursementRequest =
    WalletReimbursementRequest(
        id,
        label,
        Money.of(currency, amount),
        WalletReimbursementRequestState.fromNameIgnoreCase(state) ?: WalletReimbursementRequestState.PENDING,
        category.toWalletCategory(currency),
        WalletReimbursementSource(
            source.id,
            Attachment(
                AssetId(source.sourceId),
                apiUrlSource() + "v1/assets/${source.sourceId}/download"
            )
        ),
        description,
        sourceEventAt?.apiDateTimeToZoned(),
        createdAt?.apiDateTimeToZoned(),
        reimbursedAt?.apiDateTimeToZoned(),
        startDate?.apiDateTimeToZoned(),
        endDate?.apiDateTimeToZoned(),
        serviceProvider,
        employeeName,
        personReceivingState,
        details
    )

internal fun ReimbursementRequestDataResp.toWalletStatus(
    walletId: WalletId,
    apiUrlSource: () -> String
): WalletStatus {
    // Both totals use the summary's currency code, defaulting to "USD". The total is used plus
    // remaining, so 30 used and 70 remaining give a total of 100 and a used amount of 30.
    val summary = this.summary
    // Category breakdowns and reimbursement requests are always built with this USD value,
    // independent of summary.currency.
    val currency = Currency.USD
    return WalletStatus(
        walletId,
        Money.ofCurrencyCode(summary.currency ?: "USD", summary.amountUsed + summary.amountRemaining),
        Money.ofCurrencyCode(summary.currency ?: "USD", summary.amountUsed),
        summary.categoryBreakdowns.map { it.toWalletCategoryStatus(currency) },
        reimbursementRequests.map { it.toWalletReimbursementRequest(currency, apiUrlSource) }
    )
}
