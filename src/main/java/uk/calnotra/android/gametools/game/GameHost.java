package uk.calnotra.android.gametools.game;

/**
 * <p>
 * GameHost instances take the role of owning the game thread.
 * 
 * <p>
 * Clients of this interface should not "know" anything about how the internal implementation
 * goes.
 * 
 */
public interface GameHost {

  /**
   * Called when the parent {@link Activity} may have gone into limbo (e.g. when it's about to go
   * into background from an {@link Activity#onPause()} or it gets hidden/locked).
   * 
   * @throws IllegalStateException if GameHost has been stopped previously
   */
  void onPause();

  /**
   * Called when the parent {@link Activity} resumes from a paused or stopped state.
   * 
   * @throws IllegalStateException if GameHost has been stopped previously
   */
  void onResume();

  /**
   * Called when the parent Activity is exiting, after this method GameHost cannot be used again so
   * if it is to be reused after an onStop(), a new instance has to be created.
   * 
   * @throws IllegalStateException if the instance has already been stopped
   */
  void onStop();

  /**
   * Once the state is Stopped, onPause(), onResume() and onStop() all throw IllegalStateException.
   */
  State getState();

  /**
   * Stopped is final. A new GameHost instance is needed to run the game again.
   */
  public enum State {
    Paused, Running, Stopped;
  }
}
