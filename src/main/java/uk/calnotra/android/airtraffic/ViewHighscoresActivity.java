/*
 * Shows an online highscore table for each game level. On creation it either restores the level
 * list and the cached scores from the saved state Bundle, or loads the levels on a background call
 * behind a cancelable progress dialog; once the levels arrive they fill the level spinner. Picking
 * a spinner item either shows cached scores or starts a download of up to 100 all-time scores
 * filtered by level name. Each download is wrapped as FFHighscore, cached by level name, and shown
 * only if that level is still selected. A counter of running background jobs drives the title bar
 * progress indicator.
 */
package uk.calnotra.android.airtraffic;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import hal.android.workarounds.FixedProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import uk.co.elnozo.android.flightfrenzy.R;
import uk.co.calnotra.highscores.Duration;
import uk.co.calnotra.highscores.Highscore;
import uk.co.calnotra.highscores.HighscoreServer;
import uk.co.calnotra.highscores.Highscores;
import uk.calnotra.android.airtraffic.game.LevelManager;
import uk.calnotra.android.airtraffic.game.levels.Level;
import uk.calnotra.android.async.AsyncServices;
import uk.calnotra.android.async.EasyReceiver;
import uk.calnotra.android.async.Notifiers;
import uk.calnotra.android.async.Receiver;
import uk.calnotra.android.util.Objects;
import uk.calnotra.android.util.URIQuerys;
import uk.calnotra.android.view.GeneralListAdapter;

/**
 * Implements OnItemSelectedListener so the level spinner reports selections straight to this
 * activity.
 */
public class ViewHighscoresActivity extends ListActivity
	implements AdapterView.OnItemSelectedListener {

	/**
	 * Launcher that needs only a Context, since the screen takes no extras.
	 */
	public static void start(Context context) {
		context.startActivity(
			new Intent(context, ViewHighscoresActivity.class));
	}
	
	private static final String TAG = ViewHighscoresActivity.class.getSimpleName();
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog; each id only changes the
	 * title and message.
	 */
	private static final int DIALOG_LOADING_LEVELS = 0; // loading level names
	private static final int DIALOG_DOWNLOADING_SCORES = 1; // download scores
	/**
	 * Bundle keys: levels holds a Level array and scoreMap holds the nested Bundle from
	 * flattenMap; both are written together, and only once levels exist.
	 */
	private static final String KEY_LEVELS = "levels";
	private static final String KEY_SCOREMAP = "scoreMap";
	
	/**
	 * Store the number of asynchronous operations currently
	 * running, so that the progress indicator can be properly
	 * shown and hidden.
	 */
	private int mAsyncTasksRunning = 0;
	
	/**
	 * Handler to receive messages from async operations.
	 */
	private Handler mHandler;
	
	/**
	 * The spinner control that allows the user to select a level
	 * to download scores from.
	 */
	private Spinner mLevelSelectSpinner;
	
	/**
	 * Levels in spinner order, so a spinner position indexes straight into this list; null until
	 * onObtainedLevels runs.
	 */
	private List<Level> mLevels;
	
	/**
	 * Score cache keyed by getLevelName, not by the friendly name shown in the spinner; a level
	 * present here is not downloaded again by this instance.
	 */
	private Map<String, List<FFHighscore>> mHighscores;
	
	private LayoutInflater mInflator;
	
	private GeneralListAdapter<FFHighscore, View> mAdapter;
	
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, or Android throws; it enables the title bar indicator
		// toggled by onAsyncOperationStarted and onAsyncOperationFinished.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		mHandler = new Handler();

		// initialise view and controls
		setContentView(R.layout.highscore_layout);
		mLevelSelectSpinner = (Spinner)findViewById(R.id.highscoreSpinner);
		mInflator = LayoutInflater.from(this);
		// Rows are built by mCellBuilder; the adapter's data list is rewritten in place by
		// setScorelistTo.
		mAdapter = new GeneralListAdapter<FFHighscore, View>(mCellBuilder);
		setListAdapter(mAdapter);
		
		// Both keys are saved together, so KEY_LEVELS being present means KEY_SCOREMAP is present
		// too.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_LEVELS)) {
			// getParcelableArray returns Parcelable[], which a direct cast to Level[] would reject
			// at runtime, so the elements are copied into a Level[] by toArray.
			Level[] levels = Arrays.asList(savedInstanceState.getParcelableArray(KEY_LEVELS)).toArray(new Level[0]);
			// The restore path binds the spinner at once, with no dialog and no background work.
			onObtainedLevels(Collections.unmodifiableList(Arrays.asList(levels)));
			mHighscores =
				inflateMap(savedInstanceState.getBundle(KEY_SCOREMAP));
			
		}
		else {
			// ain't got me no highscores
			mHighscores = new HashMap<String, List<FFHighscore>>();
			
			// level enumeration is asynchronous, so the Spinner
			// is only populated once the async work has completed.
			asyncLoadLevelNames();
		}
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Nothing is saved before the levels arrive, so a recreation at that point starts the
		// level load again.
		if (mLevels != null) {
			Level[] l = mLevels.toArray(new Level[mLevels.size()]);
			outState.putParcelableArray(KEY_LEVELS, l);
			outState.putBundle(KEY_SCOREMAP, flattenMap(mHighscores));
		}
	}
		
	/**
	 * Using the Parcelable API to deflate/inflate a Map
	 * is mucho ugly code. But I really wanted to preserve
	 * the type, instead of coercing the map to use
	 * Parcelable/Object types.
	 */
	private static Bundle flattenMap(Map<String, List<FFHighscore>> map) {
		// Each map entry becomes one Parcelable array under its level name; two cached levels give
		// a Bundle with two keys.
		Bundle b = new Bundle();
		for (Map.Entry<String, List<FFHighscore>> entry : map.entrySet()) {
			List<FFHighscore> scores = entry.getValue();
			FFHighscore[] arr =
				scores.toArray(new FFHighscore[scores.size()]);
			b.putParcelableArray(entry.getKey(), arr);
		}
		return b; 
	}

	/**
	 * Inverse of flattenMap.
	 */
	private static Map<String, List<FFHighscore>> inflateMap(
			Bundle flattenedMap) {
		Map<String, List<FFHighscore>> scores =
			new HashMap<String, List<FFHighscore>>();

		// Each key is a level name, rebuilt into an unmodifiable list; setScorelistTo only reads
		// these lists.
		for (String k : flattenedMap.keySet()) {
			FFHighscore[] arr = Arrays.asList(flattenedMap.getParcelableArray(k)).toArray(new FFHighscore[0]);
			scores.put(k,
					Collections.unmodifiableList(Arrays.asList(arr)));
		}
		
		return scores; 
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		// Both ids share one dialog shape. Cancelling either one finishes the activity rather than
		// leaving a half-loaded screen.
		ProgressDialog d = new FixedProgressDialog(this);
		switch (id) {
		case DIALOG_LOADING_LEVELS:
			d.setTitle("Loading Levels");
			d.setMessage("Please wait while loading…");
			break;
		case DIALOG_DOWNLOADING_SCORES:
			d.setTitle("Downloading Highscores");
			d.setMessage("Please wait…");
			break;
		}
    
		d.setIndeterminate(true);
		d.setCancelable(true);
		d.setOnCancelListener(new ProgressDialog.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ViewHighscoresActivity.this.finish();
			}	  
		});
		
		return d;
	}
	
	/**
	 * Shows the blocking dialog and raises the job count; the receiver's finished callback
	 * dismisses the dialog and lowers the count.
	 */
	private void asyncLoadLevelNames() {
		showDialog(DIALOG_LOADING_LEVELS);
		onAsyncOperationStarted();
		
		// The Callable fetches the levels from the application's LevelManager, and the results
		// come back through a notifier built on mHandler.
		AsyncServices.doAsync(null,
			new Callable<List<Level>>() {
				@Override
				public List<Level> call() throws Exception {
					AirTrafficControlApplication app =
					(AirTrafficControlApplication)
						ViewHighscoresActivity.this.getApplication();
					LevelManager lm = app.getLevelManager(
						ViewHighscoresActivity.this);
					return lm.getLevels();
				}
			},
			new EasyReceiver<Void, List<Level>>() {
				@Override
				protected void finished(Void token) {
					// Dismisses the dialog and balances the counter raised in asyncLoadLevelNames. A
					// cancelled dialog closed the screen, whose dialogs may be gone by now.
					if (!isFinishing()) {
						dismissDialog(DIALOG_LOADING_LEVELS);
					}
					onAsyncOperationFinished();
				}
				@Override
				protected void failure(Void token, Throwable error) {
					Log.e(TAG, "Error enumerating levels.", error);
					Toast.makeText(ViewHighscoresActivity.this,
							"Error enumerating levels.",
							Toast.LENGTH_LONG).show();
						finish();
				}
				@Override
				protected void success(Void token, List<Level> levels) {
					onObtainedLevels(levels);
				}
			},
			Notifiers.newHandlerNotifier(mHandler));
	}
	
	/**
	 * Shared by the restore path and the async path. The spinner shows friendly names in the same
	 * order as mLevels, which onItemSelected relies on to turn a position back into a level.
	 */
	private void onObtainedLevels(List<Level> levels) {
		mLevels = levels;
		
		// now that we've enumerated the levels, bind them
		// up to the spinner control.
		ArrayAdapter<String> adapter =
			new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item,
					map(new Mapper<Level, String>() {
						@Override
						public String map(Level level) {
							return level.getFriendlyName();
						}}, mLevels));
		
		adapter.setDropDownViewResource(
			android.R.layout.simple_spinner_dropdown_item);
		
		// This is the only place the listener is registered, and mLevels is already set, so no
		// selection event can arrive before the level list exists.
		mLevelSelectSpinner.setOnItemSelectedListener(this);
		mLevelSelectSpinner.setAdapter(adapter);
	}

	private void onAsyncOperationStarted() {
		mAsyncTasksRunning++;
		this.setProgressBarIndeterminateVisibility(true);
	}
	
	private void onAsyncOperationFinished() {
		// Clamped at zero so that an extra finish cannot make the count negative. The indicator
		// hides only when the last job ends; a count going from 2 to 1 keeps it visible.
		mAsyncTasksRunning = Math.max(0, mAsyncTasksRunning - 1);
		if (mAsyncTasksRunning == 0)
			this.setProgressBarIndeterminateVisibility(false);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// A cache hit shows the stored scores at once. A miss starts a download whose token is the
		// level name, which comes back to mHighscoreReciever.
		if (parent == mLevelSelectSpinner) {
			String level = mLevels.get(position).getLevelName();
			if (mHighscores.containsKey(level)) {
				setScorelistTo(mHighscores.get(level));
			}
			else {
				// fetch the scores!
				mAsyncTasksRunning++;
				this.setProgressBarIndeterminateVisibility(true);
				AsyncServices.doAsync(level,
						scoreDownloaderFor(level),
						mHighscoreReciever, Notifiers.newHandlerNotifier(mHandler));
			}
		
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		if (parent == mLevelSelectSpinner)
			Log.i(TAG, "spinner has nothing selected");
	}
		

	/**
	 * Edits the adapter's own list in place; the given list is only read, so the unmodifiable
	 * cached lists work here.
	 */
	private void setScorelistTo(List<FFHighscore> highscores) {
		mAdapter.getData().clear();
		mAdapter.getData().addAll(highscores);
	}

	/**
	 * The token is the level name given to doAsync, so success files results under the right key
	 * even if the user has since picked another level.
	 */
	private final Receiver<String, Future<List<Highscore>>> mHighscoreReciever =
		new EasyReceiver<String, List<Highscore>>() {

		@Override
		protected void finished(String token) {
			onAsyncOperationFinished();
		}

		@Override
		protected void failure(String token, Throwable error) {
			Log.e(TAG, "Error downloading highscores.", error);
			Toast.makeText(ViewHighscoresActivity.this,
					"Error downloading highscores.",
					Toast.LENGTH_LONG).show();
		}

		@Override
		protected void success(final String levelName, List<Highscore> result) {
			// Wraps each raw score once, here, so that its level and comment are parsed before
			// caching.
			List<FFHighscore> scores = map(new Mapper<Highscore, FFHighscore>() {
				@Override public FFHighscore map(Highscore in) {
					return FFHighscore.from(in);
					}}, result);
			mHighscores.put(levelName, scores);

			// does this data pertain to the currently-selected item?
			int index = mLevelSelectSpinner.getSelectedItemPosition();
			
			// Results for a level that is no longer selected are only cached, and they appear
			// later through the cache hit path in onItemSelected.
			if (mLevels.get(index).getLevelName().equals(levelName)) {
				setScorelistTo(scores);
			}
		}
		
	};
	
	/**
	 * Maps one value to another.
	 */
	private interface Mapper<In, Out> {
		public Out map(In input);
	}
	
	/**
	 * Builds a new server client on each call. The filter is the form-encoded query for the level,
	 * so a level named "Level 1" gives level=Level+1. At most 100 all-time scores are requested.
	 */
	private static Callable<List<Highscore>> scoreDownloaderFor(final String level) {
		return new Callable<List<Highscore>>() {
			@Override
			public List<Highscore> call() throws Exception {
				HighscoreServer server =
					Highscores.newHighscoreServer(SubmitScoreActivity.HIGHSCORE_ID, "YOUR_HIGHSCORE_SECRET");

				List<NameValuePair> list = Arrays.<NameValuePair>asList(
					new BasicNameValuePair("level", level));
				String filter = URLEncodedUtils.format(list, "UTF-8");

				return server.getTopScores(100, Duration.AllTime, filter);
			}
		};
	}
	
	/**
	 * Index loop into a presized list; the output order matches the input order, which keeps
	 * spinner positions aligned with mLevels.
	 */
	private static <In, Out> List<Out> map(Mapper<In, Out> mapper, List<In> list) {
		ArrayList<Out> out = new ArrayList<Out>(list.size());
		for(int i = 0, limit = list.size(); i != limit; ++i) {
			out.add(mapper.map(list.get(i)));
		}
		return out;
	}
	
	/**
	 * Holder stored in each row view's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	private static final class ViewTag {
		public TextView name;
		public TextView message;
		public TextView score;
		public TextView rank;
	}
	
	/**
	 * Wraps a Highscore, adds the level and comment taken from its public data, and delegates
	 * every Highscore getter to the wrapped score.
	 */
	private static class FFHighscore implements Highscore, Parcelable {

		private Highscore mTarget;
		private String mLevel;
		private String mComment;
		
		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Only the wrapped score is written, because CREATOR rebuilds the level and comment by
		 * calling from on the score it reads back.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			mTarget.writeToParcel(dest, flags); // read back with Highscore.CREATOR
		}
		
		public static final Parcelable.Creator<FFHighscore> CREATOR =
			new Parcelable.Creator<FFHighscore>() {

				@Override
				public FFHighscore createFromParcel(Parcel source) {
					Highscore hs = Highscore.CREATOR.createFromParcel(source);
					return from(hs);
				}

				@Override
				public FFHighscore[] newArray(int size) {	
					return new FFHighscore[size];
				}
				
			};
		
		/**
		 * URIQuerys.parse reads the public data, and its level and comment entries become the
		 * extra fields; CREATOR depends on this to restore them after parceling.
		 */
		public static FFHighscore from(Highscore score) {
			Map<String, String> query = URIQuerys.parse(Objects.d3fault(score.getPublicData(), ""));
			String level = query.get("level");
			String comment = query.get("comment");
			return new FFHighscore(score, level, comment);
		}
			
		public FFHighscore(Highscore base, String level, String comment) {
			mTarget = base;
			mLevel = level;
			mComment = comment;
		}
		
		public String getComment() {
			return mComment;
		}

		@Override
		public String getName() {
			return mTarget.getName();
		}

		@Override
		public int getPosition() {
			return mTarget.getPosition();
		}

		@Override
		public String getPublicData() {
			return mTarget.getPublicData();
		}

		@Override
		public Number getScore() {
			return mTarget.getScore();
		}
		
	}
	
	/**
	 * Inflates and tags a row only when none is offered for reuse, then sets all four fields every
	 * time, so a recycled row keeps no stale text.
	 */
	private final GeneralListAdapter.ListCellDelegate<FFHighscore, View> mCellBuilder =
		new GeneralListAdapter.ListCellDelegate<FFHighscore, View>() {

			@Override
			public View getView(
					GeneralListAdapter<FFHighscore, View> adapter, int position,
					View reused) {
						
				View view = reused;
			
				// build new object
				if (view == null) {
					view = mInflator.inflate(R.layout.highscore_list_item2, null);
					ViewTag tag = new ViewTag();
					tag.name =
						(TextView)view.findViewById(R.id.hiscoreitem_name);
					tag.message =
						(TextView)view.findViewById(R.id.hiscoreitem_message);
					tag.score =
						(TextView)view.findViewById(R.id.hiscoreitem_score);
					tag.rank =
						(TextView)view.findViewById(R.id.hiscoreitem_rank);
					view.setTag(tag);
				}
				
				FFHighscore score = adapter.getItem(position);
				ViewTag tag = (ViewTag)view.getTag();
				
				// The rank shown is the score's getPosition value from the server result, not the
				// row's index in the list.
				tag.score.setText(score.getScore().toString());
				tag.rank.setText(Integer.toString(score.getPosition()));
				tag.name.setText(score.getName());
				tag.message.setText(score.getComment());

				return view;
			}
			
		};

}
