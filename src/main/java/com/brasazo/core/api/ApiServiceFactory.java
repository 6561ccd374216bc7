/*
 * Contract for getting an implementation of an API interface per HttpChannelType.
 */
package com.brasazo.core.api;

import com.brasazo.joint.api.client.HttpChannelType;

public interface ApiServiceFactory {
  <T extends Object> T createService(Class<T> api, HttpChannelType httpChannelType);
}
