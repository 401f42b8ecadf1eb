package uk.calnotra.android.gametools.graphics._2d;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.calnotra.android.gametools.game.Updatable;
import uk.calnotra.android.gametools.maths.Interpolations;
import uk.calnotra.android.gametools.maths.Maths;

/**
 * A sprite that loops through its frames. update() advances the time offset, and each draw picks
 * the frame for that offset, wrapped by the total duration.
 */
public class SimpleAnimatedSprite implements CanvasDrawable, Updatable
{
    /**
     * Shared paint used when no paint is supplied, so that the frame alpha can still be applied.
     */
    //TODO make a GameView.obtain(CanvasDrawable) method for paints that enables us to reuse paint objects
    private static Paint alphaPaint = new Paint();

    /**
     * The frames that make up this animation.
     */
    private final List<Frame> mFrames;

    /**
     * The accumulated frame durations, i.e. the end of each frame in this animation.
     */
    private final List<Long> mAccumulatedDurations;

    /**
     * The time offset into this animation, in milliseconds.
     */
    private long mAnimationOffset;

    /**
     * The fraction of a millisecond that update has not yet added to the offset.
     */
    private float mOffsetFraction;

    /**
     * The frame drawer/interpolator.
     */
    private final FrameDrawer mFrameDrawer;

    /**
     * Creates a new animated sprite object from the specified frames.
     *
     * @param interpolation
     *     The type of interpolation, including None, between frames. None will be used if null is specified.
     * @param frames
     *     The frames that make up this animation.
     *
     * @throws NullPointerException
     *     If frames is null
     * @throws IllegalArgumentException
     *     If frames is empty
     */
    public SimpleAnimatedSprite(List<Frame> frames, Interpolation interpolation)
    {
        if (frames == null)
        {
            throw new NullPointerException("frames was null");
        }
        if (frames.isEmpty())
        {
            throw new IllegalArgumentException("frames was empty - we need at least 1 frame.");
        }

        // Each Interpolation constant is a FrameDrawer. Passing null draws the current frame with
        // no blending between frames.
        mFrameDrawer = ((interpolation == null) ? Interpolation.None : interpolation);

        final int framesLength = frames.size();
        // The caller's list is copied, so later changes to it do not affect this animation. The
        // null checks below run against the same copy that is stored.
        final List<Frame> framesCopy = new ArrayList<>(frames);
        final List<Long> durations = new ArrayList<>(framesLength);

        long accumulatedDuration = 0L;

        for (int i = 0; i < framesLength; ++i)
        {
            Frame frame = framesCopy.get(i);

            if (frame == null)
            {
                throw new NullPointerException("null frame in frames at index: " + i);
            }

            // The running total gives each frame's end time. For example, frames of 100, 50 and
            // 200 ms give [100, 150, 350], and the last entry is the loop length. Frame durations
            // are positive, so the list strictly increases, which the binary search in
            // getFrameIndexForTime relies on.
            accumulatedDuration += frame.duration;
            durations.add(accumulatedDuration);
        }

        mFrames = Collections.unmodifiableList(framesCopy);
        mAccumulatedDurations = Collections.unmodifiableList(durations);
    }

    @Override
    public void update(float delta)
    {
        // The game engine measures time in seconds, but this animation measures time in milliseconds.

        final float exactMs = 1000f * delta + mOffsetFraction;
        long ms = (long) exactMs;
        mOffsetFraction = exactMs - ms;

        // The offset is never wrapped here; wrapping happens when drawing. Fractions of a
        // millisecond are carried to the next call, so three deltas of 0.0167 s add 16, 17 and
        // 17 ms. The offset must stay non-negative, or drawing throws IllegalArgumentException.
        mAnimationOffset += ms;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void draw(Canvas canvas, Paint paint)
    {
        mFrameDrawer.drawFrame(mFrames, mAccumulatedDurations, mAnimationOffset, canvas, paint);
    }

    /**
     * Draws this animation at the specified time.
     *
     * @param canvas
     *     The canvas on which to draw this animation
     * @param paint
     *     The paint to use
     * @param animationOffset
     *     The animation offset - This is a time measured in seconds.
     */
    public void draw(Canvas canvas, Paint paint, float animationOffset)
    {
        // Seconds are converted to milliseconds, so 1.25 s draws at 1250 ms. A negative value
        // throws IllegalArgumentException.
        mFrameDrawer.drawFrame(mFrames, mAccumulatedDurations, (long) (1000f * animationOffset), canvas, paint);
    }

    /**
     * A single frame in an animation
     * 
     */
    public static final class Frame
    {
        /**
         * The representation of this frame.
         */
        public final CanvasDrawable representation;

        /**
         * The duration of this frame, in milliseconds. Must be positive (e.g. greater than zero).
         */
        public final long duration;

        /**
         * The x, and y offset for this frame.
         */
        public final float offsetX, offsetY;

        /**
         * The rotation applied to this frame, in radians.
         */
        public final float angleRad;

        /**
         * The x, and y scaling applied to this frame.
         */
        public final float scaleX, scaleY;

        /**
         * The alpha applied to this frame.
         */
        public final int alpha;

        /**
         * Creates a new animation frame
         * 
         * @param representation
         *     The representation for this frame.
         * @param duration
         *     The duration of this frame.
         * @param offsetX
         *     The x offset of this frame.
         * @param offsetY
         *     The y offset of this frame
         * @param angleRad
         *     The angle of this frame, in radians
         * @param scaleX
         *     The x scale factor of this frame.
         * @param scaleY
         *     The y scale factor of this frame.
         * @param alpha
         *     The alpha of this frame.
         */
        public Frame(CanvasDrawable representation, long duration, float offsetX, float offsetY, float angleRad, float scaleX, float scaleY, int alpha)
        {
            if (representation == null)
            {
                throw new NullPointerException("representation was null");
            }
            // A positive duration keeps the accumulated durations strictly increasing. It also
            // keeps the interpolation drawers from dividing by zero.
            if (duration <= 0L)
            {
                throw new IllegalArgumentException("duration was <= 0: " + duration);
            }

            this.representation = representation;
            this.duration = duration;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.angleRad = angleRad;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.alpha = alpha;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString()
        {
            return String.format(
                "Frame [angleRad=%s, duration=%s, offsetX=%s, offsetY=%s, representation=%s, scaleX=%s, scaleY=%s]",
                angleRad,
                duration,
                offsetX,
                offsetY,
                representation,
                scaleX,
                scaleY);
        }
    }

    /**
     * Draws the current frame at a particular time
     * 
     * 
     */
    private static interface FrameDrawer
    {
        /**
         * Interface method.
         * 
         * @param frames
         *     Frames for interpolation.
         * @param accumulatedDurations
         *     The accumulated durations of the frames.
         * @param time
         *     The time the frame is to be drawn at.
         * @param canvas
         *     The canvas to draw on.
         * @param paint
         *     The paint to use.
         */
        void drawFrame(List<Frame> frames,
                       List<Long> accumulatedDurations,
                       long time,
                       Canvas canvas,
                       Paint paint);
    }

    /**
     * Enum of frame interpolation methods
     */
    public static enum Interpolation implements FrameDrawer
    {
        /**
         * No interpolation: draws the current frame with its translation, rotation, scaling and alpha applied.
         */
        None
        {
            @Override
            public void drawFrame(List<Frame> frames,
                                  List<Long> durations,
                                  long time,
                                  Canvas canvas,
                                  Paint paint)
            {
                // The index comes from the wrapped time, so any non-negative time maps to a frame.
                final int index = getFrameIndexForTime(time, durations);

                final Frame f = frames.get(index);

                // Saving and restoring the canvas keeps this frame's transform from leaking into
                // later draws. Canvas applies the calls in reverse, so the frame is scaled, then
                // rotated, then moved by its offset.
                canvas.save();

                canvas.translate(f.offsetX, f.offsetY);
                canvas.rotate(Maths.degrees(f.angleRad));
                canvas.scale(f.scaleX, f.scaleY);

                // Fall back to the shared paint so the frame alpha can be applied
                paint = (paint == null) ? alphaPaint : paint;

                // The alpha is restored after drawing, so a caller's paint comes back unchanged.
                final int prevalpha = paint.getAlpha();

                paint.setAlpha(f.alpha);

                f.representation.draw(canvas, paint);

                paint.setAlpha(prevalpha);

                canvas.restore();
            }
        },

        /**
         * Linear interpolation: draws the current frame with translation, rotation, scaling and alpha linearly interpolated between the current frame and
         * the next frame.
         */
        Linear
        {
            @Override
            public void drawFrame(List<Frame> frames,
                                  List<Long> durations,
                                  long time,
                                  Canvas canvas,
                                  Paint paint)
            {
                final long totalDuration = durations.get(durations.size() - 1);
                final long phaseTime = time % totalDuration;

                final int index = getFrameIndexForTime(time, durations);
                // The last frame blends toward the first, so the loop has no jump at the wrap.
                final int toIndex = (index + 1) % frames.size();

                final Frame from = frames.get(index);
                final Frame to = frames.get(toIndex);

                // dFrom is the start time of the current frame and t is the fraction of it that
                // has passed. With durations [100, 150, 350] and time 120, index is 1, dFrom is
                // 100 and t is 0.4. At an exact boundary such as 100, the search finds the ending
                // frame, so t is 1.
                final long dFrom = durations.get(index) - from.duration;
                final float t = (phaseTime - dFrom) / (float) from.duration;

                canvas.save();

                canvas.translate(Interpolations.linear(from.offsetX, to.offsetX, t),
                                 Interpolations.linear(from.offsetY, to.offsetY, t));
                canvas.rotate(Maths.degrees(Interpolations.linear(from.angleRad, to.angleRad, t)));
                canvas.scale(Interpolations.linear(from.scaleX, to.scaleX, t), Interpolations.linear(from.scaleY, to.scaleY, t));

                // Fall back to the shared paint so the frame alpha can be applied

                paint = (paint == null) ? alphaPaint : paint;

                final int prevalpha = paint.getAlpha();

                // The interpolated alpha is truncated to an int.
                paint.setAlpha((int) Interpolations.linear(from.alpha, to.alpha, t));
                // Only the current frame's representation is drawn. The next frame contributes
                // only its transform and alpha.
                from.representation.draw(canvas, paint);
                paint.setAlpha(prevalpha);

                canvas.restore();
            }
        },

        /**
         * Smoothstep interpolation: draws the current frame with translation, rotation, scaling and alpha smoothstep interpolated between the current frame
         * and the next frame.
         */
        Smoothstep
        {
            @Override
            public void drawFrame(List<Frame> frames,
                                  List<Long> durations,
                                  long time,
                                  Canvas canvas,
                                  Paint paint)
            {
                final long totalDuration = durations.get(durations.size() - 1);
                final long phaseTime = time % totalDuration;

                final int index = getFrameIndexForTime(time, durations);
                final int toIndex = (index + 1) % frames.size();

                final Frame from = frames.get(index);
                final Frame to = frames.get(toIndex);

                final long dFrom = durations.get(index) - from.duration;
                // Same timing as Linear: with durations [100, 150, 350] and time 400, the phase is
                // 50, index is 0 and t is 0.5.
                final float t = (phaseTime - dFrom) / (float) from.duration;

                canvas.save();

                canvas.translate(Interpolations.smoothstep(from.offsetX, to.offsetX, t),
                                 Interpolations.smoothstep(from.offsetY, to.offsetY, t));
                canvas.rotate(Maths.degrees(Interpolations.smoothstep(from.angleRad, to.angleRad, t)));
                canvas.scale(Interpolations.smoothstep(from.scaleX, to.scaleX, t),
                             Interpolations.smoothstep(from.scaleY, to.scaleY, t));

                // Fall back to the shared paint so the frame alpha can be applied

                paint = (paint == null) ? alphaPaint : paint;

                final int prevalpha = paint.getAlpha();

                paint.setAlpha((int) Interpolations.smoothstep(from.alpha, to.alpha, t));
                from.representation.draw(canvas, paint);
                paint.setAlpha(prevalpha);

                canvas.restore();
            }

        },

        ;

        /**
         * Returns the first frame whose end time is at least the wrapped time. The wrapped time is
         * always below the total, so the index is always below the frame count.
         */
        private static int getFrameIndexForTime(long time, List<Long> durations)
        {
            if (time < 0L)
            {
                throw new IllegalArgumentException("time was < 0: " + time);
            }

            final long totalDuration = durations.get(durations.size() - 1);
            final long wrappedTime = time % totalDuration;

            assert wrappedTime < totalDuration;

            // 'time' is wrapped first, then searched for among the durations,
            // which are accumulated across frames 1 .. N.

            // Binary search returns the index of the search key, if it is
            // contained in the list else (-(insertion point) - 1).
            // The insertion point is defined as the point at which the key would
            // be inserted into the list:
            // the index of the first element greater than the key,
            // or a.size() if all elements in the list are less than the specified key.

            int index = Collections.binarySearch(durations, wrappedTime);

            if (index < 0)
            {
                // For a miss, the insertion point is recovered, e.g. -1 becomes 0 for a time
                // before the first frame's end.
                index = (-index - 1);
            }

            return index;
        }
    }
}
