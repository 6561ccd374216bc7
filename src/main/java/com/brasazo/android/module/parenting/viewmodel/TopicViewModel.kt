/*
 * Tracks whether the user follows a topic and toggles that state. load fetches the user's
 * following list, derives the followed flag and the kid ids, and toggleTopicFollow then sends
 * those kid ids with each follow or unfollow request. State is published as read-only LiveData
 * over private mutable holders.
 */
package com.brasazo.android.module.parenting.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.brasazo.android.module.parenting.GetUserQuery
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

class TopicViewModel(application: Application, dispatcher: CoroutineDispatcher) :
    BaseParentingViewModel(application, dispatcher) {

    val isTopicFollowedLoading: LiveData<Boolean> get() = mutableTopicFollowedLoading
    private val mutableTopicFollowedLoading = MutableLiveData(false)

    val isTopicFollowed: LiveData<Boolean> get() = mutableTopicFollowed
    private val mutableTopicFollowed = MutableLiveData(false)

    /**
     * Stays null until load finishes, and follow or unfollow sends whatever value it holds at that
     * moment.
     */
    private var kids: List<String>? = null

    fun load(topicId: Int) {
        viewModelScope.launch {
            mutableTopicFollowedLoading.postValue(true)
            repository.getFollowing().also {
                updateFollowState(it, topicId)
                setKids(it)
            }
            mutableTopicFollowedLoading.postValue(false)
        }
    }

    private fun updateFollowState(following: List<GetUserQuery.Following>, topicId: Int) {
        // Following entries with topic ids 3 and 7, checked against topicId 7, give true.
        val topicIsFollowed = following.any { it.topicId == topicId }
        mutableTopicFollowed.postValue(topicIsFollowed)
    }

    fun setKids(following: List<GetUserQuery.Following>) {
        // Entries without a kid id are dropped, so kid ids "a" and null give ["a"].
        kids = following.mapNotNull { it.kidId }
    }

    // Follows the topic when it is not followed yet, otherwise unfollows it.
    fun toggleTopicFollow(topicId: Int, onFollowed: (() -> Unit)? = null, onUnFollowed: (() -> Unit)? = null){
        if(mutableTopicFollowed.value == false){
            viewModelScope.launch {
                val followed = repository.followTopic(topicId, kids)
                // The flag flips and the callback runs only when the repository reports success; a
                // false result leaves the state unchanged.
                if (followed){
                    mutableTopicFollowed.postValue(true)
                    onFollowed?.invoke()
                }
            }
        }else{
            viewModelScope.launch {
                val unFollowed = repository.unFollowTopic(topicId, kids)
                if (unFollowed){
                    mutableTopicFollowed.postValue(false)
                    onUnFollowed?.invoke()
                }
            }
        }
    }
}
