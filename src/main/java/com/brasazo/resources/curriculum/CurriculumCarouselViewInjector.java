/*
 * Injects an AssetRepo and an AppStorage into a CurriculumCarouselView by direct field assignment.
 * The two setters are independent, and neither checks its argument for null.
 */
package com.brasazo.resources.curriculum;

import com.brasazo.core.assets.AssetRepo;
import com.brasazo.core.data.storage.AppStorage;

public final class CurriculumCarouselViewInjector {
  public static void injectAssetRepo(CurriculumCarouselView instance, AssetRepo assetRepo) {
    instance.assetRepo = assetRepo;
  }

  public static void injectPreferences(CurriculumCarouselView instance, AppStorage preferences) {
    instance.preferences = preferences;
  }
}
