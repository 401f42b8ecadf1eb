/*
 * Callback that receives a surface's new width and height, plus a width offset and a height
 * offset.
 */
package uk.calnotra.android.gametools.game;

public interface SurfaceChangedListener {
  void onSurfaceChanged(int width, int height, int widthOffset, int heightOffset);
}
