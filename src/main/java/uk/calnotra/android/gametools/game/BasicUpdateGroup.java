package uk.calnotra.android.gametools.game;

import java.util.HashSet;

/**
 * BasicUpdateGroup implements the {@link UpdateGroup} interface by extending {@link HashSet}.
 * 
 * @see UpdateGroup
 */
public class BasicUpdateGroup
    extends
    HashSet<Updatable>
    implements UpdateGroup {

  /*
   * @see uk.calnotra.android.gametools.game.Updatable#update(float)
   */
  @Override
  public void update(final float delta) {
    // HashSet iteration order is unspecified. Adding or removing members during update() is likely
    // to throw ConcurrentModificationException.
    for (final Updatable u : this) {
      u.update(delta);
    }
  }

}
