/*
 * Immutable pair of reply counts whose builder requires both values before build() succeeds. The
 * members field backs getTotal and the practitioners field backs getUnread; equality and hashing
 * compare the two ints directly.
 */
package com.brasazo.core.api.vo;

import java.util.ArrayList;
import java.util.List;

public final class ReplyCountsData implements Post.ReplyCounts {
  private final int members;

  private final int practitioners;

  private static boolean isEqualTo(ReplyCountsData instance, Object another) {
    return instance == another || (another instanceof ReplyCountsData && isEqualTo(instance, (ReplyCountsData) another));
  }

  private static boolean isEqualTo(ReplyCountsData a, ReplyCountsData b) {
      return a.members == b.members
        && a.practitioners == b.practitioners;
  }

  public static ReplyCountsDataBuilder newBuilder() {
    return new ReplyCountsDataBuilder();
  }

  @Override
  public int getTotal() {
    return members;
  }

  @Override
  public int getUnread() {
    return practitioners;
  }

  @Override
  public boolean equals(Object another) {
    return isEqualTo(this, another);
  }

  @Override
  public int hashCode() {
    // Ints are added straight in: for members 2 and practitioners 1, h = 172192 + 5381 + 2 =
    // 177575, then 177575 * 33 + 1 = 5859976.
    int h = 172192;
    h += 5381 + members;
    h = ((h << 5) + h) + practitioners;
    return h;
  }

  @Override
  public String toString() {
    com.google.common.base.MoreObjects.ToStringHelper helper = com.google.common.base.MoreObjects.toStringHelper("ReplayCounts");
    // Has no effect here because both values are primitives that never box to null.
    helper.omitNullValues();
    helper.add("members", members);
    helper.add("practitioners", practitioners);
    return helper.toString();
  }

  private ReplyCountsData(int members, int practitioners) {
    this.members = members;
    this.practitioners = practitioners;
  }

  public static final class ReplyCountsDataBuilder {
    private static final long INIT_BIT_MEMBERS = 0x1L;
    private static final long INIT_BIT_PRACTITIONERS = 0x2L;

    /**
     * Both required bits start set (0x1 members, 0x2 practitioners); each setter clears its own
     * bit, even when given 0, so an explicit zero counts as set.
     */
    private long initBits = 0x3L;

    private int members;
    private int practitioners;

    private ReplyCountsDataBuilder() {
    }

    /**
     * Calling a setter again overwrites the value; the bit stays cleared.
     */
    public final ReplyCountsDataBuilder setMembers(int members) {
      this.members = members;
      initBits &= ~INIT_BIT_MEMBERS;
      return this;
    }

    public final ReplyCountsDataBuilder setPractitioners(int practitioners) {
      this.practitioners = practitioners;
      initBits &= ~INIT_BIT_PRACTITIONERS;
      return this;
    }

    public ReplyCountsData build() {
      // If only setMembers ran, initBits is 0x2 and the message lists [practitioners].
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ReplyCountsData(members, practitioners);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if ((initBits & INIT_BIT_MEMBERS) != 0) attributes.add("members");
      if ((initBits & INIT_BIT_PRACTITIONERS) != 0) attributes.add("practitioners");
      return "Cannot build ReplayCounts, some of required attributes are not set " + attributes;
    }
  }
}
