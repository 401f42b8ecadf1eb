package uk.calnotra.android.airtraffic.hacks;

import android.media.MediaPlayer;

import uk.co.elnozo.android.flightfrenzy.R;
import uk.calnotra.android.airtraffic.game.Vibrators;
import uk.calnotra.android.gametools.sound.SoundPlayer;

/** Global variables that are needed to access everywhere across the application. */
@Hack(reason="HacksFTW")
public final class Globals
{
  /** Types of levels, each with its own name and music. */
  public enum Levels {
    /**
     * Fallback entry: its name matches no real level and it reuses the first level's music track.
     */
    DEFAULT("__unknown-level__", R.raw.level1),
    Level1("level1", R.raw.level1),
    Level2("level2", R.raw.level2),
    Level3("level3", R.raw.level3),
    Level4("level4", R.raw.level4),
    /**
     * Reuses the third level's music rather than having a track of its own.
     */
    Chocolate("level5-chocolate", R.raw.level3);
    
    private final String mName;
    private final int mMusicResId;
    
    Levels(final String levelName, final int musicResId) {
      mName = levelName;
      mMusicResId = musicResId;
    }
    
    public String getName() {
      return mName;
    }
    
    public int getMusicResId() {
      return mMusicResId;
    }
  }
  
  /** The vibrator singleton for this device. */
  public static Vibrators.Vibrator sVibrator = Vibrators.getNoopVibrator();

  /** True if this application was built under the lite version, false if it wasn't. */
  public static boolean sLiteVersion = false;
  
  /** The market URL of the full version. */
  public static final String sFullVersionURL = "market://details?id=com.example.fullversion";
  
  /** The sound player used to play all the music/sound effects for this application. */
  public static volatile SoundPlayer sSoundPlayer = null;
  
  public static MediaPlayer sLevelSound = null;
  
  /**
   * Throws even when reached through reflection, so this holder of static fields never has an
   * instance.
   */
  private Globals() { throw new AssertionError("I'm afraid I can't let you do that"); }
}
