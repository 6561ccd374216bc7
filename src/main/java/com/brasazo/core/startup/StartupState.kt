package com.brasazo.core.startup

/**
 * State shared by every StartupContext of one run of the start-up chain: when the run began, in
 * milliseconds since the epoch (0 until [StartupViewModel.start] runs).
 */
data class StartupState(val startedAt: Long)
