/*
 * Moves an organization's wallet settings in and out of an Android Parcel. writeToParcel writes
 * the fields in a fixed order, and WalletSettingsCreator reads them back in that same order. A
 * field added, removed or reordered on one side must change on the other too, or every later field
 * is read from the wrong place.
 */
package com.brasazo.joint.model.wallet

import android.os.Parcel
import android.os.Parcelable
import com.brasazo.joint.model.ids.WalletOrganizationSettingsId
import com.brasazo.joint.model.types.Currency
import com.brasazo.joint.model.types.Money

data class WalletOrganizationSettings(
  val id: WalletOrganizationSettingsId,
  val organizationId: Long,
  val isActive: Boolean,
  val reimbursementMaximum: Money,
  val allowedCategories: List<WalletCategory>,
  val benefitOverviewResource: BenefitResource?,
  val benefitOverviewFaq: BenefitResource?,
  val surveyUrl: String?
) : Parcelable {
  companion object {
    @JvmField val CREATOR: Parcelable.Creator<WalletOrganizationSettings> = WalletSettingsCreator()
  }

  class WalletSettingsCreator : Parcelable.Creator<WalletOrganizationSettings> {
    override fun createFromParcel(parcel: Parcel): WalletOrganizationSettings {
      return WalletOrganizationSettings(
        WalletOrganizationSettingsId.CREATOR.createFromParcel(parcel),
        parcel.readLong(),
        parcel.readInt() != 0,
        Money(parcel.readLong(), Currency.valueOf(parcel.readString()!!)),
        mutableListOf<WalletCategory>().apply {
          // The count written before the categories sets how many to read; a count of 2 means
          // exactly two categories follow.
          repeat(parcel.readInt()) {
            add(WalletCategory.CREATOR.createFromParcel(parcel))
          }
        },
        if (parcel.readInt() != 0) {
          BenefitResource.CREATOR.createFromParcel(parcel)
        } else {
          null
        },
        if (parcel.readInt() != 0) {
          BenefitResource.CREATOR.createFromParcel(parcel)
        } else {
          null
        },
        parcel.readString()
      )
    }

    override fun newArray(size: Int): Array<WalletOrganizationSettings?> = arrayOfNulls(size)
  }

  override fun describeContents(): Int = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    id.writeToParcel(parcel, 0)
    parcel.writeLong(organizationId)
    parcel.writeInt(if (isActive) 1 else 0)
    // The reader takes this back as a long amount followed by a Currency name, so the written form
    // must match; a null name throws there.
    reimbursementMaximum.writeToParcel(parcel, 0)
    parcel.writeInt(allowedCategories.size)
    allowedCategories.forEach { category ->
      category.writeToParcel(parcel, 0)
    }
    // A 1 or 0 marker comes before each optional resource so the reader knows whether one follows.
    if (benefitOverviewResource != null) {
      parcel.writeInt(1)
      benefitOverviewResource.writeToParcel(parcel, 0)
    } else {
      parcel.writeInt(0)
    }
    if (benefitOverviewFaq != null) {
      parcel.writeInt(1)
      benefitOverviewFaq.writeToParcel(parcel, 0)
    } else {
      parcel.writeInt(0)
    }
    parcel.writeString(surveyUrl)
  }
}
