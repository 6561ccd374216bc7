package com.brasazo.core.data.model.enums

import androidx.annotation.StringRes
import com.brasazo.android.member.R

/**
 * The stage of life an available program is for, as the tracks API sends it in "life_stage".
 * My programs lists the available tracks grouped by stage, in declaration order, under the
 * heading [groupId].
 */
enum class LifeStage(val value: String, @StringRes val groupId: Int) {
    FAMILY_PLANNING("1", R.string.life_stage_family_planning),
    PARENTING("2", R.string.life_stage_parenting)
}
