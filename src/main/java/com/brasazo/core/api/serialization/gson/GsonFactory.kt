/*
 * Builds one shared Gson instance for API serialization. It registers default date handling, the
 * GsonAdaptersVo factory, and custom adapters for Money, ZonedDateTime, AssetId and FlexibleULong.
 */
package com.brasazo.core.api.serialization.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.internal.bind.DefaultDateTypeAdapter
import com.brasazo.core.api.vo.GsonAdaptersVo
import com.brasazo.joint.api.types.FlexibleULong
import com.brasazo.joint.model.ids.AssetId
import com.brasazo.joint.model.types.Money
import org.threeten.bp.ZonedDateTime

object GsonFactory {

    /**
     * The instance is created on first access and then reused. Kotlin's default lazy is
     * synchronized, so concurrent first callers get the same instance.
     */
    val apiInstance: Gson by lazy {
        GsonBuilder()
            .registerTypeAdapterFactory(DefaultDateTypeAdapter.DEFAULT_STYLE_FACTORY)
            .registerTypeAdapter(Money::class.java, GsonMoneyTypeAdapter())
            .registerTypeAdapter(ZonedDateTime::class.java, GsonZonedDateTimeAdapter())
            .registerTypeAdapterFactory(GsonAdaptersVo())
            .registerTypeAdapter(AssetId::class.java, GsonAssetIdTypeAdapter())
            .registerTypeAdapter(FlexibleULong::class.java, GsonFlexibleULongTypeAdapter())
            .create()
    }

}
