/*
 * Contract for a transition described by a type string and a map of named properties.
 */
package com.brasazo.core.api.vo;

import java.util.Map;

public interface ProgramTransition {

    String getType();

    Map<String, Object> getProperties();
}
