/*
 * Wraps a question set's string id in its own type.
 */
package com.brasazo.joint.model.questionnaires

data class QuestionSetId(val value: String)
