/*
 * Lets the player attach a name and comment to a score and send it to a highscore server. The
 * score and level arrive as intent extras under KEY_SCORE and KEY_LEVEL. doSubmitScore trims and
 * caps both fields, rejects names shorter than three characters, then shows a cancellable progress
 * dialog. It runs the upload through AsyncServices, and a Handler-based notifier delivers the
 * result to the receiver on the thread that created mUiThreadHandler. The submit button stays
 * disabled while a send is pending and is re-enabled after a short name or a failure. A success
 * sets mSubmissionComplete, which blocks a second send, and opens the highscores screen.
 */
package uk.calnotra.android.airtraffic;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import uk.co.elnozo.android.flightfrenzy.R;
import uk.co.calnotra.highscores.HighscoreServer;
import uk.co.calnotra.highscores.Highscores;
import uk.calnotra.android.DeviceInfo;
import uk.calnotra.android.async.AsyncServices;
import uk.calnotra.android.async.EasyReceiver;
import uk.calnotra.android.async.Notifiers;
import uk.calnotra.android.async.Receiver;

public class SubmitScoreActivity extends Activity implements View.OnClickListener {
    /**
     * Id passed to showDialog and dismissDialog and matched in onCreateDialog.
     */
    private final static int LOADING_DIALOG = 0;

    private static final String TAG = SubmitScoreActivity.class.getSimpleName();

    public static final int HIGHSCORE_ID = 13;
    public static final String HIGHSCORE_KEY = "HIGHSCORE_KEY_PLACEHOLDER";

    /**
     * Caps applied after trimming; longer input is cut to this many characters rather than
     * rejected.
     */
    public static final int MAX_NAME_LENGTH = 98;
    public static final int MAX_COMMENT_LENGTH = 98;

    /**
     * Keys are prefixed with this class's name; SubmitScoreDialog fills them when it starts this
     * screen.
     */
    public static final String KEY_SCORE = SubmitScoreActivity.class.getName() + "#score";
    public static final String KEY_LEVEL = SubmitScoreActivity.class.getName() + "#level";

    private int mScore;
    private String mLevelName;

    private EditText mNameField;
    private EditText mCommentField;

    private Button mSubmitBtn;

    private Handler mUiThreadHandler;

    private boolean mSubmissionComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mUiThreadHandler = new Handler();

        // A missing score extra defaults to 1.
        this.mScore = this.getIntent().getIntExtra(KEY_SCORE, 1);
        this.mLevelName = this.getIntent().getStringExtra(KEY_LEVEL);

        setContentView(R.layout.submit_score_layout);

        TextView scoreText = (TextView) this.findViewById(R.id.submitscore_label_score);
        scoreText.setText(this.getResources().getString(R.string.submitscore_planesLanded, this.mScore));

        this.mSubmitBtn = (Button) findViewById(R.id.btn_submitScore);
        this.mSubmitBtn.setOnClickListener(this);

        this.mNameField = (EditText) findViewById(R.id.edit_username);
        this.mCommentField = (EditText) findViewById(R.id.edit_comment);
    }

    private void doSubmitScore() {

        // Disabled first so a second tap cannot start a parallel submission while this one is
        // being checked or sent.
        this.mSubmitBtn.setEnabled(false);

        String tmp = mCommentField.getText().toString().trim();
        // Example: a trimmed comment of 120 characters keeps its first 98; one of 10 characters is
        // unchanged.
        tmp = tmp.substring(0, Math.min(tmp.length(), MAX_COMMENT_LENGTH));
        final String comment = tmp;

        tmp = mNameField.getText().toString().trim();
        tmp = tmp.substring(0, Math.min(tmp.length(), MAX_NAME_LENGTH));
        final String name = tmp;

        // Checked after trimming and capping, so "  ab  " becomes "ab" and is rejected, with the
        // button enabled again for another try.
        if (name.length() < 3) {
            Toast.makeText(SubmitScoreActivity.this, R.string.submitscore_err_nameTooShort, Toast.LENGTH_LONG).show();
            this.mSubmitBtn.setEnabled(true);
        }
        else {
            Callable<Boolean> submitter = new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // The level and comment travel together as one UTF-8 URL-encoded form string
                    // in the last argument; the name and score are passed on their own.
                    List<NameValuePair> nvps = Arrays.<NameValuePair>asList(
                                    new BasicNameValuePair("level", mLevelName),
                                    new BasicNameValuePair("comment", comment));
                    String data = URLEncodedUtils.format(nvps, "UTF-8");

                    // A new server object is built for each submission from the fixed id and key.
                    HighscoreServer server = Highscores.newHighscoreServer(HIGHSCORE_ID, HIGHSCORE_KEY);
                    server.putScore(name, mScore, DeviceInfo.getDeviceInfoString(), null, data);
                    return true;
                }
            };

            Receiver<Void, Future<Boolean>> receiver = new EasyReceiver<Void, Boolean>() {

                @Override
                protected void finished(Void token) {
                    // A cancelled dialog closed the screen, whose dialogs may be gone by now.
                    if (!isFinishing()) {
                        dismissDialog(LOADING_DIALOG);
                    }
                }

                @Override
                protected void failure(Void token, final Throwable error) {
                    Log.e(TAG, "Error submitting score.", error);
                    // Re-enabling the button lets the player retry after a network error.
                    mSubmitBtn.setEnabled(true);
                    Toast.makeText(SubmitScoreActivity.this, "Submit score failed. Check your network connection and try again.", Toast.LENGTH_LONG).show();
                }

                @Override
                protected void success(Void token, Boolean result) {
                    // Set before the finishing check, so the score counts as submitted even when
                    // the screen is already closing.
                    mSubmissionComplete = true;
                    // After a cancel the screen is closing: no toast and no highscores screen.
                    if (isFinishing()) {
                        return;
                    }
                    Toast.makeText(SubmitScoreActivity.this, R.string.submitscore_msg_submittedOK, Toast.LENGTH_SHORT).show();
                    ViewHighscoresActivity.start(SubmitScoreActivity.this);
                    SubmitScoreActivity.this.finish();
                }
            };

            // The dialog is shown before the task starts, so finished() has a dialog to dismiss.
            showDialog(LOADING_DIALOG);
            AsyncServices.doAsync(null, submitter, receiver, Notifiers.newHandlerNotifier(this.mUiThreadHandler));
        }
    }

    private void onScoreSubmitFailed(Exception error) {
        Log.e(null, "Score submission failed:", error);

        this.mSubmitBtn.setEnabled(true);
        Toast.makeText(SubmitScoreActivity.this, R.string.submitscore_err_networkProblem, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submitScore) {
            // After a successful send, further taps only show a toast.
            if (this.mSubmissionComplete) {
                Toast.makeText(this, R.string.submitscore_err_scorePreviouslySubmitted, Toast.LENGTH_LONG).show();
            }
            else {
                doSubmitScore();
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        ProgressDialog d;
        switch (id) {
            case LOADING_DIALOG:
                d = new ProgressDialog(this);
                d.setTitle("Sending Score");
                d.setMessage("Please wait while transmitting...");
                d.setIndeterminate(true);
                // Cancelling the dialog closes this screen. Nothing here stops the submission task
                // itself, but its answer then neither dismisses the dialog nor opens the highscores.
                d.setCancelable(true);
                d.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                dialog = d;
                break;
            default:
                // Any other id gets the Activity's default handling.
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }
}
