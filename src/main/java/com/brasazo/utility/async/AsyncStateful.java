/*
 * Implementers report an AsyncState; getError hands off to the nested helper, which returns null
 * unless an implementer overrides getError.
 */
package com.brasazo.utility.async;

public interface AsyncStateful {

    AsyncState getState();

    default Throwable getError() {
        return AsyncStateHelper.findError(this);
    }

    final class AsyncStateHelper {

        // Default implementation: no error is reported
        public static Throwable findError(AsyncStateful asyncStateful) {
            return null;
        }

    }

}
