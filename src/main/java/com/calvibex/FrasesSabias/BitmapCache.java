package com.calvibex.FrasesSabias;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Memory cache of the images decoded from the APK's assets, which loads
 * the missing ones off the main thread
 */
public final class BitmapCache
{
  /**
   * Created by the first getInstance and never replaced, so the first context's application
   * resources serve every later call.
   */
  private static BitmapCache instance = null;

  private final Resources resources;
  /**
   * One worker thread, so loads run one at a time in submission order.
   */
  private final ExecutorService loader = Executors.newSingleThreadExecutor();

  // Holds up to an eighth of the app's memory, measured in bytes of pixels
  private final LruCache<String, BitmapDrawable> cache =
    new LruCache<String, BitmapDrawable>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE))
    {
      // Bytes, the same unit as the limit; e.g. a 1080x1920 ARGB_8888 bitmap counts 8,294,400.
      @Override
      protected int sizeOf(String key, BitmapDrawable value)
      {
        return value.getBitmap().getByteCount();
      }
    };

  private BitmapCache(Context context)
  {
    // The application context's resources, so the singleton holds no Activity.
    resources = context.getApplicationContext().getResources();
  }

  /**
   * Synchronized so that two threads cannot create two instances.
   */
  public static synchronized BitmapCache getInstance(Context context)
  {
    if (instance == null) instance = new BitmapCache(context);
    return instance;
  }

  /**
   * Retrieves an image from the cache, or starts loading it
   *
   * @param assetPath  File path relative to *.apk:/assets/
   * @param callback   Receives the image on the main thread once it is loaded
   * @return  The cached image, or null if it is being loaded
   */
  public BitmapDrawable get(final String assetPath, final ImageLoadCallback callback)
  {
    BitmapDrawable cached = cache.get(assetPath);
    if (cached != null) return cached;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    loader.execute(new Runnable()
    {
      @Override
      public void run()
      {
        try (InputStream is = resources.getAssets().open(assetPath)) {
          final BitmapDrawable loaded = new BitmapDrawable(resources, BitmapFactory.decodeStream(is));
          // Cached before the callback is posted, so a get made from the callback is answered from
          // memory.
          cache.put(assetPath, loaded);
          mainHandler.post(new Runnable()
          {
            @Override
            public void run()
            {
              callback.onImageLoaded(loaded);
            }
          });
        } catch (IOException e) {
          // The callback is then never called; a later get tries the load again.
          e.printStackTrace();
        }
      }
    });
    return null;
  }
}
