package uk.calnotra.android.gametools.graphics._2d;

import java.util.Collection;

/**
 * A {@link CanvasDrawable} composed of 0 or more {@link CanvasDrawable}s.
 * 
 *
 */
public interface DrawableGroup extends CanvasDrawable {
	/**
	 * The collection may be empty; a group then draws nothing.
	 */
	Collection<? extends CanvasDrawable> drawables();
}
