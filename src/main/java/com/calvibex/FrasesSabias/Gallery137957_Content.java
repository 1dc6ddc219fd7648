/*
 * Photo screen opened from the Gallery137957 index. It reads the position the index passed in the
 * intent, builds the asset path of that photo and asks the shared BitmapCache for it. A cached
 * image is shown at once. Otherwise the view is tagged with the path, so the ImageLoadCallback can
 * fill it when the background load ends. The other overrides supply the base activity's layout, Up
 * arrow and parent lookup.
 */
package com.calvibex.FrasesSabias;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the photo tapped in the Gallery137957 index
 */
public class Gallery137957_Content extends AndromoActivity
{
  private static NavigationChecker navigationChecker = new NavigationChecker();

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Set the activity title bar
    setToolbarTitle(R.string.Gallery137957_activity_title);

    // Show the photo at the position passed by the index
    int position = getIntent().getIntExtra("index_position", 0);
    // Position indexes the photo file array, so position 2 picks its third entry.
    String path = "Gallery137957/gallery_639965_604137_137957/"
      + getResources().getStringArray(R.array.Gallery137957_photo_files)[position];
    ImageView imageView = findViewById(R.id.photo);
    // Tagged before the request: the callback shows the image only while the tag still equals this
    // path.
    imageView.setTag(path);
    BitmapDrawable value = BitmapCache.getInstance(this).get(path, new ImageLoadCallback(imageView, path));
    if (value != null) imageView.setImageDrawable(value);
  }

  @Override
  protected void setContentView()
  {
    setContentView(R.layout.photo_content_main);
  }

  @Override
  public String[] getParentClassNamesArray()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Gallery137957_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics()
  {
    return "Photo";
  }

  @Override
  protected boolean isParentReachable()
  {
    return navigationChecker.isReachable(this, "material");
  }

  @Override
  protected boolean getHandleCustomWindowColor()
  {
    return false;
  }

  @Override
  protected boolean isDetailActivity()
  {
    return true;
  }

  @Override
  protected boolean isToolbarEnabled()
  {
    return true;
  }
}
