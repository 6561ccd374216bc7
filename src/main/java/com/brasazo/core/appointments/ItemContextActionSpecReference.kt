/*
 * Wraps a SingleAppointmentFragment as a one-argument suspend-function value, so each call with an
 * ActionSpec forwards it to that fragment's handleActionSpec.
 */
package com.brasazo.core.appointments

import com.brasazo.joint.model.dashboard.ActionSpec
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import unnamed.SuspendFunction1

internal class ItemContextActionSpecReference(
    fragment: SingleAppointmentFragment
) : FunctionReference(
    1,
    fragment
), SuspendFunction1<ActionSpec, Unit> {
    /**
     * The constructor stores the fragment as the receiver, so this cast back to
     * SingleAppointmentFragment holds.
     */
    fun handleActionSpec(actionSpec: ActionSpec) {
        (receiver as SingleAppointmentFragment).handleActionSpec(actionSpec)
    }

    override fun invoke(
        actionSpec: ActionSpec
    ): Unit = handleActionSpec(
        actionSpec
    )

    override val name: String
        get() = "handleActionSpec"

    /**
     * Owner, name and signature together let Kotlin reflection identify the referenced fragment
     * method.
     */
    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(SingleAppointmentFragment::class.java)

    override fun getSignature(): String =
        "handleActionSpec(Lcom/brasazo/joint/model/dashboard/ActionSpec;)V"
}
