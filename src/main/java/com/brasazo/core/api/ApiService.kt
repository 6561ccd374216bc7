/*
 * Declares three endpoints that Retrofit turns into HTTP requests. Each answers with an RxJava
 * Single that emits the parsed body once, or an error. The step update sends its body with PUT to
 * the step's path.
 */
package com.brasazo.core.api

import com.brasazo.core.api.vo.CurriculumData
import com.brasazo.core.api.vo.CurriculumStepResp
import com.brasazo.core.api.vo.CurriculumUpdateBody
import com.brasazo.core.api.vo.PharmacyStore
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/** Retrofit service (Gson value types, RxJava) for the member's curriculums and the pharmacy search of an appointment. */
interface ApiService {
    @GET("v1/curriculums")
    fun getMemberCurriculums(): Single<List<CurriculumData>>

    @PUT("v1/curriculum_steps/{step_id}")
    fun updateMemberCurriculum(@Path("step_id") stepId: Long, @Body body: CurriculumUpdateBody): Single<CurriculumStepResp>

    @GET("v1/prescriptions/pharmacy_search/{appointment_id}")
    fun searchForPharmacies(
        @Path("appointment_id") appointmentId: Long,
        @Query("zip_code") zipCode: String,
        @Query("pharmacy_name") pharmacyName: String?,
    ): Single<List<PharmacyStore>>
}
