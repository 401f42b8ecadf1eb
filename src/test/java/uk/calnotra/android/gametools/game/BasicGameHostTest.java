package uk.calnotra.android.gametools.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.calnotra.android.gametools.game.loop.BasicGameLoop;
import uk.calnotra.android.gametools.game.loop.DrawInterpolatingGameLoop;
import uk.calnotra.android.gametools.game.loop.GameLoop;

/** A host runs its game on its own thread: updated only while resumed, drawn throughout, ended on stop. */
@RunWith(RobolectricTestRunner.class)
public class BasicGameHostTest {

    @Test
    public void basicLoopUpdatesOnlyWhileResumed() throws Exception {
        Counter game = new Counter();
        host(game, new BasicGameLoop(game));
    }

    @Test
    public void drawInterpolatingLoopUpdatesOnlyWhileResumed() throws Exception {
        Counter game = new Counter();
        host(game, new DrawInterpolatingGameLoop(100, 5, game));
        DrawInterpolatingGameLoop loop = new DrawInterpolatingGameLoop(100, 5, game); // a tick each 10 ms
        loop.setUpdating(true);
        loop.onHeartbeat();
        loop.setUpdating(false);
        Thread.sleep(200);
        loop.setUpdating(true);
        int updates = game.updates.get();
        loop.onHeartbeat();
        assertTrue(game.updates.get() - updates <= 1); // the 20 ticks missed while paused are not caught up
    }

    private static void host(Counter game, GameLoop loop) throws Exception {
        GameHost host = new BasicGameHost(game, loop);
        host.onResume();
        waitFor(game.updates, 3);
        host.onPause();
        Thread.sleep(200); // the game thread takes the pause
        int updates = game.updates.get(), draws = game.draws.get();
        Thread.sleep(600); // a heartbeat comes each 500 ms while paused
        assertEquals(updates, game.updates.get());
        assertTrue(game.draws.get() > draws);
        host.onResume();
        waitFor(game.updates, updates + 3);
        host.onStop(); // returns once the game thread has ended the game
        assertTrue(game.ended);
        assertEquals(GameHost.State.Stopped, host.getState());
    }

    private static void waitFor(AtomicInteger count, int atLeast) throws InterruptedException {
        for (int i = 0; i < 250 && count.get() < atLeast; i++) {
            Thread.sleep(20);
        }
        assertTrue(count.get() >= atLeast);
    }

    private static final class Counter implements Game {
        final AtomicInteger updates = new AtomicInteger(), draws = new AtomicInteger();
        volatile boolean ended;

        public void begin() { }
        public void update(float delta) { updates.incrementAndGet(); }
        public void draw(float interpolation) { draws.incrementAndGet(); }
        public void end() { ended = true; }
    }
}
