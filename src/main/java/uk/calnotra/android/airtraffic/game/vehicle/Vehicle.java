package uk.calnotra.android.airtraffic.game.vehicle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.FloatMath;
import android.util.Log;

import java.util.Collection;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import uk.calnotra.android.airtraffic.game.LevelManager;
import uk.calnotra.android.airtraffic.game.levels.BackgroundObject;
import uk.calnotra.android.gametools.collision.BoundingCircle;
import uk.calnotra.android.gametools.collision.BoundingVolume;
import uk.calnotra.android.gametools.game.JSONable;
import uk.calnotra.android.gametools.game.Updatable;
import uk.calnotra.android.gametools.game.entity._2d.Entity2;
import uk.calnotra.android.gametools.graphics._2d.CanvasDrawable;
import uk.calnotra.android.gametools.maths.Interpolations;
import uk.calnotra.android.gametools.maths.Maths;
import uk.calnotra.android.gametools.maths.vectors.V2;
import uk.calnotra.android.gametools.maths.vectors.Vector2;
import uk.calnotra.android.gametools.path.Path2Iterator;

/**
 * Instances of this class represent vehicles within the game world, flying
 * through the skies.
 * <p>
 * Each vehicle flies through the skies either in a free direction or
 * following a path, trying to arrive at a landing site.
 * <p>
 * Collisions and conflicts are not handled at this level. Vehicles simply
 * move through the world. The {@link VehicleManager} notifies this vehicle
 * via either {@link #notifyNearOtherVehicle()} or
 * {@link #notifyNothingNear()}, which controls whether the warning icon is
 * drawn.
 */
public class Vehicle extends Entity2 implements JSONable {

    private static final String TAG = Vehicle.class.getSimpleName();

    public static final String JSON_KEY_CONFIG = TAG + "#config";
    public static final String JSON_KEY_X = TAG + "#x";
    public static final String JSON_KEY_Y = TAG + "#y";
    public static final String JSON_KEY_ANGLE = TAG + "#angle";
    public static final String JSON_KEY_SPEED = TAG + "#speed";
    public static final String JSON_KEY_ON_PATH = TAG + "#on-path";

    /** Time in seconds to draw the path after starting to follow it. */
    private static final float PATH_DRAW_TIMEOUT = 3f;

    /** Time in seconds over which the path fades out. */
    private static final float PATH_FADE_TIMEOUT = 1f;

    /** Scale factor applied when the plane lands. Lower = smaller. */
    private static final float LANDED_SCALE = 0.6f;

    /** Rotation speed in radians per second. */
    private static final float ROTATION_SPEED = (float) Math.PI * 2;

    private static final float MIN_PATH_CULL_DISTANCE = 20f;

    /** Paint used for fading out paths. */
    private static Paint sAlphaPaint = new Paint();

    private static final Paint NOTHING_PAINT = new Paint();

    /** Paint used for all debugging strings. */
    private static final Paint DEBUG_TEXT = new Paint();
    static {
        DEBUG_TEXT.setColor(Color.GREEN);
        DEBUG_TEXT.setStyle(Style.FILL);
    }

    /** A temporary vector. */
    private static Vector2 sTempVector = Vector2.obtain();

    /** The graphic used to represent this plane in flight. */
    private final CanvasDrawable mVehicle;

    /** The graphic drawn when this vehicle is too close to another. */
    private final CanvasDrawable mWarningIcon;

    /** The drawable representing the landing icon here. */
    private final CanvasDrawable mLandingIcon;

    private final int mConfigIndex;

    /** The vehicle manager notified when this vehicle lands. */
    private final VehicleManager mManager;

    /** Stores the X,Y position at which this vehicle currently exists. */
    private final Vector2 mVehiclePosition;

    /** Scratch vector used while steering. */
    private final Vector2 mTempVector;

    /** 
     * Scaled bounds of the vehicle. Updated if the airplane is landing and
     * making its way down a path. 
     */
    private final BoundingCircle mScaledBounds;

    /** 
     * The unscaled bounds of the vehicle; mScaledBounds above is scaled
     * off this. 
     */
    private final BoundingCircle mBounds;

    private final Set<String> mCanLandOnTags;


    private final float mHalfWidth;
    private final float mHalfHeight;
    private final float mWorldScale;
    private float mVehicleAngle;
    private float mVehicleSpeed;
    private final float mTurningSpeed;

    private final OnPathMovementBehaviour mPathBehaviour;
    private final FreeMovementBehaviour mFreeBehaviour;
    private static final MovementBehaviour NOOP_UPDATABLE = new MovementBehaviour() {
        @Override
        public void update(float delta) {/*noop*/}

        @Override
        public JSONObject addToJSON(JSONObject json) throws JSONException {
            return json;
        }

        @Override
        public JSONObject initWithJSON(JSONObject json) throws JSONException {
            return json;
        }
    };

    /**
     * Angle the graphic is drawn at. Only updateAngle changes it, and it trails mVehicleAngle by
     * at most ROTATION_SPEED radians per second.
     */
    private float mActualVehicleDrawAngleDontTouch;
    private MovementBehaviour mMovementBehaviour;
    /** Remaining time for which the path is drawn. */
    private float mPathDrawTimeout = 0f;
    private boolean mIsNearVehicle;
    private float mLandingScale = 1.0f;
    private BackgroundObject mAlertDrawable = null;

    /**
     * Reused for every particle position; callers see their result overwritten by the next call.
     */
    Vector2 cachedParticlePosition = Vector2.obtain();
    Vector2 cachedDirectionVector = Vector2.obtain();
    private final StringBuilder mFormatDest = new StringBuilder();
    private final Formatter mDebugTextFormat = new Formatter(mFormatDest);
    private CanvasDrawable mPathDrawer = new PathDrawable();
    private CanvasDrawable mVehicleIconsDrawable = new IconsDrawable();
    /**
     * Creates a new vehicle with a height and width defining the visible
     * world bounds.
     * 
     * @param vehicle
     *            the graphic used to represent this plane.
     * @param speed
     *            the speed of the vehicle when moving freely.
     * @param canlandOnTags
     *            the set of tags that represents this vehicle can land on.
     *            Null is treated as an empty set.
     * @param manager
     *            the vehicle manager notified when this vehicle lands.
     * @param width
     *            width of the visible world.
     * @param height
     *            height of the visible world.
     * @param configIndex
     *            the index used by the {@link VehicleManager} to
     *            identify the configuration used by this vehicle.
     * @param landingIcon
     *            {@link CanvasDrawable} containing the landing
     *            icon projected for the vehicle.
     * @param warningIcon
     *            {@link CanvasDrawable} containing the warning
     *            icon projected for the vehicle.
     */
    public Vehicle(CanvasDrawable vehicle, float speed, Collection<String> canlandOnTags,
            int configIndex, VehicleManager manager,
            int width, int height, CanvasDrawable landingIcon, CanvasDrawable warningIcon) {
        super();
        // A speed of zero is accepted; such a vehicle never gets a screen entry point.
        if (speed < 0) throw new IllegalArgumentException("Speed was < 0: " + speed);
        if (vehicle == null) throw new NullPointerException("vehicle was null");
        if (manager == null) throw new NullPointerException("manager was null");
        if (landingIcon == null) throw new NullPointerException("landingIcon was null");
        if (warningIcon == null) throw new NullPointerException("warning icon was null");

        mVehicle = vehicle;
        mWarningIcon = warningIcon;
        // Until a path, a wander or a restore is started, update leaves the position unchanged;
        // the free velocity is also still zero, so getScreenEntryPoint returns null.
        mMovementBehaviour = NOOP_UPDATABLE;
        mConfigIndex = configIndex;
        mPathBehaviour = new OnPathMovementBehaviour();
        mFreeBehaviour = new FreeMovementBehaviour(speed);
        mVehiclePosition = Vector2.obtain();
        mTempVector = Vector2.obtain();
        // The base collision radius reuses MIN_PATH_CULL_DISTANCE, 20 units, and stays at the
        // origin until the first update moves it.
        mBounds = new BoundingCircle(0, 0, MIN_PATH_CULL_DISTANCE);
        mScaledBounds = new BoundingCircle(mBounds);
        mManager = manager;
        // The tags are copied into an unmodifiable set, so later changes to the caller's
        // collection have no effect and duplicates collapse. A null collection leaves the vehicle
        // with no tag it can land on.
        if (canlandOnTags == null) {
            mCanLandOnTags = Collections.emptySet();
        } else {
            mCanLandOnTags = Collections.unmodifiableSet(new HashSet<String>(canlandOnTags));
        }
        mTurningSpeed = ROTATION_SPEED;
        mHalfWidth = width * 0.5f;
        mHalfHeight = height * 0.5f;
        mLandingIcon = landingIcon;
        // Scales layout constants against a 480-unit-high world, e.g. a height of 960 gives 2.0,
        // so the 30-unit icon offsets become 60 and the 40-unit landing distance becomes 80.
        mWorldScale = height / (float) LevelManager.BASE_ASSET_HEIGHT;
    }

    /** Gets the alert drawable associated with this {@link Vehicle}. */
    public BackgroundObject getAlertDrawable() {
        return mAlertDrawable;
    }

    /** Sets the alert drawable associated with this {@link Vehicle}. */
    public void setAlertDrawable(BackgroundObject cd) {
        mAlertDrawable = cd;
    }

    /** Gets the position in world space of this vehicle. */
    public V2 getPosition() {
        return mVehiclePosition;
    }

    /** Position of particle this vehicle should be emitting. */
    public V2 getParticlePosition(){
        cachedParticlePosition.setTo(mVehiclePosition);
        // A negative length along the heading puts the point one speed-length behind the vehicle.
        // The returned vector is shared and overwritten by the next call.
        cachedDirectionVector.setToAngle(mVehicleAngle, -mVehicleSpeed);
        cachedParticlePosition.add(cachedDirectionVector);
        return cachedParticlePosition;
    }

    /** Gets the speed at which this vehicle is currently moving across the screen. */
    public float getSpeed() {
        return mVehicleSpeed;
    }

    public float getAngleRadians() {
        return mVehicleAngle;
    }

    public float getAngleDegrees() {
        return (float) Math.toDegrees(mVehicleAngle);
    }

    /**
     * Gets the point at which this {@link Vehicle} would enter the game screen.
     *
     * @return a vector indicating the entry point, or <code>null</code> if this
     * vehicle is already on screen or can't be tracked into the screen.
     */
    public V2 getScreenEntryPoint() {
        Vector2 finalVector = null;
        if (isVectorWithinScreen(mVehiclePosition)) {
            Log.i(TAG, "Entry point check early-outed.");
            // We assume that an arriving vehicle will not yet be within
            // the screen bounds. If it is, we can't track if we hit a screen edge
            // or not.
            finalVector = null;

        } else {
            Vector2 velocity = mFreeBehaviour.getVelocity();
            if (velocity.x == 0 && velocity.y == 0) {
                Log.w(TAG, "Plane spawned stationary!");
                finalVector = null;
            } else {
                finalVector = Vector2.obtain();
                float currentDist = Float.MAX_VALUE;
                // The entry point is pulled slightly inside the edge it crosses, e.g. a half-width
                // of 400 gives an x inset of about 13.3.
                float insetx = (mHalfWidth / 30.0f);
                float insety = (mHalfHeight / 15.0f);
                float possec, n;
                /* Check: Could this vehicle enter through the right or left edge of the screen? */
                if (velocity.x != 0) {
                    // possec is the time, in units of velocity, until x reaches the right edge; it
                    // is positive only when the vehicle is moving towards that edge. E.g.
                    // half-width 400, x = -600, vx = 100 gives 10, and y is then projected to that
                    // moment and checked against the screen height.
                    possec = (mHalfWidth - mVehiclePosition.x) / velocity.x;
                    if (possec > 0) {
                        n = mVehiclePosition.y + velocity.y * possec;
                        if (n < mHalfHeight && n > -mHalfHeight) {
                            finalVector.x = mHalfWidth - insetx;
                            finalVector.y = n;
                            currentDist = possec;
                        }
                    }
                    possec = (-mHalfWidth - mVehiclePosition.x) / velocity.x;
                    // Only an earlier crossing than any already found may replace it, so the first
                    // edge the vehicle reaches wins; currentDist starts at Float.MAX_VALUE so any
                    // valid first crossing is accepted.
                    if (possec > 0 && possec < currentDist) {
                        n = mVehiclePosition.y + velocity.y * possec;
                        if (n < mHalfHeight && n > -mHalfHeight) {
                            finalVector.x = -mHalfWidth + insetx;
                            finalVector.y = n;
                            currentDist = possec;
                        }
                    }
                }

                if (velocity.y != 0) {
                    possec = (-mHalfHeight - mVehiclePosition.y) / velocity.y;
                    if (possec > 0 && possec < currentDist) {
                        n = mVehiclePosition.x + velocity.x * possec;
                        if (n < mHalfWidth && n > -mHalfWidth) {
                            finalVector.x = n;
                            finalVector.y = -mHalfHeight + insety;
                            currentDist = possec;
                        }
                    }
                    possec = (mHalfHeight - mVehiclePosition.y) / velocity.y;
                    if (possec > 0 && possec < currentDist) {
                        n = mVehiclePosition.x + velocity.x * possec;
                        if (n < mHalfWidth && n > -mHalfWidth) {
                            finalVector.x = n;
                            finalVector.y = mHalfHeight - insety;
                            currentDist = possec;
                        }
                    }
                }
                // currentDist still at Float.MAX_VALUE means no edge crossing landed inside the
                // screen span.
                if (currentDist == Float.MAX_VALUE) {
                    Log.w(TAG, "Doesn't look like plane is heading for screen edge.");
                    Log.w(TAG, "From (" + mVehiclePosition.x + "," + mVehiclePosition.y + ") at (" + velocity.x + "," + velocity.y + ")");
                    /* Fallback method in case above doesn't work correctly: track
                     * both positively and negatively out of screen until one appears
                     * within screen.
                     */
                    Vector2 positionPos = Vector2.obtain(mVehiclePosition);
                    Vector2 positionNeg = Vector2.obtain(mVehiclePosition);
                    // Steps are a tenth of the velocity, so 100 iterations search ten velocity
                    // lengths forwards and backwards. The forward position is tested first, so it
                    // wins when both enter the screen on the same step.
                    Vector2 scaledVelocity = Vector2.obtain(velocity.x * 0.1f, velocity.y * 0.1f);

                    for (int i = 0; i < 100; i++) {

                        positionPos.add(scaledVelocity);
                        positionNeg.subtract(scaledVelocity);

                        if (isVectorWithinScreen(positionPos)) {
                            Log.i(TAG, "Positive tracking gives:" + positionPos.toString());
                            finalVector = positionPos;
                            return finalVector;
                        } else if (isVectorWithinScreen(positionNeg)) {
                            Log.i(TAG, "Negative tracking gives:" + positionNeg.toString());
                            finalVector = positionNeg;
                            return finalVector;
                        }
                    }
                    // Failed!
                    Log.w(TAG, "Couldn't track plane into screen.");
                    return null;

                }
            }
        }
        return finalVector;
    }

    private boolean isVectorWithinScreen(V2 v) {
        return v.getX() > -mHalfWidth && v.getX() < mHalfWidth
                && v.getY() > -mHalfHeight && v.getY() < mHalfHeight;
    }

    public BoundingVolume getBounds() {
        return mScaledBounds;
    }

    @Override
    public void update(float delta) {
        mMovementBehaviour.update(delta);

        // Bounds are moved after the behaviour, so collision checks see this update's position.
        mBounds.setPosition(mVehiclePosition);
        mScaledBounds.setPosition(mVehiclePosition);

        // Keeps decreasing below zero; drawPath treats any value at or below zero as hidden.
        mPathDrawTimeout -= delta;

        updateAngle(delta);

    }

    private void updateAngle(float t) {

        // The delta between where this plane is drawn and where we'd like it drawn.
        float direction = Maths.angleDelta(mActualVehicleDrawAngleDontTouch, mVehicleAngle);
        // Limits the drawn rotation to ROTATION_SPEED * t per update while keeping the sign of the
        // remaining turn, e.g. t = 0.1 allows about 0.63 radians. The heading itself changes at
        // once; only the graphic eases after it.
        float delta = Maths.copySign(
                Math.min(Math.abs(direction), ROTATION_SPEED * t),
                direction
                );
        mActualVehicleDrawAngleDontTouch += delta;

    }

    public CanvasDrawable getPathDrawer() {
        return mPathDrawer;
    }

    public CanvasDrawable getVehicleIconsDrawable() {
        return mVehicleIconsDrawable;
    }

    public void drawPath(Canvas canvas) {
        // The path is shown only while following it and while the timeout is positive; it stays at
        // full alpha until the last PATH_FADE_TIMEOUT seconds, then fades linearly, e.g. 0.5 s
        // left gives alpha 127.
        if (mMovementBehaviour == mPathBehaviour && mPathDrawTimeout > 0) {
            if (mPathDrawTimeout > PATH_FADE_TIMEOUT) {
                sAlphaPaint.setAlpha(0xFF);
            } else {
                sAlphaPaint.setAlpha((int) (0xFF * mPathDrawTimeout / PATH_FADE_TIMEOUT));
            }
            mPathBehaviour.draw(canvas, sAlphaPaint);
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {

        drawPath(canvas);

        // Translate, then rotate, then scale, so the graphic turns and shrinks about the vehicle's
        // position; save and restore keep these transforms from affecting later drawing.
        canvas.save();
        canvas.translate(mVehiclePosition.x, mVehiclePosition.y);
        float degrees = Maths.degrees(mActualVehicleDrawAngleDontTouch);
        canvas.rotate(degrees);
        canvas.scale(mLandingScale, mLandingScale);
        mVehicle.draw(canvas, paint);
        canvas.restore();

    }

    /**
     * Called when another vehicle is detected to be nearby. Causes the
     * warning icon to be drawn.
     */
    public void notifyNearOtherVehicle() {
        mIsNearVehicle = true;
    }

    /**
     * Called when no other vehicles are nearby.
     * Removes any icons indicating we're near a vehicle.
     */
    public void notifyNothingNear() {
        mIsNearVehicle = false;
    }

    public void startFollowingPath(VehiclePath path) {
        mPathBehaviour.setPath(path);
        mMovementBehaviour = mPathBehaviour;
        // With a 3 s timeout and a 1 s fade, the path is fully visible for 2 s and then fades out.
        mPathDrawTimeout = PATH_DRAW_TIMEOUT;
    }

    public void startWanderingAt(V2 start, V2 direction) {
        mFreeBehaviour.resetTo(start, direction);
        mMovementBehaviour = mFreeBehaviour;
    }

    /**
     * Same result as comparing with mPathBehaviour, the only instance of this class.
     */
    public boolean isFollowingPath() {
        return mMovementBehaviour instanceof OnPathMovementBehaviour;
    }

    public boolean isAboutToLand() {
        return mLandingScale < 1.0f;
    }

    private void moveTowards(Vector2 nextPoint, float delta, float targetSpeed) {

        // The angle to the next set of coords.
        float angleToNext = mTempVector.setTo(nextPoint).subtract(mVehiclePosition).angle();

        // Both angles are brought into [0, 2π] before subtracting, so their difference stays
        // within (-2π, 2π) and the loops below need at most one wrap.
        while (mVehicleAngle > Math.PI * 2) {
            mVehicleAngle -= Math.PI * 2;
        }
        while (mVehicleAngle < 0) {
            mVehicleAngle += Math.PI * 2;
        }

        while (angleToNext > Math.PI * 2) {
            angleToNext -= Math.PI * 2;
        }
        while (angleToNext < 0) {
            angleToNext += Math.PI * 2;
        }

        // -how far we need to turn to get to that.
        float angleDelta = mVehicleAngle - angleToNext;

        // adjust to shortest turn dir
        while (angleDelta > Math.PI) {
            angleDelta -= Math.PI * 2;
        }
        while (angleDelta < -Math.PI) {
            angleDelta += Math.PI * 2;
        }
        float absdelta = Math.abs(angleDelta);
        // turnpc is the turn as a fraction of a half turn, e.g. angleDelta = π/2 gives 0.5.
        // angleDelta is current minus target, so a positive value needs the angle to decrease,
        // hence the negation below.
        float turnpc = Math.min(1.0f, Math.max(-1.0f, (float) (angleDelta / Math.PI)));

        // Turning.
        float adjustment = -(this.mTurningSpeed * turnpc) * delta;
        this.mVehicleAngle += adjustment;

        // π/8 is 22.5 degrees. Above it the speed drops by min(3 * delta, 0.1), e.g. ×0.952 at
        // delta 0.016 and never more than 10% in one update.
        if (absdelta > Math.PI / 8) {
            // Slow down while turning sharply.
            mVehicleSpeed *= (1.0f - Math.min(3 * delta, 0.1f));
        } else {
            // Ease towards the target speed.
            float deltaInterp = 1.0f - Math.min(15 * delta, 0.5f);
            // deltaInterp = 1 - min(15 * delta, 0.5), e.g. 0.76 at delta 0.016, so about a quarter
            // of the gap to targetSpeed closes per update and never more than half.
            mVehicleSpeed = (deltaInterp * (mVehicleSpeed)) +
                    ((1.0f - deltaInterp) * targetSpeed);
        }

        // Move.
        mVehiclePosition.x += (FloatMath.cos(mVehicleAngle) * mVehicleSpeed * delta);
        mVehiclePosition.y += (FloatMath.sin(mVehicleAngle) * mVehicleSpeed * delta);
    }

    /** Gets the set of tags this vehicle is allowed to land upon. */
    public Set<String> getCanLandOnTags() {
        return mCanLandOnTags;
    }

    //
    // JSONISATION
    //

    public JSONObject getJSON() throws JSONException {
        return this.addToJSON(new JSONObject());
    }

    @Override
    public JSONObject addToJSON(JSONObject json) throws JSONException {

        json.put(JSON_KEY_X, mVehiclePosition.x);
        json.put(JSON_KEY_Y, mVehiclePosition.y);
        json.put(JSON_KEY_ANGLE, mVehicleAngle);
        json.put(JSON_KEY_SPEED, mVehicleSpeed);
        json.put(JSON_KEY_ON_PATH, mMovementBehaviour == mPathBehaviour);
        // Ask the current behaviour to update the JSON too.
        json.put("movementBehaviour", mMovementBehaviour.addToJSON(new JSONObject()));
        json.put(JSON_KEY_CONFIG, mConfigIndex);

        return json;
    }

    @Override
    public JSONObject initWithJSON(JSONObject bundle) throws JSONException {

        mVehiclePosition.x = (float) bundle.getDouble(JSON_KEY_X);
        mVehiclePosition.y = (float) bundle.getDouble(JSON_KEY_Y);
        mVehicleAngle = (float) bundle.getDouble(JSON_KEY_ANGLE);
        mVehicleSpeed = (float) bundle.getDouble(JSON_KEY_SPEED);
        // The behaviour is chosen before delegating, and it reads its own fields from the nested
        // object addToJSON wrote.
        if (bundle.getBoolean(JSON_KEY_ON_PATH)) {
            mMovementBehaviour = mPathBehaviour;
        } else {
            mMovementBehaviour = mFreeBehaviour;
        }

        mMovementBehaviour.initWithJSON(bundle.getJSONObject("movementBehaviour"));
        return bundle;
    }

    /**
     * A {@link CanvasDrawable} implementation which draws all the per-vehicle
     * icons and other indicators.
     */
    private class IconsDrawable implements CanvasDrawable {

        @Override
        public void draw(Canvas canvas, Paint paint) {

            canvas.save();
            canvas.translate(mVehiclePosition.x, mVehiclePosition.y);

            if (mMovementBehaviour instanceof OnPathMovementBehaviour) {

                // Landing icon.
                if (mPathBehaviour.getPath() != null && mPathBehaviour.getPath().isLanded()) {
                    canvas.save();
                    // The landing and warning icons sit at opposite corners, scaled by
                    // mWorldScale; they are translated but not rotated, so they do not turn with
                    // the vehicle.
                    canvas.translate(30 * mWorldScale, -30 * mWorldScale);
                    mLandingIcon.draw(canvas, paint);
                    canvas.restore();
                }
            }

            // Warning icon, when near another vehicle.
            if (mIsNearVehicle) {
                canvas.save();
                canvas.translate(-30 * mWorldScale, 30 * mWorldScale);
                mWarningIcon.draw(canvas, paint);
                canvas.restore();
            }

            canvas.restore();
        }
    }

    /**
     * Path drawable; not used.
     */
    private class PathDrawable implements CanvasDrawable {

        @Override
        public void draw(Canvas canvas, Paint paint) {
            throw new AssertionError("Think this method needs removing, it's never used.");
        }
    }

    /**
     * Updatable element handling the path following for a vehicle.
     */
    private class OnPathMovementBehaviour extends MovementBehaviour implements CanvasDrawable {

        private Path2Iterator mIterator;
        private VehiclePath mPath;
        private StaticPath2 mStaticPath;
        private final String TAG = getClass().getSimpleName();
        public final String JSON_KEY_DISTANCE = TAG + "#dist";

        /** We keep track of if the static path was landed or not. */
        private boolean mIsStaticPathLanded;

        @Override
        public void update(float delta) {

            if (mPath != null) {
                mPath.update(delta);

                if (mIterator == null) {
                    mIterator = mPath.iterator();
                }
            } else if (mIterator == null) {
                mIterator = mStaticPath.iterator();
            }

            // Reaching the end of the path.
            if (delta != 0 && mIterator.advanceBy(mVehicleSpeed * delta) == 0.0f) {
                if ((mStaticPath != null && mIsStaticPathLanded) ||
                        (mPath != null && mPath.isLanded())) {

                    assert !mPath.isUnderCreation();
                    // The manager is told of the landing before the behaviour switches to
                    // wandering; the rest of this update still runs against the path iterator.
                    mManager.onVehicleLanded(Vehicle.this);

                }
                // Back to roaming around the world.
                if (mPath == null || !mPath.isUnderCreation()) {
                    Log.d("OnPathMovementBehaviour", "Vehicle reached end of path, starting wandering.");
                    Vector2 position = Vector2.obtain();
                    mIterator.getCoordinates(position);
                    Vector2 direction = Vector2.obtain().setToAngle(mIterator.getAngle());
                    startWanderingAt(position, direction);
                }
            }
            // Shrink the vehicle as it nears the end of a landing path.
            if ((mStaticPath != null && mIsStaticPathLanded) ||
                    (mPath != null && mPath.isLanded())) {
                // toGo / LANDING_DIST runs from 1 at LANDING_DIST before the end down to 0 at the
                // end, driving the shrink towards LANDED_SCALE.
                float LANDING_DIST = 40f * mWorldScale;
                float toGo = (mPath != null ? mPath.getLength() : mStaticPath.getLength())
                        - mIterator.getDistance();

                if (toGo < LANDING_DIST) {
                    mLandingScale = Interpolations.smoothstep(LANDED_SCALE, 1.0f, toGo / LANDING_DIST);
                    // Adjust bounds so that other planes know we've shrunk.
                    mScaledBounds.setRadius(mBounds.getRadius() * mLandingScale);
                }
            }

            // On a path, position and heading come straight from the iterator rather than from
            // moveTowards; only the drawn angle eases.
            mIterator.getCoordinates(mVehiclePosition);
            mVehicleAngle = mIterator.getAngle();
        }

        VehiclePath getPath() {
            return mPath;
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            mPath.draw(canvas, paint);
        }

        public void setPath(VehiclePath path) {
            assert path != null;
            mPath = path;
            mStaticPath = null;
            reset();
        }

        private void reset() {
            mIterator = null;
        }

        /** Writes the iterator distance, the path and whether it is a landing path. */
        @Override
        public JSONObject addToJSON(JSONObject json) throws JSONException {
            // Writes distance 0 when the iterator has not been created yet.
            json.put(JSON_KEY_DISTANCE, mIterator != null ? mIterator.getDistance() : 0f);
            StateSavingPath pathData = mPath == null ? mStaticPath.getPath() : mPath.getStateSavingPath();
            json.put("path", pathData.addToJSON(new JSONObject()));
            json.put("isPathLanded", mPath != null ? mPath.isLanded() : mIsStaticPathLanded);
            return json;
        }

        @Override
        public JSONObject initWithJSON(JSONObject json) throws JSONException {
            final float f = (float) json.optDouble(JSON_KEY_DISTANCE);
            StateSavingPath pathData = StateSavingPath.restoreFromJSON(json.getJSONObject("path"));
            // From here on only the restored static path is used.
            mStaticPath = new StaticPath2(pathData);
            mIsStaticPathLanded = json.optBoolean("isPathLanded");
            // Drop the live path; the static path is used from now on, from the saved distance.
            mPath = null;
            mIterator = mStaticPath.iterator();
            mIterator.advanceBy(f);
            return json;
        }
    }

    /**
     * Generic movement behaviour. Updatable + persistence.
     */
    private static abstract class MovementBehaviour implements Updatable, JSONable {

    }

    private enum FreeMovementBehaviourState {
        /** Entering the screen; not supported by the update. */
        Entering,
        /** Normal moving: This is the default behaviour. */
        Moving,
        /** Reflecting off a screen edge. */
        Reflecting
    }

    /**
     * Movement behaviour for a vehicle moving freely, turning back at the
     * screen edges.
     */
    private class FreeMovementBehaviour extends MovementBehaviour {

        private final String TAG = getClass().getSimpleName();
        public final String JSON_KEY_VELOCITY_X = TAG + "#velo-x";
        public final String JSON_KEY_VELOCITY_Y = TAG + "#velo-y";

        private final float mSpeed;

        private final Vector2 mVelocity;

        private FreeMovementBehaviourState mState;

        public FreeMovementBehaviour(float speed) {
            super();
            assert speed >= 0;
            mSpeed = speed;
            mVelocity = Vector2.obtain();
            mState = FreeMovementBehaviourState.Moving;
        }

        public Vector2 getVelocity() {
            return mVelocity;
        }

        /**
         * Moves the vehicle freely by the given time delta.
         * 
         * @param delta
         *            time since last update.
         */
        @Override
        public void update(float delta) {
            // Free movement always draws the vehicle at full size.
            mLandingScale = 1.0f;
            switch (mState) {
            case Moving:
                updateMoving(delta);
                break;
            case Reflecting:
                updateReflecting(delta);
                break;
            default:
                throw new RuntimeException("unsupported state");
            }
        }

        private void updateMoving(float delta) {
            // Set: Where we want to be on next loop.
            mTempVector.setTo(mVehiclePosition).addVelocity(mVelocity, mSpeed * 100);
            // Steer to there.
            moveTowards(mTempVector, delta, mSpeed);

            // Past a screen edge and still heading out? Turn back.
            if (mVehiclePosition.x > mHalfWidth && mVelocity.x > 0) {
                mVelocity.x = -mVelocity.x;
            } else if (mVehiclePosition.x < -mHalfWidth && mVelocity.x < 0) {
                mVelocity.x = -mVelocity.x;
            }

            if (mVehiclePosition.y > mHalfHeight && mVelocity.y > 0) {
                mVelocity.y = -mVelocity.y;
            } else if (mVehiclePosition.y < -mHalfHeight && mVelocity.y < 0) {
                mVelocity.y = -mVelocity.y;
            }

        }

        private void updateReflecting(float delta) {

            // Reflection goes straight back to moving.
            mState = FreeMovementBehaviourState.Moving;
        }

        public void resetTo(V2 start, V2 direction) {
            mVehiclePosition.setTo(start);
            // The velocity length is always mSpeed, whatever the length of direction.
            mVelocity.setTo(direction).resizeTo(mSpeed);
        }

        //
        // JSON
        //

        @Override
        public JSONObject addToJSON(JSONObject json) throws JSONException {
            json.put(JSON_KEY_VELOCITY_X, mVelocity.x);
            json.put(JSON_KEY_VELOCITY_Y, mVelocity.y);
            return json;
        }

        @Override
        public JSONObject initWithJSON(JSONObject json) throws JSONException {
            mVelocity.x = (float)json.getDouble(JSON_KEY_VELOCITY_X);
            mVelocity.y = (float)json.getDouble(JSON_KEY_VELOCITY_Y);
            return json;
        }
    }
}
