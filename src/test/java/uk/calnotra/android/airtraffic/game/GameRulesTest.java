/*
 * Checks game rules on level1 as LevelManager loads it for an 800x480 screen: which path segments
 * a landing zone accepts, that a level without the general:warningIcon entry is refused, that a
 * path draws only its visible part, and where planes spawn. The lands helper turns one segment
 * into the point list and bounding circle that pathLands takes. The crosses helper is a
 * ray-against-box slab test that checks spawn headings.
 */
package uk.calnotra.android.airtraffic.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import uk.calnotra.android.airtraffic.AirTrafficControlApplication;
import uk.calnotra.android.airtraffic.game.levels.LevelConfiguration;
import uk.calnotra.android.airtraffic.game.vehicle.Vehicle;
import uk.calnotra.android.airtraffic.game.vehicle.VehicleFactory;
import uk.calnotra.android.airtraffic.game.vehicle.VehicleManager;
import uk.calnotra.android.airtraffic.game.vehicle.VehiclePath;
import uk.calnotra.android.airtraffic.game.vehicle.VehiclePathFactory;
import uk.calnotra.android.airtraffic.hacks.Globals;
import uk.calnotra.android.gametools.collections.FloatArrayList;
import uk.calnotra.android.gametools.collision.BoundingCircle;
import uk.calnotra.android.gametools.filesystem.Filesystem;
import uk.calnotra.android.gametools.filesystem.Filesystems;
import uk.calnotra.android.gametools.maths.vectors.V2;

/** Rules the game rests on, checked on level1 as its 800x480 screen loads it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = MeasurablePath.class)
public class GameRulesTest {

    @Test
    public void landingZonesTakePathsThatReachThemTheRightWay() throws Exception {
        Map<String, LandingZone> zones = new HashMap<>();
        for (LandingZone zone : level1().getLandingZones()) {
            zones.put(zone.getIdName(), zone);
        }
        LandingZone runway = zones.get("runway"), helipad = zones.get("helipad"); // (-140, 60) and (170, -80)
        assertTrue(lands(runway, -200, 60, -140, 60)); // eastwards, the runway's heading
        assertTrue(lands(runway, -200, 30, -140, 60)); // 27 degrees off, within its 35
        assertFalse(lands(runway, -140, 0, -140, 60)); // southwards
        assertFalse(lands(runway, -80, 60, -140, 60)); // westwards
        assertTrue(lands(helipad, 170, 20, 170, -80)); // a helipad takes any heading
        // This segment ends at (120, -20), about 78 units from the helipad centre.
        assertFalse(lands(helipad, 100, 0, 120, -20)); // short of it
        // The rim sits 40 units east of the runway centre, and the last rollout point is 4 units
        // beyond it.
        V2[] rollout = runway.getLandPoints(); // on its axis:
        assertEquals(60, rollout[0].getY(), 0.01);
        assertEquals(-140, rollout[0].getX(), 0.01); // through the centre,
        assertEquals(-100, rollout[1].getX(), 0.01); // east to the rim
        assertEquals(-96, rollout[2].getX(), 0.01); // and past it
    }

    @Test
    public void aLevelWithoutAWarningIconIsRefused() throws Exception {
        Filesystem files = ((AirTrafficControlApplication) RuntimeEnvironment.getApplication()).getFilesystem();
        // Copies level1 under the name custom and renames its general:warningIcon reference, so
        // the new level no longer names that key.
        String level = Filesystems.readIntoString(files.openRead("/levels/level1.level"))
                .replace("level1:", "custom:").replace("general:warningIcon", "custom:warningIcon");
        // The directory is made before the write so openWrite has somewhere to put the file.
        files.mkDir("/levels");
        try (Writer out = new OutputStreamWriter(files.openWrite("/levels/custom.level"), StandardCharsets.UTF_8)) {
            out.write(level);
        }
        try {
            // The progress callback is ignored. Loading must throw a RuntimeException whose
            // message names the missing key.
            new LevelManager(files, 800, 480).getLevelConfiguration("custom", (done, total) -> { });
            fail("loaded a level with no general:warningIcon");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("'general:warningIcon'"));
        }
    }

    @Test
    public void aPathDrawsOnlyItsVisiblePart() throws Exception {
        LevelConfiguration config = level1();
        VehicleManager manager = new VehicleManager(100f, config.getVehicleFactory(), 800, 480, config, null);
        VehiclePath path = new VehiclePath(config.getVehicleFactory().createVehicle(), config.getLandingZones(),
                new InputManager(manager, new VehiclePathFactory(config.getLandingZones()), 400, 240));
        // Ten points running straight from (0, -10) to (0, -100).
        for (int i = 1; i <= 10; i++) {
            path.offerPoint(0, -10 * i); // north, clear of both zones
        }
        path.update(0.05f);
        final List<Path> drawn = new ArrayList<>();
        // Records each drawPath call instead of drawing, so the test can count the paths drawn.
        Canvas canvas = new Canvas() {
            @Override
            public void drawPath(Path p, Paint paint) {
                drawn.add(p);
            }
        };
        path.setVisibleSubpath(0, path.getLength());
        path.draw(canvas, new Paint());
        assertEquals(1, drawn.size());
        // With an empty visible subpath, draw must add nothing to the list.
        path.setVisibleSubpath(0, 0);
        path.draw(canvas, new Paint());
        assertEquals(1, drawn.size()); // hidden
    }

    @Test
    public void planesSpawnOffScreenHeadingIntoIt() throws Exception {
        LevelConfiguration config = level1();
        final VehicleFactory factory = config.getVehicleFactory();
        final List<Vehicle> spawned = new ArrayList<>();
        // Wraps the level's factory so every plane it creates is recorded. Restoring from JSON
        // fails the test, because nothing is restored here.
        VehicleManager manager = new VehicleManager(100f, new VehicleFactory() {
            public void onBoundToManager(VehicleManager driver) { factory.onBoundToManager(driver); }
            public Vehicle createVehicle() { spawned.add(factory.createVehicle()); return spawned.get(spawned.size() - 1); }
            public Vehicle recreateVehicle(JSONObject json) { throw new AssertionError(); }
        }, 800, 480, config, null);
        // The media player shadow reports a 1000 ms sound, and the sound player is built the way
        // the app builds it, so the manager can play sounds while it spawns planes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Globals.sSoundPlayer = AirTrafficControlApplication.createMeASoundPlayerKthx(RuntimeEnvironment.getApplication());
        ControlGame.RND.setSeed(1);
        // 1000 updates of 0.1 s each, which is 100 seconds of game time.
        for (int i = 0; i < 1000; i++) {
            int before = spawned.size();
            manager.update(0.1f);
            if (spawned.size() > before) {
                JSONObject plane = spawned.get(before).getJSON(), velocity = plane.getJSONObject("movementBehaviour");
                double x = plane.getDouble(Vehicle.JSON_KEY_X), y = plane.getDouble(Vehicle.JSON_KEY_Y);
                // Off screen means beyond the half-width of 400 or the half-height of 240 from the
                // centre.
                assertTrue(Math.abs(x) > 400 || Math.abs(y) > 240);
                // The target box has half sizes 350 by 190, 50 units inside each screen edge, so a
                // plane that only grazes a corner of the screen fails.
                assertTrue("heads past the screen: " + plane, crosses(x, y, velocity.getDouble("FreeMovementBehaviour#velo-x"),
                        velocity.getDouble("FreeMovementBehaviour#velo-y"), 350, 190));
            }
        }
        // About 20 planes over the 100 seconds, give or take 5.
        assertEquals(20, spawned.size(), 5);
    }

    private static LevelConfiguration level1() throws Exception {
        AirTrafficControlApplication app = (AirTrafficControlApplication) RuntimeEnvironment.getApplication();
        return new LevelManager(app.getFilesystem(), 800, 480).getLevelConfiguration("level1", (done, total) -> { });
    }

    /** Whether the zone takes the path segment from a to b. */
    private static boolean lands(LandingZone zone, float ax, float ay, float bx, float by) {
        // Points are stored as flat x, y pairs: a first, then b.
        FloatArrayList points = new FloatArrayList();
        points.add(ax);
        points.add(ay);
        points.add(bx);
        points.add(by);
        // The circle is centred on the segment's midpoint with half its length as radius. For
        // (-200, 60) to (-140, 60) that gives centre (-170, 60) and radius 30.
        BoundingCircle bounds = new BoundingCircle((ax + bx) / 2, (ay + by) / 2, (float) Math.hypot(bx - ax, by - ay) / 2);
        // A negative result from pathLands means the zone does not take the path.
        return zone.pathLands(points, bounds) >= 0;
    }

    /** Whether the ray from (x, y) along (vx, vy) crosses the box of half sizes w, h about the centre. */
    private static boolean crosses(double x, double y, double vx, double vy, double w, double h) {
        // near and far bound the ray parameter t that lies inside every slab. Starting near at 0
        // counts only points ahead of the start. A zero velocity on an axis divides to plus or
        // minus infinity, which leaves the bounds unchanged when the start lies within that slab.
        double near = 0, far = Double.MAX_VALUE;
        for (double[] slab : new double[][] {{x, vx, w}, {y, vy, h}}) {
            double t1 = (-slab[2] - slab[0]) / slab[1], t2 = (slab[2] - slab[0]) / slab[1];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
        }
        // The slabs overlap when near <= far. For example, from (-450, 0) along (1, 0), the x slab
        // gives t from 100 to 800 and the y slab gives all t, so the result is true.
        return near <= far;
    }
}
