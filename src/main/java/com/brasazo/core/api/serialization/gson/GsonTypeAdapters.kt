package com.brasazo.core.api.serialization.gson

import com.brasazo.joint.api.types.FlexibleULong
import com.brasazo.joint.model.ids.AssetId
import com.brasazo.joint.model.types.Money
import com.brasazo.joint.utility.extensions.toPositiveRoundedLongOrNull
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException

/** Reads a JSON null as null and otherwise hands the token's text (string or number) to [parse]. */
private fun <T> JsonReader.readText(parse: (String) -> T): T? =
    if (peek() == JsonToken.NULL) {
        nextNull()
        null
    } else {
        parse(nextString())
    }

/** Money as its decimal text, e.g. "12.50"; the server may send it as a string or a number. */
class GsonMoneyTypeAdapter : TypeAdapter<Money>() {
    override fun read(reader: JsonReader): Money? = reader.readText(Money::parse)

    override fun write(writer: JsonWriter, value: Money?) {
        if (value == null) writer.nullValue() else writer.value(value.toString())
    }
}

/**
 * ISO-8601 date-times. A value without an offset or zone is taken as UTC, as the API's other
 * date-time readers do.
 */
class GsonZonedDateTimeAdapter : TypeAdapter<ZonedDateTime>() {
    override fun read(reader: JsonReader): ZonedDateTime? = reader.readText { text ->
        try {
            ZonedDateTime.parse(text, DateTimeFormatter.ISO_ZONED_DATE_TIME)
        } catch (e: DateTimeParseException) {
            LocalDateTime.parse(text, DateTimeFormatter.ISO_LOCAL_DATE_TIME).atZone(ZoneOffset.UTC)
        }
    }

    override fun write(writer: JsonWriter, value: ZonedDateTime?) {
        if (value == null) writer.nullValue() else writer.value(DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(value))
    }
}

/** An asset id as its bare string; a numeric id is read as its digits. */
class GsonAssetIdTypeAdapter : TypeAdapter<AssetId>() {
    override fun read(reader: JsonReader): AssetId? = reader.readText(::AssetId)

    override fun write(writer: JsonWriter, value: AssetId?) {
        if (value == null) writer.nullValue() else writer.value(value.id)
    }
}

/**
 * [FlexibleULong] with its serializer's rules: any number or numeric string is read, rounded, and
 * kept only when non-negative; null and negative values are written as null.
 */
class GsonFlexibleULongTypeAdapter : TypeAdapter<FlexibleULong>() {
    override fun read(reader: JsonReader): FlexibleULong =
        FlexibleULong(reader.readText { it.toPositiveRoundedLongOrNull() })

    override fun write(writer: JsonWriter, value: FlexibleULong?) {
        val long = value?.value?.takeIf { it >= 0L }
        if (long == null) writer.nullValue() else writer.value(long)
    }
}
