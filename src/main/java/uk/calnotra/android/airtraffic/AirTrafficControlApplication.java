package uk.calnotra.android.airtraffic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;

import java.io.File;
import java.util.HashMap;

import uk.co.elnozo.android.flightfrenzy.R;
import uk.co.calnotra.android.crashreporting.CrashLogging;
import uk.co.calnotra.android.crashreporting.elements.LogElements;
import uk.co.calnotra.android.crashreporting.handlers.HttpPutLogHandler;
import uk.calnotra.android.airtraffic.data.HighscoreTable;
import uk.calnotra.android.airtraffic.game.LevelManager;
import uk.calnotra.android.gametools.filesystem.AssetManagerFilesystem;
import uk.calnotra.android.gametools.filesystem.DirectoryFilesystem;
import uk.calnotra.android.gametools.filesystem.Filesystem;
import uk.calnotra.android.gametools.filesystem.UnifyingFileSystem;
import uk.calnotra.android.gametools.sound.SoundPlayer;
import uk.calnotra.android.gametools.sound.SoundUnloadableException;

/**
 * An Application subclass to do all the things Applications are supposed to do,
 * and configure things.
 */
public class AirTrafficControlApplication extends Application
{
    /**
     * the SharedPreferences associated with this application.
     */
    private static SharedPreferences sSharedPreferences;

    /**
     * the application's Resources object.
     */
    private static Resources sApplicationResources;

    /**
     * Static so code without a Context can reach preferences; it throws instead of returning null
     * when called before onCreate has run.
     */
    public static SharedPreferences getSharedPreferences () {
        final SharedPreferences prefs = sSharedPreferences;
        if ( prefs == null )
            throw new RuntimeException ("attempt to access SharedPreferences outside Application lifetime.");
        return prefs;
    }

    /**
     * Returns null until onCreate has stored the Resources.
     */
    public static final Resources getAppResources () {
        return sApplicationResources;
    }

    /**
     * Order matters: crash logging is configured first, and the preferences are stored before
     * HighscoreTable loads its local cache from them.
     */
    public void onCreate () {
        super.onCreate ();

        // set up crash reporting once
        if ( !CrashLogging.isApplied () ) {
            // The isApplied check keeps a second onCreate in the same process from applying crash
            // logging twice. SettingsActivity asserts that it has been applied.
            CrashLogging.configure ()
                .withElement (LogElements.stackTrace ())
                .withElement (LogElements.platform ())
                .withElement (LogElements.date ())
                    .withElement(LogElements.externalStorage())
                .withElement(LogElements.packageInfo(this))
                .withHandler (new HttpPutLogHandler ("http://crashreports.example/crashlog/flightfrenzy/"))
                .apply ();
        }

        // grab the font
        sGeekAByteFont = Typeface.createFromAsset (getAssets (), "fonts/GeekAByte2.ttf");

        // grab a reference to the shared preferences
        sSharedPreferences = PreferenceManager.getDefaultSharedPreferences (this);

        // load the local cache for high scores
        HighscoreTable.obtain ().loadLocalCache(sSharedPreferences);

        // assuming onCreate is called from the UI thread, this should correctly
        // get us the application's Resources.
        sApplicationResources = getResources ();
    }

    /**
     * the Typeface for the GeekaByte series of fonts.
     */
    private static Typeface sGeekAByteFont;

    /**
     * convenience method for getting to the GeekaByte fonts.
     *
     * @return the GeekAByte2 font.
     */
    public static Typeface getGeekAByteFont () { return sGeekAByteFont; }

    public void onTerminate () {
        super.onTerminate ();
    }

    /**
     * Obtain an Filesystem to use for loading new game content. The Filesystem is
     * a unifying wrapper around the application's installed assets, as well as
     * the state on the current machine's external storage. For the external storage
     * component, a directory is assumed to be the base of the filesystem; in this
     * directory are things like levels that are further sub directories around it.
     *
     * @return a Filesystem that can be used to load level and other content.
     */
    public Filesystem getFilesystem () {
        // Built on the first call and then reused for the life of the process.
        if ( mFilesystem == null ) {
            final Resources res = getResources ();

            // For example, the content directory is games/<app_name> under the external storage
            // root. It is created if missing.
            final File gameDir = new File (Environment.getExternalStorageDirectory (), "games/" + res.getString (R.string.app_name));
            if ( !gameDir.exists () )
                gameDir.mkdirs ();

            // combine the installed assets with the directory on external storage
            mFilesystem = new UnifyingFileSystem (
                    new AssetManagerFilesystem (getAssets ()),
                    new DirectoryFilesystem (gameDir)
            );
        }
        return mFilesystem;
    } private Filesystem mFilesystem = null;

    /**
     * Obtain the application's LevelManager.
     *
     * @return the level manager
     */
    public LevelManager getLevelManager (final Activity caller) {
        // Built once, using the display size of the first caller. Later callers get that same
        // instance, and their own display is ignored.
        if ( mLevelManager == null ) {
            final Display d = caller.getWindowManager ().getDefaultDisplay ();
            final int width  = d.getWidth ();
            final int height = d.getHeight ();
            mLevelManager = new LevelManager (getFilesystem (), width, height);
        }
        return mLevelManager;
    } private LevelManager mLevelManager;

    /**
     * this is the pref key we store the current level name under.
     */
    public static final String PREF_KEY_CURRENT_LEVEL = AirTrafficControlApplication.class.getName () + "#CurrentLevel";

    /**
     * Simple loading interface for an asset loading thread.
     */
    public static interface ProgressListener
    {
        /**
         * when some loading has been done, report the current amount of final work that must be completed.
         *
         * @param current
         * @param total
         */
        void onProgressUpdate (int current, int total);
    }

    /**
     * Keys for createMeASoundPlayerKthx. StartedPath and EndedPath both play the click sound.
     */
    public static enum GameSounds
    {
        StartedPath,
        EndedPath,
        PlaneCrash,
        PlaneLanded,
    }

    public static SoundPlayer createMeASoundPlayerKthx (final Context context)
    {
        // The sounds come from bundled raw resources, so a load failure is rethrown unchecked
        // rather than passed on to callers.
        try {
            // For now, we use the LightweightSoundPlayer.
            return new LightweightSoundPlayer (context)
                .withSoundFromResource (GameSounds.StartedPath, R.raw.click)
                .withSoundFromResource (GameSounds.EndedPath,   R.raw.click)
                .withSoundFromResource (GameSounds.PlaneCrash,  R.raw.funny_explosion)
                .withSoundFromResource (GameSounds.PlaneLanded, R.raw.landing)
                ;
        }
        catch ( final SoundUnloadableException suex ) {
            throw new RuntimeException ("Failed to create the sound player. Should not happen unless the resources are screwed.", suex);
        }
    }

    /**
     * Simple SoundPlayer implementation that uses the MediaPlayer class. This class is 
     * a bit heavy-handed with resource allocation for playback, as every sound gets
     * its own MediaPlayer.
     *
     * This implementation doesn't play sounds on a separate thread.
     */
    public static class LightweightSoundPlayer extends SoundPlayer
    {
        /**
         * Threaded playback is disabled.
         */
        private static final boolean THREADED_SOUND = false;

        /**
         * the sounds we've loaded thus far.
         */
        private HashMap<Object, MediaPlayer> sounds = new HashMap<Object, MediaPlayer> ();

        /**
         * the context that our sounds should be played in.
         */
        private Context mContext;

        /**
         * This context is used by every withSoundFromResource call.
         */
        public LightweightSoundPlayer (final Context context)
        {
            mContext = context;
        }

        /**
         * Adding a key a second time replaces the earlier player. If MediaPlayer.create fails it
         * returns null, and that null is stored and later skipped by playOnce.
         */
        public void addSound (final Context context, final Object key, final int resid)
        {
            final MediaPlayer mp = MediaPlayer.create (context, resid);
            sounds.put (key, mp);
        }

        /**
         * Returns this so that sound loads can be chained.
         */
        public LightweightSoundPlayer withSoundFromResource (final Object key, final int resid) throws SoundUnloadableException {
            addSound (mContext, key, resid);
            return this;
        }

        /*
         * (non-Javadoc)
         * @see uk.calnotra.android.gametools.sound.SoundPlayer#playOnce(java.lang.Object)
         */
        public void playOnce (final Object soundKey)
        {
            // Unknown keys and failed loads give null and play nothing. Errors from start are
            // swallowed, so a sound problem never interrupts the caller.
            final MediaPlayer mp = sounds.get (soundKey);
            if ( mp != null ) {
                try {
                    mp.start ();
                } catch ( final Exception ex ) {
                }
                    }
        }
    }
}
