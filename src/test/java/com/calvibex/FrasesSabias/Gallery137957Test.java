package com.calvibex.FrasesSabias;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.InputStream;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery137957Test
{
  static final String FOLDER = "Gallery137957/gallery_639965_604137_137957/";

  /** Runs the main looper until the condition holds, while loads go on off the main thread */
  static void waitFor(BooleanSupplier condition) throws InterruptedException
  {
    for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  static ImageView thumbnail(Gallery137957 activity, int position)
  {
    RecyclerView grid = activity.findViewById(R.id.recycler);
    return grid.getChildAt(position).findViewById(R.id.thumbnail);
  }

  /** Checks the colour at the centre of the image that the view shows */
  static void assertCentreColour(int rgb, ImageView view)
  {
    Bitmap image = ((BitmapDrawable) view.getDrawable()).getBitmap();
    int centre = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
    assertEquals(Color.red(rgb), Color.red(centre), 16);
    assertEquals(Color.green(rgb), Color.green(centre), 16);
    assertEquals(Color.blue(rgb), Color.blue(centre), 16);
  }

  /** Builds the context menu of a thumbnail as a long press does, and finds the item of a group */
  static MenuItem contextItem(Gallery137957 activity, int position, int group)
  {
    ContextMenuBuilder menu = new ContextMenuBuilder(activity);
    ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(position).createContextMenu(menu);
    assertEquals(activity.getString(R.string.photo_context_menu_title), menu.getHeaderTitle());
    for (int i = 0; i < menu.size(); i++) {
      if (menu.getItem(i).getGroupId() == group) return menu.getItem(i);
    }
    return null;
  }

  @Test
  public void indexShowsEachThumbnailWithItsImage() throws Exception
  {
    Gallery137957 activity = Robolectric.buildActivity(Gallery137957.class).setup().get();
    RecyclerView grid = activity.findViewById(R.id.recycler);
    assertEquals(activity.getResources().getStringArray(R.array.Gallery137957_photo_index_files).length,
      grid.getChildCount());
    ImageView second = thumbnail(activity, 1);
    waitFor(() -> second.getDrawable() != null);
    // thumb_2.jpg is a green square
    assertCentreColour(0x388E3C, second);
  }

  @Test
  public void tapOpensThePhotoAtThatPosition() throws Exception
  {
    Gallery137957 activity = Robolectric.buildActivity(Gallery137957.class).setup().get();
    ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(2).performClick();
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Gallery137957_Content.class.getName(), started.getComponent().getClassName());
    assertEquals(2, started.getIntExtra("index_position", -1));
    Gallery137957_Content content = Robolectric.buildActivity(Gallery137957_Content.class, started).setup().get();
    ImageView photo = content.findViewById(R.id.photo);
    waitFor(() -> photo.getDrawable() != null);
    // photo_3.jpg is a blue triangle
    assertCentreColour(0x1976D2, photo);
  }

  @Test
  public void upShowsWhereTheParentIsReachableAndReturnsToIt()
  {
    Gallery137957 index = Robolectric.buildActivity(Gallery137957.class).setup().get();
    assertEquals(0, index.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    Gallery137957_Content content = Robolectric.buildActivity(Gallery137957_Content.class).setup().get();
    assertTrue((content.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    shadowOf(content).clickMenuItem(android.R.id.home);
    assertEquals(Gallery137957.class.getName(),
      shadowOf(content).getNextStartedActivity().getComponent().getClassName());
    assertTrue(content.isFinishing());
  }

  @Test
  public void cacheAnswersFromMemoryOnceLoaded() throws Exception
  {
    Application app = RuntimeEnvironment.getApplication();
    String path = FOLDER + "thumb_3.jpg";
    ImageView view = new ImageView(app);
    view.setTag(path);
    BitmapCache cache = BitmapCache.getInstance(app);
    BitmapDrawable first = cache.get(path, new ImageLoadCallback(view, path));
    if (first == null) {
      waitFor(() -> view.getDrawable() != null);
      first = (BitmapDrawable) view.getDrawable();
    }
    assertSame(first, cache.get(path, null));
  }

  @Test
  public void lateLoadForRecycledViewIsNotApplied()
  {
    Application app = RuntimeEnvironment.getApplication();
    ImageView view = new ImageView(app);
    view.setTag(FOLDER + "thumb_2.jpg");
    new ImageLoadCallback(view, FOLDER + "thumb_1.jpg")
      .onImageLoaded(new BitmapDrawable(app.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    assertNull(view.getDrawable());
  }

  @Test
  public void shareHandsOverThePhotoBytes() throws Exception
  {
    Gallery137957 activity = Robolectric.buildActivity(Gallery137957.class).setup().get();
    activity.onContextItemSelected(contextItem(activity, 1, 3));
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
    try (InputStream shared = activity.getContentResolver().openInputStream(stream);
         InputStream asset = activity.getAssets().open(FOLDER + "photo_2.jpg")) {
      assertArrayEquals(asset.readAllBytes(), shared.readAllBytes());
    }
  }
}
