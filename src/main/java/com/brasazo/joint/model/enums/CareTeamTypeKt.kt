/*
 * Adds a String extension that hands parsing to CareTeamType.fromString.
 */
package com.brasazo.joint.model.enums

fun String.toCareTeamType(): CareTeamType = CareTeamType.fromString(this)
