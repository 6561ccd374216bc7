package com.brasazo.core.data.repos.transitions;

import com.brasazo.joint.model.transitions.MyProgramsActiveTrack;
import com.brasazo.joint.model.transitions.MyProgramsAvailableTrack;

import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface TransitionsRepo {

  /**
   * Resolves to a pair: the active tracks, and available tracks grouped in lists under Integer
   * keys.
   */
  Object getTracks(Continuation<? super Pair<? extends List<MyProgramsActiveTrack>, ? extends HashMap<Integer, List<MyProgramsAvailableTrack>>>> continuation);

  Object updateTrackStatus(int trackId, String status, Continuation<? super Unit> continuation);
}
