/*
 * Turns the throwable's stack frames into a JSON array of strings, one per frame via
 * StackTraceElement.toString, alongside its cause and message; the throwable must be non-null.
 */
package uk.co.calnotra.android.crashreporting.elements;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.calnotra.android.crashreporting.LogElement;

class StackTraceLogElement implements LogElement
{
  @Override
  public String getKey()
  {
    return "Stack Trace";
  }

  @Override
  public JSONObject retrieveInfo(Thread thread, Throwable throwable)
  {
    StackTraceElement[] elements = throwable.getStackTrace();
    ArrayList<String> trace = new ArrayList<String>(elements.length);
    for (StackTraceElement element : elements)
      trace.add(element.toString());

    JSONObject log = new JSONObject();
    // A null cause or message is omitted rather than stored as JSON null.
    LogElements.quietPut(log, "cause", throwable.getCause());
    LogElements.quietPut(log, "message", throwable.getMessage());
    LogElements.quietPut(log, "trace", new JSONArray(trace));
    return log;
  }
}
