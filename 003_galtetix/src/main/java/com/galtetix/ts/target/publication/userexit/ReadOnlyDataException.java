/*
 * A read-only column is reported as a kind of missing data, so handlers for
 * NoDataAvailableException also catch it.
 */
package com.galtetix.ts.target.publication.userexit;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

public class ReadOnlyDataException extends NoDataAvailableException {
	private static final long serialVersionUID = 1L;

	/**
	 * Uses the read-only column message instead of the parent's default text.
	 */
	public ReadOnlyDataException(){
		super(new LocalizableString(ResourceKey.ReadOnlyDataException_ReadOnlyColumn)
				.getLocalizedString(TSUtils.getResourceBundle()));
	}
	
	public ReadOnlyDataException(String message){
		super(message);
	}
	
	public ReadOnlyDataException(Exception exception){
		super(exception);
	}



}
