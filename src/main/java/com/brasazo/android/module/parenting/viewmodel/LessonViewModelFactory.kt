/*
 * Supplies LessonViewModel instances running on Dispatchers.IO; create ignores modelClass and
 * always builds a LessonViewModel, cast unchecked to the requested type.
 */
package com.brasazo.android.module.parenting.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.Dispatchers

class LessonViewModelFactory(private val application: Application) :
    ViewModelProvider.AndroidViewModelFactory(application) {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return LessonViewModel(application, Dispatchers.IO) as T
    }
}
