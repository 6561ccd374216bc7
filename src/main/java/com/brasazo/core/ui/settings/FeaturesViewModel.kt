package com.brasazo.core.ui.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.brasazo.core.android.data.repos.features.FeatureRepository
import com.brasazo.joint.model.feature.FeatureFlag

/** Feature settings: the stored feature flags, and switching one on or off. */
class FeaturesViewModel(application: Application, private val featuresRepo: FeatureRepository) :
    AndroidViewModel(application) {

    val features: List<FeatureFlag> get() = featuresRepo.features

    fun setEnabled(flag: FeatureFlag, enabled: Boolean) =
        featuresRepo.persistFeatures(listOf(flag.copy(enabled = enabled)), false)
}
