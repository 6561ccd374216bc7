/*
 * Holds one dashboard action entry as immutable data, combining the shared DashboardStyle and
 * DashboardItem properties with the action type, optional after-action behavior, labels, body and
 * layout.
 */
package com.brasazo.core.dashboard.model

import android.os.Parcelable
import androidx.annotation.LayoutRes
import com.brasazo.core.dashboard.actions.ActionType
import com.brasazo.core.dashboard.actions.AfterActionBehavior
import com.brasazo.core.navigation.NavVector

data class DashboardActionDatum(
    override val dashboardId: String,
    override val title: String,
    override val actionType: ActionType,
    override val order: Int,
    override val categories: Set<DashboardCategory>,
    val afterActionBehavior: AfterActionBehavior?,
    val imageId: String?,
    val actionLabels: List<String>?,
    val body: String?,
    override val uri: String?,
    override val parameters: Parcelable?,
    val compact: Boolean,
    override val navVector: NavVector,
    override val showAsCard: Boolean,
    @LayoutRes val layoutId: Int?,
    override val backgroundColor: Int
) : DashboardStyle, DashboardItem
