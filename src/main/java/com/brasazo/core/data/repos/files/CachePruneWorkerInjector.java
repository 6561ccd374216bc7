/*
 * Writes an AssetCache into a given CachePruneWorker's assetCache field.
 */
package com.brasazo.core.data.repos.files;

public final class CachePruneWorkerInjector {
    public static void setAssetCache(CachePruneWorker instance, AssetCache assetCache) {
        instance.assetCache = assetCache;
    }
}
