package com.brasazo.core.data.model;

import com.brasazo.joint.model.ids.PractitionerId;
import com.brasazo.joint.model.ids.SpecialtyId;
import com.brasazo.joint.model.ids.VerticalId;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A practitioner group narrowed by specialties, verticals and tags; every set is non-null, so
 * callers test emptiness instead of null.
 */
public interface PractitionerFilter extends PractitionerGroup {
    
    boolean isActive();
    
    @NotNull
    Set<SpecialtyId> getSpecialtyIds();
    
    @NotNull
    Set<VerticalId> getVerticalIds();
    
    @Override
    @NotNull
    Set<PractitionerId> getPractitionerIds();
    
    @NotNull
    Set<String> getTags();
}
