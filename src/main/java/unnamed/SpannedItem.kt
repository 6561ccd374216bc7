/*
 * Lets Kotlin code use SpanCountProvider under the SpannedItem name.
 */
package unnamed

typealias SpannedItem = SpanCountProvider
