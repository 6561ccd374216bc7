package com.brasazo.core.data.repos.practitioners;

import com.brasazo.core.data.model.PractitionerQuerySpec;
import com.brasazo.joint.model.CareTeam;
import com.brasazo.joint.model.ids.PractitionerId;
import com.brasazo.joint.model.practitioner.Practitioner;
import com.brasazo.joint.model.practitioner.PractitionerSummary;
import com.brasazo.joint.model.practitioners.PractitionerSearchSpec;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import unnamed.SuspendFunction2;

/**
 * Every method suspends. Its result arrives through the Continuation, and the returned Object is
 * either that result or the coroutine-suspended marker.
 */
public interface PractitionerRepo {

  Object refresh(Continuation<? super Unit> continuation);

  Object isSynced(Continuation<? super Boolean> continuation);

  Object getPractitioner(Continuation<? super Practitioner> continuation);

  Object getPractitionerById(PractitionerId practitionerId, Continuation<? super Practitioner> continuation);

  Object getAvailability(Continuation<? super CareTeam> continuation);

  Object getPractitionerSummary(PractitionerId practitionerId, Continuation<? super PractitionerSummary> continuation);

  Object clearCache(Continuation<? super Unit> continuation);

  Object searchPractitioners(PractitionerQuerySpec practitionerQuerySpec, Continuation<? super List<Practitioner>> continuation);

  Object searchSummaries(PractitionerSearchSpec practitionerSearchSpec, Continuation<? super List<PractitionerSummary>> continuation);

  /**
   * transform is itself suspending. It maps a PractitionerSummary to a Practitioner, and the call
   * as a whole also resolves to a Practitioner.
   */
  Object updatePractitioner(PractitionerId practitionerId, SuspendFunction2<? super PractitionerSummary, ? super Continuation<? super Practitioner>, ? extends Object> transform, Continuation<? super Practitioner> continuation);
}
