package com.brasazo.android.module.parenting.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.brasazo.android.module.parenting.repository.CategoryWithChildren
import com.brasazo.android.module.parenting.repository.CategoryWithTopics
import kotlinx.coroutines.launch

/**
 * The learn tabs' content: the category tree to explore and the member's followed topics grouped
 * by root category.
 */
class ParentingViewModel(application: Application) : BaseParentingViewModel(application) {

    private val mutableCategories = MutableLiveData<List<CategoryWithChildren>>()
    val categories: LiveData<List<CategoryWithChildren>> get() = mutableCategories

    private val mutableMyTopicGroups = MutableLiveData<List<CategoryWithTopics>>()

    fun myTopicGroups(): LiveData<List<CategoryWithTopics>> = mutableMyTopicGroups

    fun loadCategories() {
        viewModelScope.launch {
            mutableCategories.value = repository.getGroupedCategories()
        }
    }

    fun loadMyTopics() {
        viewModelScope.launch {
            mutableMyTopicGroups.value = repository.getFollowedCategoryTopics()
        }
    }
}
