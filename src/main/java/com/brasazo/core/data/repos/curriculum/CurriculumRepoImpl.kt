/*
 * Loads the member's curriculums through a timed cache and marks curriculum steps as completed.
 * After each successful step update it clears the cache, so the next read fetches again. Network
 * calls and conversion run on the IO dispatcher.
 */
package com.brasazo.core.data.repos.curriculum

import com.brasazo.core.android.data.repos.BaseRepo
import com.brasazo.core.api.ApiService
import com.brasazo.core.api.decoders.ApiConverter
import com.brasazo.core.api.vo.CurriculumUpdateBody
import com.brasazo.core.data.model.Curriculum
import com.brasazo.core.data.model.CurriculumStep
import com.brasazo.core.data.model.CurriculumStepId
import com.brasazo.joint.utility.extensions.summary
import com.brasazo.utility.cache.TimedSuspendingCache
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CancellationException
import org.threeten.bp.ZonedDateTime
import unnamed.Logger

class CurriculumRepoImpl(
    private val mavenApi: ApiService,
    private val apiConverter: ApiConverter
) : BaseRepo(), CurriculumRepo {

    /**
     * The cache fills itself through fetchCurriculums and is built with the 60,000 ms duration.
     */
    private val cache = TimedSuspendingCache(CACHE_DURATION, this::fetchCurriculums)

    private suspend fun fetchCurriculums(): List<Curriculum> = try {
        withContext(Dispatchers.IO) {
            val curriculumsResp = mavenApi.getMemberCurriculums().await()

            curriculumsResp.map {
                apiConverter.toCurriculum(it)
            }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Logger.d(e, "Error when loading curriculum content: " + e.summary())

        emptyList<Curriculum>()
    }

    override suspend fun markStepCompleted(id: CurriculumStepId, time: ZonedDateTime): CurriculumStep =
        withContext(Dispatchers.IO) {
            val request =
                CurriculumUpdateBody.builder()
                    .setCompletedAt(time)
                    .build()

            // The step id's value is sent as a Long. If this call or the conversion throws, the
            // error reaches the caller and the cache is not cleared.
            val stepResponse = mavenApi.updateMemberCurriculum(id.value.toLong(), request).await()

            val bodyStep = apiConverter.toCurriculumStep(stepResponse)

            // The cache is cleared only after the update and conversion succeed, so curriculums
            // cached before this change are not reused.
            cache.clear()

            bodyStep
        }

    private companion object {
        private const val CACHE_DURATION = 60_000L
    }
}
