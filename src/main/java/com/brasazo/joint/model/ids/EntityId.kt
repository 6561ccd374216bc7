/*
 * Wraps a numeric id; static helpers treat zero as empty.
 */
package com.brasazo.joint.model.ids

interface EntityId {
    val id: Long

    object EntityIdHelpers {
        @JvmStatic
        fun isEmpty(entityId: EntityId): Boolean = entityId.id == 0L

        /**
         * Keeps only the low 32 bits, so ids above Int.MAX_VALUE wrap.
         */
        @JvmStatic
        fun toInt(entityId: EntityId): Int = entityId.id.toInt()

        @JvmStatic
        fun toLong(entityId: EntityId): Long = entityId.id
    }
}
