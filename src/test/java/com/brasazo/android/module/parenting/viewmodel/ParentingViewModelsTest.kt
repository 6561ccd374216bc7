/*
 * Runs the parenting view models under Robolectric against a MockWebServer that acts as the
 * GraphQL backend. Each request's JSON body is recorded together with its Authorization header,
 * and the reply is looked up in answers by operation name. setUp clears the per-process Apollo
 * client and content cache and sends all HTTP to the server through ToTestServer. Each test then
 * sets its answers, drives a view model and waits on its LiveData while pumping the main looper.
 */
package com.brasazo.android.module.parenting.viewmodel

import android.app.Application
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import com.brasazo.android.module.parenting.InviteBridge
import com.brasazo.android.module.parenting.api.ParentingDependencies
import com.brasazo.android.module.parenting.api.TokenProvider
import com.brasazo.android.module.parenting.repository.ParentingRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicReference

/** The view models against a GraphQL server that answers each operation by name. */
@RunWith(RobolectricTestRunner::class)
class ParentingViewModelsTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * JUnit makes a new test instance for each test, so each test gets its own server and port.
     */
    private val server = MockWebServer()
    /**
     * The server's dispatcher thread fills this list while the test thread reads it, so every
     * access locks on the list.
     */
    private val requests = mutableListOf<JSONObject>()
    /**
     * Maps an operation name to a JSON reply. If a request's operation has no entry, getValue
     * throws inside the dispatcher, so each test must set every answer its view model asks for.
     */
    private val answers = mutableMapOf<String, String>()

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val body = JSONObject(request.body.readUtf8())
                // The recorded body gains an authorization key holding the header value, which the
                // tests compare with "Bearer " plus the token.
                synchronized(requests) { requests += body.put("authorization", request.getHeader("Authorization")) }
                return MockResponse().setBody(answers.getValue(body.getString("operationName")))
            }
        }
        server.start()
        // The URL is stored in the companion so that ToTestServer, an object, can read it.
        serverUrl = server.url("/graphql")
        // The app keeps one Apollo client per process; each test builds its own.
        Class.forName("com.brasazo.android.module.parenting.api.ApolloKt").getDeclaredField("client")
            .apply { isAccessible = true }.set(null, null)
        // The cache is cleared before each test as well as after, in case an earlier class left
        // content in it.
        clearContentCache()
        // Every request carries this token unless a test swaps the factory, as
        // anotherMemberLoggedInSendsTheirOwnToken does.
        ParentingDependencies.tokenProviderFactory = { TokenProvider { "parenting-jwt" } }
        // ToTestServer rewrites every request URL to serverUrl, whatever host the app would have
        // used.
        ParentingDependencies.okHttpClientBuilderFactory = { OkHttpClient.Builder().addInterceptor(ToTestServer) }
    }

    /**
     * The app's own HTTP builder again and no content kept from this server (the repositories share one content
     * cache per process), so later test classes' screens show the backend's content, not these answers.
     */
    @After
    fun tearDown() {
        server.shutdown()
        ParentingDependencies.okHttpClientBuilderFactory = { OkHttpClient.Builder() }
        clearContentCache()
    }

    private fun clearContentCache() {
        // Reaches ParentingRepository's static contentCache by reflection and empties the
        // AtomicReference in its cachedValue field. Both field names must match, or this throws
        // NoSuchFieldException.
        val cache = ParentingRepository::class.java.getDeclaredField("contentCache").apply { isAccessible = true }.get(null)
        (cache.javaClass.getDeclaredField("cachedValue").apply { isAccessible = true }.get(cache) as AtomicReference<*>).set(null)
    }

    /**
     * Polls for up to 10 seconds and idles the main looper on each round so that posted LiveData
     * updates land. It returns the current value even when matches never held, so callers assert
     * on the result.
     */
    private fun <T> LiveData<T>.awaitValue(matches: (T?) -> Boolean = { it != null }): T? {
        val end = System.currentTimeMillis() + 10_000
        while (!matches(value) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return value
    }

    /** Lets an answer that changes nothing reach the view model. */
    private fun settle() = repeat(50) {
        // Fifty rounds of 10 ms give about half a second, with no condition to stop early.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }

    /**
     * Returns a filtered copy taken under the lock, so the caller can read it while more requests
     * arrive.
     */
    private fun sent(operation: String) = synchronized(requests) { requests.filter { it.getString("operationName") == operation } }

    /**
     * Builds a GetUser reply following the given topics for kid-1. For example, following(4, 5)
     * lists topics 4 and 5.
     */
    private fun following(vararg topicIds: Int) = """{"data":{"getUser":{"__typename":"User","following":[${
        topicIds.joinToString(",") { """{"__typename":"Following","topicId":$it,"kidId":"kid-1"}""" }
    }]}}}"""

    @Test
    fun followStateFollowsTheServerAndTogglesBothWays() {
        // Topic 9 is not among those followed, so the first load should end as not followed.
        answers["GetUser"] = following(4, 5)
        answers["FollowTopic"] = """{"data":{"followTopic":[{"__typename":"FollowTopic","topicId":9,"kidId":"kid-1","status":"ACTIVE"}]}}"""
        val model = TopicViewModel(app, Dispatchers.IO)

        val loading = mutableListOf<Boolean>()
        // Every loading value is collected so the test can wait for the true-then-false pair of
        // one finished load.
        model.isTopicFollowedLoading.observeForever { loading += it }
        model.load(9)
        model.isTopicFollowedLoading.awaitValue { loading.takeLast(2) == listOf(true, false) }
        assertEquals(false, model.isTopicFollowed.value)

        var followed = 0
        // The same call follows when the topic is not followed and unfollows when it is. Only the
        // matching callback runs.
        model.toggleTopicFollow(9, onFollowed = { followed++ })
        assertEquals(true, model.isTopicFollowed.awaitValue { it == true })
        assertEquals(1, followed)

        var unFollowed = 0
        model.toggleTopicFollow(9, onUnFollowed = { unFollowed++ })
        assertEquals(false, model.isTopicFollowed.awaitValue { it == false })
        assertEquals(1, unFollowed)

        // Two FollowTopic requests went out: ACTIVE to follow, then DELETE to unfollow. Both are
        // for topic 9, with kid-1 taken from GetUser.
        val forms = sent("FollowTopic").map { it.getJSONObject("variables").getJSONObject("followTopicForm") }
        assertEquals(listOf("ACTIVE", "DELETE"), forms.map { it.getString("status") })
        assertEquals(listOf(9, 9), forms.map { it.getInt("topicId") })
        assertEquals("kid-1", forms[0].getJSONArray("kidIds").getString(0))
        assertEquals("Bearer parenting-jwt", sent("GetUser")[0].getString("authorization"))
    }

    @Test
    fun anotherMemberLoggedInSendsTheirOwnToken() {
        answers["GetUser"] = following(9)
        val first = TopicViewModel(app, Dispatchers.IO).apply { load(9) }
        // The test waits on the request count, not on a value, because topic 9 ends as followed
        // either way.
        first.isTopicFollowed.awaitValue { sent("GetUser").size == 1 }
        // Swapping the factory between the two view models is enough for the second one to send
        // the new token.
        ParentingDependencies.tokenProviderFactory = { TokenProvider { "second-member-jwt" } }
        val second = TopicViewModel(app, Dispatchers.IO).apply { load(9) }
        second.isTopicFollowed.awaitValue { sent("GetUser").size == 2 }

        // distinct() allows repeated GetUser calls per model but requires exactly these two
        // tokens, in this order.
        assertEquals(listOf("Bearer parenting-jwt", "Bearer second-member-jwt"), sent("GetUser").map { it.getString("authorization") }.distinct())
    }

    @Test
    fun followedTopicStaysWhenTheServerRefusesTheUnfollow() {
        answers["GetUser"] = following(9)
        // An error with null data refuses the unfollow.
        answers["FollowTopic"] = """{"errors":[{"message":"not allowed"}],"data":{"followTopic":null}}"""
        val model = TopicViewModel(app, Dispatchers.IO)
        model.load(9)
        assertEquals(true, model.isTopicFollowed.awaitValue { it == true })

        var unFollowed = 0
        model.toggleTopicFollow(9, onUnFollowed = { unFollowed++ })
        model.isTopicFollowed.awaitValue { sent("FollowTopic").isNotEmpty() }
        // A refused unfollow changes no LiveData to wait on, so the test waits for the request and
        // then settles.
        settle()

        assertEquals(true, model.isTopicFollowed.value)
        assertEquals(0, unFollowed)
    }

    @Test
    fun followedTopicsAreGroupedUnderTheRootOfTheirCategory() {
        fun category(id: Int, parentId: Int, name: String, vararg topicIds: Int) =
            """{"__typename":"Category","id":$id,"parentId":$parentId,"name":"$name","topicIds":[${topicIds.joinToString(",")}]}"""
        fun topic(id: Int) = """{"__typename":"Topic","id":$id,"title":"Topic $id"}"""
        // Naps (11) and Solids (21) sit under the roots Sleep (1) and Feeding (2). Play (3) has no
        // topics.
        answers["getContent"] = """{"data":{"getContent":{"__typename":"Content","categories":[${
            listOf(category(1, 0, "Sleep"), category(11, 1, "Naps", 5, 6), category(2, 0, "Feeding"), category(21, 2, "Solids", 7), category(3, 0, "Play"))
                .joinToString(",")
        }],"topics":[${listOf(topic(5), topic(6), topic(7)).joinToString(",")}]}}}"""
        // Topics 7 and 6 are followed, in that order, yet the groups come out in root-category
        // order. Sleep holds only 6, because 5 is not followed. Feeding holds 7, and Play is
        // empty.
        answers["GetUser"] = following(7, 6)
        val model = ParentingViewModel(app)

        model.loadMyTopics()

        assertEquals(
            listOf("Sleep" to listOf(6), "Feeding" to listOf(7), "Play" to emptyList()),
            model.myTopicGroups().awaitValue()!!.map { group -> group.category.name to group.topics.map { it.id } }
        )
    }

    @Test
    fun aFollowedTopicMissingFromTheContentIsLeftOut() {
        answers["getContent"] = """{"data":{"getContent":{"__typename":"Content","categories":[
            {"__typename":"Category","id":1,"parentId":0,"name":"Sleep","topicIds":[]},
            {"__typename":"Category","id":11,"parentId":1,"name":"Naps","topicIds":[5,6]}
        ],"topics":[{"__typename":"Topic","id":5,"title":"Topic 5"}]}}}"""
        // Topic 6 is followed and listed under Naps but has no entry in topics, so only 5 remains.
        answers["GetUser"] = following(6, 5)
        val model = ParentingViewModel(app)

        model.loadMyTopics()

        assertEquals(listOf(5), model.myTopicGroups().awaitValue()!!.single().topics.map { it.id })
    }

    @Test
    fun inviteTurnsTheCreatedCodeIntoTheBridgesLink() {
        answers["CreateInvitation"] = """{"data":{"createInvitation":{"__typename":"Invitation","code":"AB12"}}}"""
        val bridge = object : InviteBridge {
            // The link is the code appended to a fixed path, so the expected link below shows that
            // the view model returns the bridge's result unchanged.
            override suspend fun createInviteLink(inviteCode: String) = "http://localhost:8080/app/pediatrics/invite/$inviteCode"
        }
        val model = GrownupInviteViewModel(app, bridge, Dispatchers.IO)

        model.invite(listOf("kid-1", "kid-2"))

        assertEquals("http://localhost:8080/app/pediatrics/invite/AB12", model.inviteLink.awaitValue())
        val form = sent("CreateInvitation").single().getJSONObject("variables").getJSONObject("invitationForm")
        // The kid ids are sent as given, in order.
        assertEquals("""["kid-1","kid-2"]""", form.getJSONArray("kidIds").toString())
    }

    @Test
    fun noInviteLinkWithoutACode() {
        answers["CreateInvitation"] = """{"data":{"createInvitation":{"__typename":"Invitation","code":null}}}"""
        var asked = false
        val bridge = object : InviteBridge {
            // asked records whether the bridge was called at all. A null code must stop before the
            // bridge is reached.
            override suspend fun createInviteLink(inviteCode: String): String? { asked = true; return inviteCode }
        }
        val model = GrownupInviteViewModel(app, bridge, Dispatchers.IO)

        model.invite(listOf("kid-1"))
        model.inviteLink.awaitValue { sent("CreateInvitation").isNotEmpty() }
        // The settle gives a late link time to appear before the test asserts there is none.
        settle()

        assertNull(model.inviteLink.value)
        assertEquals(false, asked)
    }

    @Test
    fun removingAGrownUpSendsItsIdAndReportsTheOutcome() {
        answers["RemoveGrownup"] = """{"data":{"removeGrownup":{"__typename":"Empty","empty":null}}}"""
        val model = FamilyViewModel(app, Dispatchers.IO)

        // removeGrownUp reports true for a reply with data and false for one with errors and null
        // data. runBlocking waits for the suspend result.
        assertEquals(true, runBlocking { model.removeGrownUp("grownup-7") })
        assertEquals("grownup-7", sent("RemoveGrownup").single().getJSONObject("variables").getString("grownupId"))

        answers["RemoveGrownup"] = """{"errors":[{"message":"No such grown-up"}],"data":null}"""
        assertEquals(false, runBlocking { model.removeGrownUp("grownup-8") })
    }

    /**
     * Keeps the method, headers and body and replaces only the URL. serverUrl!! throws if setUp
     * has not stored a URL.
     */
    private object ToTestServer : Interceptor {
        override fun intercept(chain: Interceptor.Chain) =
            chain.proceed(chain.request().newBuilder().url(serverUrl!!).build())
    }

    /**
     * serverUrl is volatile because OkHttp threads read what setUp writes on the test thread.
     */
    companion object {
        /** The server the running test's Apollo client sends to. */
        @Volatile
        var serverUrl: HttpUrl? = null
    }
}
