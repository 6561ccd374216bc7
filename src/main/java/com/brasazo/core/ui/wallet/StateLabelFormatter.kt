/*
 * Labels a State as its name plus its code in parentheses, so Ohio and OH give "Ohio (OH)"; null
 * yields an empty string.
 */
package com.brasazo.core.ui.wallet

import com.brasazo.joint.model.metadata.State

internal object StateLabelFormatter : Function1<State?, CharSequence> {
    override operator fun invoke(state: State?) = if (state != null) "${state.name}"
        .plus(" (").plus("${state.code}").plus(")") else ""
}
