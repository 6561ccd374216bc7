/*
 * Contract for turning a Uri into a NavInstance for a given user, with a static helper that
 * prefers the specific match and falls back to the default one.
 */
package com.brasazo.core.navigation;

import android.net.Uri;

import com.brasazo.joint.model.user.UserSummary;

public interface LinkMapper {

  boolean isDeepLink(Uri uri);
  boolean isHandled(Uri uri);

  NavInstance findDefaultInstance(Uri uri, UserSummary user);
  NavInstance findInstance(Uri uri, UserSummary user);
  NavInstance findLegacyInstance(Uri uri, UserSummary user);

  final class LinkMapperDefaults {

    public static NavInstance resolveInstance(LinkMapper linkMapper, Uri uri, UserSummary user) {
      NavInstance instance = linkMapper.findInstance(uri, user);

      // A null from findInstance counts as no specific match, so the default lookup decides; a
      // non-null result is returned without consulting the default.
      if (instance == null) {
        return linkMapper.findDefaultInstance(uri, user);
      } else {
        return instance;
      }
    }

  }

}
