/*
 * Exception type for row overflow failures; it adds nothing beyond the CdcException constructors
 * it passes through.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

/**
 * Class to represent a row overflow error
 */
public class RowOverflowException extends CdcException
{
   public RowOverflowException(ResourceKey rkey) {
      super( rkey );
   }

   public RowOverflowException(ResourceKey rkey, Object[] parms) {
      super( rkey, parms );
   }

   /**
    * Wraps an underlying cause together with a localizable message.
    */
   public RowOverflowException(LocalizableString message, Throwable cause) {
      super( message, cause );
   }
   
   
}
