/*
 * Turns a FlexibleId into a QuestionSetId, giving null when its value is null.
 */
package com.brasazo.joint.model.questionnaires

import com.brasazo.joint.api.types.FlexibleId

fun FlexibleId.toQuestionSetId(): QuestionSetId? = value?.let(::QuestionSetId)
