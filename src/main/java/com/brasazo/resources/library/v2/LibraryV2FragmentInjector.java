/*
 * Hands a LibraryV2Fragment four dependencies, business rules plus user, resource and asset
 * repositories, by writing each argument into its field. The setters are independent static
 * methods without return values or checks, so any order works and the last call for a field wins.
 */
package com.brasazo.resources.library.v2;

import com.brasazo.core.assets.AssetRepo;
import com.brasazo.core.data.repos.resources.ResourceRepo;
import com.brasazo.core.data.repos.user.UserRepo;

import unnamed.BusinessRules;

public final class LibraryV2FragmentInjector {
  public static void injectBusinessRules(LibraryV2Fragment instance,
      BusinessRules businessRules) {
    instance.businessRules = businessRules;
  }

  public static void injectUserRepo(LibraryV2Fragment instance, UserRepo userRepo) {
    instance.userRepo = userRepo;
  }

  public static void injectResourceRepo(LibraryV2Fragment instance, ResourceRepo resourceRepo) {
    instance.resourceRepo = resourceRepo;
  }

  public static void injectAssetRepo(LibraryV2Fragment instance, AssetRepo assetRepo) {
    instance.assetRepo = assetRepo;
  }
}
