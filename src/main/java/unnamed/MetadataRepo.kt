package unnamed

import com.brasazo.joint.model.metadata.MavenMetadata
import com.brasazo.joint.model.metadata.State

/**
 * Server-side settings of the app (limits, keys, URLs) and the list of US states.
 */
interface MetadataRepo {
    suspend fun getMetadata(): MavenMetadata

    /**
     * States by their abbreviation.
     */
    suspend fun getStatesMap(): Map<String, State>
}
