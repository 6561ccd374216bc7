/*
 * Views that expand or collapse, plus a static helper that fills in the animated argument.
 */
package com.brasazo.messages.conversation;

public interface Expandable {
    void setExpanded(boolean expanded, boolean animated);

    public static final class ExpandableDefaults {
        // Applies the default for "animated" when bit 2 of the mask is set.
        public static void setExpandedWithDefaults(Expandable expandable, boolean expanded, boolean animated, int mask, Object marker) {
            // A non-null marker is rejected before setExpanded is reached.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setExpanded");
            } else {
                // With mask 2 and animated true, the call still becomes setExpanded(expanded,
                // false).
                if ((mask & 2) != 0) {
                    animated = false;
                }

                expandable.setExpanded(expanded, animated);
            }
        }
    }
}
