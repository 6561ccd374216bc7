package com.brasazo.android.module.parenting.api.parcel

import android.os.Parcelable
import com.brasazo.android.module.parenting.GetContentQuery
import kotlinx.parcelize.Parcelize

/**
 * The part of a content topic its screen shows, passed to it as an argument.
 */
@Parcelize
data class TopicParcel(
    val id: Int,
    val title: String?,
    val imageUrl: String?,
    val lessons: List<LessonParcel>
) : Parcelable {
    companion object {
        fun fromTopic(topic: GetContentQuery.Topic) = TopicParcel(
            id = requireNotNull(topic.id) { "topic without id" },
            title = topic.title,
            imageUrl = topic.imageThumbnailUrl,
            lessons = topic.lessons.orEmpty().filterNotNull().map { LessonParcel(it.id, it.title, it.subtitle) }
        )
    }
}
