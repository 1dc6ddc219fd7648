package com.calvibex.FrasesSabias;

import android.os.Build;

/**
 * Checks for devices whose launcher keeps the wallpaper to itself, where the
 * set-as-wallpaper action is turned off
 */
public final class FeatureCheck
{
  /**
   * @return 'true' on such a device (Amazon's), 'false' otherwise
   */
  public static boolean isAvailable()
  {
    // Case-insensitive match on the manufacturer name alone.
    return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
  }
}
