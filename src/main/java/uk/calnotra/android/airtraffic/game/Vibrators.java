package uk.calnotra.android.airtraffic.game;

import android.content.Context;

/**
 * Factory delivery vibrator objects. These objects will use the
 * default vibrator if the device supports it otherwise a noop
 * vibrator will be returned.
 * 
 */
public final class Vibrators {

	private Vibrators() {}
	
	/**
	 * A single shared instance, so isNoopVibrator can test by identity.
	 */
	private static final Vibrator NOOP_VIBRATOR = new Vibrator() {
		 public void vibrate( final long milliseconds ) { }
		 public void vibrate( final long[] pattern, final int repeat ) { }
		 public void cancel() { }
		 public String toString() { return "NullVibrator"; }
	};
	
	private static class DefaultVibrator implements Vibrator {
		
		private final android.os.Vibrator mVibrator;
		
		public DefaultVibrator( final android.os.Vibrator vibrator ) {
			if ( vibrator == null ) {
				throw new NullPointerException( "vibrator was null" );
			}
			mVibrator = vibrator;
		}
		
		public void cancel() {mVibrator.cancel();}
		
		public void vibrate( long[] pattern, int repeat ) {mVibrator.vibrate(pattern, repeat);}
		
		public void vibrate( long milliseconds ) {mVibrator.vibrate(milliseconds);}
	}

	public static Vibrator getVibrator( final Context context ) {
		android.os.Vibrator osVibrator = null;
		if ( context != null ) {
			// A null context or a missing service falls back to the no-op vibrator.
			osVibrator = (android.os.Vibrator) context.getSystemService( Context.VIBRATOR_SERVICE );
		}
		return ( osVibrator == null ) ? getNoopVibrator() : new DefaultVibrator( osVibrator );
	}
	
	public static boolean isNoopVibrator( final Vibrator vibrator ) {
		// Identity comparison. It only detects the singleton returned by getNoopVibrator.
		return NOOP_VIBRATOR == vibrator;
	}
	
	public static Vibrator getNoopVibrator() {
		return NOOP_VIBRATOR;
	}
	
	public interface Vibrator {

		/**
		 * Stops any current pattern and clears the queue.
		 * @see android.os.Vibrator#cancel()
		 */
		void cancel();

		/**
		 * @see android.os.Vibrator#vibrate(long[], int)
		 */
		void vibrate(long[] pattern, int repeat);

		/**
		 * @see android.os.Vibrator#vibrate(long)
		 */
		void vibrate(long milliseconds);
	} 
}
