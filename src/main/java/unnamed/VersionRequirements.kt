/*
 * Holds a metadata table's version requirements for lookup by index.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf

class VersionRequirements private constructor(private val requirements: List<ProtoBuf.VersionRequirement>) {
    /**
     * Any out-of-range index, and every index on EMPTY, yields null.
     */
    fun getRequirement(id: Int): ProtoBuf.VersionRequirement? = requirements.getOrNull(id)

    companion object {
        val EMPTY = VersionRequirements(listOf())

        fun create(table: ProtoBuf.VersionRequirementTable): VersionRequirements =
            if (table.requirementCount == 0) EMPTY
            else VersionRequirements(table.requirementList)
    }
}
