package com.brasazo.joint.model.questionnaires

/** A question of any kind in a rating question set (star, checkbox or text). */
typealias RatingQuestion = QuestionnaireMarker
