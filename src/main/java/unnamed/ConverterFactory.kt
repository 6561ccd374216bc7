/*
 * Builds a Retrofit Converter.Factory from this r, bound to the given content type.
 */
package unnamed

import kotlinx.serialization.r
import okhttp3.MediaType
import retrofit2.Converter

fun r.asConverterFactory(contentType: MediaType): Converter.Factory {
    return ContentTypedConverterFactory(contentType, Serializer.FromFormat(this))
}
