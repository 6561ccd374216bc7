/*
 * A private predicate object that returns true only for zero.
 */
package com.brasazo.core.data.repos.messages

private object EmptyAttachmentSizeCheck : (Long) -> Boolean by { it == 0L }
