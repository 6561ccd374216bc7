package com.brasazo.core.data.model

/**
 * A prompt shown over the dashboard: its style, title, body paragraphs and image, and the name it
 * is tracked under.
 */
interface ModelMarker {
    val style: TransitionPromptStyle

    val analyticsName: String?

    val title: String

    val body: List<String>

    val imageId: String?

    val imageAlt: String?
}
