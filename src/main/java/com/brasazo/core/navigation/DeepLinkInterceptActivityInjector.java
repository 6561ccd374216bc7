/*
 * Assigns three dependencies straight into fields of a DeepLinkInterceptActivity, one static
 * method per field, and each call overwrites whatever value the field held before.
 */
package com.brasazo.core.navigation;

import com.brasazo.core.data.repos.payment.PaymentRepo;
import com.brasazo.core.data.storage.SharedPreferenceStorage;

public final class DeepLinkInterceptActivityInjector {
  public static void injectStorage(DeepLinkInterceptActivity instance,
      SharedPreferenceStorage preferences) {
    instance.preferences = preferences;
  }
  /**
   * Despite the method name, the value stored here is the LinkMapper, written to the linkMapper
   * field.
   */
  public static void injectNavigator(DeepLinkInterceptActivity instance, LinkMapper linkMapper) {
    instance.linkMapper = linkMapper;
  }
  public static void injectPaymentRepo(DeepLinkInterceptActivity instance, PaymentRepo paymentRepo) {
    instance.paymentRepo = paymentRepo;
  }
}
