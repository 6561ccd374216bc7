/*
 * Immutable record of one user's health details; every scalar field is nullable, so any may be
 * absent, but both allergy lists and children are non-null and may be empty.
 */
package com.brasazo.joint.model.user

import com.soywiz.klock.Date

/**
 * Generated equality compares every field, including list contents.
 */
public data class HealthProfile(
    val userId: UserId,
    val birthday: Date?,
    val gender: String?,
    val height: Int?,
    val weight: Int?,
    val numberOfPregnancies: Int?,
    val miscarriages: Int?,
    val abortions: Int?,
    val fullTermBabies: Int?,
    val prematureBabies: Int?,
    val iuiAttempts: Int?,
    val ivfAttempts: Int?,
    val dueDate: Date?,
    val foodAllergies: List<String>,
    val medicationsAllergies: List<String>,
    val medicationsPast: String?,
    val medicationsCurrent: String?,
    val healthIssuesPast: String?,
    val healthIssuesCurrent: String?,
    val insurance: String?,
    val activityLevel: String?,
    val familyMedicalHistory: String?,
    val children: List<ChildInfo>,
)
