/*
 * Wraps the parenting GraphQL operations (kids, grown-ups, topic follows, lessons, content,
 * invitations and the user) as suspend functions that return ApiResult. Every public method gets a
 * client through apollo(), builds the operation from Input values, awaits the response and
 * converts it with toResponse. An ApolloException is logged and turned into a failed result by
 * toFailure. Other exceptions, including coroutine cancellation, propagate to the caller.
 */
package com.brasazo.android.module.parenting.api

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.coroutines.await
import com.apollographql.apollo.exception.ApolloException
import com.brasazo.android.module.parenting.CreateInvitationMutation
import com.brasazo.android.module.parenting.DeleteKidMutation
import com.brasazo.android.module.parenting.FollowTopicMutation
import com.brasazo.android.module.parenting.GetContentQuery
import com.brasazo.android.module.parenting.GetLessonsQuery
import com.brasazo.android.module.parenting.GetUserQuery
import com.brasazo.android.module.parenting.PutKidMutation
import com.brasazo.android.module.parenting.RemoveGrownupMutation
import com.brasazo.android.module.parenting.type.FollowTopicInput
import com.brasazo.android.module.parenting.type.InvitationFormInput
import com.brasazo.android.module.parenting.type.KidInput
import com.soywiz.klock.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import unnamed.Logger2

/**
 * Each request gets its ApolloClient through apolloClient, which builds it once.
 */
class ApolloParentingApi(
    private val okHttpClientBuilder: OkHttpClient.Builder,
    private val apolloHelper: ApolloHelper
) {

    /**
     * Runs apolloClient on Dispatchers.IO, so a caller on the main thread does not block while the
     * client is obtained.
     */
    private suspend fun apollo(): ApolloClient {
        return withContext(Dispatchers.IO) {
            apolloClient(okHttpClientBuilder, apolloHelper)
        }
    }

    /**
     * Builds a failed result with nulls in the response and data positions. Its message is
     * e.toString(), and the exception itself is kept for the caller.
     */
    private fun <T> toFailure(e: Throwable): ApiResult<T> {
        return ApiResult(
            false,
            null,
            null,
            e.toString(),
            e
        )
    }

    // A response succeeds only without GraphQL errors and without an error message
    private fun <T> toResponse(response: Response<T>, errorMessage: String? = null): ApiResult<T> {
        Logger2.e("Apollo response > ${response.data}")
        // A blank errorMessage counts as none. For example, a response with no GraphQL errors but
        // errorMessage "Not found" gives success false. The data is still passed through either
        // way.
        val success = response.hasErrors().not() && errorMessage.isNullOrBlank()
        return ApiResult(success, response, response.data, errorMessage)
    }

    suspend fun deleteKid(kidId: String): ApiResult<DeleteKidMutation.Data> {
        try {
            // Only ApolloException is caught here. Any other throwable escapes the method.
            val response = apollo().mutate(DeleteKidMutation(kidId)).await()
            return toResponse(response)
        } catch (e: ApolloException) {
            Logger2.logException(e)
            return toFailure(e)
        }
    }

    /** Takes a grown-up out of the family: they no longer see its kids. */
    suspend fun removeGrownup(grownupId: String): ApiResult<RemoveGrownupMutation.Data> {
        try {
            val response = apollo().mutate(RemoveGrownupMutation(grownupId)).await()
            return toResponse(response)
        } catch (e: ApolloException) {
            Logger2.logException(e)
            return toFailure(e)
        }
    }

    suspend fun followTopic(topicId: Int, kidIds: List<String>?): ApiResult<FollowTopicMutation.Data> {
        return try {
            val client = apollo()
            // Input.optional turns a null kidIds into an absent field, so it is left out of the
            // request instead of being sent as null.
            val input = FollowTopicInput(
                topicId = Input.fromNullable(topicId),
                kidIds = Input.optional(kidIds),
                status = Input.fromNullable("ACTIVE")
            )
            // input is never null, so fromNullable always yields a defined value.
            val response = client.mutate(FollowTopicMutation(Input.fromNullable(input))).await()
            toResponse(response)
        } catch (e: ApolloException) {
            Logger2.logException(e)
            toFailure(e)
        }
    }

    suspend fun getContent(): ApiResult<GetContentQuery.Data> {
        return try {
            val response = apollo().query(GetContentQuery()).await()
            toResponse(response)
        } catch (e: ApolloException) {
            Logger2.logException(e)
            toFailure(e)
        }
    }

    suspend fun getLessons(lessonIds: List<Int>): ApiResult<GetLessonsQuery.Data> {
        return try {
            // The list is sent as given. An empty list is sent as an empty list, not omitted.
            val response =
                apollo().query(GetLessonsQuery(Input.fromNullable(lessonIds))).await()
            toResponse(response)
        } catch (e: ApolloException) {
            Logger2.logException(e)
            toFailure(e)
        }
    }

    suspend fun getUser(): ApiResult<GetUserQuery.Data> {
        return try {
            val response = apollo().query(GetUserQuery()).await()
            // This query can report an error inside its payload. A transport-level success whose
            // getUser.error is non-blank still becomes a failed ApiResult that carries the data.
            val errorMessage = response.data?.getUser?.error
            toResponse(response, errorMessage)
        } catch (e: ApolloException) {
            Logger2.logException(e)
            toFailure(e)
        }
    }

    suspend fun invite(kidIds: List<String>?): ApiResult<CreateInvitationMutation.Data> {
        return try {
            // A null kidIds becomes an absent field on the invitation form.
            val response = apollo()
                .mutate(CreateInvitationMutation(InvitationFormInput(Input.optional(kidIds))))
                .await()
            toResponse(response)
        } catch (e: ApolloException) {
            Logger2.logException(e)
            toFailure(e)
        }
    }

    /**
     * Uses the same mutation and input shape as followTopic. Only the status differs ("DELETE"
     * instead of "ACTIVE"), so the result is typed as FollowTopicMutation.Data.
     */
    suspend fun unFollowTopic(topicId: Int, kidIds: List<String>?): ApiResult<FollowTopicMutation.Data> {
        return try {
            val client = apollo()
            val input = FollowTopicInput(
                topicId = Input.fromNullable(topicId),
                kidIds = Input.optional(kidIds),
                status = Input.fromNullable("DELETE")
            )
            val response = client.mutate(FollowTopicMutation(Input.fromNullable(input))).await()
            toResponse(response)
        } catch (e: ApolloException) {
            Logger2.logException(e)
            toFailure(e)
        }
    }

    suspend fun updateKid(kidId: String, name: String, gender: String, dob: Date): ApiResult<PutKidMutation.Data> {
        return try {
            // All four values are non-null, so each optional Input is defined. topics is
            // explicitly absent, so the request carries no topics field at all.
            val kidInput = KidInput(
                dob = Input.optional(dob),
                gender = Input.optional(gender),
                id = Input.optional(kidId),
                name = Input.optional(name),
                topics = Input.absent()
            )
            // The mutation gets kidInput directly, not wrapped in an Input as in the topic
            // mutations.
            val response = apollo().mutate(PutKidMutation(kidInput)).await()
            toResponse(response)
        } catch (e: ApolloException) {
            Logger2.logException(e)
            toFailure(e)
        }
    }
}
