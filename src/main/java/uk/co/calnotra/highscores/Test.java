/*
 * Prints up to 100 all-time scores, fetched with a placeholder client id and secret.
 */
package uk.co.calnotra.highscores;

public class Test {

	public static void main(String[] args) throws HighscoreException {
		HighscoreServer hss = Highscores.newHighscoreServer(0, "YOUR_SECRET_HASH_CODE");
		for (Highscore hs : hss.getTopScores(100, Duration.AllTime, null)) {
			System.out.println(hs);
		}
	}
}
