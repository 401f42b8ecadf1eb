/*
 * Static helpers for the primitive lists. unmodifiableFloatList wraps a FloatList in a read-only
 * view: reads are forwarded to the wrapped list, and every mutator throws
 * UnsupportedOperationException. Later changes to the wrapped list stay visible through the
 * wrapper.
 */
package uk.calnotra.android.gametools.collections;

import java.util.Collections;
import java.util.List;

/**
 * Useful functions for the primitive collections.
 * 
 */
public final class PrimitiveCollections {
	/**
	 * Private so that the class is never instantiated.
	 */
	private PrimitiveCollections() {
		// static class.
	}

	/**
	 * Unmodifiable lists
	 */

	public static FloatList unmodifiableFloatList(FloatList list) {
		// Rejecting null here is what lets the wrapper's constructor rely on a plain assert.
		if(list == null) {
			throw new NullPointerException("list was null");
		}
		return new UnmodifiableFloatList(list);
	}

	/*
	 * Unmodifiable Lists
	 */
	private static final class UnmodifiableFloatList implements FloatList {

		/**
		 * All reads delegate here.
		 */
		private final FloatList mTarget;
		/**
		 * Built lazily on the first asList call and then reused.
		 */
		private List<Float> mUnmodifiableRealList;

		public UnmodifiableFloatList(FloatList target) {
			assert target != null;
			mTarget = target;
		}

		public boolean add(float object) {
			throw new UnsupportedOperationException("This is an unmodifiable list.");
		}

		public void add(int location, float object) {
			throw new UnsupportedOperationException("This is an unmodifiable list.");
		}

		public List<Float> asList() {
			if(mUnmodifiableRealList == null) {
				// Wraps the target's boxed view, so the target's changes still show through it
				// while writes through it throw.
				mUnmodifiableRealList = Collections.unmodifiableList(mTarget.asList());
			}
			return mUnmodifiableRealList;
		}

		public void clear() {
			throw new UnsupportedOperationException("This is an unmodifiable list.");
		}

		public void copyInto(float[] dest) {
			mTarget.copyInto(dest);
		}

		public float get(int location) {
			return mTarget.get(location);
		}

		public boolean isEmpty() {
			return mTarget.isEmpty();
		}

		/**
		 * Always false, whatever the wrapped list reports.
		 */
		public boolean isMutable() {
			return false;
		}

		public float remove(int location) {
			throw new UnsupportedOperationException("This is an unmodifiable list.");
		}

		public float set(int location, float object) {
			throw new UnsupportedOperationException("This is an unmodifiable list.");
		}

		public int size() {
			return mTarget.size();
		}
		/**
		 * Returns whatever the target produces; for FloatArrayList that is a fresh copy, so writes
		 * to it don't reach the list.
		 */
		public float[] toArray() {
			return mTarget.toArray();
		}
	}
}
