/*
 * Wires a LibrarySearchTermsFragment with its resource, practitioner and asset repositories. Each
 * static method copies one reference into the matching field of the instance. The methods share no
 * state, need no set order and perform no null check.
 */
package com.brasazo.resources.library.v2;

import com.brasazo.core.assets.AssetRepo;
import com.brasazo.core.data.repos.practitioners.PractitionerRepo;
import com.brasazo.core.data.repos.resources.ResourceRepo;

public final class LibrarySearchTermsFragmentInjector {
  public static void injectResourceRepo(LibrarySearchTermsFragment instance,
      ResourceRepo resourceRepo) {
    instance.resourceRepo = resourceRepo;
  }

  public static void injectPractitionerRepo(LibrarySearchTermsFragment instance,
      PractitionerRepo practitionerRepo) {
    instance.practitionerRepo = practitionerRepo;
  }

  public static void injectAssetRepo(LibrarySearchTermsFragment instance, AssetRepo assetRepo) {
    instance.assetRepo = assetRepo;
  }
}
