package uk.co.calnotra.android.crashreporting.elements;

import java.util.Date;

import org.apache.http.impl.cookie.DateUtils;

import uk.co.calnotra.android.crashreporting.LogElement;

public class DateLogElement implements LogElement
{
  @Override
  public String getKey()
  {
    return "Date";
  }

  /**
   * Returns a log element containing the current date and time.
   * 
   * @return A String containing the date and time in RFC1123 format (e.g. Tue, 03 Jun 2008 11:05:30 GMT).
   * 
   * @see {@link DateUtils#formatDate(Date)}
   */
  @Override
  public Object retrieveInfo(Thread thread, Throwable throwable)
  {
    // The date is formatted on each call, so it records when the report is built, not when this
    // element was created.
    return DateUtils.formatDate(new Date(System.currentTimeMillis()));
  }
}
