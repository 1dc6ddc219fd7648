package com.calvibex.FrasesSabias;

/**
 * Tells whether a screen has a parent screen to navigate up to
 */
public final class NavigationChecker
{
  /**
   * @param activity  The screen to check
   * @param style     The navigation style; Up in the toolbar is "material"
   * @return 'true' if a parent screen exists, 'false' otherwise
   */
  public boolean isReachable(AndromoActivity activity, String style)
  {
    // True for any activity whose getParentClass finds a class other than its own.
    return activity.getParentClass() != null;
  }
}
