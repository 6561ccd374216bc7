/*
 * Loads one lesson by id through the inherited repository and exposes it as read-only LiveData
 * backed by a private mutable holder, so the view calls load and then observes lesson.
 */
package com.brasazo.android.module.parenting.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.brasazo.android.module.parenting.GetLessonsQuery
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

class LessonViewModel(application: Application, dispatcher: CoroutineDispatcher) :
    BaseParentingViewModel(application, dispatcher) {

    val lesson: LiveData<GetLessonsQuery.Lesson> get() = mutableLesson
    private val mutableLesson = MutableLiveData<GetLessonsQuery.Lesson>()

    fun load(lessonId: Int) {
        viewModelScope.launch {
            val lessons = repository.getLessons(listOf(lessonId))
            // An empty result posts nothing, so observers keep whatever lesson was shown before.
            lessons.firstOrNull()?.let {
                mutableLesson.postValue(it)
            }
        }
    }

}
