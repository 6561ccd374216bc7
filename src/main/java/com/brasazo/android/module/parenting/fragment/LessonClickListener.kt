/*
 * Opens the lessons screen when a lesson row is tapped. It passes along the lesson id and the
 * image URL of the topic shown by the owning fragment.
 */
package com.brasazo.android.module.parenting.fragment

import android.view.View
import android.widget.LinearLayout
import com.brasazo.android.module.parenting.activity.LessonsActivity
import com.brasazo.android.module.parenting.api.parcel.LessonParcel

class LessonClickListener(
    private val lesson: LessonParcel,
    layout: LinearLayout,
    private val fragment: ParentingTopicFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // If the lesson has no id, the tap does nothing.
        lesson.id?.also { lessonId ->
            LessonsActivity.start(
                fragment.requireContext(),
                lessonId,
                ParentingTopicFragment.getTopicOf(fragment).imageUrl
            )
        }
    }
}
