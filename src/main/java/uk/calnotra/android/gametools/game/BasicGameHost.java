package uk.calnotra.android.gametools.game;

import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import uk.calnotra.android.gametools.game.loop.GameLoop;

/**
 * An 'out of the box' implementation of {@link GameHost}.
 * 
 * @see GameHost
 */
public class BasicGameHost implements GameHost {

  private final static String TAG = "BasicGameHost";

  private volatile CountDownLatch mPauseLatch;

  /**
   * Shared instances work because Pause and Resume carry no state. Each stop needs a fresh
   * StopMessage for its own latch.
   */
  private final Message RESUME = new Message(LifecycleMessage.Resume);

  private final Message PAUSE = new Message(LifecycleMessage.Pause);

  private final BlockingQueue<Message> mMessageQueue;

  private final Game mGame;

  private final GameLoop mGameLoop;

  private GameHost.State mState;

  public BasicGameHost(final Game game, final GameLoop gameLoop) {
    if (game == null) {
      throw new NullPointerException("game was null");
    }
    if (gameLoop == null) {
      throw new NullPointerException("gameLoop was null");
    }

    mMessageQueue = new LinkedBlockingQueue<BasicGameHost.Message>();

    mGame = game;
    mGameLoop = gameLoop;

    // Starts the game thread at once. No reference is kept, because the running thread holds the
    // holder.
    new GameThreadHolder(mGame, mGameLoop, mMessageQueue);

    // The game thread calls setUpdating(true) only after it takes a Resume message.
    mState = GameHost.State.Running;
  }

  /*
   * @see uk.calnotra.android.gametools.game.GameHost#onPause()
   */
  @Override
  public void onPause() {
    if (mState == State.Stopped) {
      throw new IllegalStateException("game thread has been stopped");
    }

    // offer() on an unbounded LinkedBlockingQueue always succeeds, so these calls never block.
    mMessageQueue.offer(PAUSE);
    mState = GameHost.State.Paused;
  }

  /*
   * @see uk.calnotra.android.gametools.game.GameHost#onResume()
   */
  @Override
  public void onResume() {
    if (mState == State.Stopped) {
      throw new IllegalStateException("game thread has been stopped");
    }

    mMessageQueue.offer(RESUME);
    mState = GameHost.State.Running;
  }

  /*
   * @see uk.calnotra.android.gametools.game.GameHost#onStop()
   */
  @Override
  public void onStop() {
    if (mState == State.Stopped) {
      throw new IllegalStateException("Already stopped.");
    }

    StopMessage stop = new StopMessage();
    mMessageQueue.offer(stop);

    // Blocks the caller until the game thread has left its loop and released the latch.
    stop.waitForStopSignal();

    mState = State.Stopped;
  }

  @Override
  public State getState() {
    return mState;
  }

  /**
   * Holds the game thread loops.
   */
  static final class GameThreadHolder {

    private static final String TAG = "BasicGameHost:ThreadHolder";

    private final Thread mGameThread;
    private final BlockingQueue<Message> mMessageQueue;
    private final Game mGame;
    private final GameLoop mGameLoop;

    private boolean mRunning;

    /**
     * Constructor.
     * 
     * @param game the game to run
     * @param gameLoop the game loop to drive the game
     * @param messageQueue the queue to listen for messages on
     */
    public GameThreadHolder(final Game game, final GameLoop gameLoop,
            final BlockingQueue<Message> messageQueue) {
      if (game == null) {
        throw new NullPointerException("game was null");
      }
      if (gameLoop == null) {
        throw new NullPointerException("gameLoop was null");
      }
      if (messageQueue == null) {
        throw new NullPointerException("messageQueue was null");
      }
      mMessageQueue = messageQueue;
      mGame = game;
      mGameLoop = gameLoop;

      mRunning = false;
      mGameThread = new Thread(new Runnable() {
        @Override
        public void run() {
          GameThreadHolder.this.loop();
        }
      }, "BasicGameHost game loop");
      mGameThread.setPriority(Thread.MAX_PRIORITY);
      mGameThread.start();
    }

    /**
     * This is the outer game loop. It handles waiting for a resume if paused and jumping out if
     * stopped.
     */
    final void loop() {
      Message msg;
      mRunning = true;
      mGame.begin();
      // TODO Improve the stop message loop.
      List<StopMessage> stopMessages = new LinkedList<BasicGameHost.StopMessage>();
      boolean playing = false;
      try {
        while (mRunning) {
          msg = null;

          try {
            // Wait for something to tell us to start/resume/stop.
            if (playing) {
              // While playing, poll() does not wait, so heartbeats run back to back.
              msg = mMessageQueue.poll();
            } else {
              // While not playing, waits up to 500 ms for a message, so heartbeats still come
              // about twice a second.
              msg = mMessageQueue.poll(500, TimeUnit.MILLISECONDS);
            }
          }
          catch (final InterruptedException e) {}

          // An interrupt leaves msg null, and the loop simply carries on.
          if (msg != null) {
            switch (msg.getType()) {
              case Pause:
                mGameLoop.setUpdating(false);
                playing = false;
                Log.i(TAG, "Recieved Pause message, running pause()");
                break;
              case Resume:
                Log.i(TAG, "Recieved Resume message, running runGame()");
                playing = true;
                mGameLoop.setUpdating(true);
                break;
              case Stop:
                Log.i(TAG, "Recieved Stop message, running stop()");
                stopMessages.add((StopMessage) msg);
                // Calls mGame.end() and clears mRunning. The heartbeat below still runs once more
                // before the loop exits.
                stop();
                break;
              default:
                throw new RuntimeException("Unknown message recieved: " + msg);
            }
          }
          mGameLoop.onHeartbeat();
        }
      } finally {
        // Runs in finally so onStop() callers wake even if a heartbeat or end() throws.
        for (StopMessage stopMsg : stopMessages) {
          stopMsg.onStopped();
        }
      }
    }

    /**
     * Stops the game, stopping the implicit loops running, thus jumping out of the infinite loops.
     */
    private void stop() {
      mGame.end();
      mRunning = false;
    }

  }

  /**
   * Enumeration of the different lifecycle messages that the game thread recognises.
   */
  private enum LifecycleMessage {
    Pause, Resume, Stop;
  }

  /**
   * A message recieved or sent by the game thread. A utility class holding the message type.
   */
  private static class Message {
    private final LifecycleMessage mMsg;

    public Message(LifecycleMessage msg) {
      if (msg == null) {
        throw new NullPointerException("msg was null");
      }
      mMsg = msg;
    }

    public LifecycleMessage getType() {
      return mMsg;
    }
  }

  /**
   * Special message sub class that tracks whether or not this message has been processed.
   */
  private static class StopMessage extends Message {
    private final CountDownLatch mLatch;

    public StopMessage() {
      super(LifecycleMessage.Stop);
      mLatch = new CountDownLatch(1);
    }

    public void onStopped() {
      mLatch.countDown();
    }

    public void waitForStopSignal() {
      boolean finished = false;
      do {
        try {
          // Retries after an interrupt, so onStop() never returns before the game thread has
          // finished.
          mLatch.await();
          finished = true;
        } catch (InterruptedException e) {
          Log.i(TAG, "interrupted");
        }
      } while (!finished);
    }

  }

}
