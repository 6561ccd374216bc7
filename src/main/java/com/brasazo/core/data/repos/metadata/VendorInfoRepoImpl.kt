package com.brasazo.core.data.repos.metadata

import com.brasazo.core.android.data.repos.BaseRepo
import com.brasazo.joint.api.model.metadata.VendorInfo
import com.brasazo.joint.model.metadata.VendorInfoSource
import kotlinx.coroutines.withContext
import kotlinx.coroutines.x0
import unnamed.Logger as Logger2
import unnamed.MetadataService

class VendorInfoRepoImpl(
    // from constructor
    val metadataService: MetadataService,
) : BaseRepo(), VendorInfoSource {
    /**
     * Service errors propagate to the caller; nothing is caught or cached here.
     */
    override suspend fun getVendorInfo(): VendorInfo {
        // Elements from x0.b() replace caller context elements with the same key.
        return withContext(coroutineContext + x0.b()) {
            Logger2.e("Fetching vendor API key information (VendorInfo)")
            metadataService.getVendorInfo()
        }
    }
}
