package com.brasazo.video.fragments

/**
 * A screen of the video call. The view model offers the scene type that the call's state calls
 * for, and each scene maps the types it can move to onto its nav-graph actions.
 */
interface VideoScene {
    val videoSceneType: Type

    enum class Type {
        STARTING,
        STARTUP_ERROR,
        ONLINE,
        RECONNECTING,
        ERROR,
        FEEDBACK
    }
}
