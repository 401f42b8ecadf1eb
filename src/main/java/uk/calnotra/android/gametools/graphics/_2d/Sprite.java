package uk.calnotra.android.gametools.graphics._2d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import uk.calnotra.android.gametools.maths.Maths;
import uk.calnotra.android.gametools.maths.vectors.V2;
import uk.calnotra.android.gametools.maths.vectors.Vector2s;

/**
 * <p>
 * A Sprite is graphical representation of the simulation - like sprite in early CRT, 8bit, or 16 bit games
 * </p>
 * 
 */
public class Sprite implements CanvasDrawable
{
    /**
     * A cached hash of 0 may be genuine, so a separate flag records whether it has been computed.
     */
    private int mCachedHashCode = 0;

    private boolean mGotHashCode = false;

    /**
     * The bitmap to draw.
     */
    private final Bitmap mBitmap;

    /**
     * The offset which is the centre of this sprite.
     */
    private final V2 mOrigin;

    /**
     * The rotation of the bitmap, in radians.
     */
    private final float mRotationRadians;

    /**
     * The rotation of the bitmap, in degrees.
     */
    private final float mRotationDegrees;

    private final Matrix mMatrix;

    private final float mScaleX;

    private final float mScaleY;

    /**
     * Constructs a new 'Sprite'.
     * 
     * @param bitmap
     *     The bitmap resource for this sprite
     * @param offsetX
     *     The x co-ordinate of the center of the sprite
     * @param offsetY
     *     The y co-ordinate of the center of the sprite
     * @param rotation
     *     The rotation of the bitmap.
     * @param scaleX
     *     x axis scale
     * @param scaleY
     *     y axis scale
     */
    public Sprite(Bitmap bitmap, float offsetX, float offsetY, float rotation, float scaleX, float scaleY)
    {
        if (bitmap == null)
        {
            throw new NullPointerException("bitmap was null");
        }
        mBitmap = bitmap;

        // The origin is immutable, so getOrigin can return it directly.
        mOrigin = Vector2s.immutableV2(offsetX, offsetY);

        mRotationRadians = rotation;
        // Degrees are computed once because Matrix rotations take degrees.
        mRotationDegrees = Maths.degrees(mRotationRadians);

        mScaleX = scaleX;
        mScaleY = scaleY;

        mMatrix = new Matrix();
        updateMatrix();
    }

    /**
     * Constructs a new 'Sprite' with the specified bitmap, alignment, and rotation, and scale
     * 
     * @param bitmap
     *     The bitmap for this sprite.
     * @param alignment
     *     The alignment for this sprite.
     * @param rotation
     *     The rotation of this sprite, measured in radians
     * @param scaleX
     *     x axis scale
     * @param scaleY
     *     y axis scale
     */
    public Sprite(Bitmap bitmap, Aligner alignment, float rotation, float scaleX, float scaleY)
    {
        // The aligner's offsets for a bitmap placed at 0 are negated to give the origin. A null
        // bitmap fails here, on getWidth, before the main constructor's null check.
        this(bitmap, -alignment.getXOffset(0f, bitmap.getWidth()), -alignment.getYOffset(0f, bitmap.getHeight()), rotation, scaleX, scaleY);
    }

    /**
     * Constructs a new 'Sprite'. Scale is set to 1 in x and y.
     * 
     * @param bitmap
     *     The bitmap resource for this sprite
     * @param offsetX
     *     The x co-ordinate of the center of the sprite
     * @param offsetY
     *     The y co-ordinate of the center of the sprite
     * @param rotation
     *     The rotation of the bitmap.
     */
    public Sprite(Bitmap bitmap, float offsetX, float offsetY, float rotation)
    {
        this(bitmap, offsetX, offsetY, rotation, 1.0f, 1.0f);
    }

    /**
     * Constructs a new 'Sprite' at offset (0, 0). Rotation is set to 0 and scale is set to 1, in both x and y.
     * 
     * @param bitmap
     *     The bitmap resource for this sprite
     */
    public Sprite(Bitmap bitmap)
    {
        this(bitmap, 0.0f, 0.0f, 0.0f);
    }

    /**
     * Constructs a new 'Sprite' at the specified origin and rotation
     * 
     * @param bitmap
     *     The bitmap to use to represent the sprite.
     * @param origin
     *     The offset from the sprite to it's enclosing context.
     * @param rotation
     *     The rotation of this sprite, measured in radians.
     */
    public Sprite(Bitmap bitmap, V2 origin, float rotation)
    {
        this(bitmap, origin.getX(), origin.getY(), rotation);
    }

    /**
     * Constructs a new 'Sprite' at the specified origin,
     * 
     * @param bitmap
     *     The bitmap to use to represent the sprite.
     * @param origin
     *     The offset from the sprite to it's enclosing context.
     */
    public Sprite(Bitmap bitmap, V2 origin)
    {
        this(bitmap, origin, 0f);
    }

    /**
     * Constructs a new 'Sprite' with the specified bitmap, alignment, and rotation
     * 
     * @param bitmap
     *     The bitmap for this sprite.
     * @param alignment
     *     The alignment for this sprite.
     * @param rotation
     *     The rotation of this sprite, measured in radians
     */
    public Sprite(Bitmap bitmap, Aligner alignment, float rotation)
    {
        this(bitmap, alignment, rotation, 1.0f, 1.0f);
    }

    /**
     * Constructs a new 'Sprite' with the specified bitmap and alignment, with no rotation
     * 
     * @param bitmap
     *     The bitmap for this sprite.
     * @param alignment
     *     The alignment for this sprite.
     */
    public Sprite(Bitmap bitmap, Aligner alignment)
    {
        this(bitmap, alignment, 0f);
    }

    /**
     * The bitmap is scaled and rotated about its centre, then moved by the origin. A 64x32 bitmap
     * pivots at (32, 16). Because translation comes last, the origin is not affected by scale or
     * rotation.
     */
    private void updateMatrix()
    {
        mMatrix.reset();
        mMatrix.setScale(mScaleX, mScaleY, mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f);
        mMatrix.postRotate(mRotationDegrees, mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f);
        mMatrix.postTranslate(mOrigin.getX(), mOrigin.getY());
    }

    /**
     * Returns the offset of this sprite.
     * 
     * @return The sprite's offset, relative to its local origin or its enclosing context.
     */
    public V2 getOrigin()
    {
        assert Vector2s.isImmutable(mOrigin);
        return mOrigin;
    }

    /**
     * Returns the rotation of the wrapped bitmap in radians
     * 
     * @return The rotation of the wrapped bitmap in radians
     */
    public float getRotation()
    {
        return mRotationRadians;
    }

    @Override
    public void draw(Canvas canvas, Paint paint)
    {
        assert canvas != null;
        assert mMatrix != null;
        assert mBitmap != null;

        // A null paint is accepted by Canvas.drawBitmap.
        canvas.drawBitmap(mBitmap, mMatrix, paint);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
        // Computed once and cached, as all contributing fields are final
        if (!mGotHashCode)
        {
            // Scale contributes to neither the hash nor equals, so sprites that differ only in
            // scale are equal.
            int hash = 7 * 11;

            hash = hash * 3779 + Float.floatToIntBits(mRotationRadians);
            hash = hash * 3779 + mOrigin.hashCode();
            hash = hash * 3779 + mBitmap.hashCode();

            mCachedHashCode = hash;
            mGotHashCode = true;
        }

        return mCachedHashCode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof Sprite))
        {
            return false;
        }
        else
        {
            final Sprite other = (Sprite) obj;

            return (mRotationRadians == other.mRotationRadians) && this.mOrigin.equals(other.mOrigin) && other.mBitmap.equals(this.mBitmap);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        return String.format("Sprite{Bitmap: %s, Origin: (%f, %f), Rotation: %f rad}", mBitmap, mOrigin.getX(), mOrigin.getY(), mRotationRadians);
    }
}
