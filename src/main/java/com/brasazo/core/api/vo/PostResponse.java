/*
 * Immutable Post value with required id, parent id, title, body, creation string and reply counts,
 * plus optional author, image and tag and a category list that defaults to empty.
 * PostResponseBuilder tracks the six required attributes in a bit mask starting at 0x3f; each
 * required setter clears its bit, the object-valued ones also reject null, and build() throws
 * IllegalStateException listing any still unset. Categories accumulate in a Guava list builder and
 * are frozen at build(). Equality goes through two static isEqualTo overloads: the Object one
 * settles identity and type, then hands off to the field-by-field one.
 */
package com.brasazo.core.api.vo;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;


public final class PostResponse implements Post {
  private final long id;

  private final long parentId;

  private final String title;

  private final String body;

  private final String createdAt;

  private final com.brasazo.core.api.vo.Post.Author author;

  private final ImmutableList<com.brasazo.core.api.vo.Post.Category> categories;

  private final com.brasazo.core.api.vo.Post.ReplyCounts replyCounts;

  private final String image;

  private final String tag;

  private static boolean isEqualTo(PostResponse instance, Object another) {
    // Returns early on identity. Any object that is not a PostResponse, including null,
    // compares unequal.
    return instance == another || (another instanceof PostResponse && isEqualTo(instance, (PostResponse) another));
  }

  /**
   * title, body, createdAt, categories and replyCounts are dereferenced directly because build()
   * guarantees them non-null; author, image and tag may be null and use Objects.equal.
   */
  private static boolean isEqualTo(PostResponse a, PostResponse b) {
      return a.id == b.id
        && a.parentId == b.parentId
        && a.title.equals(b.title)
        && a.body.equals(b.body)
        && a.createdAt.equals(b.createdAt)
        && com.google.common.base.Objects.equal(a.author, b.author)
        && a.categories.equals(b.categories)
        && a.replyCounts.equals(b.replyCounts)
        && com.google.common.base.Objects.equal(a.image, b.image)
        && com.google.common.base.Objects.equal(a.tag, b.tag);
  }

  public static PostResponseBuilder newBuilder() {
    return new PostResponseBuilder();
  }

  @Override
  public long getId() {
    return id;
  }

  @Override
  public long getParentId() {
    return parentId;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public String body() {
    return body;
  }

  @Override
  public String getCreatedAt() {
    return createdAt;
  }

  @Override
  public com.brasazo.core.api.vo.Post.Author getAuthor() {
    return author;
  }

  @Override
  public String getSlug() {
    return image;
  }

  @Override
  public String getSummary() {
    return tag;
  }

  @Override
  public com.brasazo.core.api.vo.Post.ReplyCounts getReplyCounts() {
    return replyCounts;
  }

  @Override
  public ImmutableList<com.brasazo.core.api.vo.Post.Category> getCategoryObjects() {
    return categories;
  }

  @Override
  public boolean equals(Object another) {
    return isEqualTo(this, another);
  }

  @Override
  public int hashCode() {
    // Starts from a fixed seed plus 5381 and the id hash, then each line computes h = h * 33 +
    // fieldHash, wrapping on int overflow; for id 0, Long.hashCode gives 0, so h is 177573 after
    // this line.
    int h = 172192;
    h += 5381 + Long.hashCode(id);
    h = ((h << 5) + h) + Long.hashCode(parentId);
    h = ((h << 5) + h) + title.hashCode();
    h = ((h << 5) + h) + body.hashCode();
    h = ((h << 5) + h) + createdAt.hashCode();
    h = ((h << 5) + h) + com.google.common.base.Objects.hashCode(author);
    h = ((h << 5) + h) + categories.hashCode();
    h = ((h << 5) + h) + replyCounts.hashCode();
    h = ((h << 5) + h) + com.google.common.base.Objects.hashCode(image);
    h = ((h << 5) + h) + com.google.common.base.Objects.hashCode(tag);
    return h;
  }

  @Override
  public String toString() {
    // omitNullValues hides unset author, image and tag; id and parentId are primitives and are
    // always printed.
    com.google.common.base.MoreObjects.ToStringHelper helper = com.google.common.base.MoreObjects.toStringHelper("PostResponse");
    helper.omitNullValues();
    helper.add("id", id);
    helper.add("parentId", parentId);
    helper.add("title", title);
    helper.add("body", body);
    helper.add("createdAt", createdAt);
    helper.add("author", author);
    helper.add("categories", categories);
    helper.add("replyCounts", replyCounts);
    helper.add("image", image);
    helper.add("tag", tag);
    return helper.toString();
  }

  private PostResponse(
      long id,
      long parentId,
      String title,
      String body,
      String createdAt,
      com.brasazo.core.api.vo.Post.Author author,
      ImmutableList<com.brasazo.core.api.vo.Post.Category> categories,
      com.brasazo.core.api.vo.Post.ReplyCounts replyCounts,
      String image,
      String tag) {
    this.id = id;
    this.parentId = parentId;
    this.title = title;
    this.body = body;
    this.createdAt = createdAt;
    this.author = author;
    this.categories = categories;
    this.replyCounts = replyCounts;
    this.image = image;
    this.tag = tag;
  }

  public static final class PostResponseBuilder {
    /**
     * Six bits, 0x1 through 0x20, one per required attribute; together they form 0x3f, the
     * starting value of initBits.
     */
    private static final long INIT_BIT_ID = 0x1L;
    private static final long INIT_BIT_PARENT_ID = 0x2L;
    private static final long INIT_BIT_TITLE = 0x4L;
    private static final long INIT_BIT_BODY = 0x8L;
    private static final long INIT_BIT_CREATED_AT = 0x10L;
    private static final long INIT_BIT_REPLY_COUNTS = 0x20L;

    /**
     * 0x3f is 63, meaning all six required attributes are still unset.
     */
    private long initBits = 0x3fL;

    private long id;
    private long parentId;
    private String title;
    private String body;
    private String createdAt;
    private com.brasazo.core.api.vo.Post.Author author;
    private com.brasazo.core.api.vo.Post.ReplyCounts replyCounts;
    private String image;
    private String tag;

    private ImmutableList.Builder<com.brasazo.core.api.vo.Post.Category> categories = ImmutableList.builder();

    private PostResponseBuilder() {
    }

    /**
     * Since id is primitive, the cleared bit rather than the value records that setId ran, so 0 is
     * accepted as an id.
     */
    public final PostResponseBuilder setId(long id) {
      this.id = id;
      initBits &= ~INIT_BIT_ID;
      return this;
    }

    public final PostResponseBuilder setParentId(long parentId) {
      this.parentId = parentId;
      initBits &= ~INIT_BIT_PARENT_ID;
      return this;
    }

    public final PostResponseBuilder setTitle(String title) {
      this.title = com.google.common.base.Preconditions.checkNotNull(title, "title");
      initBits &= ~INIT_BIT_TITLE;
      return this;
    }

    public final PostResponseBuilder setBody(String body) {
      this.body = com.google.common.base.Preconditions.checkNotNull(body, "body");
      initBits &= ~INIT_BIT_BODY;
      return this;
    }

    public final PostResponseBuilder setCreatedAt(String createdAt) {
      this.createdAt = com.google.common.base.Preconditions.checkNotNull(createdAt, "createdAt");
      initBits &= ~INIT_BIT_CREATED_AT;
      return this;
    }

    public final PostResponseBuilder setAuthor(com.brasazo.core.api.vo.Post.Author author) {
      this.author = author;
      return this;
    }

    /**
     * Categories keep call order; Guava's builder rejects null elements, so addCategory(null)
     * throws NullPointerException at once.
     */
    public final PostResponseBuilder addCategory(com.brasazo.core.api.vo.Post.Category category) {
      this.categories.add(category);
      return this;
    }

    public final PostResponseBuilder setReplyCounts(com.brasazo.core.api.vo.Post.ReplyCounts replyCounts) {
      this.replyCounts = com.google.common.base.Preconditions.checkNotNull(replyCounts, "replyCounts");
      initBits &= ~INIT_BIT_REPLY_COUNTS;
      return this;
    }

    public final PostResponseBuilder setImage(String image) {
      this.image = image;
      return this;
    }

    public final PostResponseBuilder setTag(String tag) {
      this.tag = tag;
      return this;
    }

    /**
     * initBits 0 means every required setter ran at least once; the categories list may still be
     * empty.
     */
    public PostResponse build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new PostResponse(id, parentId, title, body, createdAt, author, categories.build(), replyCounts, image, tag);
    }

    /**
     * Lists missing attributes in bit order; for example with only setId and setTitle called,
     * initBits is 0x3f & ~0x1 & ~0x4 = 0x3a, giving [parentId, body, createdAt, replyCounts].
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_ID) != 0) attributes.add("id");
      if ((initBits & INIT_BIT_PARENT_ID) != 0) attributes.add("parentId");
      if ((initBits & INIT_BIT_TITLE) != 0) attributes.add("title");
      if ((initBits & INIT_BIT_BODY) != 0) attributes.add("body");
      if ((initBits & INIT_BIT_CREATED_AT) != 0) attributes.add("createdAt");
      if ((initBits & INIT_BIT_REPLY_COUNTS) != 0) attributes.add("replyCounts");
      return "Cannot build PostResponse, some of required attributes are not set " + attributes;
    }
  }
}
