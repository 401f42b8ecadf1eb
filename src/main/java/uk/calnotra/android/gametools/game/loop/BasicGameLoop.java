package uk.calnotra.android.gametools.game.loop;

import uk.calnotra.android.gametools.game.Game;

/**
 * Extremely simple Game Loop implementation that updates with the elapsed
 * time on every heartbeat (while updating is enabled) and always draws
 * without interpolation. Probably too simple for most projects.
 * 
 */
public final class BasicGameLoop implements GameLoop {

	private boolean mIsUpdating;
	private Game mGame;
	/**
	 * -1 means no heartbeat has been timed since updating was last enabled.
	 */
	private long mLastHeartbeat;

	/**
	 * Instantiate the game loop with the given {@link Game}.
	 * 
	 * @param game
	 *            The target {@link Game} to feed update and draw calls into.
	 */
	public BasicGameLoop(Game game) {
		if (game == null)
			throw new NullPointerException("game was null");
		mGame = game;
		mLastHeartbeat = -1;
	}

	@Override
	public void onHeartbeat() {

		// When not updating, only the draw runs and no time is measured.
		if (mIsUpdating) {
			// The first timed heartbeat measures from itself, so its update gets a delta of 0.
			if (mLastHeartbeat < 0)
				mLastHeartbeat = System.currentTimeMillis();

			long now = System.currentTimeMillis();
			long delta = now - mLastHeartbeat;

			// Elapsed time is passed in seconds. For example, heartbeats 16 ms apart give
			// update(0.016).
			mGame.update(delta / 1000.f);

			mLastHeartbeat = now;
		}

		mGame.draw(/* interpolation= */1.f);
	}

	/**
	 * Set whether the game is updated on subsequent heartbeats. Resets the
	 * elapsed time tracking.
	 * 
	 * @param updating
	 */
	@Override
	public void setUpdating(boolean updating) {
		// Clearing the timestamp stops time spent paused from arriving later as one large delta.
		mLastHeartbeat = -1;
		mIsUpdating = updating;
	}
}
