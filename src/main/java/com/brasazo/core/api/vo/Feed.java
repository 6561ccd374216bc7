package com.brasazo.core.api.vo;

import java.util.List;

/**
 * Type implemented by all Feed responses.
 */
public interface Feed
{
  List<Channel> getSections();

  /**
   * Paging details returned alongside the sections list of this feed.
   */
  Pagination getPagination();
}
