/*
 * Signals that a value to convert is absent, as a kind of DataTypeConversionException.
 */
package com.galtetix.ts.target.publication.userexit;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

public class NoDataAvailableException extends DataTypeConversionException {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The default message is localized from the resource bundle each time the exception is built.
	 */
	public NoDataAvailableException(){
		super(new LocalizableString(ResourceKey.NoDataAvailableException_NoDataAvailable)
				.getLocalizedString(TSUtils.getResourceBundle()));
	}
	
	public NoDataAvailableException(String message){
		super(message);
	}
	
	public NoDataAvailableException(Exception exception){
		super(exception);
	}



}
