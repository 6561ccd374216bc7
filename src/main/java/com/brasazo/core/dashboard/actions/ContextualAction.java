/*
 * A Parcelable action run with a Context and an ActionQueryResponse, plus a static helper that can
 * substitute a default response before calling run.
 */
package com.brasazo.core.dashboard.actions;

import android.content.Context;
import android.os.Parcelable;

public interface ContextualAction extends Parcelable {
  void run(Context context, ActionQueryResponse queryResponse);

  public static final class ContextualActionDefaults {
    // Bit 2 of the mask makes the response default to YES.
    public static void run$default(ContextualAction action, Context context, ActionQueryResponse queryResponse,
        int mask, Object handler) {
      // A non-null handler always throws, so callers must pass null.
      if (handler != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: run");
      } else {
        // For example, mask 2 with NO runs the action with YES, while mask 0 keeps the response
        // given, even null.
        if ((mask & 2) != 0) {
          queryResponse = ActionQueryResponse.YES;
        }

        action.run(context, queryResponse);
      }
    }
  }
}
