/*
 * A DataParseException subtype that adds no state; its constructors pass a localizable message, a
 * cause, or both straight to the parent, letting callers catch this case apart from other parse
 * errors.
 */
package com.galtetix.ts.data.networkformat;

import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

public class BcTimestampException extends DataParseException {
	private static final long serialVersionUID = 1L;

	public BcTimestampException(LocalizableString message) {
		super(message);
	}

	public BcTimestampException(LocalizableString message, CdcException e) {
		super(message, e);
	}

	public BcTimestampException(LocalizableString message, Throwable e) {
		super(message, e);
	}

	public BcTimestampException(CdcException e) {
		super(e);
	}
}
