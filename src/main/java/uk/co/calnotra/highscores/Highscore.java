package uk.co.calnotra.highscores;

import android.os.Parcelable;

/**
 * Represents a score issued by a {@link HighscoreServer}.
 */
public interface Highscore extends Parcelable {

	/**
	 * Exposed on the interface so a Highscore can be unparcelled without naming the concrete
	 * class.
	 */
	Creator<Highscore> CREATOR = DefaultHighscore.CREATOR;

    /**
     * @return the name of the player
     */
    String getName();

    /**
     * @return the game position for the highscore (position in the highscore table)
     */
    int getPosition();

    /**
     * @return the players game specific score for the highscore
     */
    Number getScore();

    /**
     * @return game specific public data.
     */
    String getPublicData();
}
