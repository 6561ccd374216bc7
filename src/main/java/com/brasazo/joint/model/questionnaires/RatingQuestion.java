package com.brasazo.joint.model.questionnaires;

/**
 * A question of any kind in a rating question set (star, checkbox or text).
 * Has no members; implementing it only tags a type.
 */
public interface RatingQuestion {
}
