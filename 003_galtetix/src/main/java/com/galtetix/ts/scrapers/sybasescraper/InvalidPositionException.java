package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

/**
 * This class is thrown when we try to replicate a position that doesn't exist in the
 * Sybase archive logs or in the current Sybase online log files.
 */
 public class InvalidPositionException extends CdcException
 {
	private static final long serialVersionUID = 1L;
	 
	 /**
	  * Constructs an InvalidPosition Exception
	  * 
	  * @param sybx the original PositionNotFoundException
	  */
	 public InvalidPositionException(PositionNotFoundException sybx)
     {
		 // The new message keeps the original's localizable text, and the original stays attached
		 // as the cause, so both are reported.
		 super (new LocalizableString(ResourceKey.InvalidPositionException_Exception, 
			 	sybx.getLocalizableMessage()), sybx);
	 }
 }
