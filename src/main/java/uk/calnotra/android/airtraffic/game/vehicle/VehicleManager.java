/*
 * Runs the aircraft of one game screen: a spawner feeds new vehicles into an incoming list, and
 * they move to the active list once they cross a border inset from the screen edge. Each update
 * runs the spawner, advances incoming and active vehicles, warns active vehicles that are close,
 * reports collisions and landings to registered listeners, drops landed vehicles, emits and ages
 * smoke, and retires entry alerts. Drawing stacks smoke, active vehicles, their icons, incoming
 * vehicles and highlighted landing-zone markers. Active vehicles can be written to and restored
 * from JSON.
 */
package uk.calnotra.android.airtraffic.game.vehicle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.calnotra.android.Pair;
import uk.calnotra.android.airtraffic.AirTrafficControlApplication;
import uk.calnotra.android.airtraffic.game.GameDifficulty;
import uk.calnotra.android.airtraffic.game.LandingZone;
import uk.calnotra.android.airtraffic.game.LevelManager;
import uk.calnotra.android.airtraffic.game.levels.BackgroundObject;
import uk.calnotra.android.airtraffic.game.levels.LevelConfiguration;
import uk.calnotra.android.airtraffic.hacks.Globals;
import uk.calnotra.android.gametools.game.JSONable;
import uk.calnotra.android.gametools.game.Updatable;
import uk.calnotra.android.gametools.graphics._2d.BasicLayer;
import uk.calnotra.android.gametools.graphics._2d.CanvasDrawable;
import uk.calnotra.android.gametools.graphics._2d.Layer;
import uk.calnotra.android.gametools.maths.vectors.V2;

public class VehicleManager implements Updatable, CanvasDrawable, JSONable {

    private static final String TAG = "VehicleManager";

    /**
     * Warning distance in base asset units; update multiplies it by mScale so it grows with screen
     * height.
     */
    static final float VEHICLE_WARN_RADIUS = 70f;
    /**
     * Shared by all managers and used for every smoke particle instead of the caller's paint; the
     * static block below turns off anti-aliasing, bitmap filtering and dithering.
     */
    private static final Paint SMOKE_PAINT = new Paint();

    static {
        SMOKE_PAINT.setAntiAlias(false);
        SMOKE_PAINT.setFilterBitmap(false);
        SMOKE_PAINT.setDither(false);
    }

    private static final String BUNDLE_KEY_VEHICLES = "vehicles";

    private final float mMaxGrabDistance;
    /**
     * Vehicles not yet inside the bordered screen area; they are updated and drawn but never
     * warned or collision-tested, and only they can block a spawn location.
     */
    private final List<Vehicle> mIncomingList;
    
    /**
     * Only these vehicles are warned, collision-tested, serialized and given smoke.
     */
    private final List<Vehicle> mVehicles;
    private final List<SmokeParticle> mSmokeParticles;
    /**
     * Landed vehicles gathered during an update and removed from mVehicles only after the
     * collision loop, so list indices stay valid while looping.
     */
    private final Set<Vehicle> mLandedSet;
    private VehicleSpawner mSpawner;
    private VehicleFactory mFactory;

    private final float mScale;
    private float mHalfWidth, mHalfHeight;
    /**
     * 90% of the half sizes; positions are measured from the screen centre, so a vehicle is inside
     * the border when both coordinates lie strictly within plus or minus these values.
     */
    private float mHalfWidthWithBorder, mHalfHeightWithBorder;
    /**
     * Receives collisions as well as landings; the spawner is added in the constructor.
     */
    private final Set<VehicleEventListener> mLandedListeners;

    private CanvasDrawable mSmoke; 
    private CanvasDrawable mAlert;
    private CanvasDrawable mMarker;
    private Set<LandingZone> mLandingZones;
    private BasicLayer mAlertsLayer;
    /**
     * Each entry alert paired with the vehicle it announces; it and mAlertsLayer are null together
     * when no BasicLayer was given, and each use checks one of them.
     */
    private Set<Pair<BackgroundObject, Vehicle>> mActiveAlerts;
    private Set<LandingZone> mHighlightedLandingZones = new HashSet<LandingZone>();
    
    public VehicleManager(float maxGrabDistance, VehicleFactory factory, int screenWidth, int screenHeight,
            LevelConfiguration levelConfig, Layer alertsLayer) {
        // Both arguments are checked before any field is set.
        if (factory == null) {
            throw new NullPointerException("factory was null");
        }
        if (maxGrabDistance <= 0) {
            throw new IllegalArgumentException("maxGrabDistance was <= 0: " + maxGrabDistance);
        }
        mVehicles = new ArrayList<Vehicle>();
        mSmokeParticles = new ArrayList<SmokeParticle>();
        mLandedSet = new HashSet<Vehicle>();
        mIncomingList = new ArrayList<Vehicle>();
        mMaxGrabDistance = maxGrabDistance;

        mFactory = factory;
        // The factory learns about this manager before the spawner, which is given the same
        // factory, is built.
        mFactory.onBoundToManager(this);

        mSpawner = new VehicleSpawner(this, mFactory, screenWidth, screenHeight,
                GameDifficulty.getVehicleSpawnRateStart(),
                GameDifficulty.getVehicleSpawnRateEnd(),
                GameDifficulty.getSpeedupRange());

        //TODO: what is this based on?
        mScale = (screenHeight / (float) LevelManager.BASE_ASSET_HEIGHT);
        //TODO: should use a bounding box for the entire screen instead
        mHalfWidth = screenWidth / 2;
        // Integer division: a 1281-pixel-wide screen gives mHalfWidth 640 and a bordered half
        // width of 576.
        mHalfHeight = screenHeight / 2;
        mHalfWidthWithBorder = mHalfWidth * .9f;
        mHalfHeightWithBorder = mHalfHeight * .9f;

        mLandedListeners = new HashSet<VehicleEventListener>();
        mLandedListeners.add(mSpawner);

        mSmoke = levelConfig.getCanvasDrawableForKey("smoke");
        mAlert = levelConfig.getCanvasDrawableForKey("warning");
        mMarker = levelConfig.getCanvasDrawableForKey("marker");

        // instanceof is false for null, so only a BasicLayer enables alerts; its existing
        // drawables are cleared so no earlier alerts remain.
        if (alertsLayer != null && alertsLayer instanceof BasicLayer) {
            mAlertsLayer = (BasicLayer) alertsLayer;
            alertsLayer.drawables().clear();
            mActiveAlerts = new HashSet<Pair<BackgroundObject, Vehicle>>();
        } else {
            mAlertsLayer = null;
            mActiveAlerts = null;
        }

        mLandingZones = levelConfig.getLandingZones();
    }


    /**
     * Queues a vehicle as incoming; the duplicate check looks at active vehicles only. When alerts
     * are enabled and the vehicle reports an entry point, a warning drawable is placed there,
     * attached to the vehicle, and tracked until the vehicle comes within 50 units of it.
     */
    protected void addVehicle(Vehicle v) {
        if (mVehicles.contains(v)) {
            throw new RuntimeException("the vehicle was previously added: " + v);
        }
        
        mIncomingList.add(v);
        if (mAlertsLayer != null) {
            V2 position = v.getScreenEntryPoint();
            if (position != null) {
                BackgroundObject alert = new BackgroundObject(mAlert, position.getX(), position.getY());
                v.setAlertDrawable(alert);
                mAlertsLayer.drawables().add(alert);
                mActiveAlerts.add(Pair.make(alert, v));
            }
        }
    }
    
    /**
     * Used to undo a failed restore; smoke particles and the landed set are left as they are.
     */
    private void removeAllVehicles() {
        mVehicles.clear();
        mIncomingList.clear();
        if (mActiveAlerts != null) {
            mActiveAlerts.clear();
            mAlertsLayer.drawables().clear();
        }
    }
    
    /**
     * Only incoming vehicles block a spawn, compared by squared distance with a strict test: with
     * safeRadius 10, a vehicle exactly 10 units away (100 < 100 is false) does not block it.
     */
    public boolean isValidSpawnLocation(V2 v, float safeRadius) {
        for (Vehicle checkMe : mIncomingList) {
            if (checkMe.getPosition().squareDistanceTo(v) <  safeRadius * safeRadius) {
                return false;
            }
        }
        return true;
    }

    /**
     * Picks the closest vehicle, active or incoming, whose centre lies within twice its
     * bounding-circle radius of the touch, using squares to avoid square roots. A vehicle of
     * radius 20 can be grabbed from up to 40 units (1600 squared), so a touch 30 units away (900)
     * counts. Returns null when none qualifies.
     */
    public Vehicle grabVehicleAt(V2 screenPosition) {
        Vehicle nearestVehicle = null;
        float distanceToBeat = Float.MAX_VALUE;
        for (int i = 0, limit = mVehicles.size(); i < limit; i++) {
            Vehicle vehicle = mVehicles.get(i);
            V2 vPos = vehicle.getPosition();
            float distance = screenPosition.squareDistanceTo(vPos);
            //TODO: make sure these assumptions are safe
            float minDiam = (vehicle.getBounds().asBoundingCircle().getRadius() * 2.0f);
            if (distance <= distanceToBeat && distance <= minDiam * minDiam) {
                distanceToBeat = distance;
                nearestVehicle = vehicle;
            }
        }
        // Because the test uses <=, an incoming vehicle at the same distance as an active one wins
        // the tie.
        for (int i = 0, limit = mIncomingList.size(); i < limit; i++) {
            Vehicle vehicle = mIncomingList.get(i);
            V2 vPos = vehicle.getPosition();
            float distance = screenPosition.squareDistanceTo(vPos);
            //TODO: make sure these assumptions are safe
            float minDiam = (vehicle.getBounds().asBoundingCircle().getRadius() * 2.0f);
            if (distance <= distanceToBeat && distance <= minDiam * minDiam) {
                distanceToBeat = distance;
                nearestVehicle = vehicle;
            }
        }
        
        return nearestVehicle;
    }

    private boolean isInScreenWithBorder(V2 pos) {
        return (pos.getX() > -mHalfWidthWithBorder && pos.getX() < mHalfWidthWithBorder &&
                pos.getY() > -mHalfHeightWithBorder && pos.getY() < mHalfHeightWithBorder);
    }


    @Override
    public void update(float delta) {
        boolean alreadyWarned;
        // The spawner runs first, so vehicles it adds this frame are checked for entry straight
        // away.
        mSpawner.update(delta);
        // Walks backwards so removing index i does not shift entries still to be visited.
        for (int i = mIncomingList.size(); i-- > 0;) {
            Vehicle v = mIncomingList.get(i);
            if (isInScreenWithBorder(v.getPosition())) {
                mIncomingList.remove(i);
                mVehicles.add(v);
                // the main loop below updates it this frame
                continue;
            }
            v.update(delta);
        }
        // now update each vehicle
        for (int i = 0, limit = mVehicles.size(); i < limit; i++) {
            mVehicles.get(i).update(delta);
        }
        for (int i = 0, limit = mVehicles.size(); i < limit; i++) {
            // first, alert any plane near this one
            Vehicle vehicle = mVehicles.get(i);
            // don't alert on landing or offscreen vehicles
            if (isInScreenWithBorder(vehicle.getPosition()) && !vehicle.isAboutToLand()) {
                alreadyWarned = false;
                for (int j = 0; j < limit; j++) {
                    if (j != i) {
                        // An other vehicle outside the border never runs the outer loop, so its
                        // pair is tested from this side whatever j is; a pair where both are
                        // outside, or where other is about to land, is never tested.
                        Vehicle other = mVehicles.get(j);
                        // Plain distance, not squared; with mScale 2 the warning radius is 140
                        // units.
                        if (vehicle.getPosition().distanceTo(other.getPosition()) < VEHICLE_WARN_RADIUS * mScale) {
                            alreadyWarned = true;
                        }
                        
                        // a pair whose other vehicle ran this loop before was checked then
                        if (!other.isAboutToLand() && (j > i || !isInScreenWithBorder(other.getPosition()))) {
                            //TODO: maybe avoid bounds garbage
                            if (vehicle.getBounds().intersects(other.getBounds())) {
                                Log.d(TAG, "Vehicles collided.");
                                onCollision(vehicle, other);
                            }
                        }
                        
                        
                    }

                }
                // Warning state is set on every checked frame, so a vehicle stops being warned
                // once nothing is in range.
                if (alreadyWarned) {
                    vehicle.notifyNearOtherVehicle();
                } else {
                    vehicle.notifyNothingNear();
                }
            }
        }

        // Landed vehicles leave only now, after the index-based loops have finished.
        if (!mLandedSet.isEmpty()) {
            for (Vehicle landed : mLandedSet) {
                mVehicles.remove(landed);
            }
            mLandedSet.clear();
        }

        int size = mVehicles.size();
        if (size > 0) {
            // The emission threshold grows with vehicles and particles: 3 vehicles and 20
            // particles give 0.5 + 0.3 + 0.2 = 1.0 of accumulated delta.
            HACKsmokeTimeout += delta;
            float HACKitemToUpdate = (0.5f + (size * 0.1f) + (mSmokeParticles.size() * 0.01f));
            if (HACKsmokeTimeout > HACKitemToUpdate) {
                HACKsmokeTimeout = 0;
                // The round-robin target advances once per vehicle, so each vehicle gets one puff
                // unless the 60-particle cap is hit; starting after the previous round's target
                // rotates which vehicles miss out when capped.
                for (int i = 0; i < size; i++) {
                    HACKsmokeTarget = (HACKsmokeTarget + 1) % size;
                    if (HACKsmokeTarget < mVehicles.size() && mSmokeParticles.size() < 60) {
                        Vehicle v = mVehicles.get(HACKsmokeTarget);
                        mSmokeParticles.add(new SmokeParticle(mSmoke, v.getPosition().asVector2(), v.getAngleDegrees()));
                    }
                }

            }
        }

        // Backwards so dead particles can be removed in place.
        for (int i = mSmokeParticles.size(); i-- > 0;) {
            SmokeParticle sp = mSmokeParticles.get(i);
            sp.update(delta);
            if (sp.isDead()) {
                mSmokeParticles.remove(i);
            }
        }
        
        if (mActiveAlerts != null) {
            // Created only when needed. Set removals wait for a second pass because removing
            // during the for-each would break its iterator; the layer drawable and the vehicle's
            // link are dropped at once.
            Set<Pair<BackgroundObject, Vehicle>> alertsToKill = null;
            for (Pair<BackgroundObject, Vehicle> p : mActiveAlerts) {
                // Squared distance: an alert is retired once its vehicle is within 50 units of the
                // entry point.
                if (p.first().getPosition().squareDistanceTo(p.second().getPosition()) < 50 * 50) {
                    if (alertsToKill == null) {
                        alertsToKill = new HashSet<Pair<BackgroundObject, Vehicle>>();
                    }
                    alertsToKill.add(p);
                    mAlertsLayer.drawables().remove(p.first());
                    p.second().setAlertDrawable(null);
                }
            }
            if (alertsToKill != null) {
                for (Pair<BackgroundObject, Vehicle> p : alertsToKill) {
                    mActiveAlerts.remove(p);
                }
            }
        }
    }
    /**
     * Round-robin index and elapsed time for smoke emission, kept across frames.
     */
    private int HACKsmokeTarget = 0;
    private float HACKsmokeTimeout = 0;

    /**
     * Plays the crash sound and passes both vehicles to every registered listener; neither vehicle
     * is removed here.
     */
    private void onCollision(Vehicle a, Vehicle b) {
        Globals.sSoundPlayer.playOnce(AirTrafficControlApplication.GameSounds.PlaneCrash);

        for (VehicleEventListener l : mLandedListeners) {
            l.onVehicleCollision(a, b);
        }
    }


    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Smoke is drawn first so vehicles cover it.
        for (int i = mSmokeParticles.size(); i-- > 0;) {
            mSmokeParticles.get(i).draw(canvas, SMOKE_PAINT);
        }

        for (int i = 0, limit = mVehicles.size(); i < limit; i++) {
            mVehicles.get(i).draw(canvas, paint);
        }

        //need to draw the indicators on top of all the vehicles
        for (int i = 0, limit = mVehicles.size(); i < limit; i++) {
            mVehicles.get(i).getVehicleIconsDrawable().draw(canvas, paint);
        }
        
        // Incoming vehicles draw after the active vehicles' icons and have no icons of their own
        // drawn.
        for (int i = 0, limit = mIncomingList.size(); i < limit; i++) {
            mIncomingList.get(i).draw(canvas, paint);
        }
        for (LandingZone lz : mHighlightedLandingZones) {
            // save and restore keep each marker's translation from carrying into the next zone or
            // later drawing.
            canvas.save();
            V2 pos = lz.getPosition();
            canvas.translate(pos.getX(), pos.getY());
            mMarker.draw(canvas, paint);
            canvas.restore();
        }
    }

    /**
     * sets the tags
     * @nullable
     * @param tags
     */
    public void setLandingZoneHighlightTags(Set<String> tags) {
        // Null clears every highlight; otherwise zones whose id name is in tags are highlighted,
        // and tags matching no zone are ignored.
        mHighlightedLandingZones.clear();
        if (tags != null) {
            for (LandingZone landingZone :mLandingZones) {
                if (tags.contains(landingZone.getIdName())) {
                    mHighlightedLandingZones.add(landingZone);
                }
            }
        }
    }


    /**
     * Called while vehicles update; the vehicle stays in the active list until the end of the
     * current update.
     */
    protected void onVehicleLanded(Vehicle vehicle) {
        Log.d(TAG, "A vehicle has landed!: " + vehicle);
        Globals.sSoundPlayer.playOnce(AirTrafficControlApplication.GameSounds.PlaneLanded);
        mLandedSet.add(vehicle);
        if (!mLandedListeners.isEmpty()) {
            for (VehicleEventListener l : mLandedListeners) {
                l.onVehicleLanded();
            }
        }
    }

    public boolean registerVehicleEventListener(VehicleEventListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener was null");
        }
        // Returns false when the listener was already registered, since listeners are held in a
        // set.
        return mLandedListeners.add(listener);
    }

    public static interface VehicleEventListener {
        void onVehicleLanded();
        void onVehicleCollision(Vehicle a, Vehicle b);
    }

    /**
     * Empty handlers so a listener can override only the event it needs.
     */
    public static class BaseVehicleEventsListener implements VehicleEventListener {
        @Override
        public void onVehicleLanded() {}
        @Override
        public void onVehicleCollision(Vehicle a, Vehicle b) {}
    }

    @Override
    public JSONObject addToJSON(JSONObject json) throws JSONException {
        // Only active vehicles are written; vehicles still incoming are not saved.
        JSONArray array = new JSONArray();
        for (int i = 0; i < mVehicles.size(); i++) {
            array.put(mVehicles.get(i).getJSON());
        }
        json.put(BUNDLE_KEY_VEHICLES, array);
        return json;
    }

    @Override
    public JSONObject initWithJSON(JSONObject json) throws JSONException {
        JSONArray vehicles;
        if ((vehicles = json.getJSONArray(BUNDLE_KEY_VEHICLES)) != null) {
            try {
                for (int i = 0, limit = vehicles.length(); i < limit; i++) {
                    // Restored vehicles go through addVehicle, so they start in the incoming list
                    // with fresh alerts and become active on a later update once inside the
                    // border.
                    addVehicle(mFactory.recreateVehicle(vehicles.getJSONObject(i)));
                }
            } catch (JSONException j) {
                // Discards every vehicle, including any present before the restore, so a failed
                // restore leaves none half-loaded before the exception is rethrown.
                removeAllVehicles();
                throw j;
            }
        } else {
            return json;
        }
        return null;
    }
}
