/*
 * Records a pharmacy choice, which may be null, by having updateResults replace the model's
 * current results with the value withDirty returns for that pharmacy.
 */
package com.brasazo.core.appointments.pharmacy

import com.brasazo.joint.model.user.PharmacyInfo
import kotlinx.coroutines.CoroutineScope

internal class SelectPharmacyBlock(
    private val model: PharmacyViewModel,
    private val pharmacy: PharmacyInfo?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        model.updateResults { it.withDirty(pharmacy) }
    }
}
