/*
 * Wraps an API client in suspend functions that all switch to the injected dispatcher, and turns
 * responses into success flags, nullable values or lists that are never null. Read paths build on
 * two internal fetchers: content (categories and topics) goes through a cache shared by every
 * instance, while user data (kids, grownups, follows) is requested again on each call. Category
 * results are grouped by parentId, where 0 marks a root category. Mutations report only the
 * response's isSuccessful flag, not its data.
 */
package com.brasazo.android.module.parenting.repository

import com.brasazo.android.module.parenting.GetContentQuery
import com.brasazo.android.module.parenting.GetUserQuery
import com.brasazo.android.module.parenting.api.ApolloParentingApi
import com.brasazo.android.utility.cache.SimpleCache
import com.soywiz.klock.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class ParentingRepository(
    private val api: ApolloParentingApi,
    private val dispatcher: CoroutineDispatcher
) {

    // Public data interface
    suspend fun deleteKid(kidId: String) =
        withContext(dispatcher) {
            // The result is just isSuccessful, so the caller cannot see why a deletion did not
            // succeed.
            api.deleteKid(kidId).isSuccessful
        }

    suspend fun removeGrownup(grownupId: String) =
        withContext(dispatcher) {
            api.removeGrownup(grownupId).isSuccessful
        }

    suspend fun followTopic(topicId: Int, kidIds: List<String>?) =
        withContext(dispatcher) {
            api.followTopic(topicId, kidIds).isSuccessful
        }

    suspend fun getCategoryTopics(): List<CategoryWithTopics> =
        withContext(dispatcher) {
            val categories = getParentingContent()?.categories
            val topics = getParentingContent()?.topics
            ArrayList<CategoryWithTopics>().apply {
                // Every non-null category gets an entry, even one with no matching topics. Topics
                // keep their order from the content list, and a topic listed in two categories
                // appears under both.
                categories?.filterNotNull()?.forEach { category ->
                    this.add(
                        CategoryWithTopics(
                            category = category,
                            topics = topics?.filterNotNull()?.filter { category.topicIds?.contains(it.id) == true } ?: emptyList()
                        )
                    )
                }
            }
        }

    suspend fun getFollowedCategoryTopics(): List<CategoryWithTopics> =
        withContext(dispatcher) {
            ArrayList<CategoryWithTopics>().apply {
                // When content is unavailable, the early return yields an empty list rather than
                // null.
                val content = getParentingContent() ?: return@withContext this

                val categories = content.categories?.filterNotNull()
                val topics = content.topics?.filterNotNull()
                val following = getUser()?.following?.filterNotNull()

                // Only roots produce entries, and topics are gathered from their direct
                // subcategories, not from the root's own topicIds. Example: root 1 has subcategory
                // 5 with topicIds [7, 9], and following is [9, 3, 7]. That gives topicList [topic
                // 9, topic 7]. If the user is null, every root gets an empty list.
                categories
                    ?.filter { it.parentId == 0 }
                    ?.forEach { rootCategory ->
                        // Get subcategories of the root category
                        categories.filter { it.parentId == rootCategory.id }.let { subcategories ->
                            // Get followed topics that belong to these subcategories, in following order
                            val topicList = following
                                ?.filter { follow ->
                                    subcategories
                                        .any { subcategory ->
                                            subcategory.topicIds?.contains(follow.topicId) == true
                                        }
                                }
                                ?.mapNotNull { follow -> topics?.find { it.id == follow.topicId } }
                                ?: emptyList()

                            // Add root category with its followed topics
                            rootCategory.run {
                                add(CategoryWithTopics(this, topicList))
                            }

                        }
                    }
            }
        }

    suspend fun getFollowing() =
        withContext(dispatcher) {
            getUser()?.following?.filterNotNull() ?: emptyList()
        }

    suspend fun getGroupedCategories(): List<CategoryWithChildren> =
        withContext(dispatcher) {
            val categories = getParentingContent()?.categories
            ArrayList<CategoryWithChildren>().apply {
                // Children are only direct descendants of each root, so deeper levels are not
                // included.
                categories?.filter { it?.parentId == 0 }?.filterNotNull()?.forEach { category ->
                    add(
                        CategoryWithChildren(
                            mainCategory = category,
                            childCategories = categories.filter { it?.parentId == category.id }.filterNotNull()
                        )
                    )
                }
            }
        }

    suspend fun getGrownups() =
        withContext(dispatcher) {
            // Grownups are merged across all kids, keeping the first one seen per userId. Example:
            // kid A has [g1, g2] and kid B has [g2, g3], giving [g1, g2, g3].
            getUser()?.kids
                ?.mapNotNull { it?.grownups }
                ?.flatten()
                ?.filterNotNull()
                ?.distinctBy { it.userId }
                ?: emptyList()
        }

    suspend fun getKids(): List<GetUserQuery.Kid> =
        withContext(dispatcher) {
            getUser()?.kids?.filterNotNull() ?: emptyList()
        }

    suspend fun getLessons(lessonIds: List<Int>) =
        withContext(dispatcher) {
            api.getLessons(lessonIds).data?.getLessons()?.getLessons()?.filterNotNull() ?: emptyList()
        }

    suspend fun invite(kidIds: List<String>) =
        withContext(dispatcher) {
            // Returns the invitation code, or null when the response carries no data.
            api.invite(kidIds).data?.createInvitation?.code
        }

    suspend fun unFollowTopic(topicId: Int, kidIds: List<String>?) =
        withContext(dispatcher) {
            api.unFollowTopic(topicId, kidIds).isSuccessful
        }

    suspend fun updateKid(kidId: String, name: String, gender: String, dob: Date) =
        withContext(dispatcher) {
            api.updateKid(kidId, name, gender, dob).isSuccessful
        }

    // Internal data interface
    internal suspend fun getParentingContent(): GetContentQuery.GetContent? =
        withContext(dispatcher) {
            // Only a non-null getContent is produced by the lambda; how nulls and expiry are
            // handled is up to SimpleCache.retrieve.
            contentCache.retrieve { api.getContent().data?.getContent }
        }

    internal suspend fun getUser() =
        withContext(dispatcher) {
            // Not cached, so each public read that needs the user issues its own request.
            api.getUser().data?.getUser
        }

    private companion object {
        /**
         * Held in the companion, so one cache serves all repository instances, whatever api each
         * was built with.
         */
        val contentCache = SimpleCache()
    }
}
