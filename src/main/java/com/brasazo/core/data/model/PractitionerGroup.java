package com.brasazo.core.data.model;

import com.brasazo.joint.model.ids.PractitionerId;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A named set of practitioner IDs that holds no duplicates; neither name nor set is null.
 */
public interface PractitionerGroup {

  @NotNull
  String getName();

  @NotNull
  Set<PractitionerId> getPractitionerIds();

}
