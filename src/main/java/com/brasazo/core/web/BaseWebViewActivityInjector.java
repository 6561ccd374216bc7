/*
 * Writes a LinkMapper and an AppStorage into a BaseWebViewActivity. injectNavigator sets the
 * linkMapper field and injectStorage sets preferenceStorage.
 */
package com.brasazo.core.web;

import com.brasazo.core.data.storage.AppStorage;
import com.brasazo.core.navigation.LinkMapper;

public final class BaseWebViewActivityInjector {
  public static void injectNavigator(BaseWebViewActivity instance, LinkMapper linkMapper) {
    instance.linkMapper = linkMapper;
  }

  public static void injectStorage(BaseWebViewActivity instance,
      AppStorage preferenceStorage) {
    instance.preferenceStorage = preferenceStorage;
  }
}
