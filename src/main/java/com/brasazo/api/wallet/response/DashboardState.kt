/*
 * Serializable dashboard states, each encoded and decoded by its exact constant name.
 */
package com.brasazo.api.wallet.response

import kotlinx.serialization.Serializable

@Serializable
enum class DashboardState { APPLY, PENDING, DISQUALIFIED, RUNOUT, QUALIFIED }
