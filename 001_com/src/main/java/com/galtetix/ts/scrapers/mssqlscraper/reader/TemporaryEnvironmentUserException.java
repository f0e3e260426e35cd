/*
 * Subtype of EnvironmentUserException that callers can catch on its own to tell a temporary
 * condition apart; it adds no state and only forwards its arguments to the parent constructors.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.SQLException;

public class TemporaryEnvironmentUserException extends EnvironmentUserException {
	private static final long serialVersionUID = 1L;

	public TemporaryEnvironmentUserException(LocalizableString msg) {
		super(msg);
	}

	public TemporaryEnvironmentUserException(LocalizableString msg, Throwable cause) {
		super(msg, cause);
	}

	public TemporaryEnvironmentUserException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * A SQLException argument binds to this overload rather than the Throwable one, because it is
	 * the more specific type.
	 */
	public TemporaryEnvironmentUserException(SQLException cause) {
		super(cause);
	}

}
