/*
 * Contract for anything exposing a title string and a subtitle string.
 */
package com.brasazo.core.api.vo;

public interface Labeled {

    String getTitle();

    String getSubtitle();
}
