/*
 * Read-only view of a forum post, with its author, categories and reply counts as nested views,
 * where the annotations map the snake_case JSON names.
 */
package com.brasazo.core.api.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public interface Post {

    long getId();

    String getTitle();

    String body();

    @SerializedName("created_at")
    String getCreatedAt();

    String getSlug();

    String getSummary();

    /**
     * Implemented by PostAuthor, whose builder requires the id, name and role before it builds.
     */
    interface Author {
        long getId();

        String getName();

        String getRole();
    }

    Author getAuthor();

    interface Category {
        long getId();

        String name();

        @SerializedName("display_name")
        String getDisplayName();
    }

    @SerializedName("category_objects")
    List<Category> getCategoryObjects();

    @SerializedName("parent_id")
    long getParentId();

    interface ReplyCounts {
        int getTotal();

        int getUnread();
    }

    @SerializedName("reply_counts")
    ReplyCounts getReplyCounts();
}
