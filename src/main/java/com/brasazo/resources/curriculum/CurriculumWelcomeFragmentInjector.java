/*
 * Fills the preferences and assetRepo fields of a CurriculumWelcomeFragment, one static assignment
 * each, callable in either order. Nothing is validated, so null arguments are stored as given.
 */
package com.brasazo.resources.curriculum;

import com.brasazo.core.assets.AssetRepo;
import com.brasazo.core.data.storage.AppStorage;

public final class CurriculumWelcomeFragmentInjector {
  public static void injectPreferences(CurriculumWelcomeFragment instance,
      AppStorage preferences) {
    instance.preferences = preferences;
  }

  public static void injectAssetRepo(CurriculumWelcomeFragment instance, AssetRepo assetRepo) {
    instance.assetRepo = assetRepo;
  }
}
