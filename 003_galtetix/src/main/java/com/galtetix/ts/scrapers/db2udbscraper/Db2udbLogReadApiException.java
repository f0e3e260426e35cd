package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

public class Db2udbLogReadApiException extends CdcException{ 
	/**
	 * The ID is fixed so that serialized instances stay compatible when the class is recompiled.
	 */
	private static final long serialVersionUID = -8464835837045357738L;

	public Db2udbLogReadApiException( LocalizableString message) {
	     super(message);
	  }  

	  public Db2udbLogReadApiException( 
	    LocalizableString       message, 
	    CdcException cause ) {
	    super(cause);
	  }
	  
	  
	  /**
	   * A cause whose static type is CdcException resolves to the more specific overload above,
	   * not to this one.
	   */
	  public Db2udbLogReadApiException( 
	    LocalizableString       message, 
	    Throwable               cause ) { 

	    super(message, cause);
	  }
	  
	}
