/*
 * Checks how SharedPrefsFeatureRepo stores feature flags in a real SharedPreferences file under
 * Robolectric. It covers defaults read back through LocalFeature, how a second persistFeatures
 * call merges incoming flags with stored ones, and what refresh keeps.
 */
package com.brasazo.core.android.data.repos.features

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.brasazo.joint.model.feature.FeatureFlag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharedPrefsFeatureRepoTest {
    private val prefs = ApplicationProvider.getApplicationContext<Application>()
        .getSharedPreferences("feature_flags_test", Context.MODE_PRIVATE)
    private val repo = SharedPrefsFeatureRepo(prefs)

    @Test
    fun defaultsAreStoredAndReadBackByLocalFeature() {
        repo.setDefaults(listOf(FeatureFlag(LocalFeature.LIBRARY_SEARCH.key, enabled = true)))

        assertTrue(repo.getLocalFeature(LocalFeature.LIBRARY_SEARCH).isEnabled)
        // A key never stored reads back as a disabled flag, not as null or an error.
        assertFalse(repo.getFeatureByKey("never_stored").isEnabled)
    }

    @Test
    fun remoteFlagsKeepTheStoredStateAndSkipLockedOnes() {
        repo.persistFeatures(
            listOf(
                FeatureFlag("plain", enabled = true),
                FeatureFlag("locked", enabled = false, prohibitsOverrides = true),
            ),
            false
        )

        // With true as the second argument, stored enabled states win while the throttle comes
        // from the new list. A flag stored with prohibitsOverrides keeps all of its stored values.
        // A key not stored before reads back disabled even though it arrives enabled.
        repo.persistFeatures(
            listOf(
                FeatureFlag("plain", enabled = false, throttle = 50),
                FeatureFlag("locked", enabled = true, throttle = 10),
                FeatureFlag("new", enabled = true),
            ),
            true
        )

        assertEquals(FeatureFlag("plain", enabled = true, throttle = 50), repo.getFeatureByKey("plain"))
        assertEquals(FeatureFlag("locked", enabled = false, prohibitsOverrides = true), repo.getFeatureByKey("locked"))
        assertFalse(repo.getFeatureByKey("new").isEnabled)
    }

    @Test
    fun refreshDropsEverythingButLocalFeatures() {
        repo.persistFeatures(
            listOf(FeatureFlag(LocalFeature.SENTRY_ENABLED.key, enabled = true), FeatureFlag("remote_only", enabled = true)),
            false
        )

        repo.refresh()

        // Only keys belonging to LocalFeature survive refresh, here just the one local key.
        assertEquals(listOf(LocalFeature.SENTRY_ENABLED.key), repo.getFeatures().map { it.key })
    }
}
