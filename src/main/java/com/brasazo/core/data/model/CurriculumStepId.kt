package com.brasazo.core.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Identifies one step of a member's curriculum.
 */
@Parcelize
data class CurriculumStepId(val value: Int) : Parcelable
