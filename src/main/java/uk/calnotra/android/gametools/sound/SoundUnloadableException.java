/*
 * Checked exception for a sound that cannot be loaded; each constructor passes its arguments
 * straight to Exception.
 */
package uk.calnotra.android.gametools.sound;

/**
 * Thrown when a Sound is considered unloadable.
 */
public class SoundUnloadableException extends Exception {
	public SoundUnloadableException() {}

	public SoundUnloadableException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public SoundUnloadableException(String detailMessage) {
		super(detailMessage);
	}

	public SoundUnloadableException(Throwable throwable) {
		super(throwable);
	}
}
