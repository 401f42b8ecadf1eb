/*
 * Sends a crash log as the JSON body of an HTTP PUT to a fixed URI given at construction; each
 * handleLog call builds its own client, so no connection state is shared between calls.
 */
package uk.co.calnotra.android.crashreporting.handlers;

import android.util.Log;

import java.net.URI;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import uk.co.calnotra.android.crashreporting.LogHandler;

public class HttpPutLogHandler implements LogHandler
{

  public final static String TAG = "HttpPutLogHandler";

  private final URI mUri;

  public HttpPutLogHandler(String url)
  {
    this(URI.create(url));
  }

  public HttpPutLogHandler(URI url)
  {
    if ("http".equals(url.getScheme()) == false)
      throw new IllegalArgumentException("URL does not appear to point to an http resource: " + url);

    mUri = url;
  }

  @Override
  public void handleLog(JSONObject log)
  {
    String strLog = log.toString();
    // The null check covers toString failing to serialise the log, in which case nothing is sent.
    if (strLog == null)
      Log.e(TAG, "Could not decode log object to JSON string.");
    else
    {
      try
      {
        // The request runs on the calling thread and the response is not read; shutting the
        // client down closes its connection. Any failure, including network errors, is logged and
        // swallowed.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPut httpPut = new HttpPut(mUri);
        httpPut.setEntity(new StringEntity(strLog, "UTF-8"));
        httpPut.addHeader("Content-Type", "application/json");
        httpClient.execute(httpPut);
        httpClient.getConnectionManager().shutdown();
      }
      catch (Exception e)
      {
        Log.e(TAG, "Error handling log: " + Log.getStackTraceString(e));
      }
    }
  }
}
