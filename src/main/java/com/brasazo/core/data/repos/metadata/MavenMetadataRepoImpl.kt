/*
 * Serves metadata and a states map through two SuspendingCache instances, each built from a loader
 * lambda that calls MetadataService. Metadata is fetched on the IO dispatcher and converted by
 * ApiConverterK. States are mapped to State and keyed by abbreviation. onCleared runs the base
 * cleanup first, then clears the metadata cache.
 */
package com.brasazo.core.data.repos.metadata

import com.brasazo.core.android.data.repos.BaseRepo
import com.brasazo.core.api.decoders.ApiConverterK
import com.brasazo.joint.model.metadata.MavenMetadata
import com.brasazo.joint.model.metadata.State
import com.brasazo.utility.cache.SuspendingCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.Logger
import unnamed.MetadataRepo
import unnamed.MetadataService

class MavenMetadataRepoImpl(
    private val metadataService: MetadataService,
    private val apiConverterK: ApiConverterK
) : BaseRepo(), MetadataRepo {
    private val metadataCache = SuspendingCache() { fetchMetadata() }
    /**
     * associateBy keeps the last State for a repeated abbreviation.
     */
    private val statesMapCache = SuspendingCache<Map<String, State>> {
        metadataService.getStates()
            .map { State(it.abbreviation, it.name) }
            .associateBy { it.abbreviation }
    }


    /**
     * Only metadataCache is cleared; statesMapCache is left as it is.
     */
    suspend fun clearCaches() {
        Logger.e("Clearing caches")
        metadataCache.clear()
    }

    override suspend fun getStatesMap(): Map<String, State> = statesMapCache.get()

    override suspend fun getMetadata(): MavenMetadata {
        Logger.e("Getting metadata")
        return metadataCache.get()
    }

    override suspend fun onCleared() {
        super.onCleared()
        clearCaches()
    }

    /**
     * Adding Dispatchers.IO to coroutineContext runs the service call and the conversion on the IO
     * dispatcher.
     */
    private suspend fun fetchMetadata() = withContext(coroutineContext + Dispatchers.IO) {
        Logger.e("fetching metadata")
        apiConverterK.toMetadata(metadataService.getMetadata())
    }
}
