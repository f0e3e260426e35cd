/*
 * A CdcException subtype for waiting on a log position. It can carry a localizable message, a
 * cause, or both, and each constructor passes its arguments straight to the matching CdcException
 * constructor.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

import java.sql.SQLException;

public class WaitForLogPositionException extends CdcException {

	public WaitForLogPositionException(LocalizableString message) {
		super(message);
	}
	
	public WaitForLogPositionException(LocalizableString message, Throwable cause) {
		super(message, cause);
	}
	
	public WaitForLogPositionException(Throwable cause) {
		super(cause);
	}
	
	public WaitForLogPositionException(SQLException cause) {
		super(cause);
	}
	
	public WaitForLogPositionException(CdcException cause) {
		super(cause);
	}
}
