/*
 * Declares the appointment endpoints as suspend functions that Retrofit turns into HTTP calls.
 * Each single-appointment call returns the decoded AppointmentApiResp.
 */
package unnamed

import com.brasazo.joint.api.model.appointments.AppointmentApiResp
import com.brasazo.joint.api.model.appointments.AppointmentCreateApiBody
import com.brasazo.joint.api.model.appointments.AppointmentUpdateApiBody
import com.brasazo.joint.model.appointment.AppointmentState
import com.soywiz.klock.DateTime
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/** Retrofit service for the member's appointments: create, update (cancel, notes, pharmacy, start/end), get and list. */
interface AppointmentService {
    /**
     * Creates an appointment from the body and returns the server's record of it.
     */
    @POST("v1/appointments")
    suspend fun createAppointment(@Body body: AppointmentCreateApiBody): AppointmentApiResp

    /**
     * The id fills the {appointment_id} path segment, and the body carries the change.
     */
    @PUT("v1/appointments/{appointment_id}")
    suspend fun updateAppointment(@Path("appointment_id") id: Long, @Body body: AppointmentUpdateApiBody): AppointmentApiResp

    /**
     * Fetches one appointment by the same numeric id the update call puts in its path.
     */
    @GET("v1/appointments/{appointment_id}")
    suspend fun getAppointment(@Path("appointment_id") id: Long): AppointmentApiResp

    /** The range ends are sent as unix milliseconds. */
    @GET("v1/appointments")
    suspend fun getAppointments(
        @Query("scheduled_start") from: DateTime,
        @Query("scheduled_end") to: DateTime,
        @Query("ascending") ascending: Boolean,
        @Query("limit") limit: Int,
        @Query("exclude_states") excluded: Set<@JvmSuppressWildcards AppointmentState>,
    ): List<AppointmentApiResp>
}
