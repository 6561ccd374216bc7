/*
 * Serializable response body that carries a single success flag.
 */
package com.brasazo.api.legacy.model.appointments

import kotlinx.serialization.Serializable

@Serializable
internal data class PreAppointmentNoteApiResp(val success: Boolean)
