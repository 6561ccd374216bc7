/*
 * Sets the curriculumRepo field of a CurriculumViewActivity to the given CurriculumRepo; a
 * repeated call replaces the earlier value.
 */
package com.brasazo.resources.curriculum;

import com.brasazo.core.data.repos.curriculum.CurriculumRepo;

public final class CurriculumViewActivityInjector {
  public static void injectCurriculumRepo(CurriculumViewActivity instance,
      CurriculumRepo curriculumRepo) {
    instance.curriculumRepo = curriculumRepo;
  }
}
