/*
 * Static setters that assign a UserRepo, BusinessRules, a PractitionerRepo and a MavenMetadataRepo
 * into the fields of an existing PractitionerListFragment. Each writes one field and reads
 * nothing, so the calls are order-independent.
 */
package com.brasazo.core.careteam;

import unnamed.BusinessRules;

import com.brasazo.core.data.repos.metadata.MavenMetadataRepo;
import com.brasazo.core.data.repos.practitioners.PractitionerRepo;
import com.brasazo.core.data.repos.user.UserRepo;

public final class PractitionerListFragmentInjector {
  public static final void setUserRepo(PractitionerListFragment fragment,
      UserRepo userRepo) {
    fragment.userRepo = userRepo;
  }

  /**
   * Plain field assignment, so passing null stores null in businessRules.
   */
  public static final void setBusinessRules(PractitionerListFragment fragment,
      BusinessRules businessRules) {
    fragment.businessRules = businessRules;
  }

  public static final void setPractitionerRepo(PractitionerListFragment fragment,
      PractitionerRepo practitionerRepo) {
    fragment.practitionerRepo = practitionerRepo;
  }

  public static final void setMetadataRepo(PractitionerListFragment fragment,
      MavenMetadataRepo metadataRepo) {
    fragment.metadataRepo = metadataRepo;
  }
}
