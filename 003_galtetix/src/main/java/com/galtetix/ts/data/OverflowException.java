package com.galtetix.ts.data;

import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

/**
 * More specific exception to report an overflow raised by a User Exit for Decimal
 */
public class OverflowException extends ConversionException {
	
	/**
	 * Carries no cause or value; the message comes only from the resource key.
	 */
	public OverflowException(){
		super(new LocalizableString(ResourceKey.UserExitRecord_Overflow));
	}

}
