/*
 * Contract for a modal's title, body text, image and call-to-action string.
 */
package com.brasazo.core.api.vo;

public interface WelcomeModal {

    String getTitle();

    String body();

    Image getImage();

    String getCta();
}
