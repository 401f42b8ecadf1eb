/*
 * Shows the player's finished score and lets them submit it with a name and message, then shows
 * the global top ten. The score arrives as JSON in the "json" intent extra. Submitting hides the
 * form, shows a one-row downloading placeholder, and uploads on a background thread. That thread
 * saves the local cache and, when a response comes back, posts it to the UI thread, where
 * onGotScores swaps in the ranked list. The submitted flag is written by both the UI and upload
 * threads; while it is false, onStop adds the score to the local table instead. Lite builds also
 * show a buy button.
 */
package uk.calnotra.android.airtraffic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.elnozo.android.flightfrenzy.R;
import uk.calnotra.android.airtraffic.data.Highscore;
import uk.calnotra.android.airtraffic.data.HighscoreTable;
import uk.calnotra.android.airtraffic.hacks.Globals;

public class HighscoreActivity extends Activity
{
    public static final String TAG = HighscoreActivity.class.getSimpleName();

    private View submitScoreView;
    private Button submitScoreButton;
    private View viewScoresView;
    private ListView listView;
    private TextView scoreTextView;
    /**
     * The score being shown and submitted. Its submitted flag decides whether onStop still has to
     * save it locally.
     */
    private Highscore mPlayerHighscore;
    /**
     * One player is created here, started on each submit click and released in onDestroy.
     */
    private MediaPlayer mButtonClickPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.highscore);

        this.submitScoreView = findViewById(R.id.submitscore_view);
        this.submitScoreButton = (Button) findViewById(R.id.submitscore_button);
        this.viewScoresView = findViewById(R.id.scores_view);
        this.listView = (ListView) findViewById(R.id.highscores_list);
        this.scoreTextView = (TextView) findViewById(R.id.score_text);

        final Intent intent = getIntent();
        // The extra must hold a Highscore in JSON form; malformed JSON is rethrown as a
        // RuntimeException and ends the activity.
        final String json = intent.getStringExtra("json");
        try {
            mPlayerHighscore = new Highscore(new JSONObject(json));
            // Forced to false whatever the JSON held, so a score the player never submits is still
            // kept locally by onStop.
            mPlayerHighscore.submitted = false;
        } catch (JSONException e) {
            // shouldn't happen unless programmer messed up somewhere!
            throw new RuntimeException(e);
        }

        this.mButtonClickPlayer = MediaPlayer.create(HighscoreActivity.this, R.raw.click);

        this.scoreTextView.setText("Score: " + mPlayerHighscore.score);
        this.scoreTextView.setTypeface(AirTrafficControlApplication.getGeekAByteFont());

        // The entry form shows first; the scores view only becomes visible after a submit click.
        submitScoreView.setVisibility(View.VISIBLE);

        submitScoreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mButtonClickPlayer.start();
                EditText et = (EditText) findViewById(R.id.name_edit);
                // The name and message are read when the button is clicked, so whatever is typed
                // at that moment is what gets uploaded.
                mPlayerHighscore.name = et.getText().toString();

                et = (EditText) findViewById(R.id.message_edit);
                mPlayerHighscore.message = et.getText().toString();

                // Show the right stuff
                submitScoreView.setVisibility(View.GONE);
                submitScoreButton.setVisibility(View.GONE);
                // Placeholder adapter with a single "downloading" row; it stays until onGotScores
                // replaces it, and it stays for good if no response arrives.
                listView.setAdapter(new DownloadingHighscoresListAdapter(getApplicationContext()));
                viewScoresView.setVisibility(View.VISIBLE);

                // Start the upload/download process.
                Log.d(TAG, "Starting upload thread...");
                // The submission runs on its own named thread, so the click handler returns at
                // once; only the result is posted back to the UI thread.
                final Thread uploadThread = new Thread(new Runnable() {
                    public void run() {
                        final HighscoreTable.HighscoreResponse hr = HighscoreTable.obtain().submitGlobalHighscoreSynchronous(mPlayerHighscore);
                        // cache it local
                        HighscoreTable.obtain().saveLocalCache(PreferenceManager.getDefaultSharedPreferences(HighscoreActivity.this));
                        // Set after the cache save, so a later onStop will not add the same score
                        // to the local table again.
                        mPlayerHighscore.submitted = true;
                        if ( hr != null ) {
                            // onGotScores changes the ListView adapter, so it has to run on the UI
                            // thread rather than the upload thread.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Log.d(TAG, "Got hiscores...");
                                    onGotScores (hr);
                                }
                            });
                        }
                        else {
                            // With no response the downloading placeholder is left on screen.
                            Log.d (TAG, "Invalid hiscores :(");
                        }
                    }
                }, "Upload Score Thread");
                uploadThread.start();
            }
        });

        // Any exception while wiring the buy button is caught and ignored, so it never stops the
        // screen from opening.
        try {
            final Button buy = (Button) findViewById(R.id.btn_buy_premium);
            // Lite builds make the button open the buy page; other builds hide it.
            if (Globals.sLiteVersion) {
                buy.setOnClickListener (new View.OnClickListener () {
                    @Override
                    public void onClick (final View v)
                    {
                        launchBuyPage ();
                    }
                });
            }
            else
                buy.setVisibility (View.GONE);
        } catch ( final Exception ex ) {
        }
    }

    @Override
    protected void onStop() {
        try {
            // Only a score not yet marked submitted is added, and the flag is then set so a second
            // stop does not add it again.
            if (mPlayerHighscore != null && !mPlayerHighscore.submitted) {
                HighscoreTable.obtain().addAndSaveLocalScore(mPlayerHighscore, PreferenceManager.getDefaultSharedPreferences(this));
                // Kept once, so a later stop does not add it again.
                mPlayerHighscore.submitted = true;
            }
        } catch (Exception ex) {
            // A failed save is only logged, so the stop still completes.
            Log.i(TAG, "Failed to save hiscore!", ex);
        }
        // The local save runs before the superclass stop.
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the click player's native resources; the null check covers a player that was
        // never created.
        if (this.mButtonClickPlayer != null) {
            this.mButtonClickPlayer.release();
        }
    }

    /**
     * Opens the store page through an ACTION_VIEW intent; startActivity throws
     * ActivityNotFoundException if no app on the device handles the URI.
     */
    public void launchBuyPage () {
        final Intent i = new Intent (Intent.ACTION_VIEW, Uri.parse ("market://details?id=uk.co.elnozo.android.flightfrenzy"));
        startActivity (i);
    }

    /**
     * Runs on the UI thread and replaces the placeholder adapter with a ranked list built from
     * response.topTen.
     */
    public void onGotScores(final HighscoreTable.HighscoreResponse response) {
        Highscore[] hiscores = response.topTen;
        String scores[] = new String[hiscores.length];

        for (int i = 0, limit = hiscores.length; i < limit; ++i) {
            try {
                scores[i] = ((i + 1) + ". " + hiscores[i].name + " (" + hiscores[i].message + "): " + hiscores[i].score);
            } catch (Exception ex) {
                // oh well, do our best...
                scores[i] = "(no score)";
            }
        }

        // A new adapter is made on each call, so rows never pile up from an earlier response.
        HighscoreListAdapter hla = new HighscoreListAdapter(this);
        hla.addHighscores(hiscores);
        listView.setAdapter(hla);
    }

    /**
     * Adapter over a growing Vector of highscores; each row shows the position-based rank, name,
     * message and score.
     */
    public static class HighscoreListAdapter extends BaseAdapter implements ListAdapter {

        public HighscoreListAdapter(Context context) {
            mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Add a bunch of highscores to this list.
         *
         * @param hiscores
         */
        public void addHighscores(final Highscore[] hiscores) {
            // Appends rather than replaces, so calling this twice on one adapter lists the entries
            // twice.
            for (int i = 0; i < hiscores.length; ++i)
                mHighscores.add(hiscores[i]);
            // Tells the attached view to drop its rows and rebuild them from the new contents.
            notifyDataSetInvalidated();
        }

        Vector<Highscore> mHighscores = new Vector<Highscore>();

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        public int getCount() {
            // The row count equals the number of highscores added so far.
            return mHighscores.size();
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        public Object getItem(int index) {
            return mHighscores.elementAt(index);
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        public long getItemId(int index) {
            // The row id is just the position.
            return index;
        }

        /**
         * Holds the row's four TextViews in its tag, so a reused row skips the findViewById
         * lookups.
         */
        private static final class ViewHolder {
            public TextView name;
            public TextView rank;
            public TextView score;
            public TextView message;
        }

        public View getView(int index, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered. The font is set once per
            // inflated row and carries over on reuse.
            if (convertView == null) {
                convertView = mInflator.inflate(R.layout.highscore_list_item2, null);
                final ViewHolder holder = new ViewHolder();
                holder.rank    = (TextView) convertView.findViewById(R.id.hiscoreitem_rank);
                holder.name    = (TextView) convertView.findViewById(R.id.hiscoreitem_name);
                holder.message = (TextView) convertView.findViewById(R.id.hiscoreitem_message);
                holder.score   = (TextView) convertView.findViewById(R.id.hiscoreitem_score);
                convertView.setTag(holder);

                // Apply fonts
                final Typeface ttf = AirTrafficControlApplication.getGeekAByteFont();
                holder.name    .setTypeface(ttf);
                holder.rank    .setTypeface(ttf);
                holder.message .setTypeface(ttf);
                holder.score   .setTypeface(ttf);
            }

            final Highscore highscore = mHighscores.get(index);
            // A recycled row relies on the holder tag set when it was inflated.
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(highscore.name);
            // The rank is the 1-based position: index 0 shows "1" and index 9 shows "10".
            holder.rank.setText(Integer.toString(index + 1));
            holder.message.setText(highscore.message);
            holder.score.setText(Integer.toString(highscore.score));

            return convertView;
        }

        private LayoutInflater mInflator;
    }

    /**
     * Placeholder adapter that shows one "downloading" row while the upload thread works.
     */
    public static class DownloadingHighscoresListAdapter extends BaseAdapter {

        public DownloadingHighscoresListAdapter(Context context) {
            mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        Vector<Highscore> mHighscores = new Vector<Highscore>();

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        public int getCount() {
            // Always exactly one row, whatever data is present.
            return 1;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        public Object getItem(int index) {
            // The row has no backing item.
            return null;
        }

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        public long getItemId(int index) {
            return 0;
        }

        private View mView;

        /*
         * (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        public View getView(int index, View convertView, ViewGroup parent) {
            // The row view is inflated once and returned for every call; convertView is ignored,
            // so the same view is reused.
            if (mView == null) {
                mView = mInflator.inflate(R.layout.highscore_list_item, null);
                final TextView tv = (TextView) mView.findViewById(R.id.hiscore_download_text);
                tv.setTypeface(AirTrafficControlApplication.getGeekAByteFont());
            }
            return mView;
        }

        private LayoutInflater mInflator;
    }
}

// vim: tabstop=4:shiftwidth=4:expandtab:ai:smartindent
