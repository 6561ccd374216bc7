/*
 * Fills the dependency fields of a CreateMessageNoAttachmentsFragment with one static setter per
 * field. Each setter writes its argument straight into the instance without checks, and calling it
 * again replaces the earlier value.
 */
package com.brasazo.messages.creation;

import com.brasazo.core.assets.AssetRepo;
import com.brasazo.core.data.repos.messages.DraftMessageRepo;
import com.brasazo.core.data.repos.messages.MessageRepo;
import com.brasazo.core.data.repos.practitioners.PractitionerRepo;

import unnamed.MetadataRepo;

public final class CreateMessageNoAttachmentsFragmentInjector {
  /**
   * The argument is stored in the draftMessageRepo field; no field named messageCreateRepo is
   * written.
   */
  public static void injectMessageCreateRepo(CreateMessageNoAttachmentsFragment instance,
      DraftMessageRepo messageCreateRepo) {
    instance.draftMessageRepo = messageCreateRepo;
  }

  public static void injectMessageRepo(CreateMessageNoAttachmentsFragment instance,
      MessageRepo messageRepo) {
    instance.messageRepo = messageRepo;
  }

  public static void injectPractitionerRepo(CreateMessageNoAttachmentsFragment instance,
      PractitionerRepo practitionerRepo) {
    instance.practitionerRepo = practitionerRepo;
  }

  public static void injectMetadataRepo(CreateMessageNoAttachmentsFragment instance,
      MetadataRepo metadataRepo) {
    instance.metadataRepo = metadataRepo;
  }

  public static void injectAssetRepo(CreateMessageNoAttachmentsFragment instance,
      AssetRepo assetRepo) {
    instance.assetRepo = assetRepo;
  }
}
