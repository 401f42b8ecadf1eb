package uk.calnotra.android.airtraffic.hacks;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Annotation used to mark code that is a hack. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Hack
{
  /**
   * Required on every use; runtime retention lets the reason be read reflectively.
   */
  String reason();
}
