package uk.co.calnotra.highscores;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Provides the functionality of getting and storing highscores.
 */
final class DefaultHighscoreServer implements HighscoreServer {

	/**
	 * The URL to use to get highscores.
	 */
	private static final URI GET_SCORE_URL = URI.create("http://highscores.example/getScore.php");

	/**
	 * The URL to use to put scores
	 */
	private static final URI PUT_SCORE_URL = URI.create("http://highscores.example/addScore.php");
	
	/**
	 * Query key / value pair parameter required to identify the calling application.
	 */
	private static final String QUERY_CLIENT_ID = "i";
	
	/**
	 * Query key / value pair parameter for number of scores to return.
	 */
	private static final String QUERY_COUNT = "t";
	
	/**
	 * Query key / value pair parameter for the duration
	 */
	private static final String QUERY_DURATION = "d";
	
	/**
	 * Query key / value pair parameter for public data search (score submission).
	 */
	private static final String QUERY_PUBLIC_DATA_SEARCH_PUT = "aa";

	/**
	 * Query key / value pair parameter for public data search (score retrieval).
	 */
	private static final String QUERY_PUBLIC_DATA_SEARCH_GET = "a";
	
	/**
	 * Query key / value pair parameter for name of score.
	 */
	private static final String QUERY_USERNAME = "u";
	
	/**
	 * Query key / value pair parameter for score value.
	 */
	private static final String QUERY_SCORE = "s";
	
	/**
	 * Query key / value pair parameter for platform
	 */
	private static final String QUERY_PLATFORM = "p";
	
	/**
	 * Query key / value pair parameter for contact.
	 */
	private static final String QUERY_CONTACT = "c";
	
	/**
	 * Query key / value pair parameter for public data.
	 */
	private static final String QUERY_PUBLIC_DATA = "a";
	
	/**
	 * Query key / value pair paramater for the clients hashcode.
	 */
	private static final String QUERY_CLIENT_HASH = "h";

	/**
	 * The {@link HttpClient} instance to use to perform HTTP requests.
	 */
	private final HttpClient mHttpClient;

	/**
	 * The secret hash code used to build request hashes.
	 */
	private final String mSecretHashCode;

	/**
	 * The client id assigned to this application.
	 */
	private final int mClientId;

	/**
	 * Creates a new {@link HighscoreServer}. The highscore service will use the supplied hash code
	 * to generate request hashes, for authentication.
	 * 
	 * @param clientId the client id assigned to the application.
	 * @param secretHashCode an hashcode used for authentication.
	 */
	public DefaultHighscoreServer(int clientId, String secretHashCode) {
		// Delegates with a fresh DefaultHttpClient owned by this instance.
		this(clientId, secretHashCode, new DefaultHttpClient());
	}

	/*
	 * Creates a new {@link HighscoreServer} with a custom {@link HttpClient} instance. Useful for
	 * unit testing and integrating with existing code.
	 */
	DefaultHighscoreServer(int clientId, String secretHashCode, HttpClient httpClient) {
		// A missing client or secret fails at construction rather than on the first request.
		// clientId is not checked.
		if (httpClient == null) {
			throw new NullPointerException("httpClient was null");
		}
		if (secretHashCode == null) {
			throw new NullPointerException("secretHashCode was null");
		}
		mHttpClient = httpClient;
		mSecretHashCode = secretHashCode;
		mClientId = clientId;
	}

	@Override
	public List<Highscore> getTopScores(int count, Duration duration) throws HighscoreException {
		return this.getTopScores(count, duration, null);
	}
	
	@Override
	public List<Highscore> getTopScores(int count, Duration duration, String searchString)
			throws HighscoreException {
		// A null duration means AllTime.
		if (duration == null) {
			duration = Duration.defaultDuration();
		}
		try {
			List<NameValuePair> query = new ArrayList<NameValuePair>();
			query.add(new BasicNameValuePair(QUERY_CLIENT_ID, Integer.toString(mClientId)));
			query.add(new BasicNameValuePair(QUERY_COUNT, Integer.toString(count)));
			query.add(new BasicNameValuePair(QUERY_DURATION, duration.getDurationQueryCode()));
			// Do we need to supply search string? If so use the supplied search value.
			if (searchString != null && searchString.length() != 0) {
				query.add(new BasicNameValuePair(QUERY_PUBLIC_DATA_SEARCH_GET, searchString));
			}

			// Port 80 is fixed whatever the URL scheme. A null charset leaves the encoding to the
			// library default.
			URI requestUrl = URIUtils.createURI(GET_SCORE_URL.getScheme(),
					GET_SCORE_URL.getHost(), 80, GET_SCORE_URL.getPath(),
					URLEncodedUtils.format(query, (String) null), GET_SCORE_URL.getFragment());
			HttpGet get = new HttpGet(requestUrl);
			Response<List<Highscore>> scores = mHttpClient.execute(get, GET_SCORES_HANDLER);
			// A null response means the handler recorded an error. That error is wrapped even when
			// it is already a HighscoreException.
			if (scores.response == null) {
				throw new HighscoreException(scores.error);
			}
			return scores.response;
		} catch (URISyntaxException e) {
			throw new HighscoreException(e);
		} catch (ClientProtocolException e) {
			throw new HighscoreException(e);
		} catch (IOException e) {
			// Rethrow as HS server exception so that clients don't need to handle different types
			// of exceptions and they can just handle HighscoreException.
			throw new HighscoreException(e);
		}
	}

	@Override
	public void putScore(String name, Number score) throws HighscoreException {
		this.putScore(name, score, null);
	}

	@Override
	public void putScore(String name, Number score, String platform) throws HighscoreException {
		this.putScore(name, score, platform, null);
	}

	@Override
	public void putScore(String name, Number score, String platform, String contactInfo)
			throws HighscoreException {
		this.putScore(name, score, platform, contactInfo, null);
	}

	/**
	 * All shorter putScore overloads end here with nulls for the missing arguments.
	 */
	@Override
	public void putScore(String name, Number score, String platform, String contactInfo, String publicData)
			throws HighscoreException {
		// A name is required; a missing score is sent as zero.
		if (name == null) {
			throw new NullPointerException("name was null");
		}
		// Autoboxes to Integer 0, so both the query and the hash carry "0".
		if (score == null) {
			score = 0;
		}
		try {
			List<NameValuePair> query = new ArrayList<NameValuePair>();
			query.add(new BasicNameValuePair(QUERY_CLIENT_ID, Integer.toString(mClientId)));
			query.add(new BasicNameValuePair(QUERY_USERNAME, name));
			// This toString() text must match what buildRequestHash appends. A Double 9999.0 is
			// sent and hashed as "9999.0".
			query.add(new BasicNameValuePair(QUERY_SCORE, score.toString()));
			// These next ones are optional so only attach them to the query if they are non-empty
			if (platform != null && platform.length() != 0) {
				query.add(new BasicNameValuePair(QUERY_PLATFORM, platform));
			}
			if (contactInfo != null && contactInfo.length() != 0) {
				query.add(new BasicNameValuePair(QUERY_CONTACT, contactInfo));
			}
			if (publicData != null && publicData.length() != 0) {
				query.add(new BasicNameValuePair(QUERY_PUBLIC_DATA, publicData));
			}
			// The hash covers only the secret, name and score. Platform, contact and public data
			// are not part of it.
			query.add(new BasicNameValuePair(QUERY_CLIENT_HASH,
					Highscores.buildRequestHash(mSecretHashCode, name, score)));

			URI requestUrl = URIUtils.createURI(PUT_SCORE_URL.getScheme(), PUT_SCORE_URL.getHost(), 80,
					PUT_SCORE_URL.getPath(), URLEncodedUtils.format(query, (String) null),
					PUT_SCORE_URL.getFragment());
			HttpGet get = new HttpGet(requestUrl);
			// This handler never sets response, so only error is checked.
			Response<Void> response = mHttpClient.execute(get, PUT_SCORE_ERROR_CHECKER);
			if (response.error != null) {
				// An existing HighscoreException is rethrown as is, so it is not wrapped twice.
				if (response.error instanceof HighscoreException) {
					throw (HighscoreException) response.error;
				} else {
					throw new HighscoreException(response.error);
				}
			}
		} catch (URISyntaxException e) {
			throw new HighscoreException(e);
		} catch (ClientProtocolException e) {
			throw new HighscoreException(e);
		} catch (IOException e) {
			// Rethrow as HS server exception so that clients don't need to handle different types
			// of exceptions and they can just handle HighscoreException.
			throw new HighscoreException(e);
		}
	}

	/*
	 * Creates a document builder that refuses DOCTYPE declarations where the parser supports it,
	 * so responses can't pull in external entities.
	 */
	private static DocumentBuilder newSecureDocumentBuilder() throws ParserConfigurationException {
		// A new factory and builder is made for each response.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// The feature name is parser-specific. Parsers that lack it throw, and that is
			// swallowed below.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// Parser doesn't support the feature; rely on not expanding entity references.
		}
		// Applied whether or not the DOCTYPE feature was accepted.
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder();
	}

	/*
	 * Our response handler for get scores requests.
	 */
	private static final ResponseHandler<Response<List<Highscore>>> GET_SCORES_HANDLER =
		new ResponseHandler<Response<List<Highscore>>>() {

		@Override
		public Response<List<Highscore>> handleResponse(HttpResponse response)
				throws ClientProtocolException, IOException {
			HttpEntity entity = response.getEntity();
			Response<List<Highscore>> result = new Response<List<Highscore>>();
			try {
				DocumentBuilder docBuilder = newSecureDocumentBuilder();
				// IOException from reading the stream is not caught here and leaves through
				// execute().
				Element root = docBuilder.parse(entity.getContent()).getDocumentElement();
				NodeList errs = root.getElementsByTagName("error");
				// Any error element below the root fails the request, using the text of the first
				// one. An empty error element reports "unknown".
				if (errs.getLength() != 0) {
					Node err = errs.item(0).getFirstChild();
					String s = err == null ? "unknown" : err.getNodeValue();
					throw new HighscoreException("Invalid Request. Error was: " + s);
				}
				// Only the first scores element is read.
				Node scoresNode = root.getElementsByTagName("scores").item(0);
				if (scoresNode == null) {
					throw new HighscoreException("Response contained no 'scores' element.");
				}
				NodeList scores = scoresNode.getChildNodes();
				List<Highscore> highscores = new ArrayList<Highscore>();
				// Only element children are scores; text between them, such as indentation, is
				// passed over.
				for (int i = 0, limit = scores.getLength(); i < limit; ++i) {
					if (scores.item(i).getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}
					NamedNodeMap attributes = scores.item(i).getAttributes();
					Node nameNode = attributes.getNamedItem("name");
					Node scoreNode = attributes.getNamedItem("score");
					Node publicDataNode = attributes.getNamedItem("publicdata");
					// A missing name becomes an empty string, and missing public data stays null.
					String name = nameNode != null ? nameNode.getNodeValue() : "";
					String publicData = publicDataNode == null ? null : publicDataNode.getNodeValue();
					// Sanity check the score because it might be malformed from the web service
					// so default to ZERO if we fail to parse.
					BigDecimal score;
					try {
						score = scoreNode != null ? new BigDecimal(scoreNode.getNodeValue())
								: BigDecimal.ZERO;
					} catch (NumberFormatException e) {
						score = BigDecimal.ZERO;
					}
					// Highscore position is the order received +1.
					highscores.add(new DefaultHighscore(name, highscores.size() + 1, score, publicData));
				}
				entity.consumeContent();
				result.response = highscores;
			} catch (ParserConfigurationException e) {
				result.error = e;
			} catch (DOMException e) {
				result.error = e;
			} catch (HighscoreException e) {
				result.error = e;
			} catch (SAXException e) {
				result.error = e;
			}
			return result;
		}
	};

	/*
	 * Response handler that checks the response for errors from the web service.
	 */
	private static final ResponseHandler<Response<Void>> PUT_SCORE_ERROR_CHECKER = new ResponseHandler<Response<Void>>() {

		@Override
		public Response<Void> handleResponse(HttpResponse response) throws ClientProtocolException,
				IOException {
			Response<Void> result = new Response<Void>();
			HttpEntity entity = response.getEntity();
			try {
				DocumentBuilder docBuilder = newSecureDocumentBuilder();
				Document xml = docBuilder.parse(entity.getContent());
				NodeList errs = xml.getDocumentElement().getElementsByTagName("error");
				if (errs.getLength() != 0) {
					Node err = errs.item(0).getFirstChild();
					String s = err == null ? "unknown" : err.getNodeValue();
					throw new HighscoreException("Invalid Request. Error was: " + s);
				}
			} catch (SAXException e) {
				result.error = e;
			} catch (ParserConfigurationException e) {
				result.error = e;
			} catch (FactoryConfigurationError e) {
				result.error = e;
			} catch (DOMException e) {
				result.error = e;
			} catch (HighscoreException e) {
				result.error = e;
			}
			return result;
		}
	};

	/**
	 * The GET handler sets response on success and error otherwise. The PUT handler only ever sets
	 * error.
	 */
	private static final class Response<T> {
		public T response;
		public Throwable error;
	}
}
