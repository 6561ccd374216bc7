/*
 * Assigns an AssetRepo and a ResourceRepo to the matching fields of a LibraryV2ListFragment. Each
 * static setter works alone, in any order, with no null check.
 */
package com.brasazo.resources.library.v2;

import com.brasazo.core.assets.AssetRepo;
import com.brasazo.core.data.repos.resources.ResourceRepo;

public final class LibraryV2ListFragmentInjector {
  public static void injectAssetRepo(LibraryV2ListFragment instance, AssetRepo assetRepo) {
    instance.assetRepo = assetRepo;
  }

  public static void injectResourceRepo(LibraryV2ListFragment instance,
      ResourceRepo resourceRepo) {
    instance.resourceRepo = resourceRepo;
  }
}
