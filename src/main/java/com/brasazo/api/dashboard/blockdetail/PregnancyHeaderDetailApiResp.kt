/*
 * Kotlinx-serializable model of the pregnancy header dashboard block, with four text fields and a
 * call-to-action.
 */
package com.brasazo.api.dashboard.blockdetail

import com.brasazo.api.dashboard.block.DashboardV4CtaResp
import dashboard.DashboardBlock
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails if any key is missing; "pregnancy-header" is the
 * serial name used as the polymorphic type discriminator.
 */
@Serializable
@SerialName("pregnancy-header")
internal data class PregnancyHeaderDetailApiResp(
    val image: String,
    val title: String,
    val subtitle: String,
    val body: String,
    val cta: DashboardV4CtaResp,
) : DashboardBlock
