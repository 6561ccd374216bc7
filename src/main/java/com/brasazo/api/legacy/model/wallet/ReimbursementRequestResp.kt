/*
 * Holds one reimbursement request in serialized form: its amounts, state, category, one source
 * plus a source list, service dates, timestamps and optional cost-share details.
 */
package com.brasazo.api.legacy.model.wallet

import com.brasazo.api.common.currency.CurrencyAmount
import ht.Timestamp
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReimbursementRequestResp(
  val id: Long,
  val label: String,
  val amount: Long,
  @SerialName("benefit_amount") val benefitAmount: CurrencyAmount? = null,
  val state: String,
  val category: ReimbursementCategoryResp,
  val source: ReimbursementRequestSourceResp,
  val sources: List<ReimbursementRequestSourceResp>,
  val description: String,
  @SerialName("reimbursement_type") val reimbursementType: String,

  @SerialName("source_event_at") val sourceEventAt: Timestamp? = null,
  @SerialName("created_at") val createdAt: Timestamp? = null,
  @SerialName("reimbursed_at") val reimbursedAt: Timestamp? = null,
  @SerialName("service_start_date") val startDate: Timestamp? = null,
  @SerialName("service_end_date") val endDate: Timestamp? = null,
  @SerialName("service_provider") val serviceProvider: String,

  @SerialName("person_receiving_state") val personReceivingState: String? = "",
  @SerialName("employee_name") val employeeName: String? = "",

  @SerialName("state_description") val details: String,
  @SerialName("cost_share_details") val costShareDetails: ReimbursementCostShareDetailsResp? = null,
)
