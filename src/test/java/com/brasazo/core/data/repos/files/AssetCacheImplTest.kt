/*
 * Exercises the asset cache's file pruning and its network fetch. The prune test fills the cache
 * directory on disk with files whose modification times set their age, then checks which files
 * survive; the fetch test checks that an error answer is not stored.
 */
package com.brasazo.core.data.repos.files

import android.app.Application
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.brasazo.android.member.R
import com.brasazo.joint.model.ids.AssetId
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The cache prune keeps the newest asset files up to the configured count and never touches drafts. */
@RunWith(RobolectricTestRunner::class)
class AssetCacheImplTest {
    @Test
    fun pruneDeletesTheOldestAssetsOverTheLimitAndKeepsDrafts() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The limit is read from resources, so the test follows whatever count is configured
        // rather than a fixed number.
        val max = app.resources.getInteger(R.integer.asset_cache_max_asset_file_count)
        val dir = File(app.cacheDir, app.getString(R.string.path_asset_cache)).apply { mkdirs() }
        // The files number max + 2 and their modification times rise with the index, so the first
        // two are the oldest and the only ones over the limit; with a limit of 3, five files are
        // written and ASSET_1 and ASSET_2 must go.
        val assets = (1..max + 2).map { i ->
            File(dir, "ASSET_$i.jpg").apply { writeBytes(ByteArray(10)); setLastModified(1_000_000L * i) }
        }
        // The draft is given the oldest time of all, so it would be removed first if drafts were
        // counted toward the limit.
        val draft = File(dir, "DRAFT_d1.jpg").apply { writeBytes(ByteArray(10)); setLastModified(1L) }

        assertEquals(0L, AssetCacheImpl(app, OkHttpClient()).pruneCache())

        assertFalse(assets[0].exists())
        assertFalse(assets[1].exists())
        assertTrue(assets.drop(2).all { it.exists() })
        assertTrue(draft.exists())
    }

    /** An error answer is not kept as the picture, so the next ask fetches it again. */
    @Test
    fun anErrorAnswerIsNotCachedAsThePicture() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Queued answers are served in order: the first request gets a 404 and the second gets the
        // picture.
        val server = MockWebServer().apply { enqueue(MockResponse().setResponseCode(404).setBody("not found")); enqueue(MockResponse().setBody("picture")) }
        val uri = Uri.parse(server.url("/v1/assets/77/download").toString())
        val cache = AssetCacheImpl(app, OkHttpClient())

        // The first fetch must fail on the 404, and because the server then counts two requests,
        // the second fetch went back to the network instead of reading a stored error body.
        assertTrue(runCatching { cache.getOrAddImageAsset(AssetId("77"), uri) }.isFailure)
        cache.getOrAddImageAsset(AssetId("77"), uri)
        assertEquals(2, server.requestCount)
        // Shut down here so the mock server's port is released after the test.
        server.shutdown()
    }
}
