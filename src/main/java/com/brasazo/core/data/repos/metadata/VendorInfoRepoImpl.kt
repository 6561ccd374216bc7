/*
 * Fetches vendor info from the metadata service, switching to the IO dispatcher for the call and
 * logging before each fetch.
 */
package com.brasazo.core.data.repos.metadata

import com.brasazo.core.android.data.repos.BaseRepo
import com.brasazo.joint.api.model.metadata.VendorInfo
import com.brasazo.joint.model.metadata.VendorInfoSource
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import unnamed.Logger2
import unnamed.MetadataService

class VendorInfoRepoImpl(
    // from constructor
    val metadataService: MetadataService,
) : BaseRepo(), VendorInfoSource {
    override suspend fun fetchVendorInfo(): VendorInfo {
        // Elements from Dispatchers.IO replace caller context elements with the same key.
        return withContext(coroutineContext + Dispatchers.IO) {
            Logger2.e("Fetching vendor API key information (VendorInfo)")
            // The result is returned as is; an exception from the service is rethrown by
            // withContext to the caller.
            metadataService.getVendorInfo()
        }
    }
}
