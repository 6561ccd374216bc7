package com.brasazo.core.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One of the member's curriculums: its steps, and the welcome modal shown before the first step
 * is opened.
 */
@Parcelize
data class Curriculum(
    val title: String,
    val subhead: String?,
    val isActive: Boolean,
    val welcomeModal: WelcomeModal?,
    val steps: List<CurriculumStep>
) : Parcelable {

    @Parcelize
    data class WelcomeModal(
        val title: String,
        val body: String,
        val imageUrl: String?,
        val cta: String
    ) : Parcelable
}
