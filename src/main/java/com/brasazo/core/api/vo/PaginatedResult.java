/*
 * Pairs a list of ApiError data with paging details: a total and a cursor.
 */
package com.brasazo.core.api.vo;

import java.util.List;

public interface PaginatedResult {
  Pagination getPagination();
  List<ApiError> getData();

  public interface Pagination {
    long getTotal();
    String getCursor();
  }
}
