package uk.calnotra.android.airtraffic.game;

import android.graphics.Path;
import android.graphics.PathMeasure;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPathMeasure;

/**
 * Robolectric's default graphics measure a path only when the PathMeasure is built on it, and
 * want both arrays of getPosTan; the game re-binds its measure with setPath and asks for the
 * tangent alone. Native graphics would do it, but have no library on every machine.
 */
@Implements(PathMeasure.class)
public class MeasurablePath extends ShadowPathMeasure {

    @Implementation
    protected void setPath(Path path, boolean forceClosed) {
        __constructor__(path, forceClosed);
    }

    @Override
    @Implementation
    protected boolean getPosTan(float distance, float[] pos, float[] tan) {
        return super.getPosTan(distance, pos == null ? new float[2] : pos, tan == null ? new float[2] : tan);
    }
}
