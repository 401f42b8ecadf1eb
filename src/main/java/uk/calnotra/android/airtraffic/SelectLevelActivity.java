/*
 * Lets the player pick a level from a spinner of level previews and saves the clicked level's name
 * under PREF_KEY_CURRENT_LEVEL before finishing. onCreate builds the adapter on the application's
 * shared LevelManager and fills it. onStart moves the spinner to the saved level. Each selection
 * change shows that level's stored highscore, and a click saves the level and closes the screen.
 * In lite builds, items past position 0 show a lock and clicking them opens the buy page. The
 * adapter loads each level's UI configuration up front, then starts a thread that loads the
 * preview of every level after the first.
 */
package uk.calnotra.android.airtraffic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import uk.co.elnozo.android.flightfrenzy.R;
import uk.calnotra.android.Pair;
import uk.calnotra.android.airtraffic.data.HighscoreTable;
import uk.calnotra.android.airtraffic.game.LevelManager;
import uk.calnotra.android.airtraffic.game.levels.JsonLevelConfig;
import uk.calnotra.android.airtraffic.game.levels.UiLevelConfiguration;
import uk.calnotra.android.airtraffic.hacks.Globals;

public class SelectLevelActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener
{
    private static final String TAG = SelectLevelActivity.class.getSimpleName ();

    private AbsSpinner mItemDisplay;
    private LevelsSpinnerAdapter mLevelsAdapter;
    private LevelManager mLevelmanager;
    private TextView mHiscoreText;

    protected void onCreate (final Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        this.setContentView (R.layout.select_level);

        // The display size goes to the adapter; the LevelManager gets the display size only when
        // the application creates it on its first call.
        final Display d = getWindowManager ().getDefaultDisplay ();
        // The application keeps one LevelManager, so every activity that asks gets the same
        // instance.
        mLevelmanager = ((AirTrafficControlApplication) getApplication ()).getLevelManager (this);
        mLevelsAdapter = new LevelsSpinnerAdapter (mLevelmanager, this, d.getWidth (), d.getHeight ());
        // The list is filled before the adapter is attached, so the spinner sees the full set of
        // levels from the start.
        mLevelsAdapter.refreshLevelList ();

        mItemDisplay = (AbsSpinner) this.findViewById (R.id.spinner);
        mItemDisplay.setOnItemClickListener (this);
        // The adapter is set before the selection listener, so onItemSelected only runs once the
        // adapter is in place.
        mItemDisplay.setAdapter (mLevelsAdapter);
        mItemDisplay.setOnItemSelectedListener (this);

        // setup scores
        mHiscoreText = (TextView) this.findViewById (R.id.select_level_hiscore_text);
        mHiscoreText.setTypeface (AirTrafficControlApplication.getGeekAByteFont ());
    }

    /**
     * Opens the store page through an ACTION_VIEW intent; startActivity throws
     * ActivityNotFoundException if nothing on the device handles the URI.
     */
    public void launchBuyPage () {
        final Intent i = new Intent (Intent.ACTION_VIEW, Uri.parse ("market://details?id=uk.co.elnozo.android.flightfrenzy"));
        startActivity (i);
    }

    @Override
    protected void onStart ()
    {
        super.onStart ();
        // Done in onStart, so the saved level is selected again each time the screen becomes
        // visible, not only on creation.
        mItemDisplay.setSelection (this.getInitialIndex ());
    }

    // select the currently-selected level, if there is one
    private int getInitialIndex ()
    {
        // get the selected level
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (this);
        // The index is the saved level's position in the adapter, which leaves out levels whose
        // configuration failed to load. With no saved level, or one the adapter lacks, the result
        // is 0. With levels {a, b, c}, a saved "b" gives 1 and a saved "z" gives 0.
        final String selectedLvl = prefs.getString (AirTrafficControlApplication.PREF_KEY_CURRENT_LEVEL, null);
        int i = 0;
        if ( selectedLvl != null ) {
            // enumerate them until one matches; the index is the number of levels looked at before we get one that matches
            for ( ; i < mLevelsAdapter.getCount (); i++ ) {
                // Every adapter item is a UiLevelConfiguration, since refreshLevelList adds
                // nothing else.
                if ( selectedLvl.equals (((UiLevelConfiguration) mLevelsAdapter.getItem (i)).getLevelName ()) )
                    return i;
            }
            return 0;
        }

        return i;
    }

    @SuppressWarnings ("unchecked")
    public void onItemClick (final AdapterView<?> parent, final View view, final int position, final long id)
    {
        // The lite check comes before any item is read; in lite builds only position 0 can be
        // chosen, and position 3, for example, opens the buy page instead.
        if ( Globals.sLiteVersion && position != 0 ) {
            launchBuyPage ();
            return;
        }
        final UiLevelConfiguration config = (UiLevelConfiguration) mLevelsAdapter.getItem (position);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (this);
        // commit writes synchronously, so the choice is stored before finish closes the screen.
        prefs.edit ().putString (AirTrafficControlApplication.PREF_KEY_CURRENT_LEVEL, config.getLevelName ()).commit ();
        // The spinner is hidden before finishing, so it does not stay on screen while the activity
        // closes.
        mItemDisplay.setVisibility (View.INVISIBLE);
        finish ();
    }

    @SuppressWarnings ("unchecked")
    public void onItemSelected (final AdapterView<?> parent, final View view, final int position, final long id)
    {
        // If the lookup throws, 0 is shown for that level.
        int hiscore = 0;
        try {
            final UiLevelConfiguration config = (UiLevelConfiguration) mLevelsAdapter.getItem (position);
            final String level = config.getLevelName ();
            hiscore = HighscoreTable.obtain ().getHighscore (level);
        }
        catch ( final Exception ex ) {
            Log.e (TAG, "Exception getting highscore:", ex);
        }
        mHiscoreText.setText (Integer.toString (hiscore));
    }

    /**
     * With nothing selected, the highscore text keeps its last value.
     */
    public void onNothingSelected (final AdapterView<?> parent)
    {
    }

    /**
     * Simple class that loads and stores preview images for levels so they can be rendered in Gallery views.
     */
    static class LevelsSpinnerAdapter extends BaseAdapter implements SpinnerAdapter
    {
        private LevelManager mLevelmanager;
        private Context mContext;
        /**
         * Filled only by refreshLevelList; positions here are the positions shown in the spinner.
         */
        private ArrayList<UiLevelConfiguration> mLevels;
        private final int mWidth, mHeight;

        public LevelsSpinnerAdapter (final LevelManager levelManager, final Context context, final int width, final int height)
        {
            // The constructor fails at once on a null LevelManager or Context rather than later
            // inside getView or refreshLevelList.
            if ( levelManager == null )
                throw new NullPointerException ("levelManager was null");
            if ( context == null )
                throw new NullPointerException ("context was null");
            mLevelmanager = levelManager;
            mContext = context;
            mLevels = new ArrayList<UiLevelConfiguration> ();
            mWidth = width;
            mHeight = height;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        public int getCount ()
        {
            return mLevels.size ();
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        public Object getItem (final int position)
        {
            return mLevels.get (position);
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        public long getItemId (final int position)
        {
            return position;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        public View getView (final int position, View convertView, final ViewGroup parent)
        {
            View layout = null;

            // Full builds show a plain center-cropped ImageView per level and reuse any recycled
            // ImageView.
            if ( !Globals.sLiteVersion ) {
                ImageView view = null;
        	    // Reuse the ImageViews if we can.
        	    if ( convertView instanceof ImageView ) {
        	        view = (ImageView) convertView;
        	    }
        	    else {
        	        view = new ImageView (mContext);
        	        view.setScaleType (ImageView.ScaleType.CENTER_CROP);
        	    }

        	    final UiLevelConfiguration level = mLevels.get (position);
        	    // The preview drawable comes from the level's config; the background thread in
        	    // refreshLevelList calls getPreview ahead of time for every level after the first.
        	    view.setImageDrawable (level.getPreview());
        	    layout = view;
            }
            else {
                ImageView view = null;
                ImageView lockedView = null;
                // same as above, but we inflate one of our fancy layouts from XML
                if ( convertView instanceof View ) {
                    layout = convertView;
                    final Object tag = layout.getTag ();
                    // The image view and lock view are read back from the Pair tag that was stored
                    // when the layout was inflated.
                    if ( tag != null && tag instanceof Pair ) {
                        final Pair<ImageView, ImageView> p = (Pair<ImageView, ImageView>) tag;
                        view = p.first ();
                        lockedView = p.second ();
                    }
                }
                else {
                    final LayoutInflater inflater = (LayoutInflater)mContext.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
                    layout = inflater.inflate(R.layout.select_level_item, null);

                    view = (ImageView) layout.findViewById (R.id.select_level_image);
                    lockedView = (ImageView) layout.findViewById (R.id.select_level_lock);

                    // Storing both views in the tag lets a recycled layout skip the findViewById
                    // lookups.
                    layout.setTag (Pair.make (view, lockedView));
                }

                final UiLevelConfiguration level = mLevels.get (position);
                view.setImageDrawable (level.getPreview ());
                // Only the first level is unlocked in the lite version
                lockedView.setVisibility (position == 0 ? View.GONE : View.VISIBLE);
            }
            
            return layout;
        }

        /**
         * Rebuilds the list from the LevelManager's level names. A level whose configuration
         * throws ConfigurationFileException is logged and left out, so later levels move up a
         * position. For example, if "b" fails among {a, b, c}, then "c" is at position 1.
         */
        public void refreshLevelList ()
        {
            // grab the levelNames
            mLevels.clear ();
            for ( final String name : mLevelmanager.getLevelNames () ) {
                try {
                    final UiLevelConfiguration config = mLevelmanager.getUiLevelConfiguration (name);
                    mLevels.add (config);
                }
                catch ( final JsonLevelConfig.ConfigurationFileException cfex ) {
                    Log.e (TAG, "Failed to load UiLevelConfiguration for level: " + name, cfex);
                }
            }

            // TODO: consider putting in AsyncTask or ExecutorService thingy...
            final Iterator<UiLevelConfiguration> it = mLevels.iterator();
            // The thread walks the same mLevels list through an iterator made on the calling
            // thread, so it loads previews while the spinner is already showing.
            new Thread (new Runnable () {
                public void run () {
                    // TODO: some UI feedback would be nice here...
                    // skip the first level, then preload the previews of the rest
                    if ( !it.hasNext () )
                        return;
                    // The first level is taken without loading its preview here; it is loaded when
                    // getView first draws it.
                    UiLevelConfiguration next = it.next ();
                    while ( it.hasNext () ) {
                        next = it.next ();
                        next.getPreview ();
                    }
                }
            }, "Experimental Loading Thread").start ();

            // Both notifications are sent: changed first, then invalidated, so the attached
            // spinner rebuilds its views from the new list.
            notifyDataSetChanged ();
            notifyDataSetInvalidated ();
        }

    }

}
