/*
 * Holds one upcoming wallet transaction, mapping snake_case JSON keys onto Kotlin properties.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UpcomingTransaction(
    @SerialName("procedure_uuid") val procedureUuid : String,
    @SerialName("procedure_name") val procedureName : String,
    @SerialName("procedure_details") val procedureDetails: String,
    @SerialName("maven_responsibility") val mavenResponsibility : String,
    val status : String
)
