/*
 * Enforces an inactivity logout for the signed-in user. switchToken stamps each new token with a
 * validUntil deadline and posts it to a conflated channel, and one long-lived coroutine drains
 * that channel event by event. For each event it caches the session's timeout spec and may restart
 * the timer. When the timer fires, a child job waits forcedExitDelay, calls logoutHandler and
 * closes the app's tasks, while the UI is sent to the home screen. The mutex serialises creating
 * and cancelling timeoutJob and restartJob.
 */
package com.brasazo.core.data.repos.credentials

import com.brasazo.android.member.R
import android.app.Application
import com.brasazo.core.data.storage.UserTokenSwitcher
import com.brasazo.core.navigation.navigateToAndroidHome
import com.brasazo.joint.model.enums.UserRegistrationState
import com.brasazo.joint.model.user.UserToken
import com.brasazo.joint.utility.extensions.summary
import com.brasazo.utility.extensions.activityManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import unnamed.CredentialsTimeoutSpec
import unnamed.Logger2
import unnamed.getTimeAsLabeledOrNull

class UserTokenManager(
    val application: Application,
    private val scope: CoroutineScope,
    private val timeoutSpecSource: suspend (UserToken) -> CredentialsTimeoutSpec,
    val logoutHandler: suspend () -> Unit
) : CoroutineScope by scope, UserTokenSwitcher {
    /**
     * A null token, or one without apiKey, clears the cached spec when handled.
     */
    private data class ActivityEvent(val type: UserActivityType?, val token: UserToken?)
    private val activityEvents = Channel<ActivityEvent>(Channel.CONFLATED)
    private val mutex = Mutex()
    /**
     * Spec fetched for the current session; it is read and written by the event loop, and
     * timeoutDeadline reads it only for a matching userId.
     */
    private var lastSpec: UsersSpec? = null

    /**
     * Runs in GlobalScope, so cancelling the injected scope does not stop it. ATOMIC start means
     * it cannot be cancelled before it begins. A failing event is logged and the loop goes on, but
     * cancellation is rethrown and ends the loop.
     */
    private val eventJob = GlobalScope.launch(Dispatchers.Default, CoroutineStart.ATOMIC) {
        runCatching {
            Logger2.info("Starting channel handler")
            activityEvents.consumeEach {
                runCatching {
                    handleUserActivityEvent(it)
                }.onFailure { f ->
                    when (f) {
                        is CancellationException -> {
                            Logger2.warn("channel handler cancelled!")
                            throw f
                        }
                        else -> {
                            Logger2.error("Error in channel handler: ${f.summary()}")
                        }
                    }
                }
            }
        }.onFailure {
            Logger2.error("token manager event handler loop failed: ${it.summary()}")
        }
    }

    private data class UsersSpec(val token: UserToken, val spec: CredentialsTimeoutSpec)

    /**
     * Example: timeout 300000, exit delay 30000 and min refresh 60000 give now + 390000 ms.
     */
    private fun computeDeadline(om: CredentialsTimeoutSpec): Long {
        return System.currentTimeMillis() + om.userInactivityTimeout + om.forcedExitDelay + om.tokenMinRefreshTime
    }

    /**
     * Gives null without a userId. A cached spec for the same userId is used first. Otherwise,
     * non-MARKETPLACE tokens get now plus the resource timeout, or 60000 ms if it is absent, and
     * MARKETPLACE tokens get null.
     */
    private fun timeoutDeadline(token: UserToken): Long? {
        if (token.userId == null) return null

        return lastSpec
            ?.takeIf { it.token.userId == token.userId }
            ?.let { computeDeadline(it.spec) }
            ?: token.registrationState.takeIf { it != UserRegistrationState.MARKETPLACE }
                ?.let {
                    System.currentTimeMillis() + (application.resources.getTimeAsLabeledOrNull(
                        R.string.user_inactivity_timeout
                    ) ?: 60000L)
                }
    }

    /**
     * Finishes and removes every task of this app, ending its activity stack.
     */
    private fun finishAppTasks() {
        application.activityManager
            .appTasks
            ?.forEach { task ->
                task.finishAndRemoveTask()
            }
    }

    override suspend fun switchToken(
        oldToken: UserToken?,
        newToken: UserToken?,
        type: UserActivityType?
    ) : UserToken? {
        // A null newToken returns null but still posts an event, which clears the spec and stops
        // the timers.
        newToken?.copy(
            validUntil = timeoutDeadline(newToken)
        ).let {
            // The channel is conflated, so trySend never suspends, and only the latest unhandled
            // event is kept. Earlier pending events are dropped.
            activityEvents.trySend(ActivityEvent(type, it))
            return it
        }
    }
    private var timeoutJob: Job? = null
    private var restartJob: Job? = null

    private suspend fun cancelTimeoutJobs() {
        timeoutJob?.cancelAndJoin().also { timeoutJob = null }
        restartJob?.cancelAndJoin()?.also { restartJob = null }
    }

    private suspend fun handleUserActivityEvent(event: ActivityEvent) {
        event.token.takeUnless {
            it?.apiKey == null
        }?.also {
            when {
                // The spec source is called only when the session changes, so repeated events for
                // one session reuse the cached spec.
                !it.isSameSession(lastSpec?.token) -> {
                    lastSpec = UsersSpec(it, timeoutSpecSource(it))
                }
                else -> { }
            }
        }
        ?: run {
            lastSpec = null
        }

        // The default spec counts as no timeout at all, so any running timers are cancelled.
        val spec = lastSpec?.spec?.takeIf { it != CredentialsTimeoutSpec.default }
        if (spec != null) {
            // The timer restarts only on RESUME or after an earlier restart job has finished. Any
            // other event stops here.
            if (true == restartJob?.isActive?.not() || event.type == UserActivityType.RESUME) {
                startInactivityTimeoutJob(spec)
            } else {
                return
            }

            if (event.token?.validUntil ?: 0L < System.currentTimeMillis() + spec.userInactivityTimeout + spec.forcedExitDelay + 2000L) {
                event.token?.copy(validUntil = computeDeadline(spec))
            } else { event.token }
        } else {
            mutex.withLock { cancelTimeoutJobs() }
            event.token
        }
    }

    /**
     * The lock is held while old jobs are cancelled and the new one is started, so two restarts
     * cannot interleave.
     */
    private suspend fun startInactivityTimeoutJob(spec: CredentialsTimeoutSpec) = mutex.withLock {
        cancelTimeoutJobs()

        // Launched in the delegated scope. A restart cancels it during this delay, which the catch
        // below swallows.
        timeoutJob = launch {
            try {
                Logger2.info("restarting inactivity timeout job, delay = ${spec.forcedExitDelay}")

                delay(spec.userInactivityTimeout)

                mutex.withLock {
                    // Launched inside timeoutJob, so it is its child, and cancelling timeoutJob
                    // also stops the pending logout.
                    restartJob = launch {
                        delay(spec.forcedExitDelay)

                        runCatching {
                            logoutHandler()
                        }.onFailure {
                            Logger2.error("Error during inactivity logout")
                        }

                        // Runs even when logoutHandler failed.
                        finishAppTasks()
                    }
                }

                // NonCancellable lets the home-screen navigation finish even if timeoutJob is
                // cancelled meanwhile. Main is needed for UI work.
                launch(Dispatchers.Main + NonCancellable) {
                    Logger2.warn("navigating to android home screen")

                    delay(50L)
                    application.navigateToAndroidHome()
                }
            } catch (e: CancellationException) {
                // the job was cancelled before the timeout elapsed; nothing to do
            }
        }
    }
}
