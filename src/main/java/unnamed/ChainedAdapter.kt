/*
 * Builds a linked chain of record fields: each adapter creates its field and, when another adapter
 * follows, builds the rest recursively and attaches it with setNext, returning the head.
 */
package unnamed

abstract class ChainedAdapter<T: RecordFieldBase> {

    private var next: ChainedAdapter<out RecordFieldBase>? = null

    fun buildChain(recordFieldAdapter: RecordFieldAdapter): RecordFieldBase {
        // Copied to a local so the null check smart-casts the mutable field.
        val next = this.next
        return if (next != null) {
            this.createField(recordFieldAdapter).apply {
                setNext(next.buildChain(recordFieldAdapter))
            }
        } else {
            this.createField(recordFieldAdapter)
        }
    }

    abstract fun createField(
        recordFieldAdapter: RecordFieldAdapter
    ): T
}
