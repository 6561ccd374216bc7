/*
 * Turns indexes into a protobuf string table and qualified-name table into strings and names. Both
 * name methods rebuild the split from splitQualifiedName on every call.
 */
package unnamed

import java.util.LinkedList
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.QualifiedNameTable.QualifiedName

class ProtoNameResolver(

    private val strings: ProtoBuf.StringTable

,   private val qualifiedNames: ProtoBuf.QualifiedNameTable

) : NameResolver {

    private fun splitQualifiedName(
        index: Int
    ): Triple<List<String>, List<String>, Boolean> {

        val packageFqName = LinkedList<String>()
        val classNames = LinkedList<String>()
        var local = false

        var index = index
        // After each record the index becomes the value of record.G(), and the walk stops at -1;
        // addFirst leaves each list in the reverse of visiting order.
        while (index != -1) {

            val record = qualifiedNames.C(index)
            val simpleName = strings.C(record.H())

            val kind = record.F()!!

            when (kind) {
                QualifiedName.Kind.CLASS -> classNames.addFirst(simpleName)
                QualifiedName.Kind.PACKAGE -> packageFqName.addFirst(simpleName)
                // A LOCAL record counts as a class name and marks the whole name local.
                QualifiedName.Kind.LOCAL -> {
                    classNames.addFirst(simpleName)
                    local = true
                }
            }

            index = record.G()
        }

        return Triple(packageFqName, classNames, local)
    }

    override fun isLocal(index: Int): Boolean {
        return splitQualifiedName(index).third
    }

    override fun getQualifiedName(index: Int): String {
        val (packageNames, className, _) = splitQualifiedName(index)
        val classNamesString = className.joinToString(".")
        // Example: package records com and example with class records Outer and Inner give
        // com/example/Outer.Inner; with no package records the result is Outer.Inner.
        return if (packageNames.isEmpty()) classNamesString else packageNames.joinToString("/") + "/" + classNamesString
    }

    override fun getString(index: Int): String = strings.C(index)

}
