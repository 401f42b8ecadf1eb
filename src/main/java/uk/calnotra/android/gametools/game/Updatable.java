package uk.calnotra.android.gametools.game;

/**
 * Updatable is the interface for updatable game components.
 */
public interface Updatable {

  /**
   * Advances the component by delta, the elapsed time in seconds.
   */
  void update(float delta);

}
