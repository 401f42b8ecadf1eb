/*
 * Records the single moveTo and each quadTo made on an Android Path so the curve can be written to
 * a Parcel or JSON and rebuilt by replaying the same calls. moveTo may be called only once and
 * must come before any quadTo; each quadTo appends its four floats to one flat list. The Parcel
 * form is a flag byte, then the start point, a float count and the floats; the JSON form holds the
 * start x and y plus a flat quads array, and is left empty for a path that was never started. The
 * other overrides here all throw UnsupportedOperationException, so the recorded calls always match
 * the drawn shape.
 */
package uk.calnotra.android.airtraffic.game.vehicle;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.calnotra.android.gametools.collections.FloatArrayList;
import uk.calnotra.android.gametools.game.JSONable;
import uk.calnotra.android.gametools.maths.vectors.V2;
import uk.calnotra.android.gametools.maths.vectors.Vector2s;

/**
 * A path that records its moveTo and quadTo calls so that it can be saved to a Parcel or JSON.
 * All other path operations are unsupported.
 */
class StateSavingPath extends Path implements Parcelable, JSONable {

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing either side alone
	 * breaks restoring.
	 */
	public static final Parcelable.Creator<StateSavingPath> CREATOR = new Parcelable.Creator<StateSavingPath>() {

		@Override
		public StateSavingPath createFromParcel(final Parcel parcel) {
			final StateSavingPath p = new StateSavingPath();
			// A flag of 0 means writeToParcel found no moveTo and wrote nothing more, so the empty
			// path is returned straight away.
			final byte flag = parcel.readByte();
			if (flag == 0) {
				// nothing in here.
				return p;
			} else if (flag == 1) {
				// Java evaluates arguments left to right, so the first float read becomes x and
				// the second y, matching the write order.
				p.moveTo(parcel.readFloat(), parcel.readFloat());
			} else {
				throw new IllegalArgumentException(
						"invalid parcel format, expected byte w/ value 0 or 1 here, got: "
								+ flag);
			}
			int count = parcel.readInt();
			// count is the number of floats, not of curves; for example 8 means two quadTo calls
			// of four floats each.
			if ((count % 4) != 0) {
				throw new IllegalArgumentException(
						"invalid parcel format: count is not a multiple of 4: "
								+ count);
			} else if (count < 0) {
				throw new IllegalArgumentException(
						"invalid parcel format: count was negative: " + count);
			} else {
				// With count 8 the test sees 4 and then 0, both passing, then -4, which stops the
				// loop, so exactly count / 4 curves are read.
				while ((count -= 4) >= 0) {
					p.quadTo(parcel.readFloat(), parcel.readFloat(),
							parcel.readFloat(), parcel.readFloat());
				}
			}
			return p;
		}

		@Override
		public StateSavingPath[] newArray(final int i) {
			return new StateSavingPath[i];
		}
	};

	private static final String JKEY_MOVETO_X = "moveToX";
	private static final String JKEY_MOVETO_Y = "moveToY";
	private static final String JKEY_QUADS = "quads";

	public static StateSavingPath restoreFromJSON(final JSONObject j)
			throws JSONException {
		final StateSavingPath s = new StateSavingPath();
		s.initWithJSON(j);
		return s;
	}

	/**
	 * Null until moveTo is called; it serves both as the start point and as the marker that the
	 * path has begun.
	 */
	private V2 mMovedTo;

	/**
	 * Holds x1, y1, x2, y2 for each quadTo in call order; quadTo is the only method that adds to
	 * it, so its size stays a multiple of 4.
	 */
	private final FloatArrayList mAddedPoints = new FloatArrayList();

    public StateSavingPath() {
        super();
    }

    @Override
    public void moveTo(final float x, final float y) {
        // A second start point would begin a new contour, which the single stored start point
        // cannot represent when saved.
        if (mMovedTo != null) {
            throw new IllegalStateException("moveTo(...) was previously called.");
        }
        mMovedTo = Vector2s.immutableV2(x, y);
        super.moveTo(x, y);
    }

    @Override
	    public void quadTo(final float x1, final float y1, final float x2, final float y2) {
	        // Without a start point the saved form would have nothing to anchor the curves to.
	        if (mMovedTo == null) {
	            throw new IllegalStateException("moveTo not yet called");
	        }
	        mAddedPoints.add(x1);
	        mAddedPoints.add(y1);
	        mAddedPoints.add(x2);
	        mAddedPoints.add(y2);
	        super.quadTo(x1, y1, x2, y2);
	    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		if (mMovedTo == null) {
			dest.writeByte((byte) 0);
			return;
		}
		dest.writeByte((byte) 1);
		dest.writeFloat(mMovedTo.getX());
		dest.writeFloat(mMovedTo.getY());
		final int i = mAddedPoints.size();
		// Guards the layout the reader depends on, since CREATOR rejects any count that is not a
		// multiple of 4.
		if ((i % 4) != 0) {
			throw new IllegalStateException(
					"added points's size is not a multiple of 4! was: " + i);
		}
		dest.writeInt(i);
		for (int j = 0; j < i; ++j) {
			dest.writeFloat(mAddedPoints.get(j));
		}
	}

	/** SEE {@link uk.calnotra.android.gametools.game.JSONable#addToJSON(org.json.JSONObject)} */
	@Override
	public JSONObject addToJSON(final JSONObject j) throws JSONException {
		if (j == null) {
			throw new NullPointerException("json was null");
		}
		if (mMovedTo != null) {
			j.put(JKEY_MOVETO_X, mMovedTo.getX());
			j.put(JKEY_MOVETO_Y, mMovedTo.getY());
			// When only moveTo was called this stores an empty array, which initWithJSON reads
			// back as zero curves.
			j.put(JKEY_QUADS, new JSONArray(mAddedPoints.asList()));
		}
		return j;
	}

	/**
	 * SEE {@link uk.calnotra.android.gametools.game.JSONable#initWithJSON(org.json.JSONObject)}
	 */
	@Override
	public JSONObject initWithJSON(final JSONObject json) throws JSONException {
		if (json == null) {
			throw new NullPointerException("json was null");
		}
		// The data is replayed through moveTo and quadTo, so an object that already holds data
		// would either throw on moveTo or mix old and new curves.
		if (mMovedTo != null || !mAddedPoints.isEmpty()) {
			throw new IllegalStateException(
					"this object is not freshly initialised - it already has data added. "
							+ "initWithJSON must be called straight after construction.");
		}
		// A missing start x marks a path saved before moveTo, and the JSON is returned with
		// nothing added; if x is present but y or the quads array is missing, the getters throw
		// JSONException.
		if (json.has(JKEY_MOVETO_X)) {
			final float xMoveTo = (float) json.getDouble(JKEY_MOVETO_X);
			final float yMoveTo = (float) json.getDouble(JKEY_MOVETO_Y);
			final JSONArray quads = json.getJSONArray(JKEY_QUADS);
			final int i = quads.length();
			// The length is checked before moveTo runs, so a bad array leaves this object still
			// empty.
			if (i % 4 != 0) {
				throw new IllegalArgumentException(
						"quads array's length was not a multiple of 4");
			}
			moveTo(xMoveTo, yMoveTo);
			for (int j = 0; j < i; j += 4) {
				final float p1 = (float) quads.getDouble(j);
				final float p2 = (float) quads.getDouble(j + 1);
				final float p3 = (float) quads.getDouble(j + 2);
				final float p4 = (float) quads.getDouble(j + 3);
				quadTo(p1, p2, p3, p4);
			}
		}
		return json;
	}

    /**
     * Any call that could change the shape without being recorded throws instead, so the saved
     * state can never lose part of the drawn path.
     */
    @Override
	    public void addArc(final RectF arg0, final float arg1, final float arg2) {
	        throw new UnsupportedOperationException();
	    }

    @Override
	    public void addCircle(final float arg0, final float arg1, final float arg2,
	            final Direction arg3) {
	        throw new UnsupportedOperationException();
	    }

    @Override
	    public void addOval(final RectF arg0, final Direction arg1) {
	        throw new UnsupportedOperationException();
	    }

    @Override
	    public void addPath(final Path arg0, final float arg1, final float arg2) {
	        throw new UnsupportedOperationException();
	    }

    @Override
	    public void addPath(final Path arg0, final Matrix arg1) {
	        throw new UnsupportedOperationException();
	    }

    @Override
	    public void addPath(final Path arg0) {
	        throw new UnsupportedOperationException();
	    }

    @Override
	    public void addRect(final float arg0, final float arg1, final float arg2, final float arg3,
	            final Direction arg4) {
	        throw new UnsupportedOperationException();
	    }

    @Override
	    public void addRect(final RectF arg0, final Direction arg1) {
	        throw new UnsupportedOperationException();
	    }

    @Override
	    public void addRoundRect(final RectF arg0, final float arg1, final float arg2,
	            final Direction arg3) {
	        throw new UnsupportedOperationException();
	    }

    @Override
	    public void addRoundRect(final RectF arg0, final float[] arg1, final Direction arg2) {
	        throw new UnsupportedOperationException();
	    }

    @Override
	    public void arcTo(final RectF arg0, final float arg1, final float arg2, final boolean arg3) {
	        throw new UnsupportedOperationException();
	    }

    @Override
	    public void arcTo(final RectF arg0, final float arg1, final float arg2) {
	        throw new UnsupportedOperationException();
	    }

    @Override
	    public void close() {
	        throw new UnsupportedOperationException();
	    }

    @Override
	    public void cubicTo(final float arg0, final float arg1, final float arg2, final float arg3,
	            final float arg4, final float arg5) {
	        throw new UnsupportedOperationException();
	    }

    @Override
	    public void lineTo(final float arg0, final float arg1) {
	        throw new UnsupportedOperationException();
	    }

    @Override
	    public void offset(final float arg0, final float arg1, final Path arg2) {
	        throw new UnsupportedOperationException();
	    }

    @Override
	    public void offset(final float arg0, final float arg1) {
	        throw new UnsupportedOperationException();
	    }

    @Override
	    public void rCubicTo(final float arg0, final float arg1, final float arg2, final float arg3,
	            final float arg4, final float arg5) {
	        throw new UnsupportedOperationException();
	    }

    /**
     * reset and rewind throw as well, so an instance cannot be cleared and reused; build a new one
     * to start over.
     */
    @Override
	    public void reset() {
	        throw new UnsupportedOperationException();
	    }

    @Override
	    public void rewind() {
	        throw new UnsupportedOperationException();
	    }

    @Override
	    public void rLineTo(final float arg0, final float arg1) {
	        throw new UnsupportedOperationException();
	    }

    @Override
	    public void rMoveTo(final float arg0, final float arg1) {
	        throw new UnsupportedOperationException();
	    }

    @Override
	    public void rQuadTo(final float arg0, final float arg1, final float arg2, final float arg3) {
	        throw new UnsupportedOperationException();
	    }

    @Override
	    public void set(final Path arg0) {
	        throw new UnsupportedOperationException();
	    }

    @Override
	    public void setLastPoint(final float arg0, final float arg1) {
	        throw new UnsupportedOperationException();
	    }

    @Override
	    public void transform(final Matrix arg0, final Path arg1) {
	        throw new UnsupportedOperationException();
	    }

    @Override
	    public void transform(final Matrix arg0) {
	        throw new UnsupportedOperationException();
	    }
}
