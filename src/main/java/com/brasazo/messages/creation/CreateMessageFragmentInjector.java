/*
 * Hands a CreateMessageFragment its five collaborators: each static method stores the given object
 * in the matching field of the given instance. The methods do not depend on one another, so they
 * may run in any order. None checks its argument, so passing null simply leaves that field null.
 */
package com.brasazo.messages.creation;

import com.brasazo.core.data.repos.AssetLoader;
import com.brasazo.core.data.repos.messages.DraftMessageRepo;
import com.brasazo.core.data.repos.messages.MessageRepo;
import com.brasazo.core.data.repos.payment.PaymentRepo;

import unnamed.MetadataRepo;

public final class CreateMessageFragmentInjector {
  public static void injectAssetLoader(CreateMessageFragment instance, AssetLoader assetLoader) {
    instance.assetLoader = assetLoader;
  }

  public static void injectMessageCreateRepo(CreateMessageFragment instance,
      DraftMessageRepo messageCreateRepo) {
    instance.messageCreateRepo = messageCreateRepo;
  }

  public static void injectMessageRepo(CreateMessageFragment instance, MessageRepo messageRepo) {
    instance.messageRepo = messageRepo;
  }

  public static void injectPaymentRepo(CreateMessageFragment instance, PaymentRepo paymentRepo) {
    instance.paymentRepo = paymentRepo;
  }

  public static void injectMetadataRepo(CreateMessageFragment instance, MetadataRepo metadataRepo) {
    instance.metadataRepo = metadataRepo;
  }
}
