/*
 * Keeps an OkHttp response in an Apollo ExecutionContext under the Key2 key, with its body
 * removed. The nested cache and network responses are rebuilt the same way, so no body is kept
 * anywhere in that chain.
 */
package unnamed

import com.apollographql.apollo.api.ExecutionContext
import okhttp3.Response

class StrippedResponseContext(response: Response) : ExecutionContext.Element {
    companion object Key2 : ExecutionContext.Key<StrippedResponseContext>

    override val key = Key2

    val response: Response

    init {
        this.response = stripBodies(response)
    }

    /**
     * Recurses through cache and network responses; OkHttp's builder rejects a nested cache or
     * network response that still has a body, so each one is stripped before it is attached.
     */
    private fun stripBodies(response: Response): Response {
        val builder = response.newBuilder()
        if (response.body() != null) {
            builder.body(null)
        }
        response.cacheResponse()?.let {
            builder.cacheResponse(stripBodies(it))
        }
        response.networkResponse()?.let {
            builder.networkResponse(stripBodies(it))
        }
        return builder.build()
    }
}
