/*
 * Runs the photo gallery under Robolectric with native graphics, so decoded asset images have real
 * pixels. Tests drive the Gallery137957 index and Gallery137957_Content screens through their
 * lifecycle. They check thumbnails, taps, Up navigation, the BitmapCache and ImageLoadCallback,
 * and the context menu's share and wallpaper actions. Image loads finish on BitmapCache's
 * background thread and are delivered through the main looper, so waitFor pumps that looper until
 * a view has its drawable. Tests also share state such as the cache singleton, external storage
 * and the wallpaper.
 */
package com.calvibex.FrasesSabias;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActionBar;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery137957Test
{
  /**
   * Asset folder of the gallery's images, the same prefix Gallery137957_Content puts before each
   * photo file name.
   */
  static final String FOLDER = "Gallery137957/gallery_639965_604137_137957/";
  /**
   * Permission the wallpaper action requests, with request code 2, before it goes on.
   */
  static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

  /** Runs the main looper until the condition holds, while loads go on off the main thread */
  static void waitFor(BooleanSupplier condition) throws InterruptedException
  {
    // Polls for at most 300 rounds of 10 ms, about three seconds, and then returns without
    // failing, so the assertions after it report a load that never arrived.
    for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
      Thread.sleep(10);
      // Results posted by the loader thread wait in the paused main looper until idle runs them.
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** Checks the colour at the centre of the image that the view shows */
  static void assertCentreColour(int rgb, ImageView view)
  {
    Bitmap image = ((BitmapDrawable) view.getDrawable()).getBitmap();
    // One pixel at width/2, height/2, for example (50, 50) in a 100 by 100 image, stands for the
    // image's colour.
    int centre = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
    // A tolerance of 16 per channel absorbs JPEG error: expecting 0x388E3C, any red from 0x28 to
    // 0x48 passes.
    assertEquals(Color.red(rgb), Color.red(centre), 16);
    assertEquals(Color.green(rgb), Color.green(centre), 16);
    assertEquals(Color.blue(rgb), Color.blue(centre), 16);
  }

  /** Builds the context menu of a thumbnail as a long press does, and finds the item of a group */
  static MenuItem contextItem(Gallery137957 activity, int position, int group)
  {
    // Filling the menu through the child's createContextMenu runs the same listener that a long
    // press would.
    ContextMenuBuilder menu = new ContextMenuBuilder(activity);
    ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(position).createContextMenu(menu);
    assertEquals(activity.getString(R.string.photo_context_menu_title), menu.getHeaderTitle());
    for (int i = 0; i < menu.size(); i++) {
      // Returns the first item of the group, or null when the menu has none.
      if (menu.getItem(i).getGroupId() == group) return menu.getItem(i);
    }
    return null;
  }

  @Test
  public void indexShowsEachThumbnailWithItsImage() throws Exception
  {
    // setup takes the activity through create, start, resume and visible, so the RecyclerView has
    // laid out its children.
    Gallery137957 activity = Robolectric.buildActivity(Gallery137957.class).setup().get();
    RecyclerView grid = activity.findViewById(R.id.recycler);
    // Every index file must be a child at once, which holds only while the test screen fits all
    // thumbnails.
    assertEquals(activity.getResources().getStringArray(R.array.Gallery137957_photo_index_files).length,
      grid.getChildCount());
    ImageView second = grid.getChildAt(1).findViewById(R.id.thumbnail);
    // The thumbnail arrives from a background load, so its drawable starts null.
    waitFor(() -> second.getDrawable() != null);
    // thumb_2.jpg is a green square
    assertCentreColour(0x388E3C, second);
  }

  @Test
  public void tapOpensThePhotoAtThatPosition() throws Exception
  {
    Gallery137957 activity = Robolectric.buildActivity(Gallery137957.class).setup().get();
    ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(2).performClick();
    // Only records what startActivity was given; no screen is actually started.
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Gallery137957_Content.class.getName(), started.getComponent().getClassName());
    // A default of -1 shows the extra was really set, since the content screen itself falls back
    // to 0.
    assertEquals(2, started.getIntExtra("index_position", -1));
    // Building the content screen from the recorded intent carries index_position 2 into it.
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
    // The index must not show Up, since isParentReachable finds no parent for it.
    assertEquals(0, index.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    Gallery137957_Content content = Robolectric.buildActivity(Gallery137957_Content.class).setup().get();
    assertTrue((content.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    // Home goes through onOptionsItemSelected, which starts the parent with
    // FLAG_ACTIVITY_CLEAR_TOP and then finishes.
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
    // The singleton may already hold thumb_3, in which case get returns it at once and no callback
    // runs.
    if (first == null) {
      waitFor(() -> view.getDrawable() != null);
      first = (BitmapDrawable) view.getDrawable();
    }
    // A null callback suffices because a cache hit returns before the callback is used.
    assertSame(first, cache.get(path, null));
  }

  @Test
  public void lateLoadForRecycledViewIsNotApplied()
  {
    Application app = RuntimeEnvironment.getApplication();
    ImageView view = new ImageView(app);
    // The view now waits for thumb_2, so a late thumb_1 result must be dropped.
    view.setTag(FOLDER + "thumb_2.jpg");
    new ImageLoadCallback(view, FOLDER + "thumb_1.jpg")
      .onImageLoaded(new BitmapDrawable(app.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    assertNull(view.getDrawable());
  }

  @Test
  public void shareHandsOverThePhotoBytes() throws Exception
  {
    Gallery137957 activity = Robolectric.buildActivity(Gallery137957.class).setup().get();
    // Group 3 of the second thumbnail's menu must start a chooser whose inner intent carries the
    // photo as EXTRA_STREAM.
    activity.onContextItemSelected(contextItem(activity, 1, 3));
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
    try (InputStream shared = activity.getContentResolver().openInputStream(stream);
         InputStream asset = activity.getAssets().open(FOLDER + "photo_2.jpg")) {
      // Equal bytes show the URI reads photo_2.jpg itself, the full photo and not its thumbnail.
      assertArrayEquals(asset.readAllBytes(), shared.readAllBytes());
    }
  }

  @Test
  public void wallpaperCopiesThePhotoForTheChooserOnceStorageIsGranted() throws Exception
  {
    Gallery137957 activity = Robolectric.buildActivity(Gallery137957.class).setup().get();
    // Group 1 of the third thumbnail's menu must first request storage with code 2.
    activity.onContextItemSelected(contextItem(activity, 2, 1));
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    assertEquals(2, request.requestCode);
    // Granting on the shadow makes later permission checks pass, as a real grant would.
    shadowOf(activity.getApplication()).grantPermissions(STORAGE);
    // Delivering the result by hand is what resumes the pending action.
    activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });

    Intent chooser = shadowOf(activity).getNextStartedActivity();
    Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    try (InputStream image = activity.getContentResolver().openInputStream(attach.getData());
         InputStream asset = activity.getAssets().open(FOLDER + "photo_3.jpg")) {
      // The ATTACH_DATA URI must read back the same bytes as photo_3.jpg.
      assertArrayEquals(asset.readAllBytes(), image.readAllBytes());
    }
  }

  @Test
  public void wallpaperAsksForStorageAndGoesOnOnlyWhenGranted()
  {
    Gallery137957 activity = Robolectric.buildActivity(Gallery137957.class).setup().get();
    // With the rationale flag set, the action shows a dialog before any request.
    shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
    activity.onContextItemSelected(contextItem(activity, 0, 1));
    // The negative button must cancel, so no request follows.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // Dialog button handling is posted to the main looper, so it is idled before the check.
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(activity).getLastRequestedPermission());
    activity.onContextItemSelected(contextItem(activity, 0, 1));
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    // Emptied so the check below sees only what the two results start.
    shadowOf(activity).clearNextStartedActivities();

    // Neither a denial nor the empty arrays delivered when a request is interrupted may start
    // anything.
    activity.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
    activity.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[0]);
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void wallpaperWithStorageHeldGoesStraightOnAndNumbersTheCopies() throws Exception
  {
    Gallery137957 activity = Robolectric.buildActivity(Gallery137957.class).setup().get();
    // Copies go to an app folder in the public Pictures directory, and earlier copies are deleted
    // so the names below are predictable.
    File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Frases Sabias");
    new File(folder, "wallpaper.jpg").delete();
    new File(folder, "wallpaper1.jpg").delete();
    // With the permission already held, each action copies at once and no request is recorded.
    shadowOf(activity.getApplication()).grantPermissions(STORAGE);
    activity.onContextItemSelected(contextItem(activity, 0, 1));
    activity.onContextItemSelected(contextItem(activity, 1, 1));
    assertNull(shadowOf(activity).getLastRequestedPermission());
    // The first copy is named wallpaper.jpg and the second wallpaper1.jpg, each as long as its
    // asset.
    assertEquals(activity.getAssets().openFd(FOLDER + "photo_1.jpg").getLength(), new File(folder, "wallpaper.jpg").length());
    assertEquals(activity.getAssets().openFd(FOLDER + "photo_2.jpg").getLength(), new File(folder, "wallpaper1.jpg").length());
  }

  @Test
  public void withNoAppForTheChooserTheWallpaperIsSetDirectlyAndToastedOnce()
  {
    Gallery137957 activity = Robolectric.buildActivity(Gallery137957.class).setup().get();
    shadowOf(activity.getApplication()).grantPermissions(STORAGE);
    // checkActivities makes startActivity fail for intents that no app resolves, so no chooser can
    // open and the wallpaper is expected to be set directly.
    shadowOf(activity.getApplication()).checkActivities(true);
    Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
    activity.sendBroadcast(changed);
    shadowOf(Looper.getMainLooper()).idle();
    // A wallpaper change before any action must not raise a toast.
    assertEquals(0, ShadowToast.shownToastCount());

    activity.onContextItemSelected(contextItem(activity, 0, 1));
    // The shadow WallpaperManager records the bitmap set as the system wallpaper.
    assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    activity.sendBroadcast(changed);
    activity.sendBroadcast(changed);
    shadowOf(Looper.getMainLooper()).idle();
    // Two change broadcasts after one action yield exactly one success toast.
    assertEquals(1, ShadowToast.shownToastCount());
    assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
  }
}
