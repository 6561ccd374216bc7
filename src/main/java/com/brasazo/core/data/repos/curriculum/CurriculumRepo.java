package com.brasazo.core.data.repos.curriculum;

import com.brasazo.core.data.model.CurriculumStep;
import com.brasazo.core.data.model.CurriculumStepId;

import kotlin.coroutines.Continuation;

import org.threeten.bp.ZonedDateTime;

public interface CurriculumRepo {
  /**
   * ZonedDateTime keeps the completion time's zone along with the instant.
   */
  Object markStepCompleted(
      CurriculumStepId stepId,
      ZonedDateTime completedAt,
      Continuation<? super CurriculumStep> arg
  );
}
