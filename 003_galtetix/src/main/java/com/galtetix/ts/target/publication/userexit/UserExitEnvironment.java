package com.galtetix.ts.target.publication.userexit;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * This class is primarily for use by user exits.
 *
 */
public class UserExitEnvironment {

	/**
	 * Read once when the singleton is built at class load, so the metadata manager must already
	 * hold the params then.
	 */
	private CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();

	// SQL state of the thrown SQLException
	private static final String SQLSTATE = "CDC_ENVIRONMENT_EXCEPTION";

	/*
	 * This class follows the singleton pattern
	 */
	private static final UserExitEnvironment userExitEnvironment = new UserExitEnvironment();
	
	/*
	 * Private constructor
	 */
	private UserExitEnvironment() { }
	
	/*
	 * Get user exit environment
	 */
	public static UserExitEnvironment getEnvironment() {
		return userExitEnvironment;
	}

	/**
	 * This function should not be used frequently as it will open a new connection.
	 * 
	 * @return  This will return a new connection to the customer database
	 */
	public Connection getNewDatabaseConnection() throws SQLException{
		Connection connection;
		try {
			// Every call opens a fresh connection that the caller owns and must close, for example
			// through closeDatabaseConnection.
			connection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "User Exit Connection", 2);
		} catch (EnvironmentUserException e) {
			Trace.traceAlways(e);
			// The environment failure is traced, then turned into an SQLException with the English
			// message and SQLSTATE CDC_ENVIRONMENT_EXCEPTION, so callers only handle SQLException.
			SQLException exception = new SQLException(TSUtils.getRecursiveLocalizedString(e.getLocalizableMessage(), TSUtils.getEnglishResourceBundle()), SQLSTATE);
			throw exception;
		}
		return connection;
	}
	
	/**
	 * Close the connection if it is not null
	 * @param connection
	 * @throws SQLException 
	 */
	public void closeDatabaseConnection(Connection connection) throws SQLException {
		// A null connection is a no-op rather than an error.
		if (null == connection) {
			return;
		}
		connection.close();
	}
	
}
