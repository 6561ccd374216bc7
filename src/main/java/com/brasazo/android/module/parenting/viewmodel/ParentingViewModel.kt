package com.brasazo.android.module.parenting.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.brasazo.android.module.parenting.repository.CategoryWithChildren
import com.brasazo.android.module.parenting.repository.CategoryWithTopics
import kotlinx.coroutines.launch

/**
 * The learn tabs' content: the category tree to explore, the member's followed topics grouped by
 * root category, and one category's topics to follow.
 */
class ParentingViewModel(application: Application) : BaseParentingViewModel(application) {

    private val mutableCategories = MutableLiveData<List<CategoryWithChildren>>()
    val categories: LiveData<List<CategoryWithChildren>> get() = mutableCategories

    private val mutableMyTopicGroups = MutableLiveData<List<CategoryWithTopics>>()

    fun myTopicGroups(): LiveData<List<CategoryWithTopics>> = mutableMyTopicGroups

    private val mutableCategoryTopics = MutableLiveData<CategoryWithTopics?>()
    val categoryTopics: LiveData<CategoryWithTopics?> get() = mutableCategoryTopics

    private val mutableFollowedTopicIds = MutableLiveData<List<Int>>()
    val followedTopicIds: LiveData<List<Int>> get() = mutableFollowedTopicIds

    /** Loads the category tree once; a screen coming back observes the one already loaded. */
    fun loadCategories() {
        if (mutableCategories.value != null) return
        viewModelScope.launch {
            mutableCategories.value = repository.getGroupedCategories()
        }
    }

    fun loadMyTopics() {
        viewModelScope.launch {
            mutableMyTopicGroups.value = repository.getFollowedCategoryTopics()
        }
    }

    /** Loads one category with its topics, and which topics the member follows. */
    fun loadCategory(categoryId: Int) {
        viewModelScope.launch {
            mutableFollowedTopicIds.value = repository.getFollowing().mapNotNull { it.topicId }
            mutableCategoryTopics.value = repository.getCategoryTopics().find { it.category.id == categoryId }
        }
    }

    /** Follows a topic for all the member's kids; onFollowed runs once the server took it. */
    fun followTopic(topicId: Int, onFollowed: () -> Unit) {
        viewModelScope.launch {
            if (repository.followTopic(topicId, repository.getKids().map { it.id })) {
                mutableFollowedTopicIds.value = mutableFollowedTopicIds.value.orEmpty() + topicId
                onFollowed()
            }
        }
    }
}
