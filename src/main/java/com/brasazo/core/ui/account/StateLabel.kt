/*
 * Formats a State as its name followed by its abbreviation in parentheses; a null state gives only
 * the empty parentheses.
 */
package com.brasazo.core.ui.account

import com.brasazo.joint.model.metadata.State

object StateLabel : (State?) -> String {
  override fun invoke(state: State?): String {
    val name = state?.name ?: ""
    val abbreviation = state?.abbreviation ?: ""
    return "$name ($abbreviation)"
  }
}
