/*
 * Test-host workaround, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this
 * Android 16 class in its method signatures, and SDK 35 lacks it, so the shadow fails to load on
 * the first WallpaperManager call. This empty class lets it load; nothing here calls it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
