package com.calvibex.FrasesSabias;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded image in the view that asked for it
 */
public final class ImageLoadCallback
{
  private final ImageView imageView;
  private final String path;

  /**
   * @param imageView  View to show the image in
   * @param path       Asset path of the image, which the view holds as its tag
   *                   while it waits for it
   */
  public ImageLoadCallback(ImageView imageView, String path)
  {
    this.imageView = imageView;
    this.path = path;
  }

  /**
   * Shows the image, unless the view was recycled for another path meanwhile
   */
  public void onImageLoaded(BitmapDrawable drawable)
  {
    // A null tag counts as a mismatch; e.g. tag thumb_2 with path thumb_1 leaves the view
    // unchanged.
    if (path.equals(imageView.getTag())) imageView.setImageDrawable(drawable);
  }
}
