/*
 * Describes what a video call session reports about itself: its lifecycle state, a failure reason,
 * usage counters, retry and stream figures, and a Status snapshot that bundles them all. Stats and
 * Status are kotlinx-serializable and also hand-written Parcelables. Status writes its fields in a
 * fixed order, nesting the Stats write, and its creator reads them back in exactly that order, so
 * both sides must change together. Nullable members go behind a 1 or 0 int flag, and enums travel
 * by name.
 */
package com.brasazo.video.service

import android.os.Parcel
import android.os.Parcelable
import com.brasazo.video.camera.CameraInfo
import com.soywiz.klock.DateTimeTz
import kotlinx.serialization.Serializable
import unnamed.DateTimeTzSerializer

/**
 * Has no members of its own and only groups the nested types.
 */
interface VideoSession {

    /**
     * Both properties below match named constants, so a new terminal state must be added to both;
     * any other new constant counts as active through the else branch.
     */
    enum class State {
        IDLE,
        PREPARING,
        CONNECTING,
        CONNECTING_TO_FINISH,
        WAIT_INCOMING,
        CONNECTED,
        RECONNECTING,
        RETRY_DELAY,
        WAITING_FOR_NETWORK,
        ENDING_SESSION,
        DISCONNECTING,
        ABORTING,
        COMPLETED,
        ERROR;

        /**
         * Every state except IDLE and the terminal ones counts as active.
         */
        val isActive: Boolean get() =
            when (this) {
                IDLE, COMPLETED, ERROR -> false
                else -> true
            }

        /** The call is over: it completed or failed for good. */
        val isTerminal: Boolean get() = this == COMPLETED || this == ERROR
    }

    /**
     * Parcels carry these constants by name and rebuild them with valueOf, so renaming a constant
     * makes parcels written under the old name throw on read.
     */
    enum class Error {
        NO_CAMERAS,
        SERVER_SHUTDOWN,
        ICE_SERVER_FAILED,
        EGL_CONTEXT_CANNOT_CREATE,
        EGL_CONTEXT_CANNOT_MAKE_CURRENT,
        RECONNECT_FAILED,
        CONNECTION_FAILED,
        UNRECOVERABLE
    }

    /**
     * Every counter starts at zero; the Int fields travel as 32-bit values and the Long ones as
     * 64-bit values.
     */
    @Serializable
    data class Stats(
        // Tracks total number of times the camera was switched *initialized* in this session.
        val numCameraSwitchInit: Int = 0,
        // Tracks total number of times the camera was switched *completed* in this session.
        val numCameraSwitchComplete: Int = 0,
        // Tracks total number of times the mute participants was toggled in this session.
        val numMuteParticipantsToggle: Int = 0,
        // Tracks total number of times the video pause was toggled in this session.
        val numPauseVideoToggle: Int = 0,
        val numVideoFrameSkipped: Int = 0,
        val numVideoFrameEncoded: Int = 0,
        val numAudioFrameSkippedEncoder: Long = 0,
        val numAudioFrameSkippedPlayback: Long = 0,
        val numAudioFrameSkipped: Long = 0,
        val numAudioFrameEncoded: Long = 0
    ) : Parcelable {

        /**
         * Zero means the parcel holds no special objects such as file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(numCameraSwitchInit)
            out.writeInt(numCameraSwitchComplete)
            out.writeInt(numMuteParticipantsToggle)
            out.writeInt(numPauseVideoToggle)
            out.writeInt(numVideoFrameSkipped)
            out.writeInt(numVideoFrameEncoded)
            out.writeLong(numAudioFrameSkippedEncoder)
            out.writeLong(numAudioFrameSkippedPlayback)
            out.writeLong(numAudioFrameSkipped)
            out.writeLong(numAudioFrameEncoded)
        }

        companion object {
            private class StatsCreator : Parcelable.Creator<Stats> {
                /**
                 * Reads six ints and then four longs, mirroring writeToParcel; a field added at a
                 * different position would shift every later value.
                 */
                override fun createFromParcel(source: Parcel): Stats = Stats(
                    numCameraSwitchInit = source.readInt(),
                    numCameraSwitchComplete = source.readInt(),
                    numMuteParticipantsToggle = source.readInt(),
                    numPauseVideoToggle = source.readInt(),
                    numVideoFrameSkipped = source.readInt(),
                    numVideoFrameEncoded = source.readInt(),
                    numAudioFrameSkippedEncoder = source.readLong(),
                    numAudioFrameSkippedPlayback = source.readLong(),
                    numAudioFrameSkipped = source.readLong(),
                    numAudioFrameEncoded = source.readLong()
                )

                override fun newArray(size: Int): Array<Stats?> = arrayOfNulls(size)
            }

            /**
             * JvmField exposes CREATOR as a static field, which is where Android looks for the
             * creator when unparcelling.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<Stats> = StatsCreator()
        }
    }

    /** Session restarts tried since the call began. */
    @Serializable
    data class RetryInfo(val attempts: Int = 0)

    /** The latest outgoing stream figures. */
    @Serializable
    data class StreamStats(val videoSendBps: Long = 0)

    /**
     * A whole-session snapshot; every field has a default, so Status() describes an idle session
     * with no order, camera, times or error.
     */
    @Serializable
    data class Status(
        val orderSpec: VideoSessionOrder? = null,
        val state: State = State.IDLE,
        val cameraInfo: CameraInfo? = null,
        @Serializable(with=DateTimeTzSerializer::class) val timeStarted: DateTimeTz? = null,
        @Serializable(with=DateTimeTzSerializer::class) val completionTime: DateTimeTz? = null,
        @Serializable(with=DateTimeTzSerializer::class) val reconnectTime: DateTimeTz? = null,
        val error: Error? = null,
        val errorMessage: String? = null,
        val stats: Stats=Stats(),
        val retryInfo: RetryInfo = RetryInfo(),
        val streamStats: StreamStats = StreamStats()
    ) : Parcelable {
        /**
         * Same rule as State.isActive: true for any state other than IDLE, COMPLETED or ERROR.
         */
        val isActive: Boolean
            get() = state.isActive

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Flag 1 means an order follows; the creator reads this int first to decide whether to
            // parse one.
            if (orderSpec != null) {
                out.writeInt(1)
                orderSpec.writeToParcel(out, 0)
            } else {
                out.writeInt(0)
            }
            // Stored by name and rebuilt with valueOf; state is non-null, so the creator's
            // non-null read holds for parcels written here.
            out.writeString(state.name)
            if (cameraInfo != null) {
                out.writeInt(1)
                cameraInfo.writeToParcel(out, 0)
            } else {
                out.writeInt(0)
            }
            // Each timestamp, null included, goes through Java serialization and is cast back to
            // DateTimeTz? on read.
            out.writeSerializable(timeStarted)
            out.writeSerializable(completionTime)
            out.writeSerializable(reconnectTime)
            // The error name is written only after flag 1; errorMessage follows unflagged because
            // writeString accepts null.
            if (error != null) {
                out.writeInt(1)
                out.writeString(error.name)
            } else {
                out.writeInt(0)
            }
            out.writeString(errorMessage)
            // Stats is written inline with no presence flag, because it is never null; the creator
            // hands the same parcel straight to Stats.CREATOR.
            stats.writeToParcel(out, 0)
            // RetryInfo and StreamStats each flatten to their single primitive and are rebuilt
            // from that one value.
            out.writeInt(retryInfo.attempts)
            out.writeLong(streamStats.videoSendBps)

        }

        companion object {
            private class StatusCreator : Parcelable.Creator<Status> {
                /**
                 * Arguments are evaluated in source order, which matches the write order. For
                 * example, a parcel with no order starts with int 0, so orderSpec becomes null and
                 * the next read is the state name.
                 */
                override fun createFromParcel(source: Parcel): Status = Status(
                    orderSpec = if (source.readInt() != 0) VideoSessionOrder.CREATOR.createFromParcel(source) else null,
                    state = State.valueOf(source.readString()!!),
                    cameraInfo = if (source.readInt() != 0) CameraInfo.CREATOR.createFromParcel(source) else null,
                    timeStarted = source.readSerializable() as DateTimeTz?,
                    completionTime = source.readSerializable() as DateTimeTz?,
                    reconnectTime = source.readSerializable() as DateTimeTz?,
                    error = if (source.readInt() != 0) Error.valueOf(source.readString()!!) else null,
                    errorMessage = source.readString(),
                    stats = Stats.CREATOR.createFromParcel(source),
                    retryInfo = RetryInfo(source.readInt()),
                    streamStats = StreamStats(source.readLong())
                )

                /**
                 * Returns an array of the requested size with every slot null.
                 */
                override fun newArray(size: Int): Array<Status?> = arrayOfNulls(size)
            }

            @JvmField
            val CREATOR: Parcelable.Creator<Status> = StatusCreator()
        }
    }
}
