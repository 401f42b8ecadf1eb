/*
 * Read-only view of a surface's size and availability, which BasicCanvasProvider updates from its
 * SurfaceHolder callbacks.
 */
package uk.calnotra.android.gametools.game;

public interface SurfaceInfo {
  int height();

  int width();

  boolean isAvailable();
}
