package com.calvibex.FrasesSabias;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Platform limits of the ways to set the wallpaper
 */
public final class PermissionHelper
{
  /**
   * @return 'true' if apps that take ACTION_ATTACH_DATA read a content stream
   *         (Gingerbread and later), 'false' otherwise
   */
  public static boolean isStreamSupported()
  {
    // GINGERBREAD is API 9, so any SDK_INT of 9 or more gives true.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
  }

  /**
   * @return 'true' if the platform has no WallpaperManager (before Eclair),
   *         so the system's own wallpaper picker is offered instead
   */
  public static boolean shouldFallback()
  {
    // ECLAIR is API 5, so only API 1 to 4 fall back.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
  }

  /**
   * Opens the system's own wallpaper picker
   */
  public static void showFallback(Activity activity)
  {
    // Throws ActivityNotFoundException if no app handles ACTION_SET_WALLPAPER.
    activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
  }
}
