/*
 * Exception for failures of the DB2 log read API, carrying a localizable message and optionally
 * the underlying cause.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

public class Db2udbLogReadApiException extends CdcException{ 
	/**
	 * A fixed serial version keeps serialized instances compatible.
	 */
	private static final long serialVersionUID = -8464835837045357738L;

	public Db2udbLogReadApiException( LocalizableString message) {
	     super(message);
	  }  

	  public Db2udbLogReadApiException( 
	    LocalizableString       message, 
	    Throwable               cause ) { 

	    super(message, cause);
	  }
	  
	}
