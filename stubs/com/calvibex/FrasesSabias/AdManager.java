// Stand-in for the ad network, which is not rebuilt here: it loads no ad and
// leaves the banner slot empty.
package com.calvibex.FrasesSabias;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdManager
{
  public static void loadBanner(Activity activity, LinearLayout layout)
  {
  }
}
