package com.brasazo.core.data.model

import android.os.Parcelable
import androidx.annotation.ColorInt
import kotlinx.parcelize.Parcelize
import org.threeten.bp.ZonedDateTime

/**
 * One card of a curriculum: the page it links to, and when the member completed it (null while
 * unread).
 */
@Parcelize
data class CurriculumStep(
    val id: CurriculumStepId,
    val title: String,
    val subtitle: String?,
    @ColorInt val color: Int,
    val imageUrl: String?,
    val action: UserAction,
    val content: Content,
    val completedAt: ZonedDateTime?,
    val welcomeModal: Curriculum.WelcomeModal? = null
) : Parcelable {

    @Parcelize
    data class Content(val link: Link) : Parcelable

    @Parcelize
    data class Link(val url: String?) : Parcelable
}
