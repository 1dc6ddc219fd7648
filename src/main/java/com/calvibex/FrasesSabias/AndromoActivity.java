package com.calvibex.FrasesSabias;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the layout and title, and shows Up in the
 * toolbar where the parent screen is reachable.
 */
public abstract class AndromoActivity extends Activity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView();
    ActionBar actionBar = getActionBar();
    // getActionBar() is null when the theme has no action bar, and Up is then never shown.
    if (actionBar != null && isParentReachable()) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  /**
   * Launched when a toolbar item is tapped; Up returns to the parent
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem)
  {
    if (menuItem.getItemId() == android.R.id.home) {
      Class<?> parent = getParentClass();
      if (parent != null) {
        Intent intent = new Intent(this, parent);
        // CLEAR_TOP brings back a parent already in the back stack instead of stacking a new copy
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Also finishes when the parent was not in the back stack, so this screen does not stay
        // below it.
        finish();
        return true;
      }
    }
    // Other items, and Up with no parent found, get the platform default.
    return super.onOptionsItemSelected(menuItem);
  }

  /**
   * Finds the first parent class named in getParentClassNamesArray() that
   * exists and is not this Activity's own class
   *
   * @return  The parent class, or null if there is none
   */
  Class<?> getParentClass()
  {
    // The first usable name wins, so order matters; an empty array gives null.
    for (String name : getParentClassNamesArray()) {
      try {
        Class<?> c = Class.forName(name);
        // Skipping its own class keeps Up from relaunching the same screen.
        if (c != getClass()) return c;
      } catch (ClassNotFoundException e) {
        // Not part of this app; try the next name
      }
    }
    return null;
  }

  /**
   * Sets the title shown in the toolbar
   *
   * @param titleId  String resource of the title
   */
  protected void setToolbarTitle(int titleId)
  {
    setTitle(titleId);
  }

  /**
   * Launched after the delay following the click of an ad
   */
  public void onDelayedAdLoad()
  {
  }

  protected abstract void setContentView();

  public abstract String[] getParentClassNamesArray();

  protected abstract String getActivityTitleForAnalytics();

  protected abstract String getActivityTypeForAnalytics();

  protected abstract boolean isParentReachable();

  protected abstract boolean getHandleCustomWindowColor();

  protected abstract boolean isDetailActivity();

  protected abstract boolean isToolbarEnabled();
}
