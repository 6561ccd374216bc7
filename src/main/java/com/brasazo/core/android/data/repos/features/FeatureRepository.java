package com.brasazo.core.android.data.repos.features;

import com.brasazo.joint.model.feature.FeatureFlag;

import java.util.List;

public interface FeatureRepository {

    final class FeatureRepositoryDefaults {
        /* Calls persistFeatures, using false for notifyChanges when bit 2 of the mask is set. */
        public static void persistFeatures$default(FeatureRepository repository, List list,
                boolean notifyChanges, int mask, Object superCall) {
            // Any non-null superCall throws before persisting, so nothing is stored in that case.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: persistFeatures");
            }
            // Only bit 2 of the mask counts. Masks 2 or 3 force false, while masks 0 or 1 pass
            // notifyChanges through unchanged.
            repository.persistFeatures(list, (mask & 2) != 0 ? false : notifyChanges);
        }
    }

    FeatureFlag getLocalFeature(LocalFeature localFeature);

    FeatureFlag getFeatureByKey(String featureKey);

    List<FeatureFlag> getFeatures();

    void persistFeatures(List<FeatureFlag> list, boolean notifyChanges);

    /** Stores the app's own defaults, as a local (not remote) update. */
    default void setDefaults(List<FeatureFlag> list) {
        persistFeatures(list, false);
    }

    void refresh();
}
