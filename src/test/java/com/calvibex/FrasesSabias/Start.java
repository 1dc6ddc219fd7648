/*
 * Launches the app as its launcher would, from the manifest's launch intent, and renders the
 * window to target/screen.png. It waits with Gallery137957Test.waitFor until every laid-out
 * thumbnail has its image, then draws the decor view into a bitmap sized to it. It prints the
 * title and the count of shown thumbnails.
 */
package com.calvibex.FrasesSabias;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher does and saves the screen to target/screen.png;
 * run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
  @Test
  public void start() throws Exception
  {
    Context app = RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // asSubclass throws ClassCastException if the launch entry is not an Activity.
    Class<? extends Activity> c = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(c, launch).setup().get();
    RecyclerView grid = activity.findViewById(R.id.recycler);
    // Stops once every laid-out child shows its image, or after about three seconds.
    Gallery137957Test.waitFor(() -> shown(grid) == grid.getChildCount());
    View window = activity.getWindow().getDecorView();
    // The decor view has its size only because setup laid it out.
    Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
    window.draw(new Canvas(screen));
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      screen.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Title: " + activity.getTitle() + "; thumbnails shown: " + shown(grid));
  }

  /** Counts the thumbnails whose image has arrived */
  static int shown(RecyclerView grid)
  {
    int shown = 0;
    for (int j = 0; j < grid.getChildCount(); j++) {
      // A null drawable means that thumbnail's load has not been delivered yet.
      if (((ImageView) grid.getChildAt(j).findViewById(R.id.thumbnail)).getDrawable() != null) shown++;
    }
    return shown;
  }
}
