package com.galtetix.ts.commandlinetools.config;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.metadata.CustomerDatabaseParams;

/**
 * TS configuration customer database exception. This exception is thrown for
 * any customer related database (i.e. internal configuration database) 
 * exceptions.
 *
 */
public class TsConfigCustomerDatabaseException extends TsConfigServerException {
	private static final long serialVersionUID = 1L;
	private final CustomerDatabaseParams dbParams;
	
	/**
	 * dbParams is not checked and may be null. getDbParams returns it unchanged.
	 */
	public TsConfigCustomerDatabaseException(LocalizableString message, CustomerDatabaseParams dbParams) {
		super(message);
		this.dbParams = dbParams;
	}

	/**
	 * @return the dbParams
	 */
	public CustomerDatabaseParams getDbParams() {
		return dbParams;
	}
}
