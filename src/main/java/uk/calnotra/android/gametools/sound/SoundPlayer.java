/*
 * Plays short sounds through a fixed ring of Android MediaPlayer objects. A Builder collects
 * sounds under caller-chosen keys, each backed by a raw resource's file descriptor, and
 * createPlayer turns them into a read-only map. Each playOnce call starts a new thread that holds
 * the pool's lock while it takes the oldest queue slot, reclaims that slot's MediaPlayer from any
 * Stream handed out earlier, loads the sound into it and starts it. Slots are recycled oldest
 * first, so once every player is busy the next request stops the sound that was started longest
 * ago.
 */
package uk.calnotra.android.gametools.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays sounds using a pool of MediaPlayer instances. The pool size defaults to
 * DEFAULT_MAX_STREAMS and can be configured by use of the builder.
 * <p>
 * The pool's queue is a hybrid. A "slot" in the queue is either an idle MediaPlayer, or a
 * PooledStream that was handed out earlier, whose MediaPlayer is reclaimed when the slot is
 * reused.
 */
@Deprecated
public class SoundPlayer {
	/**
	 * Number of MediaPlayer instances created when withMaxStreams is not called on the builder.
	 */
	public static final int DEFAULT_MAX_STREAMS = 10;
	public static final int PRIORITY_DEFAULT = 50;
	
	private final MediaPlayerPool mPool;
	
	// Loaded sounds in a "bucket"
	private final Map<Object, Sound>	mLoadedSounds;
	
	/**
	 * Both fields stay null here; only the private constructor builds a working pool and sound
	 * map.
	 */
	protected SoundPlayer() {
		mPool = null;
		mLoadedSounds = null;
	}
	
	/**
	 * unmodifiableMap gives a read-only view of the builder's map rather than a copy, so sounds
	 * added later through the same Builder are also visible here.
	 */
	private SoundPlayer(int ourPlayerId, int maxStreams, Map<Object, Sound> sounds) {
		if(sounds == null) {
			throw new NullPointerException("O_o");
		}
		
		// All maxStreams MediaPlayers are created immediately, not when first used.
		mPool = new MediaPlayerPool(maxStreams);
		mLoadedSounds = Collections.unmodifiableMap(sounds);
	}
	
	public Map<Object, Sound> loadedSounds() {
		return mLoadedSounds;
	}
	
	public void playOnce(final Sound sound) {
		// prepare() blocks while it loads data, so playback is set up off the caller's thread.
		// Locking mPool stops two concurrent calls from taking the same slot.
		Thread t = new Thread(new Runnable() {
			public void run() {
				synchronized (mPool) {
					Stream s = mPool.makeMeAStreamKthx(sound);
					// Returns false without playing if loading failed and the stream has no
					// player.
					s.start();
				}
			}
		});
		
		t.start();
	}
	
	/**
	 * Looks the sound up by its builder key; an unknown key throws instead of playing nothing.
	 */
	public void playOnce(Object soundName) {
		Sound sound = mLoadedSounds.get(soundName);
		if(sound == null) {
			throw new IllegalArgumentException("no sound loaded for key: " + soundName);
		}
		
		playOnce(sound);
	}

	public static final class Builder {
		private final Context mContext;
		private Map<Object, Sound> mSounds;
		private int mMaxStreams = DEFAULT_MAX_STREAMS;
		/**
		 * Shared by every Builder, so each builder gets a distinct id, which it passes to its
		 * sounds and its player.
		 */
		private static final AtomicInteger ID_GENERATOR = new AtomicInteger();
		private final int mId;

		public Builder(Context context) {
			mContext = context;
			mSounds = new HashMap<Object, Sound>();
			mId = ID_GENERATOR.getAndIncrement();
		}
		
		/**
		 * The pool needs at least one slot, so values below 1 are rejected here rather than later
		 * in MediaPlayerPool.
		 */
		public Builder withMaxStreams(int maxStreams) {
			if(maxStreams < 1) {
				throw new IllegalArgumentException("maxStreams must be >= 1. Was: "+maxStreams);
			}
			
			mMaxStreams = maxStreams;
			
			return this;
		}
		
		/**
		 * If openRawResourceFd returns null, ResourceSound rejects it with a NullPointerException.
		 */
		public Builder withSoundFromResource(Object key, int soundResourceId) throws SoundUnloadableException {
			addSound(key, new ResourceSound(mId, mContext.getResources().openRawResourceFd(soundResourceId)));
			
			return this;
		}
		
		/**
		 * A duplicate key throws and keeps the first sound registered under it.
		 */
		private void addSound(Object key, Sound val) {
			if(mSounds.containsKey(key)) {
				throw new IllegalStateException("sound key already exists: "+key);
			}
			
			mSounds.put(key, val);
		}
		
		public SoundPlayer createPlayer() {
			return new SoundPlayer(mId, mMaxStreams, mSounds);
		}
	}
	
	/**
	 * Only classes nested in SoundPlayer can extend this, because the constructor is private.
	 */
	public static abstract class Sound {
		private final int mPlayerId;

		private Sound(int ourPlayerId) {
			mPlayerId = ourPlayerId;
		}
		
		/**
		 * Sets the data source of the specified MediaPlayer instance to this Sound.
		 * 
		 * @throws IOException if the data source cannot be set
		 */
		protected abstract void setMediaPlayerSource(MediaPlayer player) throws IOException;
	}
	
	/**
	 * Keeps just the descriptor, offset and length taken from the AssetFileDescriptor, so the same
	 * region can be given to a fresh MediaPlayer on every play.
	 */
	private static final class ResourceSound extends Sound {
		private final FileDescriptor mFileDescriptor;
		private final long mOffset;
		private final long mLength;

		public ResourceSound(int ourPlayerId, AssetFileDescriptor afd) {
			super(ourPlayerId);
			
			if(afd == null) {
				throw new NullPointerException("asset file descriptor was null");
			}
			
			mFileDescriptor = afd.getFileDescriptor();
			mOffset = afd.getStartOffset();
			mLength = afd.getLength();
		}
		
		@Override
		protected void setMediaPlayerSource(MediaPlayer player) throws IOException {
			// Offset and length select this resource's bytes inside the packaged file.
			player.setDataSource(mFileDescriptor, mOffset, mLength);
		}
	}
	
	private final class MediaPlayerPool {
		/**
		 * Each entry is either an idle MediaPlayer or a PooledStream that still owns one. The
		 * oldest entry is at the head.
		 */
		private Queue<Object> mPool;

		public MediaPlayerPool(int size) {
			if(size < 1) {
				throw new IllegalArgumentException("size was < 1: " + size);
			}
			
			mPool = new ArrayBlockingQueue<Object>(size);
			
			for(int i = 0; i < size; i++) {
				mPool.offer(new MediaPlayer());
			}
		}
		
		/**
		 * Moves the head slot to the tail. Example with two slots: starting from [A, B], play 1
		 * takes A and leaves [B, S1]; play 2 leaves [S1, S2]; play 3 takes S1, reclaims A (S1 goes
		 * dead) and leaves [S2, S3].
		 */
		public Stream makeMeAStreamKthx(Sound sound) {
			Object p = mPool.poll();
			
			if(p == null) { 
				throw new NullPointerException("mPool returned a null player O_o");
			}
			
			MediaPlayer mp;
			
			if(p instanceof MediaPlayer) {
				mp = (MediaPlayer)p;
			} else if (p instanceof PooledStream) {
				mp = ((PooledStream)p).gimmeThatMediaPlayerBackKthx();
			} else {
				throw new AssertionError("Unknown type encountered in the weird hybrid queue");
			}
			
			// Stopping first is what cuts off a sound that is still playing on a reclaimed player.
			if(mp.isPlaying()) {
				mp.stop();
			}
			
			// reset returns the player to the idle state, which setDataSource requires.
			mp.reset();
			
			// On IOException the error is logged, the player is queued again, and mp becomes null,
			// so the returned stream is dead and its start() returns false.
			try {
				sound.setMediaPlayerSource(mp);
				mp.prepare();
			} catch (IOException e) {
				// TODO Should prevent this scenario from ever happening
				Log.e("SoundPlayer$MediaPlayerPool", "exception thrown from setMediaPlayerSource", e);
				mPool.offer(mp);
				mp = null;
			}
			
			PooledStream ps = new PooledStream(mp);
			
			mPool.offer(ps);
			
			return ps;
		}
	}
	
	/**
	 * Handle to one playback. Each method returns false once the pool has taken the player back.
	 */
	public static interface Stream {
		public boolean isAlive();
		public boolean pause();
		public boolean start();
		public boolean stop();
	}
	
	private static final class PooledStream implements Stream	{
		private MediaPlayer mMp;
		
		public PooledStream(MediaPlayer mp) {
			mMp = mp;
		}
		@Override
		public boolean isAlive() {
			return mMp != null;
		}

		@Override
		public boolean pause() {
			if(mMp == null) {
				return false;
			}
			mMp.pause();
			return true;
		}

		@Override
		public boolean start() {
			if(mMp == null) {
				return false;
			}	
			mMp.start();
			return true;
		}

		@Override
		public boolean stop() {
			if(mMp == null) {
				return false;
			}
			mMp.stop();
			return true;
		}
		
		/**
		 * After this call the stream holds no player, so isAlive and every control method report
		 * false, and the caller owns the returned player.
		 */
		private MediaPlayer gimmeThatMediaPlayerBackKthx() {
			MediaPlayer cache = mMp;
			mMp = null;
			return cache;
		}
	}
}
