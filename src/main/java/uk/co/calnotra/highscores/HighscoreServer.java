package uk.co.calnotra.highscores;

import java.util.List;

/**
 * A public service with the ability to get and put highscores. Highscores are typically organised
 * by score value and a particular duration.
 * <p>
 * To obtain a concrete implementation of this interface, call {@link Highscores#newHighscoreServer(int, String)}.
 * </p>
 * <p>
 * Typical usage:
 * <pre>
 * HighscoreServer highscoreService = Highscores.newHighscoreServer(9999, "secret");
 * highscoreService.putScore("player", 9999.);
 * List<Highscore> highscores = highscoreService.getTopScores(10, Duration.AllTime);
 * for (Highscore highscore : highscores) {
 *     System.out.println(highscore);
 * }
 * </pre>
 * </p>
 */
public interface HighscoreServer {

	/**
	 * Obtains the specified number of highscores, in descending order. Score with the highest score
	 * will be first in the list.
	 * 
	 * @param count the number of highscores to retrieve
	 * @param duration the period in time the highscores must fall into
	 * @return the highscores. Can be empty, never <code>null</code>
	 * @throws HighscoreException if an error occurs obtaining the highscores.
	 */
	List<Highscore> getTopScores(int count, Duration duration) throws HighscoreException;

	/**
	 * Obtains the specified number of highscores, in descending order. Score with the highest score
	 * will be first in the list.
	 * 
	 * @param count the number of highscores to retrieve
	 * @param duration the period in time the highscores must fall into
	 * @param data a search string for public data, or null if not required
	 * @return the highscores. Can be empty, never <code>null</code>
	 * @throws HighscoreException if an error occurs obtaining the highscores.
	 */
	List<Highscore> getTopScores(int count, Duration duration, String data) throws HighscoreException;
	
	/**
	 * Puts the specified score and name. Least amount of information required to submit a highscore
	 * to the service.
	 * 
	 * @param name the name of the score.
	 * @param score the score value.
	 * @throws HighscoreException if an error occurs while submitting the score
	 * @throws NullPointerException if <code>name</code>is <code>null</code>
	 */
	void putScore(String name, Number score) throws HighscoreException;

	/**
	 * Puts the specified score, name and platform. The platform indicates what platform the
	 * score is coming from.
	 * 
	 * @param name the name of the score.
	 * @param score the score value.
	 * @param platform the name of the platform the score was obtained from
	 * @throws HighscoreException if an error occurs while submitting the score
	 * @throws NullPointerException if <code>name</code>is <code>null</code>
	 */
	void putScore(String name, Number score, String platform) throws HighscoreException;

    /**
     * Puts the specified score, name, platform and contact. The platform indicates what platform the
     * score is coming from.
     * 
     * @param name the name of the score.
     * @param score the score value.
     * @param platform the name of the platform the score was obtained from
     * @param contact contact details, if required
     * @throws HighscoreException if an error occurs while submitting the score
     * @throws NullPointerException if <code>name</code>is <code>null</code>
     */
    void putScore(String name, Number score, String platform, String contact)
            throws HighscoreException;
    
	/**
	 * Puts the specified score, name, platform, contact and public data. The platform indicates what
	 * platform the score is coming from.
	 * 
	 * @param name the name of the score.
	 * @param score the score value.
	 * @param platform the name of the platform the score was obtained from
	 * @param contact contact details, if required
	 * @param data public data
	 * @throws HighscoreException if an error occurs while submitting the score
	 * @throws NullPointerException if <code>name</code>is <code>null</code>
	 */
	void putScore(String name, Number score, String platform, String contact, String data)
	        throws HighscoreException;
}
