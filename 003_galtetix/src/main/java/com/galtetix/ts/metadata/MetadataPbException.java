/*
 * Unchecked exception for metadata database failures. Both constructors prefix the message with
 * "Metadata database error: " and render it with the English resource bundle, and only the
 * SQLException form keeps the cause.
 */
package com.galtetix.ts.metadata;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.util.TSUtils;

import java.sql.SQLException;

public class MetadataPbException extends RuntimeException
{
  public MetadataPbException(SQLException sqe)
  {
    super("Metadata database error: " + 
          TSUtils.getLocalizableExceptionMessage(sqe). getLocalizedString(TSUtils.getEnglishResourceBundle()), sqe);
  }

  public MetadataPbException(LocalizableString msg)
  {
    super("Metadata database error: " + 
	  msg.getLocalizedString(TSUtils.getEnglishResourceBundle()));
  }
}
