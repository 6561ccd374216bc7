/*
 * Builds conversation screen arguments from link parameters; when createArguments yields null, the
 * caller's params bundle is returned instead.
 */
package com.brasazo.core.navigation

import android.os.Bundle
import com.brasazo.messages.conversation.ConversationBackgroundFragment

private object ConversationBundle : (Map<String, String>?, Bundle?) -> Bundle? {
  override fun invoke(
    arguments: Map<String, String>?,
    params: Bundle?
  ) = ConversationBackgroundFragment.createArguments(arguments) ?: params
}
