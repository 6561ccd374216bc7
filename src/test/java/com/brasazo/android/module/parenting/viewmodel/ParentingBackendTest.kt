package com.brasazo.android.module.parenting.viewmodel

import com.brasazo.android.module.parenting.api.ParentingDependencies
import com.brasazo.core.dashboard.MemberSession
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A lesson comes from the replacement backend's GraphQL endpoint, on the port the setting backend.port names. */
@RunWith(RobolectricTestRunner::class)
class ParentingBackendTest {
    @get:Rule
    val session = MemberSession()

    @Test
    fun aLessonComesFromTheBackend() {
        // The app keeps one Apollo client per process (and the HTTP builder the app last set); start from the app's own.
        Class.forName("com.brasazo.android.module.parenting.api.ApolloKt").getDeclaredField("client")
            .apply { isAccessible = true }.set(null, null)
        ParentingDependencies.okHttpClientBuilderFactory = { OkHttpClient.Builder() }
        val model = LessonViewModel(session.app, Dispatchers.IO)

        model.load(801)

        session.waitFor("the lesson") { model.lesson.value != null }
        assertEquals("Safe sleep basics", model.lesson.value!!.getTitle())
    }
}
