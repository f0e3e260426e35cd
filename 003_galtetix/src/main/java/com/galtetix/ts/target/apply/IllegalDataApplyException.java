/*
 * Reports an apply failure caused by illegal data, carrying a localized message.
 */
package com.galtetix.ts.target.apply;

import com.galtetix.ts.i18n.LocalizableString;

public class IllegalDataApplyException extends NativeApplyException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 */
	public IllegalDataApplyException(LocalizableString message) {
		super(message);
	}
}
