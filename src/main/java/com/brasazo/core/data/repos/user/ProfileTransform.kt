package com.brasazo.core.data.repos.user

import com.brasazo.joint.model.user.HealthProfile

/**
 * Makes the health profile to store from the current one.
 */
typealias ProfileTransform = suspend (HealthProfile) -> HealthProfile
