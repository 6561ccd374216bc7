/*
 * Holds one wallet reimbursement request for display and lets Android pass it between components
 * as a Parcelable. writeToParcel writes the fields in a fixed order, and ParcelCreator reads them
 * back in exactly that order. The two lists must change together, because reordering or adding a
 * field on only one side shifts every later read. The state also picks a tag drawable, which is
 * derived at construction rather than stored in the parcel.
 */
package com.brasazo.core.data.model

import android.os.Parcel
import android.os.Parcelable
import com.brasazo.android.member.R
import com.brasazo.joint.model.enums.WalletReimbursementRequestState
import com.brasazo.joint.model.types.Money
import com.brasazo.joint.model.wallet.WalletCategory
import org.threeten.bp.ZonedDateTime

data class WalletReimbursementRequest(
    val id: Long,
    val label: String,
    val amount: Money,
    val state: WalletReimbursementRequestState,
    val category: WalletCategory,
    val source: WalletReimbursementSource,
    val description: String,
    val timeOfService: ZonedDateTime?,
    val timeCreated: ZonedDateTime?,
    val timeReimbursed: ZonedDateTime?,
    val timeStarted: ZonedDateTime?,
    val timeEnded: ZonedDateTime?,
    val serviceProvider: String,
    val employeeName: String?,
    val personReceivingService: String?,
    val details: String) :
    Parcelable {

  /**
   * As a body property it is left out of equals, hashCode, copy and the parcel, and it is
   * recomputed from state whenever an instance is rebuilt; the when must cover every state
   * constant to compile.
   */
  val stateDrawable: Int =
      when (state) {
        WalletReimbursementRequestState.APPROVED -> R.drawable.ic_tag_approved
        WalletReimbursementRequestState.PENDING -> R.drawable.ic_tag_pending
        WalletReimbursementRequestState.DENIED -> R.drawable.ic_tag_denied
        WalletReimbursementRequestState.FAILED -> R.drawable.ic_tag_failed
        WalletReimbursementRequestState.REIMBURSED -> R.drawable.ic_tag_reimbursed
        WalletReimbursementRequestState.SUBMITTED -> R.drawable.ic_tag_submitted
      }

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeLong(id)
    dest.writeString(label)
    dest.writeParcelable(amount, flags)
    // Stored by enum constant name and restored with valueOf, so renaming a constant breaks
    // reading parcels written under the old name.
    dest.writeString(state.name)
    dest.writeParcelable(category, flags)
    // Written inline rather than through writeParcelable, so no class name comes before it and
    // createFromParcel must call WalletReimbursementSource.CREATOR directly at this same position.
    source.writeToParcel(dest, 0)
    dest.writeString(description)
    // ZonedDateTime is Serializable; null values are written as well and come back as null through
    // the nullable casts on read.
    dest.writeSerializable(timeOfService)
    dest.writeSerializable(timeCreated)
    dest.writeSerializable(timeReimbursed)
    dest.writeSerializable(timeStarted)
    dest.writeSerializable(timeEnded)
    dest.writeString(serviceProvider)
    dest.writeString(employeeName)
    dest.writeString(personReceivingService)
    dest.writeString(details)
  }

  companion object {
    /**
     * JvmField exposes CREATOR as a static field, which is where the Android framework looks for
     * it when unparceling.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<WalletReimbursementRequest> = ParcelCreator()
  }

  class ParcelCreator : Parcelable.Creator<WalletReimbursementRequest> {
    override fun createFromParcel(parcel: Parcel): WalletReimbursementRequest {
      return WalletReimbursementRequest(
          id = parcel.readLong(),
          label = parcel.readString(),
          amount = parcel.readParcelable(WalletReimbursementRequest::class.java.classLoader),
          state = WalletReimbursementRequestState.valueOf(parcel.readString()),
          category = parcel.readParcelable(WalletReimbursementRequest::class.java.classLoader),
          source = WalletReimbursementSource.CREATOR.createFromParcel(parcel),
          description = parcel.readString(),
          timeOfService = parcel.readSerializable() as ZonedDateTime?,
          timeCreated = parcel.readSerializable() as ZonedDateTime?,
          timeReimbursed = parcel.readSerializable() as ZonedDateTime?,
          timeStarted = parcel.readSerializable() as ZonedDateTime?,
          timeEnded = parcel.readSerializable() as ZonedDateTime?,
          serviceProvider = parcel.readString(),
          employeeName = parcel.readString(),
          personReceivingService = parcel.readString(),
          details = parcel.readString())
    }

    override fun newArray(size: Int) = arrayOfNulls<WalletReimbursementRequest>(size)
  }

}
