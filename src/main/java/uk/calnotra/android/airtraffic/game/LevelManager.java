package uk.calnotra.android.airtraffic.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

import uk.calnotra.android.airtraffic.AirTrafficControlApplication;
import uk.calnotra.android.airtraffic.game.levels.BasicLevel;
import uk.calnotra.android.airtraffic.game.levels.JsonLevelConfig;
import uk.calnotra.android.airtraffic.game.levels.Level;
import uk.calnotra.android.airtraffic.game.levels.LevelConfiguration;
import uk.calnotra.android.airtraffic.game.levels.ProgressSegment;
import uk.calnotra.android.airtraffic.game.levels.UiLevelConfiguration;
import uk.calnotra.android.gametools.filesystem.Filesystem;
import uk.calnotra.android.gametools.filesystem.Filesystems;
import uk.calnotra.android.gametools.textures.BitmapManager;
import uk.calnotra.android.util.Collections;

/**
 * Class that is responsible for loading level configurations.
 * 
 * Also allows easy of access to its levels etc.
 */
public class LevelManager {

	/**
	 * Level art is authored for a screen 480 pixels high. Bitmaps are scaled by display height
	 * divided by this value, so an 800-pixel-high display gives a scale of about 1.667.
	 */
	public static final int BASE_ASSET_HEIGHT = 	480;
	
	public static final String TAG = LevelManager.class.getSimpleName();
	
	private final Filesystem mFilesystem;
    
    private final int mDisplayWidth;
    
    private final int mDisplayHeight;
    
    private final BitmapManager mBitmapManager;
    
    /**
     * Constructs an instance that will load level preferences from the
     * supplied {@link Filesystem}.
     * 
     * Will preprocess image references and prepare them to be loaded when required.
     * 
     * @param filesystem The {@link Filesystem} that contains the custom level configurations.
     * @param width The width of the application area that rendering will be performed
     * into.
     * @param height The height of the application area that rendering will be performed
     * into.
     */
    public LevelManager(final Filesystem filesystem, final int width, final int height) {
    	if ( filesystem == null ) {
    		throw new NullPointerException( "filesystem was null" );
    	}
    	mFilesystem = filesystem;
    	mDisplayWidth = width;
    	mDisplayHeight = height;
    	mBitmapManager = buildBitmapManager();
    }
    
    /**
     * Constructs this instances {@link BitmapManager} with the texture
     * references of every level found in the {@link Filesystem} of this instance.
     * 
     * @return a bitmap manager that is ready to load up the game and UI textures
     * specified by the levels in the {@link Filesystem}.
     */
    
    private BitmapManager buildBitmapManager() {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_4444 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, halving bitmap
        // memory at the cost of colour depth.
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        // Both operands are cast to float so the division is not integer division. With ints, 320
        // / 480 would give 0 rather than 0.667.
        final float scale = (float)mDisplayHeight / (float)BASE_ASSET_HEIGHT;
        final BitmapManager manager = new BitmapManager(mFilesystem, scale, options);
        // now add in the references for each of the custom levels
        for ( final String name : getLevelNames() ) {
            // 1) load level file from filesystem as JSONObject
            final String sourceFileName = String.format( "/levels/%s.level", name );
            final JSONObject config;
			try {
            	config = new JSONObject( Filesystems.readIntoString( mFilesystem.openRead( sourceFileName ) ) );
			} catch ( final Exception e ) {
				// Any read or parse failure aborts construction rather than skipping that level.
				throw new RuntimeException( "Could not load JSON file for level: " + name, e );
			}
            // 2) create reference entries for these items too
            try {
            	final String prefix = "/textures/";
            	
            	// Both "textures" and "uiTextures" must be present in every level file. A missing
            	// one raises a JSONException, which is rethrown below. Only the first element of
            	// the returned pair is used.
            	final Map<String, String> gameTextures = BitmapManager.loadJsonTextureDefinition( 
            			config.getJSONObject( "textures" ), 
            			prefix ).first();
            	
            	for ( final Map.Entry<String, String> entry : gameTextures.entrySet() ) {
            		manager.addReference( entry.getKey(), entry.getValue() );
            	}
            	
            	final Map<String, String> uiTextures = BitmapManager.loadJsonTextureDefinition( 
            			config.getJSONObject( "uiTextures" ), 
            			prefix ).first();
            	
            	for ( final Map.Entry<String, String> entry : uiTextures.entrySet() ) {
            		manager.addReference( entry.getKey(), entry.getValue() );
            	}
            } 
            catch ( final JSONException e ) {
        		throw new RuntimeException( "Error loading game and UI textures from level: " + name, e );
        	}
        }
        return manager;
    }
    
    /**
     * Returns a sorted set of the file names of all of the levels configuration
     * files. The name returned are *not* identical to the <strong>unique name</strong> for
     * the level. The file name is a cheese way of doing quick access to level configurations.
     * 
     * @return the file names of valid configurations inside of the {@link Filesystem} associated with
     * this instance.
     */
    public SortedSet<String> getLevelNames() {
    	// A null result from enumerate is treated as "no levels" rather than an error.
    	final String[] files = mFilesystem.enumerate( "/levels/" );
    	// A TreeSet keeps the names sorted and drops duplicates.
    	final SortedSet<String> levelNames = new TreeSet<String>();
    	if ( files != null ) {
		for ( final String file :  files ) {
    		if ( file.endsWith( ".level" ) ) {
    			// Requiring more than 6 characters skips a file named exactly ".level", which
    			// would otherwise yield an empty name. Stripping the 6-character suffix turns
    			// "alps.level" into "alps".
    			if ( file.length() > 6 ) {
    				levelNames.add( file.substring( 0, file.length() - 6 ) );
    			}
    		}
    	}
    	return levelNames;
    	}
    	else {
    		// This is the project's own Collections utility, not java.util.Collections.
    		return Collections.emptySortedSet();
    	}
    }

    /**
     * @return an immutable list of available levels all read from the 
     * {@link Filesystem} associated with this instance.
     * @throws IOException
     * @throws JSONException 
     */
    public List<Level> getLevels() throws IOException, JSONException {
    	// Unlike getLevelNames, results follow the order returned by enumerate, not sorted order.
    	// Every matching file is read in full, and the first IO or JSON error aborts the whole
    	// list.
    	final String[] files = mFilesystem.enumerate( "/levels/" );
    	final ArrayList<Level> levels = new ArrayList<Level>();
    	if ( files != null ) {
    		for ( final String file :  files ) {
    			if ( file.endsWith( ".level" ) ) {
    				if ( file.length() > 6 ) {
    					final String json = Filesystems.readIntoString( mFilesystem.openRead( "/levels/" + file ) );
    					final JSONObject lvlJson = new JSONObject( json );
    					// The unique name is the file name without ".level". Each file must
    					// contain string keys "name" and "description".
    					levels.add( new BasicLevel( file.substring( 0, file.length() - 6 ), 
    							lvlJson.getString( "name" ), 
    							lvlJson.getString( "description" ) ) );
    				}
    			}
    		}
    		// The list is never changed after this point, so spare capacity is released before it
    		// is wrapped read-only.
    		levels.trimToSize();
    		return java.util.Collections.unmodifiableList( levels );
    	}
    	else {
    		return java.util.Collections.emptyList();
    	}
    }
    
    /**
     * Creates a {@link LevelConfiguration} for the level specified by name
     * that is initialised with entities, layers etc.
     * 
     * You can give an instance of {@link AirTrafficControlApplication.ProgressListener} if you 
     * wish to listen out for when this member may post a progress event to.
     * 
     * @param levelName The level configuration file name.
     * @param progressListener A listener to register with to update for change events.
     * @return A LevelConfiguration with the specified level name.
     * @throws NullPointerException If the name is null.
     * @throws IllegalArgumentException If the name is empty.
     * @throws JsonLevelConfig.ConfigurationFileException If the level cannot be loaded or parsed.
     */
    
   public LevelConfiguration getLevelConfiguration( final String levelName, final AirTrafficControlApplication.ProgressListener progressListener ) throws JsonLevelConfig.ConfigurationFileException {
    	if ( levelName == null ) {
    		throw new NullPointerException( "levelName was null" );
    	}
    	if ( levelName.length() == 0 ) {
    		throw new IllegalArgumentException( "levelName was empty" );
    	}
    	final String path = "/levels/" + levelName + ".level";
    	// The first progress report is made inside the try, so the finally block below pairs with
    	// it.
    	final ProgressSegment progress = new ProgressSegment(0, 100, 100, progressListener);
    	try {
    		progress.reportProgressPercent( 0 );
    		final JSONObject config = Filesystems.readAsJsonStream( mFilesystem.openRead( path ) );
			return JsonLevelConfig.loadGameConfig( 
					levelName, config, mBitmapManager, mDisplayWidth, mDisplayHeight,
					progress );
		} catch ( final IOException e) {
			// Read and parse failures are both wrapped with the path so callers only handle one
			// checked exception type.
			throw new JsonLevelConfig.ConfigurationFileException( "Error reading config file: " + path, e );
		} catch ( final JSONException e ) {
			throw new JsonLevelConfig.ConfigurationFileException( "Error parsing config file as JSON: " + path, e );
		}
		finally {
			// This runs on success and on failure alike, so a listener always sees 100 percent.
			progress.reportProgressPercent(100);
		}
    }
    
    /**
     * Creates a {@link UiLevelConfiguration} for the level specified by name
     * that is ready to display in the UI.
     * 
     * @param levelName The level configuration file name.
     * @return A LevelConfiguration, for the UI, for the level specified by name.
     * @throws NullPointerException If the name is null.
     * @throws IllegalArgumentException If the name is empty.
     * @throws JsonLevelConfig.ConfigurationFileException If the level cannot be loaded or parsed.
     */
    public UiLevelConfiguration getUiLevelConfiguration( final String levelName ) throws JsonLevelConfig.ConfigurationFileException {
    	if ( levelName == null ) {
    		throw new NullPointerException( "levelName was null" );
    	}
    	if ( levelName.length() == 0 ) {
    		throw new IllegalArgumentException( "levelName was empty" );
    	}
    	final String path = "/levels/" + levelName + ".level";
    	try {
    		final JSONObject config = Filesystems.readAsJsonStream( mFilesystem.openRead( path ) );
			// The UI configuration shares this instance's bitmap manager, so its texture keys must
			// be among those registered at construction.
			return JsonLevelConfig.loadUiConfig( levelName, config, mBitmapManager, mDisplayWidth, mDisplayHeight );
		} catch ( final IOException e) {
			throw new JsonLevelConfig.ConfigurationFileException( "Error reading config file: " + path, e );
		} catch ( final JSONException e ) {
			throw new JsonLevelConfig.ConfigurationFileException( "Error parsing config file as JSON: " + path, e );
		}
    }
    
    /**
     * @return this instances {@link BitmapManager}.
     */
    public BitmapManager getBitmapManager() {
    	return mBitmapManager;
    }
}
