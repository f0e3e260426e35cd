/*
 * Unchecked exception for remote metadata failures. Both constructors prefix the message with
 * "Remote Metadata database error: " and render it with the English resource bundle, and only the
 * Exception form records a cause.
 */
package com.galtetix.ts.metadata;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.util.TSUtils;

public class RemoteMetadataPbException extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  public RemoteMetadataPbException(Exception e)
  {
    super("Remote Metadata database error: " + 
          TSUtils.getLocalizableExceptionMessage(e).getLocalizedString(TSUtils.getEnglishResourceBundle()), 
          e);
  }
  
  public RemoteMetadataPbException(LocalizableString msg)
  {
    super("Remote Metadata database error: " + 
	        msg.getLocalizedString(TSUtils.getEnglishResourceBundle()));
  }
}
