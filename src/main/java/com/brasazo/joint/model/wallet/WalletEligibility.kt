package com.brasazo.joint.model.wallet

import android.os.Parcelable
import com.brasazo.joint.model.enums.WalletEnrollmentState
import com.brasazo.joint.model.ids.WalletId
import com.brasazo.joint.model.ids.WalletOrganizationSettingsId
import kotlinx.android.parcel.Parcelize

/**
 * A wallet the member qualifies for; state is null when the API sent none or an unknown one.
 * [healthPlanId] names the member's health plan once known; [surveyPath] is the qualification
 * survey's page, under the site's address.
 */
@Parcelize
data class WalletEligibility(
    val state: WalletEnrollmentState?,
    val employerResource: BenefitResource?,
    val memberResource: BenefitResource?,
    val organizationSettingsId: WalletOrganizationSettingsId?,
    val tpaPlanCode: String?,
    val walletId: WalletId?,
    val healthPlanId: String? = null,
    val surveyPath: String? = null,
) : Parcelable
