package uk.co.calnotra.highscores;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.client.HttpClient;

import uk.calnotra.android.StringUtils;

/**
 * Utility class for getting highscore services.
 */
public final class Highscores {

	/**
	 * Throws even if reached through reflection.
	 */
	private Highscores() {
		throw new AssertionError("no instantiation");
	}
	
	/**
	 * Creates a new {@link HighscoreServer}. The highscore service will use the supplied hash code
	 * to generate request hashes, for authentication.
	 * 
	 * @param clientId the client id assigned to the application.
	 * @param secretHashCode an hashcode used for authentication.
	 * @return a new highscore service.
	 */
	public static HighscoreServer newHighscoreServer(int clientId, String secretHashCode) {
		return new DefaultHighscoreServer(clientId, secretHashCode);
	}
	
	/**
	 * Creates a new {@link HighscoreServer} with a custom {@link HttpClient} instance. Useful for
	 * unit testing and integrating with existing code.
	 * 
	 * @param clientId the client id assigned to the application.
	 * @param secretHashCode an hashcode used for authentication.
	 * @param httpClient the HTTP client to use, or <code>null</code> for a default one.
	 * @return a new highscore service.
	 */
	public static HighscoreServer newHighscoreServer(
			int clientId, String secretHashCode, HttpClient httpClient) {
		// A null client falls back to the default DefaultHttpClient.
		return httpClient == null
				? newHighscoreServer(clientId, secretHashCode)
				: new DefaultHighscoreServer(clientId, secretHashCode, httpClient);
	}
	
	/*
	 * Builds a request hash from secret + name + score, hashed using SHA-256 and hex encoded.
	 */
	static String buildRequestHash(String secretHashCode, String name, Number score) {
		// Parts are joined with no separator. Secret "k", name "bob", score 12 hashes "kbob12",
		// and so does name "bob1" with score 2. A null secret becomes "null".
		return sha256Hex(new StringBuilder(String.valueOf(secretHashCode)).append(name).append(score).toString());
	}

	/*
	 * Creates a SHA-256 hash of the supplied token and returns it hex encoded.
	 */
	static String sha256Hex(String token) {
		try {
			// Every Java platform is required to support SHA-256, so the catch is not expected to
			// run.
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			// getBytes() uses the platform default charset, so non-ASCII names hash according to
			// that charset.
			byte[] hash = md.digest(token.getBytes());
			return StringUtils.encodeAsHex(hash);
		} catch (NoSuchAlgorithmException e) {
			// Should never happen, rethrow
			throw new RuntimeException(e);
		}
	}
}
