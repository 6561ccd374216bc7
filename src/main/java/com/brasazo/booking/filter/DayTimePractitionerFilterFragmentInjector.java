/*
 * Gives the practitioner filter fragment its asset repo, its practitioner repo and a metadata
 * repo, which the fragment keeps in userMetadataRepo. Each setter writes one field of one
 * instance, so the calls can come in any order.
 */
package com.brasazo.booking.filter;

import com.brasazo.core.assets.AssetRepo;
import com.brasazo.core.data.repos.metadata.MavenMetadataRepo;
import com.brasazo.core.data.repos.practitioners.PractitionerRepo;

/**
 * Static setters that write straight into the fragment's fields; null is stored as given.
 */
public final class DayTimePractitionerFilterFragmentInjector {
  public static void injectAssetRepo(DayTimePractitionerFilterFragment instance, AssetRepo assetRepo) {
    instance.assetRepo = assetRepo;
  }

  public static void injectPractitionerRepo(DayTimePractitionerFilterFragment instance,
      PractitionerRepo practitionerRepo) {
    instance.practitionerRepo = practitionerRepo;
  }

  public static void injectUserMetadataRepo(DayTimePractitionerFilterFragment instance,
      MavenMetadataRepo userMetadataRepo) {
    instance.userMetadataRepo = userMetadataRepo;
  }
}
