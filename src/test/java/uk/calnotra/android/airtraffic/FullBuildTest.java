package uk.calnotra.android.airtraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.Gallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.elnozo.android.flightfrenzy.R;
import uk.calnotra.android.airtraffic.hacks.Globals;

/** The full build (the manifest's application) sells nothing and locks nothing. */
@RunWith(RobolectricTestRunner.class)
public class FullBuildTest {

    /** The application leaves the static flag alone, and a lite test may have run in this sandbox. */
    @Before
    public void fullBuild() {
        Globals.sLiteVersion = false;
    }

    @Test
    public void showsNoCartAndNoLocks() {
        StartMenuActivity menu = Robolectric.setupActivity(StartMenuActivity.class);
        assertEquals(View.GONE, menu.findViewById(R.id.btn_buy_premium).getVisibility());

        SelectLevelActivity gallery = Robolectric.setupActivity(SelectLevelActivity.class);
        Gallery levels = gallery.findViewById(R.id.spinner);
        assertEquals(2, levels.getChildCount());
        for (int i = 0; i < levels.getChildCount(); i++) {
            assertNull(levels.getChildAt(i).findViewById(R.id.select_level_lock));
        }
    }
}
