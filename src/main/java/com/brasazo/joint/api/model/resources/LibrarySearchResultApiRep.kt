/*
 * Decodes one library search result: a document id plus its resource data.
 */
package com.brasazo.joint.api.model.resources

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LibrarySearchResultApiRep(
    @SerialName("document_id")
    val documentId: String,
    val data: LibrarySearchResourceApiResp
)
