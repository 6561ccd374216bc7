/*
 * Shorthand to test whether a VideoSession state is IDLE.
 */
package com.brasazo.video.service

fun VideoSession.State.isIdle(): Boolean = this == VideoSession.State.IDLE
