package uk.calnotra.android.gametools.game;

import android.graphics.Canvas;

/**
 * Drawable is the interface for instances that should have a chance to draw themselves.
 */
public interface Drawable {

  /**
   * Draw something on the given {@link Canvas}.
   * 
   * @param c the canvas to draw on
   * @param delta the time in seconds passed since last draw call
   */
  void draw(Canvas c, float delta);

}
