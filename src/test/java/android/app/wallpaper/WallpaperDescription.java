package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its methods; SDK 35 has
 * none, and the shadow can't load without it. Nothing calls it.
 */
public final class WallpaperDescription {
}
