package com.brasazo.core.data.model;

/**
 * Marker type with no members; implementing it adds no behaviour.
 */
public interface ModelMarker {
}
