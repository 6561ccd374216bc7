/*
 * Models a carousel dashboard block tagged "carousel", whose "type" defaults to that serial name.
 * Its card list is read and written through CarouselCardsSerializer instead of the default list
 * serializer.
 */
package com.brasazo.api.legacy.model.dashboard.v3

import dashboard.CarouselCardApi
import dashboard.CarouselCardsSerializer
import dashboard.DashboardItem
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
@SerialName("carousel")
data class CarouselBlockApiResp(
    @SerialName("type") override val serialName: String = CarouselBlockApiResp.serializer().descriptor.serialName,
    val uuId: String? = null,
    @Serializable(CarouselCardsSerializer::class)
    val cards: List<CarouselCardApi>
): DashboardItem
