package uk.calnotra.android.gametools.graphics._2d;

import java.util.Map;

/**
 * A map of IDs to {@link Layer}s.
 * 
 *
 */
public interface LayerGroup extends DrawableGroup, Map<String, Layer> {

}
