/*
 * Builds a localized error for a rejected trace date string; the message gets that string plus US
 * short date-time and date-only renderings of one sample date.
 */
package com.galtetix.ts.util;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.ResourceKey;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class CdcParseException extends CdcException
{
  private static final long serialVersionUID = -4636519446796251646L;
  /**
   * Created once when the class loads, so every instance formats the same moment.
   */
  private static final Date exampleDate = new Date();

  public CdcParseException(String dateTime)
  {
    super(ResourceKey.TSUtils_UnsupportedTraceDateFormat, new Object[] {
        dateTime,
        DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.US)
            .format(exampleDate),
        DateFormat.getDateInstance(DateFormat.SHORT, Locale.US).format(exampleDate) });
  }
}
