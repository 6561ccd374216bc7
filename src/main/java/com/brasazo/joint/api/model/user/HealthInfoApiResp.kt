/*
 * Holds a user's health profile as exchanged with an API, decoded and encoded through
 * kotlinx.serialization. The weight and height fields use the FlexibleULong type, and the nested
 * children list carries one ChildInfoApiResp per entry.
 */
package com.brasazo.joint.api.model.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import com.brasazo.joint.api.types.FlexibleULong

@Serializable
public data class HealthInfoApiResp(
    public val birthday: String? = null,
    public val gender: String? = null,
    public val weight: FlexibleULong? = null,
    public val height: FlexibleULong? = null,
    @SerialName("number_of_pregnancies")
    public val numberOfPregnancies: Int? = null,
    public val miscarriages: Int? = null,
    public val abortions: Int? = null,
    @SerialName("full_term_babies")
    public val fullTermBabies: Int? = null,
    @SerialName("premature_babies")
    public val prematureBabies: Int? = null,
    @SerialName("iui_attempts")
    public val iuiAttempts: Int? = null,
    @SerialName("ivf_attempts")
    public val ivfAttempts: Int? = null,
    @SerialName("due_date")
    public val dueDate: String? = null,
    @SerialName("food_allergies")
    public val foodAllergies: String? = null,
    @SerialName("medications_allergies")
    public val medicationsAllergies: String? = null,
    @SerialName("medications_current")
    public val medicationsCurrent: String? = null,
    @SerialName("medications_past")
    public val medicationsPast: String? = null,
    @SerialName("health_issues_current")
    public val healthIssuesCurrent: String? = null,
    @SerialName("health_issues_past")
    public val healthIssuesPast: String? = null,
    public val insurance: String? = null,
    @SerialName("activity_level")
    public val activityLevel: String? = null,
    @SerialName("family_medical_history")
    public val familyMedicalHistory: String? = null,
    public val children: List<ChildInfoApiResp>? = null,
)
