/*
 * Shared tests run against every filesystem implementation through createFilesystem(), which each
 * subclass overrides and setUp calls before every test. The fixture contents come from FILES and
 * the two fortune texts, which FilesystemTests writes to disk and zips, so these arrays and the
 * tests must agree.
 */
package uk.calnotra.android.gametools.filesystem;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import android.util.Log;

import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class TestAbstractFilesystem {

	/**
	 * Compared verbatim with what openRead returns, so the fixture must store exactly this text,
	 * trailing newlines included.
	 */
	static final String FORTUNE_1 = "" +
			  "UGFzY2FsIFVzZXJzOgogICAgICAgIFRvIHNob3cgcmVzcGVjdCBmb3IgdGhlIDMxM3RoIGFubml2\n"
			+ "ZXJzYXJ5ICh0b21vcnJvdykgb2YgdGhlCmRlYXRoIG9mIEJsYWlzZSBQYXNjYWwsIHlvdXIgcHJv\n"
			+ "Z3JhbXMgd2lsbCBiZSBydW4gYXQgaGFsZiBzcGVlZC4K\n";

	static final String FORTUNE_4 = "" +
			  "If you notice this notice you will notice this notice is not worth noticing.\n";
	
	public static final String TAG = TestAbstractFilesystem.class.getSimpleName();

	/**
	 * Each path is written as a fixture file; the deep fortune5 path is what creates the nested
	 * directories listed below.
	 */
	static final String[] FILES = {
		"/sample",
		"/fortune1",
		"/fortune2",
		"/ohHai",
		"/fortunes/fortune3",
		"/fortunes/fortune4",
		"/foo/bar/baz/biz/boz/bam/fortune5"};

	/**
	 * Mixes forms with and without a trailing slash; preparePath removes one trailing slash, so
	 * "/foo/bar/" and "/foo/bar" name the same entry.
	 */
	private static final String[] DIRECTORIES = {
		"/",
		"/foo",
		"/foo/bar/",
		"/foo/bar/baz/",
		"/foo/bar/baz/biz/",
		"/foo/bar/baz/biz/boz/",
		"/foo/bar/baz/biz/boz/bam",
		"/fortunes"};

	private AssetManager am;
	private ReadOnlyFileSystem fs;

	@Before
	public void setUp() throws Exception {
		fs = createFilesystem();
	}

	/*
	 * testing for non-existent locations.
	 */
	@Test
	public void testEnumerateNonExistentLocationReturnsNull() {
		// A missing path must give null, not an empty array; AssetManagerFilesystem returns null
		// here because isDir is false for a path that does not exist.
		String[] listing = fs.enumerate("/asdfsdfasdfasf/sfsadfsdf/sadfs");
		if (listing != null) {
			Log.i(this.getClass().getSimpleName(), Arrays.toString(listing)
					+ "should be null");
		}
		assertTrue("haha nobody will see this b/c android's JUNIT is screwed",
				listing == null);
	}

	/*
	 * Testing enumerate() of the root.
	 */
	@Test
	public void testEnumerateRoot() {
		// Root listings hold bare names without slashes, with directories such as "foo" listed
		// beside files.
		String[] files = fs.enumerate("/");
		Set<String> fileSet = new HashSet<String>();
		for (String s : files) {
			fileSet.add(s);
		}
		assertTrue(fileSet.contains("foo"));
		assertTrue(fileSet.contains("fortunes"));
		assertTrue(fileSet.contains("fortune1"));
		assertTrue(fileSet.contains("fortune2"));
		assertTrue(fileSet.contains("ohHai"));
	}

	@Test
	public void testFilesAreFound() {
		for (String file : FILES) {
			assertTrue(file, fs.exists(file));
		}
		for (String file : DIRECTORIES) {
			assertTrue(file, fs.exists(file));
		}
	}

	@Test
	public void testRootIsDir() {
		assertTrue(fs.isDir("/"));
	}

	@Test
	public void testDirsAreDirs() {
		for (String file : DIRECTORIES) {
			assertTrue(file, fs.isDir(file));
		}
	}

	@Test
	public void testFilesAreNotDirs() {
		for (String file : FILES) {
			assertFalse(file, fs.isDir(file));
		}
	}

	@Test
	public void testReadFileFortune1() {
		try {
			String fortune1 = Filesystems.readIntoString(fs.openRead("/fortune1"));
			// readIntoString decodes UTF-8 and keeps every character, so equality is exact and no
			// trimming is needed.
			assertTrue(FORTUNE_1.equals(fortune1));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void testReadFileFortune4() {
		try {
			String fortune4 = Filesystems.readIntoString(fs.openRead("/fortunes/fortune4"));
			assertTrue(FORTUNE_4.equals(fortune4));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	protected abstract ReadOnlyFileSystem createFilesystem();
}
