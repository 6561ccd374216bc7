package com.brasazo.joint.api.model.user

import kotlinx.serialization.Serializable

/**
 * The agreements a member consents to in one request.
 */
@Serializable
data class AgreementsApiBody(val agreements: List<AgreementApiData>)
