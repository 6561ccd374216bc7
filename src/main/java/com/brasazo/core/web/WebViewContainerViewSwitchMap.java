/*
 * Holds three lookup tables from WebViewContainerView enum ordinals to case numbers, all filled
 * once in the static block. State maps PAUSED through ERROR to 1 through 6. The two
 * UrlInterceptAction tables agree only on DEFAULT and differ in how they number OVERRIDDEN and
 * IGNORE. Any slot left unset reads 0.
 */
package com.brasazo.core.web;

public final class WebViewContainerViewSwitchMap {
  public static final int[] $SwitchMap$com$brasazo$core$web$WebViewContainerView$State = new int[WebViewContainerView.State.values().length];
  /**
   * Declared final without an initializer, so the static block must assign it exactly once.
   */
  public static final int[] $SwitchMap$com$brasazo$core$web$WebViewContainerView$UrlInterceptAction;
  /**
   * The trailing $ gives this second table its own name, and its numbering differs from the one
   * above.
   */
  public static final int[] $SwitchMap$com$brasazo$core$web$WebViewContainerView$UrlInterceptAction$;

  static {
    $SwitchMap$com$brasazo$core$web$WebViewContainerView$State[WebViewContainerView.State.PAUSED.ordinal()] = 1;
    $SwitchMap$com$brasazo$core$web$WebViewContainerView$State[WebViewContainerView.State.IDLE.ordinal()] = 2;
    $SwitchMap$com$brasazo$core$web$WebViewContainerView$State[WebViewContainerView.State.ACTIVE.ordinal()] = 3;
    $SwitchMap$com$brasazo$core$web$WebViewContainerView$State[WebViewContainerView.State.LOADING.ordinal()] = 4;
    $SwitchMap$com$brasazo$core$web$WebViewContainerView$State[WebViewContainerView.State.WEB_APP_INIT.ordinal()] = 5;
    $SwitchMap$com$brasazo$core$web$WebViewContainerView$State[WebViewContainerView.State.ERROR.ordinal()] = 6;
    // Sizing from values() keeps every UrlInterceptAction ordinal within bounds.
    $SwitchMap$com$brasazo$core$web$WebViewContainerView$UrlInterceptAction = new int[WebViewContainerView.UrlInterceptAction.values().length];
    // Each constant is held in a local so that both tables below index by the same ordinals.
    WebViewContainerView.UrlInterceptAction defaultAction = WebViewContainerView.UrlInterceptAction.DEFAULT;
    $SwitchMap$com$brasazo$core$web$WebViewContainerView$UrlInterceptAction[defaultAction.ordinal()] = 1;
    WebViewContainerView.UrlInterceptAction overriddenAction = WebViewContainerView.UrlInterceptAction.OVERRIDDEN;
    $SwitchMap$com$brasazo$core$web$WebViewContainerView$UrlInterceptAction[overriddenAction.ordinal()] = 2;
    WebViewContainerView.UrlInterceptAction ignoreAction = WebViewContainerView.UrlInterceptAction.IGNORE;
    $SwitchMap$com$brasazo$core$web$WebViewContainerView$UrlInterceptAction[ignoreAction.ordinal()] = 3;
    // In this table IGNORE reads 2 and OVERRIDDEN reads 3. In the first table OVERRIDDEN is 2 and
    // IGNORE is 3, so a lookup must use the table that matches its case numbering.
    $SwitchMap$com$brasazo$core$web$WebViewContainerView$UrlInterceptAction$ = new int[WebViewContainerView.UrlInterceptAction.values().length];
    $SwitchMap$com$brasazo$core$web$WebViewContainerView$UrlInterceptAction$[defaultAction.ordinal()] = 1;
    $SwitchMap$com$brasazo$core$web$WebViewContainerView$UrlInterceptAction$[ignoreAction.ordinal()] = 2;
    $SwitchMap$com$brasazo$core$web$WebViewContainerView$UrlInterceptAction$[overriddenAction.ordinal()] = 3;
  }
}
