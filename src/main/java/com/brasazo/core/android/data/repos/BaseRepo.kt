package com.brasazo.core.android.data.repos

import com.brasazo.joint.utility.coroutines.JobCreatorDelegate
import com.brasazo.joint.utility.extensions.launchIgnoringCancellation
import com.brasazo.joint.utility.extensions.summary
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import unnamed.Logger

/**
 * Base class for all repositories.
 *
 * Automatically registers with [RepoRegistry] for clearing data.
 */
abstract class BaseRepo(
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) : CoroutineScope {

    /**
     * Using the CoroutineExceptionHandler key makes coroutines find this as the scope's exception
     * handler.
     */
    private val exceptionHandler = LoggingExceptionHandler(CoroutineExceptionHandler)

    /**
     * Runs before subclass constructors finish, so the registry can hold a partly built instance.
     */
    init {
        RepoRegistry.register(this)
    }

    protected val topJob: Job by JobCreatorDelegate { SupervisorJob() }

    /**
     * [CoroutineContext] of this repository.
     */
    override val coroutineContext: CoroutineContext
        get() = topJob + dispatcher + exceptionHandler

    /**
     * Cancel all tasks in this repository and always call [onCleared].
     */
    fun clear() {
        Logger.log("clear repo")
        // The scope's job is cancelled first, so onCleared is launched outside it on the same
        // dispatcher.
        topJob.cancel()
        launchIgnoringCancellation(dispatcher) { onCleared() }
    }

    /**
     * Common clean up function for repos.
     *
     * Most repos do not need to override this but use this if you need to do any cleanup
     * when the repo is cleared.
     *
     * However, you should try and use [CoroutineScope.launch] to make sure all
     * unfinished tasks in the repo are cancelled.
     */
    protected open suspend fun onCleared() {
    }

    class LoggingExceptionHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {

        /**
         * Logs and swallows the exception, so a failing task in a repo does not crash the app.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            println(" --- caught exception: ${exception.summary()}")
            Logger.error("Uncaught exception in repo: ${exception.summary()}")
        }
    }
}
