/*
 * Static helpers that each assign one dependency directly into a field of a
 * TrackSwitcherDrawerDialogFragment, so those fields cannot be private to the fragment.
 */
package com.brasazo.core.multitrack;

import com.brasazo.core.assets.AssetRepo;
import com.brasazo.core.data.repos.user.UserRepo;

public final class TrackSwitcherDrawerDialogFragment_MembersInjector {

  public static void injectUserRepo(TrackSwitcherDrawerDialogFragment instance,
      UserRepo userRepo) {
    instance.userRepo = userRepo;
  }
  public static void injectAssetRepo(TrackSwitcherDrawerDialogFragment instance,
      AssetRepo assetRepo) {
    instance.assetRepo = assetRepo;
  }
}
