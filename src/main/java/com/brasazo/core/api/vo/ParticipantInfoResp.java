package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;


/**
 * Both flags and user are required, and user is never null.
 */
public final class ParticipantInfoResp implements ChannelParticipant {

	private final boolean initiator;
	private final boolean anonymous;
	private final Author user;

	public static ParticipantInfoRespBuilder newBuilder() {
		return new ParticipantInfoRespBuilder();
	}

	private boolean equalTo(ParticipantInfoResp another) {
		// user is dereferenced directly because setUser rejects null.
		return initiator == another.initiator && anonymous == another.anonymous && user.equals(another.user);
	}

	@Override
	public Author getUser() {
		return user;
	}

	@Override
	public boolean isAnonymous() {
		return anonymous;
	}

	@Override
	public boolean isInitiator() {
		return initiator;
	}

	@Override
	public boolean equals(Object another) {
		if (this == another) {
			return true;
		}
		return another instanceof ParticipantInfoResp && equalTo((ParticipantInfoResp) another);
	}

	@Override
	public int hashCode() {
		int h = 5381;
		h += (h << 5) + Boolean.hashCode(initiator);
		h += (h << 5) + Boolean.hashCode(anonymous);
		h += (h << 5) + user.hashCode();
		return h;
	}

	@Override
	public String toString() {
		// The labels are isInitiator and isAnonymous rather than the field names. The same names
		// appear in the builder's missing-attribute message.
		return MoreObjects.toStringHelper("ParticipantInfoResp")
				.omitNullValues()
				.add("isInitiator", initiator)
				.add("isAnonymous", anonymous)
				.add("user", user)
				.toString();
	}

	private ParticipantInfoResp(boolean initiator, boolean anonymous, Author user) {
		this.initiator = initiator;
		this.anonymous = anonymous;
		this.user = user;
	}

	/**
	 * Creates {@code Builder} instances for {@code ParticipantInfoResp}.
	 */
	public static final class ParticipantInfoRespBuilder {

		private boolean initiator;
		private boolean anonymous;
		private Author user;
		// bit flags of the required attributes that are not set yet
		private long initBits = 7L;

		private String formatRequiredAttributesMessage() {
			List<String> attributes = new ArrayList<>();
			if ((initBits & 1L) != 0L) {
				attributes.add("isInitiator");
			}
			if ((initBits & 2L) != 0L) {
				attributes.add("isAnonymous");
			}
			if ((initBits & 4L) != 0L) {
				attributes.add("user");
			}
			return "Cannot build ParticipantInfoResp, some of required attributes are not set " + attributes;
		}

		/**
		 * Builds a new {@code ParticipantInfoResp} object.
		 * @return new {@code ParticipantInfoResp} object
		 */
		public ParticipantInfoResp build() {
			// The booleans have bits of their own, so an unset flag fails the build instead of
			// defaulting to false. The bits are 1 initiator, 2 anonymous and 4 user; with only
			// user set, 3 is left.
			if (initBits != 0L) {
				throw new IllegalStateException(formatRequiredAttributesMessage());
			}
			return new ParticipantInfoResp(initiator, anonymous, user);
		}

		/**
		 * Sets the isAnonymous value for {@code this}.
		 * @param isAnonymous the isAnonymous value for {@code this}
		 * @return this {@code Builder} object
		 */
		public final ParticipantInfoRespBuilder setAnonymous(boolean isAnonymous) {
			anonymous = isAnonymous;
			initBits &= ~2L;
			return this;
		}

		/**
		 * Sets the isInitiator value for {@code this}.
		 * @param isInitiator the isInitiator value for {@code this}
		 * @return this {@code Builder} object
		 */
		public final ParticipantInfoRespBuilder setInitiator(boolean isInitiator) {
			initiator = isInitiator;
			initBits &= ~1L;
			return this;
		}

		/**
		 * Sets the user value for {@code this}.
		 * @param user the user value for {@code this}
		 * @return this {@code Builder} object
		 */
		public final ParticipantInfoRespBuilder setUser(Author user) {
			// The null check runs before the bit is cleared, so a null user keeps the builder
			// unbuildable.
			Preconditions.checkNotNull(user, "user");
			this.user = user;
			initBits &= ~4L;
			return this;
		}

		private ParticipantInfoRespBuilder() {
		}
	}
}
