/*
 * Tests score submission end to end against the highscore server that StandIns.start() launches
 * once for the class. Covered: the submit screen's name check, a successful submission opening the
 * highscores view, refusal of a second submit, best-first order in the view, the view surviving a
 * parcel round trip of its saved state, a failed download, the game-over dialog's intent, and
 * cancelling a submission. Helpers open submit screens for level2 with a given score, fill and
 * submit the form, and pick level2 in the view. Because results arrive off the main thread,
 * waitFor polls in short real-time steps while idling the main looper.
 */
package uk.calnotra.android.airtraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.ConnectException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import servers.StandIns;
import uk.calnotra.android.async.Receiver;
import uk.co.calnotra.highscores.Highscore;
import uk.co.calnotra.highscores.Highscores;
import uk.co.elnozo.android.flightfrenzy.R;

/** Submitting scores to the highscores library's stand-in server and viewing them. */
@RunWith(RobolectricTestRunner.class)
public class SubmitScoreActivityTest {

    /** Tells this run's rows apart: the stand-in keeps scores for the life of its JVM. */
    private static final String RUN = Long.toString(System.nanoTime() % 100000);

    @BeforeClass
    public static void startServer() {
        StandIns.start();
    }

    @Test
    public void submitsScoresAndViewShowsThemBestFirst() {
        // Score 7 is submitted first and 42 second, so best-first order must put the later
        // submission above the earlier one.
        SubmitScoreActivity low = open(7);
        // '  ab ' is two letters once trimmed. It is expected to be refused with the too-short
        // toast, the button left enabled and nothing started.
        enter(low, "  ab ", "too short");
        assertEquals(str(R.string.submitscore_err_nameTooShort), ShadowToast.getTextOfLatestToast());
        assertTrue(low.findViewById(R.id.btn_submitScore).isEnabled());
        // Checks the application's start queue, the same one awaitHighscores polls, so no stray
        // start is left there to be picked up later.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The padded name must be trimmed, because the row later looked for reads 'Low' + RUN with
        // no spaces.
        enter(low, "  Low" + RUN + " ", "first");
        // The intent the submit screen started is kept so that level2's view can be built from it
        // later.
        Intent view = awaitHighscores(low);
        // A second click on the finished screen must not submit again; it shows the
        // previously-submitted toast instead.
        low.findViewById(R.id.btn_submitScore).performClick();
        assertEquals(str(R.string.submitscore_err_scorePreviouslySubmitted), ShadowToast.getTextOfLatestToast());
        SubmitScoreActivity high = open(42);
        enter(high, "High" + RUN, "second");
        awaitHighscores(high);

        // Opens the view from the first submission's intent and waits until the low row shows. The
        // high row was awaited before, so it is expected to be in the same list.
        List<String> rows = rows(showLevel2(view, "Low" + RUN + "|first|7"));
        int highRow = rows.indexOf("High" + RUN + "|second|42");
        int lowRow = rows.indexOf("Low" + RUN + "|first|7");
        // rows.toString() as the message prints the whole table when the check fails. A missing
        // high row gives -1 and fails here too.
        assertTrue(rows.toString(), highRow >= 0 && highRow < lowRow);
    }

    @Test
    public void viewSurvivesRecreationFromSavedState() throws Exception {
        // Puts a level2 score on the server directly, so the view has a known row without going
        // through the submit screen.
        Highscores.newHighscoreServer(SubmitScoreActivity.HIGHSCORE_ID, SubmitScoreActivity.HIGHSCORE_KEY)
                .putScore("Kept" + RUN, 5, null, null, "level=level2&comment=kept");
        ActivityController<ViewHighscoresActivity> first = Robolectric.buildActivity(ViewHighscoresActivity.class);
        first.setup();
        List<String> before = rows(showLevel2(first.get(), "Kept" + RUN + "|kept|5"));

        Bundle saved = new Bundle();
        first.saveInstanceState(saved);
        Parcel parcel = Parcel.obtain(); // as after the process was stopped
        // A round trip through a Parcel means the restored activity gets new objects built from
        // the saved data, not the objects the first activity held.
        parcel.writeBundle(saved);
        parcel.setDataPosition(0);
        // The test class's loader is passed so that parcelable classes in the bundle can be found
        // when it is read back.
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();

        // setup(restored) hands the bundle to the new activity's create and restore steps. No
        // intent is given.
        ViewHighscoresActivity again = Robolectric.buildActivity(ViewHighscoresActivity.class).setup(restored).get();
        shadowOf(Looper.getMainLooper()).idle();
        // Both levels must be back in the spinner, and the rows must equal those shown before
        // saving, in the same order.
        assertEquals(2, ((Spinner) again.findViewById(R.id.highscoreSpinner)).getCount());
        assertEquals(before, rows(again));
    }

    @Test
    public void aFailedScoreDownloadIsReportedAndTheScreenStays() {
        ViewHighscoresActivity screen = Robolectric.setupActivity(ViewHighscoresActivity.class);
        // The receiver is read from the private field so the test can hand it a result directly,
        // with no network involved.
        Receiver<String, Future<List<Highscore>>> receiver = ReflectionHelpers.getField(screen, "mHighscoreReciever");
        // A FutureTask whose callable throws. After run(), its get() throws an ExecutionException
        // wrapping the ConnectException.
        FutureTask<List<Highscore>> noNetwork = new FutureTask<>(() -> {
            throw new ConnectException("Connection refused");
        });
        noNetwork.run();

        // Delivered for level2 on the test thread. The screen is expected to toast the error and
        // stay open.
        receiver.acceptResult("level2", noNetwork);

        assertEquals("Error downloading highscores.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void dialogSubmitOpensTheSubmitScreenWithScoreAndLevel() {
        Activity game = Robolectric.setupActivity(Activity.class);
        // Score 12 for level2 from a plain Activity, so the started intent is the only output
        // checked.
        AlertDialog dialog = SubmitScoreDialog.newSubmitScoreDialog(game, 12, "level2");
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that anything the click posted has run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent submit = shadowOf(game).getNextStartedActivity();
        assertEquals(SubmitScoreActivity.class.getName(), submit.getComponent().getClassName());
        assertEquals(12, submit.getIntExtra(SubmitScoreActivity.KEY_SCORE, 0));
        assertEquals("level2", submit.getStringExtra(SubmitScoreActivity.KEY_LEVEL));
    }

    @Test
    public void cancellingTheSendingDialogClosesTheScreenAndItsAnswerOpensNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitScoreActivity.class)
                .putExtra(SubmitScoreActivity.KEY_SCORE, 3)
                .putExtra(SubmitScoreActivity.KEY_LEVEL, "level2");
        ActivityController<SubmitScoreActivity> controller = Robolectric.buildActivity(SubmitScoreActivity.class, intent).setup();
        enter(controller.get(), "Gone" + RUN, "cancelled");
        // Cancels the latest dialog, taking it to be the one shown while the score is sent.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        // Destroyed while the submission may still be in flight.
        controller.pause().stop().destroy();

        // Waits until the submission sets mSubmissionComplete, so its answer has come back before
        // the check that nothing was started.
        waitFor(() -> ReflectionHelpers.<Boolean>getField(controller.get(), "mSubmissionComplete"));

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Each call builds a new submit screen for level2 carrying the given score.
     */
    private static SubmitScoreActivity open(int score) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitScoreActivity.class)
                .putExtra(SubmitScoreActivity.KEY_SCORE, score)
                .putExtra(SubmitScoreActivity.KEY_LEVEL, "level2");
        return Robolectric.buildActivity(SubmitScoreActivity.class, intent).setup().get();
    }

    private static void enter(SubmitScoreActivity activity, String name, String comment) {
        ((EditText) activity.findViewById(R.id.edit_username)).setText(name);
        ((EditText) activity.findViewById(R.id.edit_comment)).setText(comment);
        // The button is clicked, as a user would, only after both fields are set.
        activity.findViewById(R.id.btn_submitScore).performClick();
    }

    /** Waits for the submitting screen to open the highscores and close. */
    private static Intent awaitHighscores(SubmitScoreActivity activity) {
        // A one-element array lets the lambda store the intent it found so it can be returned.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the loop keeps the first
        // non-null one in next[0].
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ViewHighscoresActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(str(R.string.submitscore_msg_submittedOK), ShadowToast.getTextOfLatestToast());
        // The submitting screen is expected to finish once the highscores view is started.
        assertTrue(activity.isFinishing());
        return next[0];
    }

    private static ViewHighscoresActivity showLevel2(Intent intent, String row) {
        // Builds the view from the intent the submit screen started, then picks level2.
        return showLevel2(Robolectric.buildActivity(ViewHighscoresActivity.class, intent).setup().get(), row);
    }

    /** Picks "Sand Strip" (level2) in the spinner and waits for the given row to show. */
    private static ViewHighscoresActivity showLevel2(ViewHighscoresActivity screen, String row) {
        Spinner spinner = (Spinner) screen.findViewById(R.id.highscoreSpinner);
        // Waits for the spinner to hold both level names before choosing one.
        waitFor(() -> spinner.getCount() == 2);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Matches by the shown name. If no entry matches, nothing is selected and the wait
            // below times out.
            if (spinner.getItemAtPosition(i).equals("Sand Strip")) {
                spinner.setSelection(i);
            }
        }
        // Scores load after the selection, so this waits until the expected row appears.
        waitFor(() -> rows(screen).contains(row));
        return screen;
    }

    /** The shown rows as name|comment|score, in rank order (the rank is checked against the row). */
    private static List<String> rows(ViewHighscoresActivity screen) {
        // Each row is built through the list's own adapter with no recycled view.
        ListAdapter adapter = screen.getListAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            android.view.View row = adapter.getView(i, null, screen.getListView());
            // Rank i + 1 must sit at position i, so the rows come back in the rank order the
            // screen shows.
            assertEquals(Integer.toString(i + 1), text(row, R.id.hiscoreitem_rank));
            rows.add(text(row, R.id.hiscoreitem_name) + "|" + text(row, R.id.hiscoreitem_message)
                    + "|" + text(row, R.id.hiscoreitem_score));
        }
        return rows;
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Runs the main looper until done, for at most ten seconds of real time. */
    private static void waitFor(BooleanSupplier done) {
        // Measured in real time, not looper time, because the server answers on other threads.
        // Each pass sleeps 20 ms and advances the looper 20 ms, about 500 passes before the limit.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Fails with 'timed out' once the deadline has passed.
            assertFalse("timed out", System.currentTimeMillis() > deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
