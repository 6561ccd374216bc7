/*
 * Holds device analytics attributes in one mutable map, with each typed property reading and
 * writing the entry keyed by its own name.
 */
package com.brasazo.core.android.analytics

import com.brasazo.joint.utility.extensions.toCsvString

class DeviceAttributes(private val map: MutableMap<String, Any?> = mutableMapOf()) : Attributes {

    override val attributes: MutableMap<String, Any?>
        get() = map

    // the property names are used as the attribute keys
    var local_ip: String? by attributes

    var local_network_type: String? by attributes

    var local_carrier: String? by attributes

    var user_id: Long? by attributes

    override fun toString(): String = attributes.toCsvString()
}
