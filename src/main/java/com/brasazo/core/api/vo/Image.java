/*
 * Read access to three string variants of an image: thumbnail, hero and original.
 */
package com.brasazo.core.api.vo;

public interface Image {

    String getThumbnail();

    String getHero();

    String getOriginal();
}
