package com.brasazo.core.api.vo;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;


/**
 * All three attributes are required, and username and role are never null.
 */
public final class PostAuthor implements Post.Author {

	private final String username;
	private final long id;
	private final String role;

	public static AuthorBuilder newBuilder() {
		return new AuthorBuilder();
	}

	private boolean equalTo(PostAuthor another) {
		// Both strings are dereferenced directly because their setters reject null.
		return username.equals(another.username) && id == another.id && role.equals(another.role);
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public String getName() {
		return username;
	}

	@Override
	public String getRole() {
		return role;
	}

	@Override
	public boolean equals(Object another) {
		if (this == another) {
			return true;
		}
		return another instanceof PostAuthor && equalTo((PostAuthor) another);
	}

	@Override
	public int hashCode() {
		int h = 5381;
		h += (h << 5) + username.hashCode();
		h += (h << 5) + Long.hashCode(id);
		h += (h << 5) + role.hashCode();
		return h;
	}

	@Override
	public String toString() {
		// The object prints under the name Author, not PostAuthor, and the builder's error message
		// uses the same name.
		return MoreObjects.toStringHelper("Author")
				.omitNullValues()
				.add("username", username)
				.add("id", id)
				.add("role", role)
				.toString();
	}

	private PostAuthor(String username, long id, String role) {
		this.username = username;
		this.id = id;
		this.role = role;
	}

	/**
	 * Creates {@code Builder} instances for {@code Author}.
	 */
	public static final class AuthorBuilder {

		private String username;
		private long id;
		private String role;
		// bit flags of the required attributes that are not set yet
		private long initBits = 7L;

		/**
		 * The bits are 1 username, 2 id and 4 role. With only username set, 6 is left and the
		 * message lists [id, role].
		 */
		private String formatRequiredAttributesMessage() {
			List<String> attributes = new ArrayList<>();
			if ((initBits & 1L) != 0L) {
				attributes.add("username");
			}
			if ((initBits & 2L) != 0L) {
				attributes.add("id");
			}
			if ((initBits & 4L) != 0L) {
				attributes.add("role");
			}
			return "Cannot build Author, some of required attributes are not set " + attributes;
		}

		/**
		 * Builds a new {@code Author} object.
		 * @return new {@code Author} object
		 */
		public PostAuthor build() {
			// id is a primitive long, so without bit 2 an unset id would build as 0.
			if (initBits != 0L) {
				throw new IllegalStateException(formatRequiredAttributesMessage());
			}
			return new PostAuthor(username, id, role);
		}

		/**
		 * Sets the id value for {@code this}.
		 * @param id the id value for {@code this}
		 * @return this {@code Builder} object
		 */
		public final AuthorBuilder setId(long id) {
			this.id = id;
			initBits &= ~2L;
			return this;
		}

		/**
		 * Sets the role value for {@code this}.
		 * @param role the role value for {@code this}
		 * @return this {@code Builder} object
		 */
		public final AuthorBuilder setRole(String role) {
			Preconditions.checkNotNull(role, "role");
			this.role = role;
			initBits &= ~4L;
			return this;
		}

		/**
		 * Sets the username value for {@code this}.
		 * @param username the username value for {@code this}
		 * @return this {@code Builder} object
		 */
		public final AuthorBuilder setUsername(String username) {
			Preconditions.checkNotNull(username, "username");
			this.username = username;
			initBits &= ~1L;
			return this;
		}

		private AuthorBuilder() {
		}
	}
}
