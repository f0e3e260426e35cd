/*
 * Checked CDC error raised by the history storage, for example when reading the schema list fails.
 * Its constructors take either a resource key with message parameters or a prepared localizable
 * message, each optionally with a cause.
 */
package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

public class ObjectHistoryException extends CdcException {
	public ObjectHistoryException(final ResourceKey rkey, final Object[] parms) {
		super(rkey, parms);
	}
	
	public ObjectHistoryException(final ResourceKey rkey, final Object[] parms, final Throwable t) {
		super(rkey, parms, t);
	}
	
	public ObjectHistoryException(final LocalizableString msg) {
		super(msg);
	}

	public ObjectHistoryException(final LocalizableString msg, final Throwable t) {
		super(msg, t);
	}
	
	private static final long serialVersionUID = 1L;
}
