/*
 * Background WorkManager job that prunes the asset cache and always reports success.
 */
package com.brasazo.core.data.repos.files

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.brasazo.core.di.Injector

import javax.inject.Inject

class CachePruneWorker(context: Context, parameters: WorkerParameters) : CoroutineWorker(context, parameters) {

    @Inject
    lateinit var assetCache: AssetCache

    init {
        // Injection runs in init, so assetCache is set before doWork can touch the lateinit field.
        Injector.appComponent(context).inject(this)
    }

    override suspend fun doWork(): Result {
        assetCache.pruneCache()
        return Result.success()
    }
}
