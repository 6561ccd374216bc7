package com.brasazo.core.data.repos.user

import com.brasazo.joint.model.user.UserPersonalDetails

/**
 * Makes the account settings to store from the current ones.
 */
typealias UserPersonalDetailsTransform = UserPersonalDetails.() -> UserPersonalDetails
