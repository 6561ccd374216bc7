package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;


/**
 * Immutable page descriptor. All four attributes are required, and orderDirection is never null.
 */
public final class PaginationInfo implements Pagination {

	private final long limit;
	private final long offset;
	private final long total;
	private final String orderDirection;

	public static PaginationInfoBuilder newBuilder() {
		return new PaginationInfoBuilder();
	}

	private boolean equalTo(PaginationInfo another) {
		return limit == another.limit && offset == another.offset && total == another.total
				&& orderDirection.equals(another.orderDirection);
	}

	@Override
	public long getLimit() {
		return limit;
	}

	@Override
	public String getOrderDirection() {
		return orderDirection;
	}

	@Override
	public long getOffset() {
		return offset;
	}

	@Override
	public long getTotalCount() {
		return total;
	}

	@Override
	public boolean equals(Object another) {
		if (this == another) {
			return true;
		}
		return another instanceof PaginationInfo && equalTo((PaginationInfo) another);
	}

	@Override
	public int hashCode() {
		// This uses the same h * 33 + fieldHash chaining as the other value types. Field order
		// matters: swapping two unequal values, such as limit and offset, changes the hash.
		int h = 5381;
		h += (h << 5) + Long.hashCode(limit);
		h += (h << 5) + Long.hashCode(offset);
		h += (h << 5) + Long.hashCode(total);
		h += (h << 5) + orderDirection.hashCode();
		return h;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper("PaginationInfo")
				.omitNullValues()
				.add("limit", limit)
				.add("offset", offset)
				.add("total", total)
				.add("orderDirection", orderDirection)
				.toString();
	}

	private PaginationInfo(long limit, long offset, long total, String orderDirection) {
		this.limit = limit;
		this.offset = offset;
		this.total = total;
		this.orderDirection = orderDirection;
	}

	/**
	 * Creates {@code Builder} instances for {@code PaginationInfo}.
	 */
	public static final class PaginationInfoBuilder {

		private long limit;
		private long offset;
		private long total;
		private String orderDirection;
		// bit flags of the required attributes that are not set yet
		private long initBits = 15L;

		/**
		 * The bits map 1 to limit, 2 to offset, 4 to total and 8 to orderDirection, so 15 means
		 * all are unset. Setting only limit and total leaves 10, and the message lists [offset,
		 * orderDirection].
		 */
		private String formatRequiredAttributesMessage() {
			List<String> attributes = new ArrayList<>();
			if ((initBits & 1L) != 0L) {
				attributes.add("limit");
			}
			if ((initBits & 2L) != 0L) {
				attributes.add("offset");
			}
			if ((initBits & 4L) != 0L) {
				attributes.add("total");
			}
			if ((initBits & 8L) != 0L) {
				attributes.add("orderDirection");
			}
			return "Cannot build PaginationInfo, some of required attributes are not set " + attributes;
		}

		/**
		 * Builds a new {@code PaginationInfo} object.
		 * @return new {@code PaginationInfo} object
		 */
		public PaginationInfo build() {
			// The bits matter most for the three long fields, which would otherwise quietly build
			// as 0 when never set.
			if (initBits != 0L) {
				throw new IllegalStateException(formatRequiredAttributesMessage());
			}
			return new PaginationInfo(limit, offset, total, orderDirection);
		}

		/**
		 * Sets the limit value for {@code this}.
		 * @param limit the limit value for {@code this}
		 * @return this {@code Builder} object
		 */
		public final PaginationInfoBuilder setLimit(long limit) {
			this.limit = limit;
			initBits &= ~1L;
			return this;
		}

		/**
		 * Sets the offset value for {@code this}.
		 * @param offset the offset value for {@code this}
		 * @return this {@code Builder} object
		 */
		public final PaginationInfoBuilder setOffset(long offset) {
			this.offset = offset;
			initBits &= ~2L;
			return this;
		}

		/**
		 * Sets the order direction value for {@code this}.
		 * @param orderDirection the order direction value for {@code this}
		 * @return this {@code Builder} object
		 */
		public final PaginationInfoBuilder setOrderDirection(String orderDirection) {
			Preconditions.checkNotNull(orderDirection, "orderDirection");
			this.orderDirection = orderDirection;
			// orderDirection owns bit 8 and total owns bit 4, even though the setters appear in a
			// different order.
			initBits &= ~8L;
			return this;
		}

		/**
		 * Sets the total count value for {@code this}.
		 * @param total the total count value for {@code this}
		 * @return this {@code Builder} object
		 */
		public final PaginationInfoBuilder setTotal(long total) {
			this.total = total;
			initBits &= ~4L;
			return this;
		}

		private PaginationInfoBuilder() {
		}
	}
}
