/*
 * Writes an AppStorage and a DraftMessageRepo into a ShareInterceptActivity; the draft repo lands
 * in the field named messageCreationRepo.
 */
package com.brasazo.core.sharing;

import com.brasazo.core.data.repos.messages.DraftMessageRepo;
import com.brasazo.core.data.storage.AppStorage;

public final class ShareInterceptActivity_MembersInjector {
  public static void injectPreferences(ShareInterceptActivity instance, AppStorage preferences) {
    instance.preferences = preferences;
  }
  public static void injectMessageCreationRepo(ShareInterceptActivity instance,
      DraftMessageRepo messageCreationRepo) {
    instance.messageCreationRepo = messageCreationRepo;
  }
}
