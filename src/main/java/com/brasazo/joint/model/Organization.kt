/*
 * Holds an organization's Long id, its name and the isRxEnabled flag.
 */
package com.brasazo.joint.model

data class Organization(
    val id: Long,
    val name: String,
    val isRxEnabled: Boolean
)
