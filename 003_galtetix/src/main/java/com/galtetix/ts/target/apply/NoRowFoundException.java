package com.galtetix.ts.target.apply;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

/** Class used to signal that no row was found for the SELECT query used by a direct apply
 * 
 *
 */
public class NoRowFoundException extends DirectApplyException {
	public NoRowFoundException() {
		// Uses the default message resource.
		super(new LocalizableString(ResourceKey.NoRowFoundException_Message));
	}
	public NoRowFoundException(LocalizableString localizableString) {
		super(localizableString);
	}
}
