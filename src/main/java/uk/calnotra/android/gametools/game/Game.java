package uk.calnotra.android.gametools.game;

/**
 * <p>
 * The Game interface is for top-level entry game logic classes.
 * 
 * <p>
 * A Game is a {@link Updatable} of which its update method will be called upon by the game loop.
 * 
 * <p>
 * The Game is free to choose how it will maintain states through the flow of the game
 * implementation. It can use flags, finite state machines or 'levels', this is entirely up to
 * the implementing class here, Game represents all what the game does.
 * 
 * <p>
 * The Game also has a draw method, here most of the drawing will be done, but keep in mind you
 * can simply do nothing in it and have your {@link UpdateGroup}s do the drawing. Or, you
 * could do nothing in the update and only draw in here. It's about how you choose to implement
 * these methods.
 *
 */
public interface Game extends Updatable {

  /**
   * Begins the game.
   */
  void begin();

  /**
   * Draw the game.
   * 
   * @param delta time since last draw call in seconds
   */
  void draw(float delta);

  /**
   * Ends the game.
   */
  void end();

  /**
   * <p>
   * Updates the game by a specified amount of time.
   * 
   * @param delta time since last update in seconds
   */
  @Override
  void update(float delta);
}
