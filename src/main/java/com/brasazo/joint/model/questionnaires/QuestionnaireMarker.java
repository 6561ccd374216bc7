/*
 * Empty marker interface; implementing it only tags a type and adds no methods.
 */
package com.brasazo.joint.model.questionnaires;

public interface QuestionnaireMarker {
}
