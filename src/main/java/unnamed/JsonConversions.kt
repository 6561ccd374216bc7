package unnamed

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

/**
 * Converts a generic object to its [JsonElement] counterpart; will throw [IllegalArgumentException] if the object
 * type isn't one that can be converted to a primitive JSON type, and will convert [List]s or [Map]s to
 * [JsonArray]s and [JsonObject]s (respectively) with all underlying elements being converted as well.
 */
fun Any?.toJsonElement(): JsonElement = when(this) {
    // Map keys are cast to String, so a key of any other type fails the cast instead of raising
    // IllegalArgumentException.
    null -> JsonNull
    is String -> JsonPrimitive(this)
    is Number -> JsonPrimitive(this)
    is Boolean -> JsonPrimitive(this)
    is List<*> -> JsonArray(this.map { it.toJsonElement() })
    is Map<*, *> -> JsonObject(
        this.entries.map { (key, value) ->
            (key as String) to value.toJsonElement()
        }.toMap()
    )
    else -> throw IllegalArgumentException(
        "Unrecognized data type for JSON conversion: ${this::class.simpleName}"
    )
}

fun Map<String, Any?>.toJsonObject(): JsonObject =
    JsonObject(entries.map { it.key to it.value.toJsonElement() }.toMap())

fun JsonObject.toMapOfPrimitives(): Map<String, Any?> = this
    .map { it.key to it.value.toPrimitives() }
    .toMap()

/**
 * Reverses toJsonElement, but numbers come back as Long or Double: an Int 5 returns as 5L.
 */
fun JsonElement.toPrimitives(): Any? = when (this) {
    is JsonNull -> null
    is JsonPrimitive -> this.toPrimitive()
    is JsonArray -> this.map { it.toPrimitives() }
    is JsonObject -> this.entries.map { it.key to it.value.toPrimitives() }.toMap()
    else -> throw IllegalArgumentException("Unrecognized type: ${this::class.simpleName}")
}

/**
 * Non-string literals try boolean, then long, then double: "true" gives true, "7" gives 7L, "7.5"
 * gives 7.5, and anything else gives null.
 */
fun JsonPrimitive.toPrimitive(): Any? = when {
    this is JsonNull -> null
    this.isString -> this.content
    else -> booleanOrNull ?: longOrNull ?: doubleOrNull
}
