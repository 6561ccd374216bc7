package com.brasazo.video.fragments

import androidx.annotation.IdRes
import com.brasazo.android.member.R

/**
 * A screen of the video call. The view model offers the scene type that the call's state calls
 * for, and each scene maps the types it can move to onto its nav-graph actions.
 */
interface VideoScene {
    val videoSceneType: Type

    /** Whether this scene takes part in the call now; a scene that isn't is left for the next one. */
    fun isSceneEnabled(): Boolean = true

    /**
     * [defaultNavId] is where a scene goes for a type it maps to no action of its own: the type's
     * destination in the video nav graph, or 0 for leaving the call's screens.
     */
    enum class Type(@IdRes val defaultNavId: Int) {
        STARTING(R.id.videoStartupFragment),
        STARTUP_ERROR(R.id.videoStartupErrorFragment),
        ONLINE(R.id.videoOnlineFragment),
        RECONNECTING(R.id.videoReconnectingFragment),
        ERROR(R.id.videoErrorFragment),
        FINISHING(R.id.videoFinishingFragment),
        FEEDBACK(R.id.goto_video_questionnaire),
        EXIT(0)
    }
}
