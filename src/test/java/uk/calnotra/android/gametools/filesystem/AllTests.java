/*
 * Wraps the JUnit 4 ReadOnlyUnifyingFilesystemTests in a JUnit 3 TestSuite through
 * JUnit4TestAdapter, for runners that call suite().
 */
package uk.calnotra.android.gametools.filesystem;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

	public static Test suite() {
		TestSuite suite = new TestSuite("Test for uk.calnotra.android.gametools.tests");
		suite.addTest(new JUnit4TestAdapter(ReadOnlyUnifyingFilesystemTests.class));
		return suite;
	}
}
