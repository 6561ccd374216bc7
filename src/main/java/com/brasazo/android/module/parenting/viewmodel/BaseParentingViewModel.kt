/*
 * Builds parenting view models on a repository whose API client gets its HTTP builder and token
 * provider from the application at construction. The repository itself is created only on first
 * access. The helper handed to the API looks up the token and base URL each time it is asked.
 */
package com.brasazo.android.module.parenting.viewmodel

import android.app.Application
import com.brasazo.android.member.R
import androidx.lifecycle.AndroidViewModel
import com.brasazo.core.api.backendString
import com.brasazo.android.module.parenting.api.ApolloHelper
import com.brasazo.android.module.parenting.api.ApolloParentingApi
import com.brasazo.android.module.parenting.repository.ParentingRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import com.brasazo.android.module.parenting.api.ParentingDependencies
import com.brasazo.android.module.parenting.api.TokenProvider

open class BaseParentingViewModel(
    application: Application,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : AndroidViewModel(application) {

    /**
     * Lazy so initRepo runs after construction; okHttpClient and tokenProvider are declared below
     * and would still be null at this point.
     */
    val repository: ParentingRepository by lazy {
        initRepo()
    }

    private val okHttpClient: OkHttpClient.Builder = ParentingDependencies.createOkHttpClientBuilder(application)

    protected val tokenProvider: TokenProvider = ParentingDependencies.createTokenProvider(application)

    private fun initRepo(): ParentingRepository {
        val api = ApolloParentingApi(okHttpClient, object : ApolloHelper {
            override suspend fun getUserToken(): String {
                // A missing token becomes an empty string.
                return tokenProvider.getToken() ?: ""
            }

            override fun getBaseUrl(): String {
                return getApplication<Application>().backendString(R.string.parenting_graphql_url)
            }
        })
        return ParentingRepository(api, dispatcher)
    }
}
