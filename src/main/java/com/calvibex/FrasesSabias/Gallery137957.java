package com.calvibex.FrasesSabias;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public class Gallery137957 extends AndromoActivity implements PhotoClickListener
{
  // Adapter for the RecyclerView
  ThumbnailAdapter adapter;

  // RecyclerView that contains the photo index
  protected RecyclerView recyclerView;

  // Layout manager of the RecyclerView
  protected RecyclerView.LayoutManager layoutManager;

  // Request code for the storage permission request
  int permissionRequestCode;

  // Original layout setting
  int layoutSetting = -1;

  private int selectedPosition = -1;

  // Wallpaper stuff
  private boolean wallpaperPending = false;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

  // Image sizing information
  private int itemSize = 0;
  private int spanCount = 0;

  // Layout mode
  private int layoutMode = LinearLayoutManager.VERTICAL;

  private static boolean shareEnabled        = true;
  private static boolean wallpaperEnabled    = !FeatureCheck.isAvailable();
  private static NavigationChecker navigationChecker = new NavigationChecker();

  // Photo to set as the wallpaper once the permission is granted
  private int pendingPosition;

  @Override
  protected void onStart()
  {
    super.onStart();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  /**
   * Called with the result of a permission request
   *
   * @param requestCode  The request code that was assigned to this request
   * @param permissions  The names of the permissions that were requested
   * @param grantResults The grant results for the permissions that were
   *                     requested
   */
  @Override
  public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults)
  {
    // Request code 2 is the storage request made from the wallpaper context menu item.
    switch (requestCode) {
      case 2: {
        // An empty result array means the request was interrupted, and it is treated as denied.
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // Uses the position saved in onContextItemSelected before the permission prompt
          // appeared.
          setAsWallpaper(pendingPosition);
        }
        break;
      }
      default: {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
    }
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }

  /**
   * Initialize the contents of the Activity's standard Android options menu
   *
   * @param menu  The Android options menu
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Launched when a custom menu item is tapped
   *
   * @param menuItem  A custom menu item
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem)
  {
    return super.onOptionsItemSelected(menuItem);
  }

  /**
   * Launched when a photo thumbnail is tapped
   *
   * @param position  The position of the tapped thumbnail
   */
  @Override
  public final void onPhotoClick(int position)
  {
    Class<?> c = null;
    try {
      // Resolved by name; if the detail class is absent the tap does nothing.
      c = Class.forName("com.calvibex.FrasesSabias.Gallery137957_Content");
    } catch (ClassNotFoundException e) {
      return;
    }
    Intent i = new Intent(Gallery137957.this, c);
    // CLEAR_TOP reuses an existing detail activity in the task instead of stacking a new copy.
    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    i.putExtra("index_position", position);
    ActivityLauncher.launch(Gallery137957.this, i);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Pairs with the registration in onCreate; the receiver must stay registered for the whole
    // lifetime of the activity.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Register receiver to listen for wallpaper change events
    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and unregistered in onDestroy, so a toast can still appear if the wallpaper
    // change is broadcast after the chooser returns.
    this.registerReceiver(wallpaperReceiver, intentFilter);

    // Read layout setting, if not yet set
    if (layoutSetting == -1) {
      layoutSetting = LayoutSettings.getLayoutSetting(this);
    }

    // Set the activity title bar
    setToolbarTitle(R.string.Gallery137957_activity_title);

    // Get the RecyclerView
    recyclerView = findViewById(R.id.recycler);
    if (null != recyclerView) {
      // Determine optimal number of columns
      Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      // Aims for at least three thumbnails across the shorter screen side; itemSize is a third of
      // that side. Example: 1080x1920 gives min(360, 640) = 360.
      itemSize = Math.min(display.getWidth() / 3,
        display.getHeight() / 3);
      // Integer division floors the column count; the next line rounds it up when the width is not
      // an exact multiple of itemSize.
      spanCount = display.getWidth() / itemSize;
      // Rounds up so a partial column becomes a full one. Example: width 1000, itemSize 300 gives
      // 3, and 3 < 3.33 raises it to 4.
      if (spanCount < ((double) display.getWidth()) / itemSize) ++spanCount;
      // Shrinks itemSize so spanCount columns fill the width exactly. Example: 1000 / 4 = 250
      // pixels per thumbnail.
      itemSize = display.getWidth() / spanCount;

      // Initialize RecyclerView properties
      recyclerView.setHasFixedSize(true);

      // Handle layout setting
      switch (layoutMode) {
        case LinearLayoutManager.HORIZONTAL: {
          layoutManager = new LinearLayoutManager(this);
          break;
        }
        case LinearLayoutManager.VERTICAL: {
          layoutManager = new GridLayoutManager(this, spanCount);
          break;
        }
        default: {
          layoutManager = new LinearLayoutManager(this);
          break;
        }
      }

      // Set layout manager for RecyclerView
      recyclerView.setLayoutManager(layoutManager);

      // Add adapter to RecyclerView
      adapter = new ThumbnailAdapter(this, itemSize, this);

      if (layoutMode == LinearLayoutManager.VERTICAL)
        recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));

      recyclerView.setAdapter(adapter);
    }

    // Load banner ad
    AdManager.loadBanner(this, findViewById(R.id.contentAdLayout));
  }

  /**
   * Launched after the delay following the click of an ad. Loads
   * another banner ad.
   */
  @Override
  public void onDelayedAdLoad()
  {
    super.onDelayedAdLoad();

    // Load banner ad
    AdManager.loadBanner(this, findViewById(R.id.contentAdLayout));
  }

  /**
   * Sets the layout of this Activity
   */
  @Override
  protected void setContentView()
  {
    setContentView(R.layout.photo_index_main);
  }

  /**
   * Provides the class names of the parent Activities
   *
   * @return  Array of parent class names
   */
  @Override
  public String[] getParentClassNamesArray()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  /**
   * Provides Activity title for Analytics tracking
   *
   * @return  Analytics-compatible Activity title
   */
  @Override
  protected String getActivityTitleForAnalytics()
  {
    // Pass string resource for the Gallery137957  title
    return getString(R.string.Gallery137957_activity_title);
  }

  /**
   * Provides the type of the calling Activity
   *
   * @return  Activity type
   */
  @Override
  protected String getActivityTypeForAnalytics()
  {
    return "Photo Index";
  }

  /**
   * Checks whether an option to navigate to the parent should be displayed
   * in the toolbar for this Activity.
   *
   * @return 'true' if navigation should be displayed, 'false' otherwise
   */
  @Override
  protected boolean isParentReachable()
  {
    return navigationChecker.isReachable(this, "material");
  }

  /**
   * Determine whether to pass window background color to the toolbar
   *
   * @return  'true' to pass the window background color to the toolbar,
   *          'false' otherwise
   */
  @Override
  protected boolean getHandleCustomWindowColor()
  {
    return false;
  }

  /**
   * Determine whether this Activity displays details rather than an
   * index.
   *
   * @return  'true' if this Activity displays details, 'false' otherwise
   */
  @Override
  protected boolean isDetailActivity()
  {
    return false;
  }

  /**
   * Determine whether a collapsible toolbar should be used.
   *
   * @return  'true' to use a collapsible toolbar, 'false' otherwise
   */
  @Override
  protected boolean isToolbarEnabled()
  {
    return true;
  }

  /**
   * Called when an item in a context menu is selected
   *
   * @param menuItem  Selected context menu item
   * @return  'true' if item was handled, 'false' otherwise
   */
  @Override
  public boolean onContextItemSelected(MenuItem menuItem)
  {
    // The context menu stores the adapter position as the item id, so the id is the photo index
    // and not a menu constant.
    int position = menuItem.getItemId();
    // NO_POSITION means the holder was not bound to an adapter position when the menu was
    // built, so there is no photo to act on.
    if (position == RecyclerView.NO_POSITION) return super.onContextItemSelected(menuItem);
    // Group ids match those used in PhotoViewHolder.onCreateContextMenu: 1 is wallpaper and 3 is
    // share.
    switch (menuItem.getGroupId()) {
      case 1: { // Set Wallpaper
        if (wallpaperEnabled) {
          // Must match the case in onRequestPermissionsResult, which only handles request code 2.
          permissionRequestCode = 2;
          // Stored before any permission prompt so the grant callback knows which photo to apply.
          pendingPosition = position;
          if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
              != PackageManager.PERMISSION_GRANTED) {
            // The rationale dialog requests the permission only on the positive button; any other
            // button leaves the wallpaper unset.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
              DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which)
                {
                  switch (which) {
                    case DialogInterface.BUTTON_POSITIVE: {
                      ActivityCompat.requestPermissions(
                          Gallery137957.this,
                          new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                          permissionRequestCode);
                      break;
                    }
                    default: {
                      // Permission not requested
                      break;
                    }
                  }
                }
              };
              new AlertDialog.Builder(this)
                  .setMessage(getString(R.string.file_save_permission_request))
                  .setPositiveButton(android.R.string.ok, listener)
                  .setNegativeButton(android.R.string.cancel, listener)
                  .create()
                  .show();
            } else {
              ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            }
          } else {
            // The permission is already held, so the wallpaper is set without a prompt.
            setAsWallpaper(pendingPosition);
          }
        }
        break;
      }
      case 2: {
        break;
      }
      case 3: { // Share
        if (shareEnabled)
          onPhotoShareClick(position);
        break;
      }
      default: {
        return super.onContextItemSelected(menuItem);
      }
    }
    return true;
  }

  private void onPhotoShareClick(int photo)
  {
    Intent intent = null;
    if (shareEnabled) {
      intent = new Intent(Intent.ACTION_SEND);
      intent.setType("image/jpeg");
      String filePath = getPhotoPath(photo);
      // getPhotoPath returns "" when there is no file for the position; in that case no share
      // intent is started.
      if (filePath != "") {
        intent.putExtra(Intent.EXTRA_STREAM,
            Uri.parse("content://com.calvibex.FrasesSabias.provider.FileAssetProvider/" + filePath));
        intent = Intent.createChooser(intent, getString(R.string.share_using));
      } else {
        intent = null;
      }
    }
    if (intent != null) startActivity(intent);
  }

  /**
   * Broadcast receiver that detects when a set wallpaper operation has completed
   */
  private final class WallpaperReceiver extends BroadcastReceiver
  {
    @Override
    public final void onReceive(Context context, Intent intent)
    {
      // The flag limits the toast to wallpaper changes started by this activity and not by other
      // apps.
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  /**
   * Set the specified photo as the wallpaper
   *
   * @param position  The position of the photo to set as the wallpaper
   */
  private void setAsWallpaper(int position)
  {
    if (wallpaperEnabled) {
      // Direct setStream is used only on old platforms without stream support; everywhere else the
      // chooser path is taken.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PermissionHelper.isStreamSupported()) {
        // Set the wallpaper directly from the asset
        String fileName = getPhotoPath(position);
        if (fileName != "") {
          // Set before the call because the broadcast may arrive while setStream is still
          // running; it is cleared on failure.
          wallpaperPending = true;
          try (InputStream is = getResources().getAssets().open(fileName)) {
            WallpaperManager.getInstance(this).setStream(is);
            getActivityTitleForAnalytics();
          } catch (IOException ioe) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
          }
        }
      } else {
        // Set the wallpaper through a chooser
        if (wallpaperEnabled) {

          // Try to get the URI of the asset image
          String fileName = getPhotoPath(position);
          if (fileName != "") {
            // Get an external URI for the asset
            Uri fileUri = copyPhotoToPictures(position, /* wallpaper = */ true);
            if (fileUri == null) {
              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
              return;
            }
            File file = new File(fileUri.getPath());

            String filePath = file.getAbsolutePath();
            ContentResolver cr = getContentResolver();
            // Looks for an existing MediaStore row for the copied file so that a duplicate entry
            // is not inserted.
            Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                , new String [] { BaseColumns._ID }
                , MediaStore.Images.ImageColumns.DATA + "=? "
                , new String[] { filePath }, null);
            Uri uri = null;
            if (cursor != null && cursor.moveToFirst()) {
              int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
              uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (file.exists()) {
              // The media store refuses a given file path and names the new row's file itself, so
              // the copy is written into that file.
              ContentValues values = new ContentValues();
              values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
              uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
              try (OutputStream os = cr.openOutputStream(uri)) {
                Files.copy(file.toPath(), os);
              } catch (IOException ioe) {
                uri = null;
              }
            }
            if (cursor != null) cursor.close();

            // With no content URI there is nothing to hand to the chooser, and the method ends
            // silently.
            if (uri != null) {
              Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
              intent.setDataAndType(uri, "image/*");
              intent.putExtra("mimeType", "image/*");
              // Grants the chosen app access to the MediaStore URI.
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
              Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
              // NEW_TASK lets the chooser start in its own task.
              chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

              getActivityTitleForAnalytics();

              try {
                startActivity(chooser);
                return;
              } catch (ActivityNotFoundException anf) {
                // When no app handles ATTACH_DATA, the helper may show its own fallback; otherwise
                // the wallpaper is set directly from the asset.
                if (PermissionHelper.shouldFallback()) {
                  PermissionHelper.showFallback(this);
                  return;
                }
                try {
                  // Fall-back to direct set wallpaper
                  if (fileName != "") {
                    wallpaperPending = true;
                    try (InputStream is = getResources().getAssets().open(fileName)) {
                      WallpaperManager.getInstance(this).setStream(is);
                      getActivityTitleForAnalytics();
                    } catch (IOException ioe) {
                      wallpaperPending = false;
                      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                  }
                } catch (NullPointerException npe) {
                  // Nothing more to try
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Retrieves *.apk:/assets/*.jpg path for the specified photo
   *
   * @param position  The position of the photo for which to retrieve the path
   * @return  File path relative to *.apk:/assets/
   */
  private String getPhotoPath(int position)
  {
    // The position must be within the photo files array, or this line throws an index exception.
    String[] photoNames = getResources().getStringArray(R.array.Gallery137957_photo_files);
    if (!"".equals(photoNames[position])) {
      return "Gallery137957/gallery_639965_604137_137957/" + photoNames[position];
    }
    return "";
  }

  /**
   * Copies the selected photo to the external Pictures directory
   * <p>
   * If a file of the same name already exists, a number is added
   * to the new file's name.
   *
   * @param position  Position of the photo to copy
   * @param wallpaper Whether the copy is named as a wallpaper
   * @return  URI of the copied file
   */
  private Uri copyPhotoToPictures(final int position, boolean wallpaper)
  {
    Uri uri = null;
    String fileName = getPhotoPath(position);
    if (fileName != "") {
      // Parsed only to extract the last path segment as the file name.
      uri = Uri.parse(fileName);
      if (uri != null) {
        // Determine filename
        String fileNameBase = uri.getLastPathSegment();
        // Takes the extension including the dot, for example ".jpg". It throws if the name has no
        // dot or if fileNameBase is null, which happens before the null checks below.
        String fileExtension = fileNameBase.substring(fileNameBase.lastIndexOf("."));
        if (wallpaper) {
          if (fileNameBase == null || "".equals(fileNameBase)) {
            fileNameBase = "wallpaper";
            fileExtension = ".jpg";
          } else {
            fileExtension = fileNameBase.substring(fileNameBase.lastIndexOf("."));
            // The wallpaper copy is named "wallpaper" plus the original extension, and uniquePath
            // numbers repeated copies.
            fileNameBase = "wallpaper";
          }
        } else {
          if (fileNameBase == null || "".equals(fileNameBase)) {
            fileNameBase = "image";
            fileExtension = ".jpg";
          }
        }

        // Determine directory name
        File targetDirectory = null;
         // API 8 added getExternalStoragePublicDirectory; older versions build the Pictures path
         // by hand.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
           targetDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            , File.separator + "Frases Sabias");

        } else {
          targetDirectory = new File(Environment.getExternalStorageDirectory()
            + File.separator + "Pictures" + File.separator + "Frases Sabias");
        }
        if (!targetDirectory.exists()) {
          // The result is ignored; if creation fails, the copy below throws and null is returned.
          targetDirectory.mkdirs();
        }
        String targetFilePath = targetDirectory.getAbsolutePath();

        // Pick a file name that is not taken yet
        if (targetFilePath != null) {
          targetFilePath = uniquePath(targetFilePath, fileNameBase, fileExtension);
        }

        // Copy the file
        File file = null;
        if (targetFilePath != null) {
          uri = Uri.parse(targetFilePath);
          if (uri != null) {
            file = new File(uri.getPath());
          }
        } else {
          uri = null;
        }
        if (file != null) {
          try {
            copyAsset(getResources().getAssets().openFd(fileName), file);
            // Makes the media scanner index the new file. The caller queries the MediaStore right
            // after this, so the entry may not exist yet, which is why the caller can insert one
            // itself.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            this.sendBroadcast(intent);
          } catch (IOException ioe) {
            ioe.printStackTrace();
            uri = null;
          }
        }
      }
    }
    // Returns the target file URI; returns null when there is no asset name or the copy failed.
    return uri;
  }

  /**
   * Generates a unique file path based on the supplied data
   *
   * @param path       Directory under which to create the file
   * @param nameBase   File name base
   * @param nameSuffix File extension
   * @return The unique name
   */
  static private String uniquePath(String path, String nameBase, String nameSuffix)
  {
    // Tries name+ext first, then name1+ext, name2+ext and so on until a free name is found, for
    // example wallpaper.jpg, then wallpaper1.jpg.
    int iterator = 0;
    String fileNamePart = nameBase + nameSuffix;
    File file = new File(path, fileNamePart);
    while (file.exists()) {
      ++iterator;
      fileNamePart = nameBase + iterator + nameSuffix;
      file = new File(path, fileNamePart);
    }
    return "file://" + path + File.separator + fileNamePart;
  }

  /**
   * Copies the APK file asset to the target file
   *
   * @param source Input file descriptor
   * @param target Output file
   * @throws java.io.IOException if reading, writing or closing fails
   */
  static private void copyAsset(AssetFileDescriptor source, File target)
    throws IOException
  {
    InputStream is = null;
    OutputStream os = null;
    try {
      byte[] buffer = new byte[8192];
      int bytesRead = 0;
      is = new BufferedInputStream(source.createInputStream());
      os = new BufferedOutputStream(new FileOutputStream(target));
      while (true) {
        bytesRead = is.read(buffer);
        // read returns -1 at end of stream; any other count, including 0, is written as it comes.
        if (bytesRead == -1) break;
        os.write(buffer, 0, bytesRead);
      }
    } catch (IOException ex) {
      ex.printStackTrace();
      throw ex;
    } finally {

      // Both streams are closed in one try block, so if is.close() throws, os is never closed or
      // flushed.
      try {
        if (is != null) is.close();
        if (os != null) os.close();
      } catch (IOException ex2) {
        ex2.printStackTrace();
        // A close failure is rethrown, and it replaces any exception already thrown from the try
        // block.
        throw ex2;
      }
    }
  }

  /**
   * The adapter for the photo index RecyclerView
   */
  public static final class ThumbnailAdapter extends RecyclerView.Adapter
  {
    // Adapter members
    private final LayoutInflater inflater;
    private BitmapCache bitmapCache = null;
    String[] fileNames;
    Resources resources;
    int itemsArrayId = R.array.Gallery137957_photo_index_files;
    private int imageSize;
    private PhotoClickListener clickListener;

    /**
     * Creates the instance of the adapter
     *
     * @param context    Content context to access resources
     * @param size       Size of the thumbnail in pixels
     * @param listener   Click listener
     */
    public ThumbnailAdapter(Context context, int size, PhotoClickListener listener)
    {
      super();
      inflater = LayoutInflater.from(context);
      bitmapCache = BitmapCache.getInstance(context);
      resources = context.getResources();
      fileNames = resources.getStringArray(itemsArrayId);
      this.imageSize = size;
      this.clickListener = listener;
    }

    /**
     * Retrieves the number of photos in the index
     *
     * @return Number of photos in the index
     */
    @Override
    public final int getItemCount()
    {
      return fileNames.length;
    }

    /**
     * Creates a new ViewHolder for a photo thumbnail
     *
     * @param parent The AdapterView that will contain the view
     * @param viewType The type of the view to inflate
     *
     * @return A new PhotoViewHolder with thumbnail properties set
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.index_grid_entry, parent, false);
      return new PhotoViewHolder(view, imageSize, clickListener);
    }

    /**
     * Sets the view properties for a photo thumbnail
     *
     * @param viewHolder  Self-descriptor of a thumbnail View
     * @param position    Position of the photo index entry in the
     *                    list / grid
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
      // Re-configure the view in the view holder
      PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;

      // Protect from NPE
      if (photoViewHolder == null) return;
      if (photoViewHolder.imageView == null) return;

      // Configure the view holder
      String path = "Gallery137957/gallery_639965_604137_137957/" + fileNames[position];
      ImageLoadCallback callback = new ImageLoadCallback(photoViewHolder.imageView, path);
      // The tag records which path the view expects, so a late async load for a recycled view can
      // be recognised.
      photoViewHolder.imageView.setTag(path);
      // Returns a cached drawable right away, or null and loads through the callback later.
      BitmapDrawable value = bitmapCache.get(path, callback);
      if (value != null) {
        photoViewHolder.imageView.setImageDrawable(value);
        // The image was found in the cache, so the tag is cleared and no pending load is tied to
        // this view.
        photoViewHolder.imageView.setTag(null);
      }
    }

    /**
     * ViewHolder for a Gallery137957  item to make the RecyclerView lightning fast
     */
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener, View.OnCreateContextMenuListener
    {
      ImageView imageView = null;
      private PhotoClickListener listener;

      /**
       * Creates the view holder of a thumbnail view
       *
       * @param itemView  Thumbnail view
       * @param size      Thumbnail size
       * @param listener  Click listener
       */
      public PhotoViewHolder(View itemView, int size, PhotoClickListener listener)
      {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(this);
        // The context menu is attached only when at least one of its actions is enabled.
        if (wallpaperEnabled || shareEnabled)
          itemView.setOnCreateContextMenuListener(this);
        imageView = itemView.findViewById(R.id.thumbnail);
        if (imageView != null)
          imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
      }

      /**
       * Launched when the user clicks on a thumbnail
       *
       * @param view The clicked thumbnail View
       */
      @Override
      public final void onClick(View view)
      {
        // Dispatch click notification
        if (listener != null) {
          // The position can be NO_POSITION (-1) while the adapter is updating; the value is
          // passed on unchecked.
          listener.onPhotoClick(getAdapterPosition());
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
      {
        int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          // The group id picks the action in onContextItemSelected, and the item id carries the
          // photo position.
          menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(3, position, 0, R.string.photo_context_menu_share);
        }
      }
    }
  }
}
