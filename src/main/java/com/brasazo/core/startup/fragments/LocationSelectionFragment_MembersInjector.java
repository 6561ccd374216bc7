/*
 * Writes a UserRepo and a MetadataRepo into the matching fields of a LocationSelectionFragment,
 * one plain assignment per static setter.
 */
package com.brasazo.core.startup.fragments;

import com.brasazo.core.data.repos.user.UserRepo;
import unnamed.MetadataRepo;

public final class LocationSelectionFragment_MembersInjector {
  public static void injectUserRepo(LocationSelectionFragment instance, UserRepo userRepo) {
    instance.userRepo = userRepo;
  }
  public static void injectMetadataRepo(LocationSelectionFragment instance,
      MetadataRepo metadataRepo) {
    instance.metadataRepo = metadataRepo;
  }
}
