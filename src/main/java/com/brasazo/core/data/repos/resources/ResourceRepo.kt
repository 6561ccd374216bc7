package com.brasazo.core.data.repos.resources

import com.brasazo.joint.model.resources.ResourceItem
import com.brasazo.joint.model.resources.SearchResourceItem
import com.brasazo.joint.model.resources.TagSection

/**
 * Library content: resources by tag, the featured resource, and search.
 */
interface ResourceRepo {
    /**
     * Reports the opening of a search result; true when the member may open it.
     */
    suspend fun checkAccess(query: String, requestId: String, resourceId: String): Boolean

    /**
     * Search results for the query.
     */
    suspend fun getCategories(query: String): List<SearchResourceItem>

    suspend fun getFeaturedResource(): Pair<ResourceItem, List<TagSection>>?

    /** The popular topics the last library load named, offered while a search term is too short. */
    val popularTopics: List<String>?

    suspend fun getResources(tags: List<String>, limit: Int = 20, offset: Int = 0): List<ResourceItem>
}
