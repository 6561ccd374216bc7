/*
 * Lets a view raise or lower a mask, with a helper that fills in raiseMask's default argument.
 */
package com.brasazo.core.ui.support.decor;

public interface MaskControl {
  public void raiseMask(boolean displaying);

  public void lowerMask();

  static final class MaskControlDefaults {
    public static void raiseMask(MaskControl control, boolean displaying, int defaultsMask,
        Object superHandler) {
      if (superHandler != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: raiseMask");
      }
      // With bit 0 set, displaying becomes false: mask 1 with true calls raiseMask(false), while
      // mask 2 passes true through.
      if ((defaultsMask & 0x1) != 0) {
        displaying = false;
      }
      control.raiseMask(displaying);
    }
  }
}
