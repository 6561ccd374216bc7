/*
 * Read-only dashboard payload: name, slug, version and a list of blocks.
 */
package com.brasazo.core.api.vo;

import java.util.List;

public interface ApiDashboardResponse {
  String name();

  String getSlug();

  String getVersion();

  List<BlockResponse> getBlocks();
}
