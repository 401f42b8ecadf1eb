/*
 * Tests crash logging by installing a recording default uncaught-exception handler, letting a
 * thread die with 'boom', then checking the report and that the crash was passed on to the
 * recorder. The first test reads the JSON report found in the crashreports.dir folder, the second
 * a file under external storage written once ControlGameActivity applies logging, the third
 * configures its own elements and handlers. Setup and teardown reset the applied flag, the default
 * handler and that property so tests do not leak.
 */
package uk.co.calnotra.android.crashreporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import servers.StandIns;
import uk.calnotra.android.airtraffic.game.ControlGameActivity;
import uk.co.calnotra.android.crashreporting.elements.LogElements;

/**
 * The application is created lazily, so each test puts a recording default handler in place
 * before the application's onCreate applies crash logging on top of it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CrashReportingTest
{
	/**
	 * A fresh folder per test, named through crashreports.dir, so each test counts only its own
	 * report files.
	 */
	@Rule
	public TemporaryFolder mReports = new TemporaryFolder();

	/**
	 * Filled from the crashing thread and read from the test thread.
	 */
	private final List<Throwable> mPassedOn = new CopyOnWriteArrayList<Throwable>();
	private Thread.UncaughtExceptionHandler mJvmHandler;
	private String mReportsDir;

	@BeforeClass
	public static void startStandIns()
	{
		StandIns.start();
	}

	@Before
	public void recordPreviousHandler() throws Exception
	{
		// The flag lives in a static field and outlasts each test, so it is cleared for logging to
		// be applied afresh.
		setApplied(false);
		mJvmHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Must be the default before the application is created, so crash logging wraps it and
		// passes crashes on to it.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> mPassedOn.add(ex));
		// setProperty returns the earlier value, kept so restore can put it back or clear it.
		mReportsDir = System.setProperty("crashreports.dir", mReports.getRoot().getPath());
	}

	@After
	public void restore() throws Exception
	{
		Thread.setDefaultUncaughtExceptionHandler(mJvmHandler);
		if (mReportsDir == null)
			System.clearProperty("crashreports.dir");
		else
			System.setProperty("crashreports.dir", mReportsDir);
	}

	private static void setApplied(boolean applied) throws Exception
	{
		Field field = CrashLogging.class.getDeclaredField("s_hasBeenApplied");
		field.setAccessible(true);
		field.setBoolean(null, applied);
	}

	private Throwable crashOnAppThread() throws InterruptedException
	{
		// The exception goes uncaught and reaches the default handler on the dying thread; join
		// waits for that handling, after which exactly one crash must have been passed on.
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		thread.start();
		thread.join();
		assertEquals(1, mPassedOn.size());
		return mPassedOn.get(0);
	}

	private static JSONObject read(File file) throws Exception
	{
		return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void applicationPutsReportToServerAndPassesCrashOn() throws Exception
	{
		// Touching the application creates it, and its onCreate applies crash logging.
		RuntimeEnvironment.getApplication();

		Throwable crash = crashOnAppThread();

		File[] reports = mReports.getRoot().listFiles();
		assertEquals(1, reports.length);
		JSONObject report = read(reports[0]);
		JSONObject trace = report.getJSONObject("Stack Trace");
		assertEquals("boom", trace.getString("message"));
		// The first trace line matches the first frame of the very throwable passed on.
		assertEquals(crash.getStackTrace()[0].toString(), trace.getJSONArray("trace").getString(0));
		assertEquals(Build.MODEL, report.getJSONObject("platform").getString("model"));
		// The Date must read like 'Mon, 01 Jan 2024 12:00:00 GMT'; the actual value is shown on
		// failure.
		assertTrue(report.getString("Date"),
				report.getString("Date").matches("[A-Z][a-z]{2}, \\d\\d [A-Z][a-z]{2} \\d{4} \\d\\d:\\d\\d:\\d\\d GMT"));
		assertEquals("uk.co.elnozo.android.flightfrenzy",
				report.getJSONObject("packageInfo").getString("packageName"));
		assertEquals(Environment.getExternalStorageState(),
				report.getJSONObject("externalStorage").getString("storageState"));
	}

	@Test
	public void controlGameWritesReportToFileUnderExternalStorage() throws Exception
	{
		RuntimeEnvironment.getApplication();
		// The application applied its own; ControlGameActivity applies when none is.
		setApplied(false);
		Robolectric.buildActivity(ControlGameActivity.class).create();

		crashOnAppThread();

		File[] logs = new File(Environment.getExternalStorageDirectory(), "crash-logs/control-game").listFiles();
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName(), logs[0].getName().matches("control-game-\\d+\\.crashlog\\.txt"));
		assertEquals("boom", read(logs[0]).getJSONObject("Stack Trace").getString("message"));
	}

	@Test
	public void failingElementAndHandlerLeaveTheRestOfTheReportAndPassCrashOn() throws Exception
	{
		final List<JSONObject> logs = new CopyOnWriteArrayList<JSONObject>();
		// The application is never touched here, so logging comes from this configure call.
		CrashLogging.configure()
				.withElement(LogElements.stackTrace())
				.withElement(new LogElement() {
					public String getKey() { return "broken"; }
					public Object retrieveInfo(Thread thread, Throwable ex) { throw new RuntimeException("element"); }
				})
				.withHandler(log -> { throw new RuntimeException("handler"); })
				.withHandler(logs::add)
				.apply();

		crashOnAppThread();

		assertEquals(1, logs.size());
		// The element that threw leaves JSONObject.NULL under its key while the stack trace is
		// still filled in.
		assertEquals(JSONObject.NULL, logs.get(0).get("broken"));
		assertEquals("boom", logs.get(0).getJSONObject("Stack Trace").getString("message"));
	}
}
