/*
 * Stand-in for the host's android.app.wallpaper.WallpaperDescription, an SDK 36 class that
 * Robolectric 4.18.1's ShadowWallpaperManager names: on SDK 35 WallpaperManager.getInstance throws
 * NoClassDefFoundError unless a class of that name is on the class path. Nothing here uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
