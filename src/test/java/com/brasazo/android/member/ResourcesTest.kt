/*
 * Checks under Robolectric that app_name resolves from the built app's resources.
 */
package com.brasazo.android.member

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @Test
    fun appResourcesComeFromTheBuiltApk() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // This fails if the app_name string changes.
        assertEquals("Maven", context.getString(R.string.app_name))
    }
}
