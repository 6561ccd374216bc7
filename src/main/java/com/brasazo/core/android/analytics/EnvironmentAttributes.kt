/*
 * Holds the app and device fields attached to analytics events as a mutable map with fixed keys.
 * applyDefaults clears the map and refills it from the build configuration and android.os.Build.
 * Each setter writes one entry under a key picked by index from the properties array, and toString
 * renders the map as CSV.
 */
package com.brasazo.core.android.analytics

import android.os.Build

import com.brasazo.joint.utility.extensions.toCsvString

import unnamed.AppConfigModule

class EnvironmentAttributes(
    private val buildProvider: AppConfigModule,
    private val map: MutableMap<String, Any?> = mutableMapOf()
) : Attributes {
    override val attributes get() = map
    override fun merge(other: Attributes): Attributes {
        super.merge(other)
        return this
    }
    override fun toString() = attributes.toCsvString()

    fun applyDefaults() {
        // Clearing first means a repeated call drops any entries added since by merge or by the
        // setters.
        map.clear()

        appId(buildProvider.packageName)
        appVersion(buildProvider.versionName)
        osType("android")
        osVersion(Build.VERSION.RELEASE)
        osVersionInt(Build.VERSION.SDK_INT)
        eventVersion(1.toString())
        platform("mobile")
        deviceManufacturer(Build.MANUFACTURER)
        deviceModel(Build.MODEL)
    }

    // Keys under which the attributes are stored in the map
    private val properties = arrayOf(
        "app_id",
        "app_version",
        "os_version",
        "os_version_int",
        "os_type",
        "device_manufacturer",
        "device_model",
        "event_version",
        "platform",
        "tracker_version"
    )

    /**
     * Indexes must match the order of the properties array; for example, index 5 is
     * device_manufacturer. tracker_version, at index 9, has no setter.
     */
    fun appId(appId: String?) { map.put(properties[0], appId) }
    fun appVersion(appVersion: String?) { map.put(properties[1], appVersion) }
    fun deviceManufacturer(deviceManufacturer: String?) { map.put(properties[5], deviceManufacturer) }
    fun deviceModel(deviceModel: String?) { map.put(properties[6], deviceModel) }
    fun eventVersion(eventVersion: String?) { map.put(properties[7], eventVersion) }
    fun osType(osType: String?) { map.put(properties[4], osType) }
    fun osVersion(osVersion: String?) { map.put(properties[2], osVersion) }
    fun osVersionInt(osVersionInt: Int?) { map.put(properties[3], osVersionInt) }
    fun platform(platform: String?) { map.put(properties[8], platform) }
}
