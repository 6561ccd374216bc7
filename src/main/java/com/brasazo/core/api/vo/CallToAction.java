package com.brasazo.core.api.vo;

/**
 * Contract implemented by all call to action structures.
 */
public interface CallToAction
{
  /**
   * Text of the call to action.
   */
  String getText();

  /**
   * Style of the call to action.
   */
  String getStyle();

  /**
   * Url of the call to action.
   */
  String getUrl();
}
