/*
 * Four network transport kinds: Ethernet, Wi-Fi, cellular and Bluetooth.
 */
package com.brasazo.core.api.support;

public enum NetworkTransportType {
  ETHERNET, WI_FI, CELLULAR, BLUETOOTH
}
