package uk.calnotra.android.gametools.game;

import android.graphics.Canvas;

/**
 * The CanvasProvider interface is about allowing the game loop thread and the view thread agreeing
 * on which {@link Canvas} they want to use for output. After letting the user work on the canvas
 * it should be given back so the system may re-allocate it for other use.
 * 
 */
public interface CanvasProvider {

  /**
   * A successful borrow must be followed by returnCanvas() with that same canvas before the next
   * borrow.
   */
  Canvas borrowCanvas() throws CanavasNotAvailableException;

  void returnCanvas(Canvas canvas);

  /**
   * CanvasNotAvailableException is thrown when the user asks for a {@link Canvas} but there is none
   * available.
   */
  class CanavasNotAvailableException
      extends Exception {
    /**
     * Protected, so only subclasses or code in the same package can create it.
     */
    protected CanavasNotAvailableException(final String message) {
      super(message);
    }
  }

}
