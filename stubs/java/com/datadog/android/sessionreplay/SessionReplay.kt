// Stand-in for Datadog's Session Replay feature (dd-sdk-android-session-replay), which the
// registry here does not serve. It records no screens: it only keeps the configuration that
// DatadogTelemetryProcessor enables, so the processor's setup runs.
package com.datadog.android.sessionreplay

enum class SessionReplayPrivacy { ALLOW, MASK_USER_INPUT, MASK }

interface ExtensionSupport

class SessionReplayConfiguration internal constructor(
    val sampleRate: Float,
    val privacy: SessionReplayPrivacy,
    val extensionSupport: List<ExtensionSupport>
) {
    class Builder(private val sampleRate: Float) {
        private var privacy = SessionReplayPrivacy.MASK
        private val extensions = mutableListOf<ExtensionSupport>()

        fun setPrivacy(privacy: SessionReplayPrivacy) = apply { this.privacy = privacy }

        fun addExtensionSupport(extensionSupport: ExtensionSupport) = apply { extensions += extensionSupport }

        fun build() = SessionReplayConfiguration(sampleRate, privacy, extensions.toList())
    }
}

object SessionReplay {
    /** The configuration last enabled, or null while Session Replay is off. */
    @Volatile var configuration: SessionReplayConfiguration? = null
        private set

    @JvmStatic
    fun enable(configuration: SessionReplayConfiguration) {
        this.configuration = configuration
    }
}
