package uk.calnotra.android.gametools.game.loop;

import uk.calnotra.android.gametools.game.Game;

/**
 * Game loop that updates at a fixed rate and passes an interpolation value
 * to each draw.
 * 
 */
public final class DrawInterpolatingGameLoop implements GameLoop {

	private final Game mGame;
	private final int mSkipMillis;
	private final int mMaxDrawSkips;
	private long mNextTickTime;
	private long mLastHeartbeat;
	private boolean mIsUpdating;

	/**
	 * @param updateFps
	 *            The target update frame-rate during interpolation.
	 * @param maxDrawSkips
	 *            Will only allow the game to update at most this number of
	 *            times before drawing, thus preventing a spiral of death at low
	 *            levels of operation.
	 * @param game
	 *            The target {@link Game} that will have its update and draw
	 *            hooks called once per loop.
	 */
	public DrawInterpolatingGameLoop(int updateFps, int maxDrawSkips, Game game) {
		if (game == null)
			throw new NullPointerException("game was null");
		mGame = game;
		// Integer division. For example, 30 fps gives 33 ms per tick, and updateFps of 0 throws
		// ArithmeticException.
		mSkipMillis = 1000 / updateFps;
		mMaxDrawSkips = maxDrawSkips;
		mNextTickTime = -1;
		mLastHeartbeat = mNextTickTime;
	}

	@Override
	public void onHeartbeat() {
		// The first heartbeat starts the tick schedule and the delta clock at the current time.
		if (mNextTickTime < 0) {
			mNextTickTime = System.currentTimeMillis();
			mLastHeartbeat = mNextTickTime;
		}

		long now;
		float delta;
		int updates = 0;
		long skipMillis = mSkipMillis;
		// Runs catch-up updates while the schedule is behind, but never more than mMaxDrawSkips
		// per heartbeat. Any backlog left carries over to the next heartbeat. With maxDrawSkips of
		// 0 or less, update is never called.
		while (mIsUpdating && (now = System.currentTimeMillis()) > mNextTickTime
				&& updates < mMaxDrawSkips) {
			// The delta is the real time since the previous update, not the fixed tick length.
			delta = (now - mLastHeartbeat) / 1000.f;
			// After a 250 ms stall, for example, update receives 0.1 rather than 0.25.
			delta = Math.min(0.1f, delta);// Clamp the step to at most 0.1s.
			mLastHeartbeat = now;

			mGame.update(delta);
			// Advances by a whole tick from the schedule, not from now, so ticks keep a steady
			// spacing.
			mNextTickTime += skipMillis;
			++updates;
		}

		// Fraction of the current tick already elapsed. For example, with ticks of 33 ms and the
		// next tick 10 ms away: (33 - 10) / 33, about 0.70. This can exceed 1 when the update cap
		// left a backlog.
		final float interpolation = ((float) (System.currentTimeMillis() + skipMillis - mNextTickTime))
				/ skipMillis;
		mGame.draw(interpolation);
	}

	@Override
	public void setUpdating(boolean updating) {
		// Restarts the tick schedule, so time spent paused does not come back as catch-up updates.
		mNextTickTime = -1;
		mIsUpdating = updating;
	}
}
