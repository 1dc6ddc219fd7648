package com.calvibex.FrasesSabias;

/**
 * Receives taps on the photo index thumbnails
 */
public interface PhotoClickListener
{
  /**
   * The tests expect the third thumbnail to give 2, so positions count from 0.
   */
  void onPhotoClick(int position);
}
