/*
 * Loads library resources through the resource service on the IO dispatcher and turns each
 * response into app models with apiConverterK. The featured resource with its tag sections and the
 * content-type map are each held in a ContextCacheMap keyed only by Unit, so each cache holds one
 * value that its private fetcher fills. getResources reads the type cache while converting each
 * item. popularTopics is written only by the featured-resource fetch, so it stays null until
 * getFeaturedResource has fetched past the track check.
 */
package com.brasazo.core.data.repos.resources

import com.brasazo.core.android.data.repos.BaseRepo
import com.brasazo.core.api.ApiServiceFactory
import com.brasazo.core.api.decoders.ApiConverterK
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.core.data.repos.user.UserRepo
import com.brasazo.joint.api.client.HttpChannelType
import com.brasazo.joint.api.model.resources.LibraryResourceClickReport
import com.brasazo.joint.model.resources.ResourceContentType
import com.brasazo.joint.model.resources.ResourceItem
import com.brasazo.joint.model.resources.SearchResourceItem
import com.brasazo.joint.model.resources.TagSection
import com.brasazo.joint.utility.cache.ContextCacheMap
import com.brasazo.joint.utility.cache.TimeValidator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.MetadataRepo
import unnamed.ResourceService

class ResourceRepoImpl(
    private val serviceFactory: ApiServiceFactory,
    private val apiConverterK: ApiConverterK,
    val userRepo: UserRepo,
    val metadataRepo: MetadataRepo,
    private val preferenceStorage: AppStorage,
) : BaseRepo(), ResourceRepo {
    /**
     * Lazy, so the service is created on first use over the transaction channel.
     */
    private val resourceService: ResourceService by lazy {
        serviceFactory.createService(ResourceService::class.java, HttpChannelType.TRANSACTION)
    }

    private val typeCache = ContextCacheMap(
        validator = TimeValidator(Long.MAX_VALUE, 1000L),
        fetchingScope = this,
        fetcher = ::fetchTypes
    )

    private val libraryV2ResourceCache = ContextCacheMap(
        validator = TimeValidator(Long.MAX_VALUE, 1000L),
        fetchingScope = this,
        fetcher = ::fetchLibraryV2Resources
    )

    override var popularTopics: List<String>? = null
        private set

    /**
     * The Unit parameter only matches the cache's fetcher signature. Returns null when the user
     * has no selected track or the converter yields no featured item.
     */
    private suspend fun fetchLibraryV2Resources(unit: Unit): Pair<ResourceItem, List<TagSection>>? {
        return withContext(Dispatchers.IO) {
            val user = userRepo.refreshUser()

            // Without a selected track, the service is never called and the cache receives null.
            val curriculumStepId = user.selectedTrack
                ?.id
                ?.toInt()
                ?: return@withContext null

            val result = resourceService.getLibraryV2Resource(curriculumStepId)
            // Set before conversion, so topics are kept even when the featured item converts to
            // null.
            popularTopics = result.popularTopics
            // A (null, tags) result collapses to null rather than a pair with a null item.
            apiConverterK.toResourceItemWithTags(result.featuredResource, result.tags)
                .let { (item, tags) -> item?.let { it to tags } }
        }
    }

    override suspend fun getCategories(query: String): List<SearchResourceItem> {
        return withContext(Dispatchers.IO) {
            val categoriesResponse = resourceService.searchLibrary(query)
            apiConverterK.toLibrarySearchResults(categoriesResponse.results, categoriesResponse.requestId)
        }
    }

    // Content types keyed by name, excluding curriculum steps
    private suspend fun fetchTypes(unit: Unit): Map<String, ResourceContentType> {
        return withContext(Dispatchers.IO) {
            // associateBy keeps the last entry when two content types share a type name.
            metadataRepo.getMetadata()
                .contentTypes
                .filter { it.type != "curriculum_step" }
                .associateBy { it.type }
        }
    }

    override suspend fun checkAccess(query: String, requestId: String, documentId: String): Boolean {
        return withContext(Dispatchers.IO) {
            val requestBody = LibraryResourceClickReport(query, requestId, documentId)
            val checkResponse = resourceService.reportSearchClick(requestBody)
            // The result is just the success flag of the click report.
            checkResponse.success
        }
    }

    override suspend fun getFeaturedResource(): Pair<ResourceItem, List<TagSection>>? {
        return libraryV2ResourceCache.get(Unit)
    }

    override suspend fun getResources(tags: List<String>, limit: Int, offset: Int): List<ResourceItem> {
        return withContext(Dispatchers.IO) {
            resourceService.getLibraryResources(
                tags = tags,
                limit = limit,
                offset = offset
            ).mapIndexed { index, resp ->
                apiConverterK.toResourceItem(resp, index) {
                    // Unknown type names fall back to a type built from the name twice, e.g.
                    // "podcast" gives ResourceContentType("podcast", "podcast").
                    typeCache.get(Unit)[it] ?: ResourceContentType(it, it)
                }
            }
        }
    }
}
