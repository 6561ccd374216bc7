package com.brasazo.core.data.repos.curriculum

import com.brasazo.core.data.model.CurriculumStep
import com.brasazo.core.data.model.CurriculumStepId
import org.threeten.bp.ZonedDateTime

/**
 * The member's curriculum: steps are marked read as the member goes through them.
 */
interface CurriculumRepo {
    suspend fun markStepCompleted(stepId: CurriculumStepId, completedAt: ZonedDateTime): CurriculumStep
}
