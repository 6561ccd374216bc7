/*
 * Describes paging state: offset, limit, total count and an order direction keyed order_direction.
 */
package com.brasazo.core.api.vo;

import com.google.gson.annotations.SerializedName;

public interface Pagination {
    long getOffset();
    long getLimit();

    @SerializedName("order_direction")
    String getOrderDirection();

    long getTotalCount();
}
