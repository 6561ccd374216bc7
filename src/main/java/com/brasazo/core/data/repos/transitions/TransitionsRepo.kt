package com.brasazo.core.data.repos.transitions

import com.brasazo.joint.model.transitions.MyProgramsActiveTrack
import com.brasazo.joint.model.transitions.MyProgramsAvailableTrack

/**
 * The member's program tracks: the active ones and those a member may move to.
 */
interface TransitionsRepo {
    /**
     * The active tracks, and the available tracks by their life stage's title (a string resource).
     */
    suspend fun getTracks(): Pair<List<MyProgramsActiveTrack>, HashMap<Int, List<MyProgramsAvailableTrack>>>

    suspend fun updateTrackStatus(trackId: Int, status: String)
}
