package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;


/**
 * Response holding the state data of an asset and any errors.
 */
public final class AssetStateResp implements PaginatedResult {

	/**
	 * data may be null, because the builder never requires it, and equals, hashCode and toString
	 * all tolerate that. errors is never null, because build always passes a built list.
	 */
	private final PaginatedResult.Pagination data;
	private final ImmutableList<ApiError> errors;

	public static AssetStateRespBuilder newBuilder() {
		return new AssetStateRespBuilder();
	}

	private boolean equalTo(AssetStateResp another) {
		return Objects.equal(data, another.data) && errors.equals(another.errors);
	}

	@Override
	public PaginatedResult.Pagination getPagination() {
		return data;
	}

	@Override
	public ImmutableList<ApiError> getData() {
		return errors;
	}

	@Override
	public boolean equals(Object another) {
		if (this == another) {
			return true;
		}
		return another instanceof AssetStateResp && equalTo((AssetStateResp) another);
	}

	@Override
	public int hashCode() {
		// Each step computes h * 33 + fieldHash and wraps on int overflow. Objects.hashCode wraps
		// its single argument in an array, so a null data adds 31: the first step gives 5381 * 33
		// + 31 = 177604.
		int h = 5381;
		h += (h << 5) + Objects.hashCode(data);
		h += (h << 5) + errors.hashCode();
		return h;
	}

	@Override
	public String toString() {
		// omitNullValues drops a null data entry. errors is always printed, as [] when none were
		// added.
		return MoreObjects.toStringHelper("AssetStateResp")
				.omitNullValues()
				.add("data", data)
				.add("errors", errors)
				.toString();
	}

	private AssetStateResp(PaginatedResult.Pagination data, ImmutableList<ApiError> errors) {
		this.data = data;
		this.errors = errors;
	}

	public static final class AssetStateDataImpl implements PaginatedResult.Pagination {

		private final long id;
		private final String state;

		public static AssetStateDataBuilder newBuilder() {
			return new AssetStateDataBuilder();
		}

		private boolean equalTo(AssetStateDataImpl another) {
			// state is never null, because its setter rejects null, so it is dereferenced
			// directly.
			return id == another.id && state.equals(another.state);
		}

		@Override
		public long getTotal() {
			return id;
		}

		@Override
		public String getCursor() {
			return state;
		}

		@Override
		public boolean equals(Object another) {
			if (this == another) {
				return true;
			}
			return another instanceof AssetStateDataImpl && equalTo((AssetStateDataImpl) another);
		}

		@Override
		public int hashCode() {
			int h = 5381;
			h += (h << 5) + Long.hashCode(id);
			h += (h << 5) + state.hashCode();
			return h;
		}

		@Override
		public String toString() {
			return MoreObjects.toStringHelper("AssetStateData")
					.omitNullValues()
					.add("id", id)
					.add("state", state)
					.toString();
		}

		private AssetStateDataImpl(long id, String state) {
			this.id = id;
			this.state = state;
		}

		/**
		 * Creates {@code Builder} instances for {@code AssetStateDataImpl}.
		 */
		public static final class AssetStateDataBuilder {

			private long id;
			private String state;
			// bit flags of the required attributes that are not set yet
			private long initBits = 3L;

			/**
			 * Lists each required attribute whose bit is still set: 1 is id and 2 is state. With
			 * only id set, initBits is 2 and the message ends in [state].
			 */
			private String formatRequiredAttributesMessage() {
				List<String> attributes = new ArrayList<>();
				if ((initBits & 1L) != 0L) {
					attributes.add("id");
				}
				if ((initBits & 2L) != 0L) {
					attributes.add("state");
				}
				return "Cannot build AssetStateData, some of required attributes are not set " + attributes;
			}

			/**
			 * Builds a new {@code AssetStateDataImpl} object.
			 * @return new {@code AssetStateDataImpl} object
			 */
			public AssetStateDataImpl build() {
				// A bit left set means a required setter was never called. Without its bit, a
				// missing primitive id would quietly build as 0.
				if (initBits != 0L) {
					throw new IllegalStateException(formatRequiredAttributesMessage());
				}
				return new AssetStateDataImpl(id, state);
			}

			/**
			 * Sets the id value for {@code this}.
			 * @param id the id value for {@code this}
			 * @return this {@code Builder} object
			 */
			public final AssetStateDataBuilder setId(long id) {
				this.id = id;
				// Clearing an already cleared bit changes nothing, so calling a setter twice just
				// keeps the last value.
				initBits &= ~1L;
				return this;
			}

			/**
			 * Sets the state value for {@code this}.
			 * @param state the state value for {@code this}
			 * @return this {@code Builder} object
			 */
			public final AssetStateDataBuilder setState(String state) {
				Preconditions.checkNotNull(state, "state");
				this.state = state;
				initBits &= ~2L;
				return this;
			}

			private AssetStateDataBuilder() {
			}
		}
	}

	/**
	 * Creates {@code Builder} instances for {@code AssetStateResp}.
	 */
	public static final class AssetStateRespBuilder {

		private PaginatedResult.Pagination data;
		private ImmutableList.Builder<ApiError> errors = ImmutableList.builder();

		/**
		 * Adds an element to the errors for {@code this}.
		 * @param error element to add to {@code errors}
		 * @return this {@code Builder} object
		 */
		public final AssetStateRespBuilder addError(ApiError error) {
			// ImmutableList.Builder rejects null elements, so a null error fails here rather than
			// at build. Errors keep insertion order.
			errors.add(error);
			return this;
		}

		/**
		 * Builds a new {@code AssetStateResp} object.
		 * @return new {@code AssetStateResp} object
		 */
		public AssetStateResp build() {
			// The builder stays usable. Each build snapshots the errors added so far.
			return new AssetStateResp(data, errors.build());
		}

		/**
		 * Sets the data value for {@code this}.
		 * @param data the data value for {@code this}
		 * @return this {@code Builder} object
		 */
		public final AssetStateRespBuilder setData(PaginatedResult.Pagination data) {
			this.data = data;
			return this;
		}

		private AssetStateRespBuilder() {
		}
	}

}
