/*
 * Unchecked wrapper for a SQLException whose message prefixes the database name to the
 * English-localized SQL message, keeping the original as cause.
 */
package com.galtetix.ts.cdcpbdatabase;

import com.galtetix.ts.util.TSUtils;

import java.sql.SQLException;

/**
 * Database related exception.
 * 
 */
public class CdcDatabaseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CdcDatabaseException(SQLException sqe, String databaseName) {
		super(databaseName + " database error: " + 
				TSUtils.getLocalizableExceptionMessage(sqe).getLocalizedString(TSUtils.getEnglishResourceBundle()), sqe);
	}

}
