/*
 * Three vertical grouping constants, V2, ENTERPRISE and AUTO, with no behavior.
 */
package com.brasazo.joint.model.enums;

public enum VerticalGroupingType {
    V2,
    ENTERPRISE,
    AUTO
}
