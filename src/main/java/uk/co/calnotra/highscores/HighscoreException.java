package uk.co.calnotra.highscores;

/**
 * Represents an error in the highscore service.
 */
public class HighscoreException extends Exception {

	/**
	 * Package-private, so only this package creates these exceptions.
	 */
	HighscoreException(String message) {
		super(message);
	}

	HighscoreException(Throwable cause) {
		super(cause);
	}

	HighscoreException(String message, Throwable cause) {
		super(message, cause);
	}
}
