// Host stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, which
// SDK 35 lacks; without it WallpaperManager cannot be used under Robolectric at all.
package android.app.wallpaper;

/**
 * Needs no members; classes that name it only have to link.
 */
public final class WallpaperDescription
{
}
