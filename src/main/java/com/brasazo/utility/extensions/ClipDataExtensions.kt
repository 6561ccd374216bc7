/*
 * Copies each ClipData item into a list in index order, so a clip with no items gives an empty
 * list.
 */
package com.brasazo.utility.extensions

import android.content.ClipData

fun ClipData.toList(): List<ClipData.Item> =
    (0 until itemCount).map { getItemAt(it) }
