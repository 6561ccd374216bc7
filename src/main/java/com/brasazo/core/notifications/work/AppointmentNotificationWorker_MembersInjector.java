/*
 * Single static setter that writes an AssetRepo into an AppointmentNotificationWorker's assetRepo
 * field.
 */
package com.brasazo.core.notifications.work;

import com.brasazo.core.assets.AssetRepo;

public final class AppointmentNotificationWorker_MembersInjector {
  public static void injectAssetRepo(AppointmentNotificationWorker instance,
      AssetRepo assetRepo) {
    instance.assetRepo = assetRepo;
  }
}
