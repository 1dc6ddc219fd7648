package com.calvibex.FrasesSabias;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Reads the photo index layout chosen in the app's settings
 */
public final class LayoutSettings
{
  /**
   * @param context  Context to access the settings
   * @return  The saved layout, LinearLayoutManager.VERTICAL (a grid) if none
   */
  public static int getLayoutSetting(Context context)
  {
    // Private preferences file "layout_settings", key "layout"; an absent key yields VERTICAL.
    return context.getSharedPreferences("layout_settings", Context.MODE_PRIVATE)
      .getInt("layout", LinearLayoutManager.VERTICAL);
  }
}
