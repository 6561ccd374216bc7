/*
 * Runs one video appointment over an OpenTok Session. It connects with a VideoSessionOrder and an
 * API key, publishes the local camera through a CameraX capturer once connected, subscribes to
 * incoming remote streams, and moves the shared VideoSession status through states such as
 * CONNECTING, WAIT_INCOMING, CONNECTED, RECONNECTING, RETRY_DELAY, ENDING_SESSION, DISCONNECTING
 * and COMPLETED. SDK callbacks arrive through listener objects, and most of them are filtered by
 * validateSession, so a session that was replaced or nulled stops changing state. Errors and
 * network loss lead to attemptSessionReconnect, which counts attempts and schedules
 * restartConnection after a delay until a resource-defined limit switches the state to ERROR.
 * Ending a call sends a finished signal and waits for it to come back, or for the stream or
 * session to drop, before disconnecting.
 */
package com.brasazo.video.opentok

import android.content.Context
import android.content.MutableContextWrapper
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.android.analytics.AnalyticsEventSource
import com.brasazo.core.api.support.NetworkWatcher
import com.brasazo.joint.utility.extensions.launchDelayed
import com.brasazo.joint.utility.extensions.summary
import com.brasazo.video.camera.CameraFacing
import com.brasazo.video.camera.CameraInfo
import com.brasazo.video.service.VideoController.ViewType
import com.brasazo.video.service.VideoSession
import com.brasazo.video.service.VideoSessionOrder
import com.opentok.android.BaseVideoRenderer
import com.opentok.android.Connection
import com.opentok.android.OpentokError
import com.opentok.android.Publisher
import com.opentok.android.PublisherKit
import com.opentok.android.Session
import com.opentok.android.Stream
import com.opentok.android.Subscriber
import com.opentok.android.SubscriberKit
import com.soywiz.klock.DateTimeTz
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.brasazo.android.member.R
import unnamed.Logger as Logger2
import unnamed.MetadataRepo

/**
 * metadataRepo is read once for the API key, which is then cached in apiKey. analyticsTracker
 * receives session, subscriber and error events. networkWatcher feeds handleNetworkOn and
 * handleNetworkOff. The coroutineContext is the scope for the launch and launchDelayed calls in
 * this class.
 */
internal class OpenTokVideoController(
    coroutineContext: CoroutineContext,
    private val serviceContext: Context,
    private val metadataRepo: MetadataRepo,
    private val analyticsTracker: AnalyticsEventSource,
    private val networkWatcher: NetworkWatcher
) : BaseVideoController(coroutineContext = coroutineContext, serviceContext = serviceContext) {
    /**
     * Each wrapper is handed to an SDK object or registered view, and its base is set again to
     * serviceContext right before a publisher, subscriber or preview is created.
     */
    private val publisherContext = MutableContextWrapper(serviceContext)
    private val subscriberContext = MutableContextWrapper(serviceContext)
    private val previewContext = MutableContextWrapper(serviceContext)

    /**
     * This is the one session whose callbacks are acted on; validateSession compares against it,
     * so setting it to null makes later callbacks from the old session be ignored (or only
     * logged).
     */
    private var session: Session? = null
    private var publisher: PublisherKit? = null
    private var subscriber: Subscriber? = null
    private var apiKey: String? = null
    /**
     * The reconnection listener sets this to true while the SDK reconnects, and onConnected sets
     * it back to false; while it is true, handleLocalEndSession skips the finished signal and
     * disconnects directly.
     */
    private var connecting = false
    /**
     * pendingStats keeps the first subscriber stats sample since video data was last received, and
     * latestStats keeps the newest one; both are reset in onVideoDataReceived and used for the
     * bit-rate log when video is disabled.
     */
    private var pendingStats: VideoStreamStats? = null
    private var latestStats: VideoStreamStats? = null
    private var sessionError: OpentokError? = null
    /**
     * This is the single pending restart scheduled by startRetryDelay; it is cancelled by a new
     * delay, by network loss during RETRY_DELAY, by a remote end while reconnecting, and by
     * clearSessionState.
     */
    private var retryDelayJob: Job? = null
    private var networkWatcherJob: Job? = null

    /**
     * This is read lazily, so the resource lookup happens on first use rather than at
     * construction; the value is passed to launchDelayed before restartConnection runs.
     */
    private val restartDelayTime by lazy {
        serviceContext.resources.getInteger(
            R.integer.session_restart_delay
        ).toLong()
    }

    /**
     * attemptSessionReconnect compares retryInfo.attempts with this limit; once attempts reach it,
     * the state goes to ERROR with CONNECTION_FAILED.
     */
    private val maxSessionRecreateAttempts by lazy {
        serviceContext.resources.getInteger(
            R.integer.session_max_restart_attempts
        )
    }

    /**
     * This is passed to networkWatcher.watchNetworkConnection as its debounce before the network
     * callbacks fire.
     */
    private val networkEnableDebounceTime by lazy {
        serviceContext.resources.getInteger(
            R.integer.network_enable_debounce_time
        ).toLong()
    }

    /**
     * One capturer serves both the pre-connect preview and the publisher; each camera status
     * report is copied into the shared state.
     */
    private val capturer = CameraXVideoCapturer(
        coroutineContext = coroutineContext,
        context = publisherContext
    ).apply {
        setCameraInfoListener { cameraInfo: CameraInfo ->
            Logger2.info("Reporting camera status: $cameraInfo")
            mutateState { copy(cameraInfo = cameraInfo) }
        }
    }

    private val sessionListener = object : Session.SessionListener {
        // connecting is cleared and connect handling runs only for the current session, but the
        // analytics event is sent for any session.
        override fun onConnected(session: Session?) {
            Logger2.info("session connected, state=${status.state},  thread=$currentThreadName")
            validateSession(session)?.let {
                connecting = false
                handleSessionConnected(it)
            }
            sendAnalyticsEvent("and_videoAppt_session_connected")
        }

        // The result of validateSession is not used here, so a mismatch is logged and
        // handleSessionDisconnected still runs, driven by the current status.
        override fun onDisconnected(session: Session?) {
            Logger2.info("session disconnected, state=${status.state}, thread=$currentThreadName")
            validateSession(session)
            handleSessionDisconnected()
        }

        // For the current session, dispatchError sends the error event and, because the source is
        // a Session, also runs handleSessionError; for any other session, only the error event is
        // sent.
        override fun onError(session: Session?, openTokError: OpentokError?) {
            Logger2.error(
                "opentok session error: msg=${openTokError?.message}, currentStatus=$status, thread=$currentThreadName"
            )
            sessionError = openTokError
            validateSession(session)?.let {
                dispatchError(session, openTokError)
            } ?: run {
                sendErrorEvent(openTokError)
                Logger2.error(
                    "Error received on unrecognized session"
                )
            }
        }

        // Only a drop of the stream that the current subscriber is showing reaches
        // handleStreamDropped; other drops are logged and ignored.
        override fun onStreamDropped(session: Session?, stream: Stream?) {
            Logger2.info(
                "stream dropped, state=${status.state}, stream=${stream?.resolveStreamHome()} thread=$currentThreadName"
            )
            validateSession(session)?.let {
                if (subscriber?.stream == stream) {
                    stream?.let {
                        handleStreamDropped(stream)
                    }
                }
            }
        }

        // Streams from an unrecognized session are dropped before logging; the rest go to
        // handleIncomingStream, which decides by state whether to subscribe.
        override fun onStreamReceived(session: Session?, stream: Stream?) {
            if (validateSession(session) == null) return

            run {
                val streamName = stream?.safelyGetStreamName()
                val streamId = stream?.safelyGetStreamId()
                Logger2.info(
                    "stream received, state=${status.state}, stream=${stream?.resolveStreamHome()} " +
                            "name=$streamName id=$streamId thread=$currentThreadName "
                )
            }

            run {
                Logger2.info(
                    "    New incoming stream, " +
                            "h=${stream?.videoHeight} " +
                            "w=${stream?.videoWidth} " +
                            "type=${stream?.streamVideoType}"
                )

                stream?.let {
                    handleIncomingStream(it)
                }
            }
        }
    }

    /**
     * These callbacks compare directly with the current session, without the logging that
     * validateSession adds, and only toggle the connecting flag.
     */
    private val reconnectionListener = object : Session.ReconnectionListener {
        override fun onReconnected(session: Session?) {
            if (session != this@OpenTokVideoController.session) return
            Logger2.info("session reconnected, state=${status.state}")
            connecting = false
        }

        override fun onReconnecting(session: Session?) {
            if (session != this@OpenTokVideoController.session) return
            Logger2.info("session reconnecting, state=${status.state}")
            connecting = true
        }
    }

    /**
     * Only signals whose type equals signalType and that carry data are passed to
     * handleRemoteSignal; other types are just logged.
     */
    private val signalListener = object : Session.SignalListener {
        override fun onSignalReceived(
            session: Session?,
            type: String?,
            data: String?,
            connection: Connection?
        ) {
            Logger2.info("Opentok signal received: type=$type  data=$data, thread=$currentThreadName")
            validateSession(session)?.let {
                if (type == OpenTokVideoController.signalType && data != null) {
                    handleRemoteSignal(data)
                }
            }
        }
    }

    /**
     * Property changes are logged and change no state.
     */
    private val streamPropertiesListener = object : Session.StreamPropertiesListener {
        override fun onStreamHasAudioChanged(session: Session?, stream: Stream?, audio: Boolean) {
            Logger2.info("Stream audio changed: stream=${stream?.resolveStreamHome()} hasAudio=$audio")
        }

        override fun onStreamHasVideoChanged(session: Session?, stream: Stream?, video: Boolean) {
            Logger2.info("stream video changed, stream=${stream?.resolveStreamHome()}, hasAudio=$video")
        }

        override fun onStreamVideoDimensionsChanged(
            session: Session?,
            stream: Stream?,
            width: Int,
            height: Int
        ) {
            Logger2.info(
                "stream video dimensions changed: ${stream?.resolveStreamHome()}, w=$width h=$height"
            )
        }

        override fun onStreamVideoTypeChanged(
            session: Session?,
            stream: Stream?,
            videoTypeRaw: Stream.StreamVideoType?
        ) {
            Logger2.info("stream video type changed, stream=${stream?.resolveStreamHome()}, type=$videoTypeRaw")
        }
    }

    /**
     * Publisher errors go to dispatchError with a PublisherKit source, so they produce an
     * analytics error event but no state change.
     */
    private val publisherListener = object : PublisherKit.PublisherListener {
        override fun onError(publisherKit: PublisherKit?, error: OpentokError?) {
            Logger2.error("Publisher error received, error=${error?.message}")
            dispatchError(publisherKit, error)
        }

        override fun onStreamCreated(publisherKit: PublisherKit?, stream: Stream?) {
            Logger2.info("Publisher stream created, current status=$status, thread=$currentThreadName")
        }

        override fun onStreamDestroyed(publisherKit: PublisherKit?, stream: Stream?) {
            Logger2.info("Publisher stream destroyed, current status=$status, thread=$currentThreadName")
        }
    }

    /**
     * Camera errors follow the same path as publisher errors: an error event and no state change.
     */
    private val cameraListener = object : Publisher.CameraListener {
        override fun onCameraChanged(publisher: Publisher?, newCameraId: Int) {
            Logger2.info("onCameraChanged, cam=$newCameraId")
        }

        override fun onCameraError(publisher: Publisher?, error: OpentokError?) {
            dispatchError(publisher, error)
        }
    }

    private val publisherStatsListener = object : PublisherKit.VideoStatsListener {
        override fun onVideoStats(
            publisherKit: PublisherKit?,
            stats: Array<PublisherKit.PublisherVideoStats>?
        ) {
        }
    }

    /**
     * Subscriber connect and disconnect only log and send analytics; errors produce an error event
     * and no state change, because the source is not a Session.
     */
    private val subscriberListener = object : SubscriberKit.SubscriberListener {
        override fun onConnected(subscriberKit: SubscriberKit?) {
            val streamName = subscriberKit?.stream?.safelyGetStreamName()
            Logger2.info("subscriber connected, stream name=$streamName, thread=$currentThreadName")
            sendAnalyticsEvent("and_videoAppt_subscriber_connected")
        }

        override fun onDisconnected(subscriberKit: SubscriberKit?) {
            val streamName = subscriberKit?.stream?.safelyGetStreamName()
            Logger2.info("subscriber disconnected, stream name=$streamName, thread=$currentThreadName")
            sendAnalyticsEvent("and_videoAppt_subscriber_disconnected")
        }

        override fun onError(subscriberKit: SubscriberKit?, error: OpentokError?) {
            val streamName = subscriberKit?.stream?.safelyGetStreamName()
            Logger2.error(
                "Subscriber error: stream name=$streamName  error=${error?.message}, " +
                        "thread=$currentThreadName"
            )
            dispatchError(subscriberKit, error)
        }
    }

    /**
     * A dropped subscriber stream moves CONNECTED to RECONNECTING through handleReconnecting, and
     * a recovered one moves it back through handleReconnected.
     */
    private val subscriberStreamListener = object : SubscriberKit.StreamListener {
        override fun onAudioDisabled(subscriberKit: SubscriberKit?) {
            Logger2.info("subscriber audio disabled")
        }

        override fun onAudioEnabled(subscriberKit: SubscriberKit?) {
            Logger2.info("subscriber audio enabled")
        }

        override fun onDisconnected(subscriberKit: SubscriberKit?) {
            Logger2.info("subscriber stream disconnected")
            handleReconnecting()
        }

        override fun onReconnected(subscriberKit: SubscriberKit?) {
            Logger2.info("subscriber stream reconnected, state=${status.state}")
            // The remote view is registered again before the state returns to CONNECTED, because
            // the subscriber view is set only while connected or reconnecting.
            if (status.state in listOf(
                    VideoSession.State.CONNECTED,
                    VideoSession.State.RECONNECTING
                )
            ) {
                registerView(ViewType.REMOTE, subscriber?.view, subscriberContext)
            }

            handleReconnected()
        }
    }

    private val subscriberVideoListener = object : SubscriberKit.VideoListener {
        // When fresh video data arrives, both stats samples are cleared so that the next bit-rate
        // window starts from the next sample.
        override fun onVideoDataReceived(subscriberKit: SubscriberKit?) {
            Logger2.info("Subscriber video data received")
            pendingStats = null
            latestStats = null
            reportVideoState(true)

            if (status.state in listOf(
                    VideoSession.State.CONNECTED,
                    VideoSession.State.RECONNECTING
                )
            ) {
                registerView(ViewType.REMOTE, subscriber?.view, subscriberContext)
            }
        }

        override fun onVideoDisableWarning(subscriberKit: SubscriberKit?) {
            Logger2.info("Subscriber video disable warning")
        }

        override fun onVideoDisableWarningLifted(subscriberKit: SubscriberKit?) {
            Logger2.info("Subscriber video disable warning lifted")
        }

        // The bit rate here is computed from the first and the newest samples collected since
        // video data was last received; both may be null if no stats arrived.
        override fun onVideoDisabled(subscriberKit: SubscriberKit?, reason: String?) {
            Logger2.info("Subscriber video disabled, reason=$reason")
            reportVideoState(false)
            sendAnalyticsEvent("and_videoAppt_subscriber_videoAppt_disabled")
            Logger2.info("Subscriber stream bit rate =${computeBitRate(pendingStats, latestStats)}")
        }

        override fun onVideoEnabled(subscriberKit: SubscriberKit?, reason: String?) {
            Logger2.info("Subscriber video enabled, reason=$reason")
            reportVideoState(true)
            sendAnalyticsEvent("and_videoAppt_subscriber_videoAppt_enabled")

            if (status.state in listOf(
                    VideoSession.State.CONNECTED,
                    VideoSession.State.RECONNECTING
                )
            ) {
                registerView(ViewType.REMOTE, subscriber?.view, subscriberContext)
            }
        }
    }
    /**
     * This keeps the first sample of the window and overwrites the newest one each time; for
     * samples at t1, t2 and t3, pendingStats stays t1 and latestStats ends at t3.
     */
    private val subscriberVideoStatsListener =
        object : SubscriberKit.VideoStatsListener {
            override fun onVideoStats(
                subscriber: SubscriberKit?,
                stats: SubscriberKit.SubscriberVideoStats?
            ) {
                stats?.run {
                    VideoStreamStats(
                        this.timeStamp.toLong(),
                        this.videoBytesReceived,
                        this.videoPacketsReceived,
                        this.videoPacketsLost
                    ).also {
                        if (pendingStats == null) {
                            pendingStats = it
                        }
                        latestStats = it
                    }
                }
            }
        }

    override fun setCameraFacing(cameraFacing: CameraFacing) {
        capturer.setCameraFacing(cameraFacing)
    }

    /**
     * SDK exceptions are logged and swallowed, so a lifecycle pause or resume does not propagate a
     * failure to the caller.
     */
    override fun pause() {
        Logger2.info("pause video")
        try {
            session?.onPause()
        } catch (err: Exception) {
            Logger2.error("OpenTokSession threw an exception in onPause: ${err.summary()}")
        }
    }

    override fun resume() {
        Logger2.info("resume video")
        try {
            session?.onResume()
        } catch (err: Exception) {
            Logger2.error("OpenTokSession throw an exception in onResume: ${err.summary()}")
        }
    }

    /**
     * With no session, this does nothing; otherwise handleImmediateDisconnect picks the next state
     * from the current one.
     */
    override suspend fun disconnectImmediately() {
        Logger2.info(
            "immediate disconnect, current state=${status.state}, session=$session"
        )

        if (session == null) {
            return
        }

        handleImmediateDisconnect()
    }

    override fun setTorch(enabled: Boolean) {
        capturer.setTorch(enabled)
    }

    override fun setMuted(muted: Boolean) {
        capturer.setMuted(muted)
    }

    /**
     * In a live state, this tears the session down and schedules a new connect, marking
     * RECONNECTING with a timestamp first; in other states it does nothing.
     */
    override suspend fun refreshSession() {
        when (status.state) {
            VideoSession.State.RECONNECTING, VideoSession.State.WAIT_INCOMING, VideoSession.State.CONNECTED, VideoSession.State.CONNECTING -> {
                Logger2.info("initiating refresh")
                disconnectSession()
                attemptSessionReconnect(refreshSession = true)
            }
            else -> Unit
        }
    }

    /**
     * This returns true when an end action was started. In ABORTING, a new session is opened only
     * to deliver the finished signal; other active states are treated like a remote end. Inactive
     * states return false.
     */
    override suspend fun endSession(): Boolean {
        Logger2.info("endSession: connection id= ${session?.connection?.connectionId}")

        return when (status.state) {
            VideoSession.State.RECONNECTING, VideoSession.State.WAIT_INCOMING, VideoSession.State.CONNECTED -> {
                handleLocalEndSession()
                true
            }
            VideoSession.State.ABORTING -> {
                beginReconnectToFinish(status.orderSpec)
                true
            }

            else -> {
                if (status.state.isActive) {
                    handleRemoteEndSession()
                    true
                } else {
                    false
                }
            }
        }
    }

    /**
     * The preview view is registered before the session connects; handleSessionConnected removes
     * it when the publisher takes over the camera.
     */
    private suspend fun startPreview() {
        previewContext.setBaseContext(serviceContext)
        registerView(ViewType.PREVIEW, capturer.createPreviewView(), previewContext)
    }

    /**
     * The key fetch may suspend on the first call only, because the key is cached after that; the
     * preview starts after the session object exists.
     */
    override suspend fun beginSessionConnect(orderSpec: VideoSessionOrder) {
        beginSessionConnectRaw(orderSpec, getOpenTokApiKey())
        startPreview()
    }

    /**
     * This disconnects first so that the SDK objects are released before their references are
     * cleared.
     */
    override fun reset() {
        disconnectSession()
        clearSessionState()
        super.reset()
        Logger2.info("controller reset, state=${status.state}")
    }

    /**
     * The caller must have nulled session first, or check throws IllegalStateException.
     * attemptSessionReconnect nulls it before the delayed restartConnection reaches here. The
     * state becomes CONNECTING before createSession, so callbacks raised by connect see
     * CONNECTING.
     */
    private fun beginSessionConnectRaw(orderSpec: VideoSessionOrder, apiKey: String) {
        Logger2.info("Begin connect, spec=$orderSpec")
        this.launchNetworkWatcher()
        check(session == null) { "Previous session not closed." }
        mutateState { copy(orderSpec = orderSpec, state = VideoSession.State.CONNECTING) }
        session = createSession(orderSpec, apiKey)
    }

    /**
     * This returns the argument only when it equals the current session; a null argument, or a
     * session that is no longer current, is logged and yields null.
     */
    private fun validateSession(session: Session?): Session? {
        return session?.takeIf { it == this.session } ?: run {
            Logger2.error("unrecognized session: connectionId=${session?.connection?.connectionId}")
            null
        }
    }

    /**
     * The first call reads metadata and stores the key; later calls, including restartConnection,
     * use the stored value.
     */
    private suspend fun getOpenTokApiKey(): String =
        apiKey ?: metadataRepo.getMetadata().tokboxApiKey.also { apiKey = it }

    /**
     * Any earlier watcher is cancelled so that one watcher at a time drives the network callbacks;
     * it runs on the main dispatcher.
     */
    private fun launchNetworkWatcher() {
        networkWatcherJob?.cancel()
        networkWatcherJob = launch(Dispatchers.Main) {
            networkWatcher.watchNetworkConnection(networkEnableDebounceTime, ::handleNetworkOn, ::handleNetworkOff)
        }
    }

    /**
     * Network return only restarts a session that was torn down for network loss, and counts as a
     * normal reconnect attempt.
     */
    private fun handleNetworkOn() {
        when (status.state) {
            VideoSession.State.WAITING_FOR_NETWORK -> {
                attemptSessionReconnect(refreshSession = false)
            }
            else -> {
                Logger2.warn("Ignoring network on in state: ${status.state}")
            }
        }
    }

    /**
     * While a session is live, it is torn down and nulled so that its late callbacks are ignored;
     * a pending retry is cancelled instead, since it would reconnect without a network.
     */
    private fun handleNetworkOff() {
        when (status.state) {
            VideoSession.State.CONNECTING,
            VideoSession.State.CONNECTED,
            VideoSession.State.RECONNECTING,
            VideoSession.State.WAIT_INCOMING -> {
                disconnectSession()
                session = null
                updateState(VideoSession.State.WAITING_FOR_NETWORK)
            }
            VideoSession.State.RETRY_DELAY -> {
                retryDelayJob?.cancel()
                updateState(VideoSession.State.WAITING_FOR_NETWORK)
            }
            else -> {
                Logger2.warn("Ignoring network off in state: ${status.state}")
            }
        }
    }

    /**
     * Only CONNECTED can move to RECONNECTING here, with the time recorded; other states just log.
     */
    private fun handleReconnecting() {
        when (status.state) {
            VideoSession.State.CONNECTED -> {
                mutateState {
                    copy(
                        state = VideoSession.State.RECONNECTING,
                        reconnectTime = DateTimeTz.nowLocal()
                    )
                }
            }
            else -> {
                Logger2.warn("Reconnecting event received in unexpected state: ${status.state}")
            }
        }
    }

    private fun handleReconnected() {
        when (status.state) {
            VideoSession.State.RECONNECTING -> {
                updateState(VideoSession.State.CONNECTED)
            }
            else -> {
                Logger2.warn("Reconnected event received in unexpected state: ${status.state}")
            }
        }
    }

    /**
     * With no order there is nothing to finish, so the state returns to IDLE. Otherwise a fresh
     * session is connected in ABORTING, and handleSessionConnected then sends the finished signal
     * and disconnects.
     */
    private suspend fun beginReconnectToFinish(order: VideoSessionOrder?) {
        when {
            order != null -> {
                Logger2.info("beginning reconnect to finish")
                session = createSession(order, getOpenTokApiKey())
                mutateState {
                    copy(
                        state = VideoSession.State.ABORTING,
                        orderSpec = order,
                        reconnectTime = null
                    )
                }
            }
            else -> updateState(VideoSession.State.IDLE)
        }
    }

    /**
     * Example with a limit of 3: calls made at attempts 0, 1 and 2 each schedule a restart and
     * raise the count to 1, 2 and 3; the next call finds 3 and sets ERROR with CONNECTION_FAILED
     * after cleanup. When refreshSession is true, the state is first marked RECONNECTING with the
     * current time.
     */
    private fun attemptSessionReconnect(refreshSession: Boolean) {
        if (refreshSession) {
            mutateState {
                copy(
                    state = VideoSession.State.RECONNECTING,
                    reconnectTime = DateTimeTz.nowLocal()
                )
            }
        }
        if (status.retryInfo.attempts < maxSessionRecreateAttempts) {
            Logger2.warn("Attempting session reconnect")
            // The session is nulled before the delayed restart, because beginSessionConnectRaw
            // checks that it is null and late callbacks from the old session must be ignored.
            session = null
            startRetryDelay()
            mutateState { copy(state = VideoSession.State.RETRY_DELAY, retryInfo = retryInfo.copy(attempts = retryInfo.attempts + 1)) }
        } else {
            Logger2.warn("session reconnect limit exceeded")
            if (disconnectSession()) {
                clearSessionState()
            }
            mutateState {
                copy(
                    state = VideoSession.State.ERROR,
                    error = VideoSession.Error.CONNECTION_FAILED
                )
            }
        }
    }

    /**
     * This runs when the retry delay ends. It needs both the stored order and the cached API key;
     * if either is missing, it cleans up and reports UNRECOVERABLE instead of connecting.
     */
    private fun restartConnection() {
        val order = status.orderSpec
        val key = apiKey

        if (order == null || key == null) {
            if (disconnectSession()) {
                clearSessionState()
            }
            mutateState { copy(state = VideoSession.State.ERROR, error = VideoSession.Error.UNRECOVERABLE) }
        } else {
            beginSessionConnectRaw(order, key)
        }
    }

    /**
     * Cancelling first keeps at most one pending restart, so repeated errors do not stack
     * reconnects.
     */
    private fun startRetryDelay() {
        retryDelayJob?.cancel()
        retryDelayJob = launchDelayed(restartDelayTime) {
            restartConnection()
        }
    }

    /**
     * This returns true only when a session existed and closing it did not throw, which callers
     * treat as a disconnect callback still to come (DISCONNECTING); false leads them to COMPLETED
     * or IDLE. On failure it also clears all session state. It does not null session itself on
     * success.
     */
    private fun disconnectSession(): Boolean =
        session?.let { s ->
            runCatching {
                closePublisher()
                closeSubscriber()
                s.disconnect()
            }.onFailure { err ->
                Logger2.error("Exception when closing opentok session: ${err.summary()}")
                clearSessionState()
            }.fold(onSuccess = { true }, onFailure = { false })
        } ?: false

    /**
     * This drops the views and SDK references and cancels both jobs without calling disconnect, so
     * callers use disconnectSession first when a live session must be closed.
     */
    private fun clearSessionState() {
        registerView(ViewType.LOCAL, null, null)
        registerView(ViewType.REMOTE, null, null)
        registerView(ViewType.PREVIEW, null, null)
        session = null
        publisher = null
        subscriber = null
        retryDelayJob?.cancel()
        networkWatcherJob?.cancel()
        super.reset()
    }

    /**
     * Close the OpenTok Publisher.
     */
    private fun closePublisher() {
        // The reference is cleared even when stopping capture or unpublishing throws, so a later
        // close does not retry the same publisher.
        Logger2.info("closing publisher")
        publisher?.let { p ->
            runCatching {
                registerView(ViewType.LOCAL, null, null)
                p.capturer.stopCapture()
                session?.unpublish(p)
            }.onFailure { err ->
                Logger2.error("Exception when closing publisher: ${err.summary()}")
            }
        }

        publisher = null
    }

    /**
     * Close the OpenTok Subscriber.
     */
    private fun closeSubscriber() {
        // The remote view is cleared before unsubscribing; an unsubscribe failure is logged as a
        // warning and the reference is still dropped.
        Logger2.info("closing subscriber")
        subscriber?.let { s ->
            registerView(ViewType.REMOTE, null, subscriberContext)

            runCatching {
                session?.unsubscribe(s)
            }.onFailure { err ->
                Logger2.warn("exception when unsubscribing subscriber: ${err.summary()}")
            }

            subscriber = null
        }
    }

    /**
     * The publisher uses the shared capturer and fills its view. The local view is registered at
     * once, while the caller publishes right after.
     */
    private fun createPublisher() {
        publisherContext.setBaseContext(serviceContext)

        publisher = Publisher.Builder(publisherContext)
            .capturer(capturer)
            .build()
            .also { publisher ->
                publisher.setPublisherListener(publisherListener)
                publisher.setCameraListener(cameraListener)
                publisher.setVideoStatsListener(publisherStatsListener)
                publisher.renderer.setStyle(
                    BaseVideoRenderer.STYLE_VIDEO_SCALE,
                    BaseVideoRenderer.STYLE_VIDEO_FILL
                )
                registerView(ViewType.LOCAL, publisher.view, publisherContext)
            }
    }

    /**
     * connect is started as soon as the listeners are attached, so session callbacks can follow
     * for the returned object, which the caller stores in session.
     */
    private fun createSession(orderSpec: VideoSessionOrder, apiKey: String) =
        Session.Builder(
            serviceContext,
            apiKey,
            orderSpec.sessionSpec.sessionId
        ).build().also { s ->
            s.setSessionListener(sessionListener)
            s.setReconnectionListener(reconnectionListener)
            s.setSignalListener(signalListener)
            s.setStreamPropertiesListener(streamPropertiesListener)
            s.connect(orderSpec.localToken)
            connecting = false
        }

    /**
     * An existing subscriber is only logged here, not unsubscribed; the WAIT_INCOMING and
     * RECONNECTING paths call closeSubscriber before this.
     */
    private fun createSubscriber(stream: Stream) {
        Logger2.info("creating subscriber")

        if (subscriber != null) {
            Logger2.warn("Subscriber is not null when creating a new one")
        }

        subscriberContext.setBaseContext(serviceContext)

        subscriber = Subscriber.Builder(subscriberContext, stream)
            .build()
            .also { s ->
                s.setSubscriberListener(subscriberListener)
                s.setStreamListener(subscriberStreamListener)
                s.setVideoStatsListener(subscriberVideoStatsListener)
                s.setVideoListener(subscriberVideoListener)
                s.renderer.setStyle(
                    BaseVideoRenderer.STYLE_VIDEO_SCALE,
                    BaseVideoRenderer.STYLE_VIDEO_FILL
                )
                // Subscribing goes through the current session; if it is null, the subscriber is
                // built and its view is registered without being subscribed.
                session?.subscribe(s)
                registerView(ViewType.REMOTE, s.view, subscriberContext)
            }
    }

    /**
     * This returns whether sending raised no exception; handleLocalEndSession falls back to a
     * direct disconnect when it is false.
     */
    private fun sendSignal(session: Session, data: String?): Boolean =
        runCatching {
            Logger2.info("sending signal: data=$data")
            session.sendSignal(OpenTokVideoController.signalType, data)
        }.onFailure { err ->
            Logger2.error("Error sending signal to other end, err=${err.summary()}")
        }.fold(onSuccess = { true }, onFailure = { false })

    /**
     * This tags a stream as the local publisher's, the subscriber's or neither, for logging only.
     */
    private fun Stream.resolveStreamHome(): StreamHome {
        return when (this) {
            publisher?.stream -> StreamHome.PUBLISHER
            subscriber?.stream -> StreamHome.SUBSCRIBER
            else -> StreamHome.UNRECOGNIZED
        }
    }

    /**
     * Every error is reported to analytics, but only errors whose source is a Session change
     * state, through handleSessionError.
     */
    private fun <T> dispatchError(source: T?, openTokError: OpentokError?) {
        sendErrorEvent(openTokError)

        when (source) {
            is Session -> {
                handleSessionError(openTokError)
            }
        }
    }

    /**
     * The appointment id comes from the current order, and is null when no order is set.
     */
    private fun sendAnalyticsEvent(name: String) {
        val eventAttributes = EventAttributes().apply {
            setEventName(name)
            setAppointmentApiId(
                status?.orderSpec?.appointmentId?.id
            )
        }

        analyticsTracker.trackEvent(eventAttributes)
    }

    /**
     * The error event records the appointment id, the state name at the time of the error, and the
     * SDK error code, which may be null.
     */
    private fun sendErrorEvent(openTokError: OpentokError?) {
        EventAttributes(EventName.VIDEO_ERROR).also { eventAttributes ->
            eventAttributes.setAppointmentApiId(status.orderSpec?.appointmentId?.id)
            eventAttributes.attributes["viewState"] = status.state.name
            eventAttributes.attributes["errorCode"] = openTokError?.errorCode

            analyticsTracker.trackEvent(eventAttributes)
        }
    }

    /**
     * In CONNECTING, the preview is stopped, and the local camera is published and then waits for
     * the remote stream. In ABORTING, the finished signal is sent and the session is disconnected,
     * whatever the send result.
     */
    private fun handleSessionConnected(session: Session) {
        when (status.state) {
            VideoSession.State.CONNECTING -> {
                stopPreview()

                Logger2.info("Publishing publisher")
                createPublisher()
                session.publish(publisher)
                mutateState { copy(state = VideoSession.State.WAIT_INCOMING) }
            }
            VideoSession.State.ABORTING -> {
                sendSignal(session, finishedSignal)
                disconnectSession()
                mutateState { copy(state = VideoSession.State.DISCONNECTING) }
            }
            else -> {
                // ignored
            }
        }
    }

    /**
     * All three views are cleared first, whatever the state, because the session's video surfaces
     * are gone.
     */
    private fun handleSessionDisconnected() {
        registerView(ViewType.LOCAL, null, null)
        registerView(ViewType.REMOTE, null, null)
        registerView(ViewType.PREVIEW, null, null)

        when (status.state) {
            VideoSession.State.ENDING_SESSION, VideoSession.State.DISCONNECTING -> {
                closeSubscriber()
                closePublisher()
                mutateState {
                    copy(
                        state = VideoSession.State.COMPLETED,
                        completionTime = DateTimeTz.nowLocal(),
                        orderSpec = null
                    )
                }
            }

            // An unplanned disconnect while live is treated as a failure: the SDK objects are
            // released, the session is nulled, and a counted reconnect is scheduled.
            VideoSession.State.WAIT_INCOMING,
            VideoSession.State.CONNECTING,
            VideoSession.State.CONNECTED,
            VideoSession.State.RECONNECTING -> {
                closeSubscriber()
                closePublisher()
                session = null
                attemptSessionReconnect(refreshSession = false)
            }

            // During an abort, a restart is scheduled only if none is pending, so repeated
            // disconnects do not restart the delay.
            VideoSession.State.ABORTING -> {
                session = null

                if (retryDelayJob?.isActive == true) {
                    return
                }

                startRetryDelay()
            }

            VideoSession.State.COMPLETED -> {
                updateState(VideoSession.State.COMPLETED)
            }

            // A disconnect while preparing releases any SDK objects and returns to IDLE.
            VideoSession.State.PREPARING -> {
                closeSubscriber()
                closePublisher()
                updateState(VideoSession.State.IDLE)
            }

            else -> {
                // ignored
            }
        }
    }

    /**
     * safelyGetStream is used because reading a subscriber's stream can throw; a throw yields null
     * and falls through to the unrecognized-drop log.
     */
    private fun handleStreamDropped(stream: Stream) {
        subscriber?.let { s ->
            if (s.safelyGetStream() == stream) {
                when (status.state) {
                    // The remote side left while aborting or ending, so the session is finished.
                    // It is DISCONNECTING when a disconnect callback is expected, and COMPLETED
                    // otherwise.
                    VideoSession.State.ABORTING, VideoSession.State.ENDING_SESSION -> {
                        closeSubscriber()
                        closePublisher()
                        updateState(
                            if (disconnectSession()) {
                                VideoSession.State.DISCONNECTING
                            } else {
                                VideoSession.State.COMPLETED
                            }
                        )
                    }

                    // While waiting for a remote party, a dropped stream only releases the
                    // subscriber and stays in WAIT_INCOMING for the next stream.
                    VideoSession.State.WAIT_INCOMING -> {
                        closeSubscriber()
                        updateState(VideoSession.State.WAIT_INCOMING)
                    }

                    else -> {
                        Logger2.warn("Ignoring stream dropped event in state=${status.state}")
                    }
                }

                return
            }
        }

        Logger2.warn("Unrecognized subscriber stream dropped, state=${status.state}")
    }

    /**
     * CONNECTING ignores streams because the publisher is not up yet. WAIT_INCOMING and
     * RECONNECTING replace any old subscriber; only the first two mark CONNECTED, and RECONNECTING
     * waits for handleReconnected.
     */
    private fun handleIncomingStream(stream: Stream) {
        when (status.state) {
            VideoSession.State.CONNECTED -> {
                createSubscriber(stream)
                mutateState { copy(state = VideoSession.State.CONNECTED) }
            }
            VideoSession.State.WAIT_INCOMING -> {
                closeSubscriber()
                createSubscriber(stream)
                mutateState { copy(state = VideoSession.State.CONNECTED) }
            }
            VideoSession.State.RECONNECTING -> {
                closeSubscriber()
                createSubscriber(stream)
            }
            VideoSession.State.CONNECTING -> {
                // ignored
            }
            else -> {
                Logger2.error("Stream arrived when not expected. state=${status.state}")
            }
        }
    }

    private fun handleRemoteEndSession() {
        when (status.state) {
            // ENDING_SESSION: the finished signal this side sent has come back, so it disconnects.
            VideoSession.State.CONNECTING, VideoSession.State.WAIT_INCOMING, VideoSession.State.CONNECTED,
            VideoSession.State.ENDING_SESSION -> {
                mutateState {
                    copy(
                        state = if (disconnectSession()) {
                            VideoSession.State.DISCONNECTING
                        } else {
                            VideoSession.State.COMPLETED
                        },
                        completionTime = DateTimeTz.nowLocal()
                    )
                }
            }

            // A pending retry is cancelled first so that a scheduled restart cannot reconnect a
            // call that the other side ended.
            VideoSession.State.RECONNECTING, VideoSession.State.RETRY_DELAY -> {
                retryDelayJob?.cancel()
                mutateState {
                    copy(
                        state = if (disconnectSession()) {
                            VideoSession.State.DISCONNECTING
                        } else {
                            VideoSession.State.COMPLETED
                        },
                        completionTime = DateTimeTz.nowLocal()
                    )
                }
            }

            VideoSession.State.DISCONNECTING -> {
                // ignored
            }

            else -> {
                Logger2.info("remote end session received in state=${status.state}, ignored")
            }
        }
    }

    /**
     * endSession calls this only in these three states; any other state makes check throw
     * IllegalStateException.
     */
    private fun handleLocalEndSession() {
        check(
            status.state in listOf(
                VideoSession.State.CONNECTED,
                VideoSession.State.RECONNECTING,
                VideoSession.State.WAIT_INCOMING
            )
        )
        // With no session, nothing happens. While the SDK is reconnecting, or if the signal cannot
        // be sent, the session is closed directly instead of waiting for the echo.
        session?.let { s ->
            if (!connecting && sendSignal(s, finishedSignal)) {
                // asynchronously wait for remote side to process finish signal
                updateState(VideoSession.State.ENDING_SESSION)
            } else {
                mutateState {
                    copy(
                        state = if (disconnectSession()) {
                            VideoSession.State.DISCONNECTING
                        } else {
                            VideoSession.State.COMPLETED
                        },
                        completionTime = DateTimeTz.nowLocal()
                    )
                }
            }
        }
    }

    /**
     * Only the finished payload is acted on; any other data is ignored.
     */
    private fun handleRemoteSignal(data: String) {
        when (data) {
            finishedSignal -> handleRemoteEndSession()
        }
    }

    /**
     * Errors on a live session disconnect it and schedule a counted reconnect. Errors during
     * RETRY_DELAY are ignored because a restart is already pending. Other active, non-terminal
     * states end in ERROR with the SDK message.
     */
    private fun handleSessionError(openTokError: OpentokError?) {
        when (status.state) {
            VideoSession.State.WAIT_INCOMING -> {
                disconnectSession()
                attemptSessionReconnect(refreshSession = false)
            }

            VideoSession.State.CONNECTED -> {
                disconnectSession()
                attemptSessionReconnect(refreshSession = false)
            }

            VideoSession.State.RECONNECTING -> {
                Logger2.info("Error during reconnect")
                disconnectSession()
                attemptSessionReconnect(refreshSession = false)
            }

            VideoSession.State.RETRY_DELAY -> {
                Logger2.info("Error ignored during RETRY_DELAY")
            }

            else -> {
                when {
                    status.state.isTerminal -> {
                        // ignore
                    }

                    status.state.isActive -> {
                        abortWithError(
                            VideoSession.Error.CONNECTION_FAILED,
                            openTokError?.message
                        )
                    }

                    else -> {
                        // ignore
                    }
                }
            }
        }
    }

    /**
     * From a live state, a clean disconnect leads to ABORTING, which waits for the disconnect
     * callback to schedule the finish reconnect; a failed or missing disconnect leads to IDLE.
     * ERROR is cleared straight back to IDLE.
     */
    private fun handleImmediateDisconnect() {
        when (status.state) {
            VideoSession.State.PREPARING,
            VideoSession.State.CONNECTING,
            VideoSession.State.WAIT_INCOMING,
            VideoSession.State.CONNECTED -> {
                Logger2.info("handleImmediateDisconnect")
                updateState(
                    if (disconnectSession()) {
                        VideoSession.State.ABORTING
                    } else {
                        VideoSession.State.IDLE
                    }
                )
            }

            VideoSession.State.DISCONNECTING -> {
                updateState(
                    if (disconnectSession()) {
                        VideoSession.State.DISCONNECTING
                    } else {
                        VideoSession.State.COMPLETED
                    }
                )
            }

            VideoSession.State.ERROR -> {
                clearSessionState()
                updateState(VideoSession.State.IDLE)
            }
            else -> {
                // ignored
            }
        }
    }

    /**
     * The session reference is dropped without disconnecting, so its later callbacks are ignored
     * by validateSession.
     */
    private fun abortWithError(error: VideoSession.Error, message: String?) {
        session = null
        mutateState {
            copy(
                state = VideoSession.State.ERROR,
                error = error,
                errorMessage = message
            )
        }
    }

    /**
     * The view is removed immediately, while stopping the camera preview is posted to the main
     * dispatcher and so finishes later.
     */
    private fun stopPreview() {
        registerView(ViewType.PREVIEW, null, null)
        launch(Dispatchers.Main) { capturer.stopPreview() }
    }

    private val currentThreadName: String
        get() = Thread.currentThread().name

    private enum class StreamHome {
        PUBLISHER,
        SUBSCRIBER,
        UNRECOGNIZED
    }

    companion object {
        /**
         * signalType is the type sent with, and required on, incoming signals; finishedSignal is
         * the one payload acted on.
         */
        private const val signalType = "acme"
        private const val finishedSignal = "finished"
    }
}
