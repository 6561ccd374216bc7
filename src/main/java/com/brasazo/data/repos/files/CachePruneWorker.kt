/*
 * A WorkManager background job that, once the app component has injected its cache, asks that
 * cache to prune expired entries and always reports success.
 */
package com.brasazo.data.repos.files

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import az.AssetCache
import javax.inject.Inject
import zu.AppComponentProvider

class CachePruneWorker(
    context: Context,
    parameters: WorkerParameters
) : CoroutineWorker(context, parameters) {

    @Inject
    lateinit var assetCache: AssetCache

    /**
     * Injection runs in the constructor, so the lateinit assetCache is set before doWork reads it.
     */
    init {
        AppComponentProvider
            .get(context)
            .inject(this)
    }

    override suspend fun doWork(): Result {
        assetCache.pruneExpired()
        return Result.success()
    }
}
