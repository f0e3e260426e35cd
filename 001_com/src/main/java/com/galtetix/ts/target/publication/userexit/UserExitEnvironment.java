/*
 * Gives user exits one shared access point for opening and closing their own connections to the
 * customer database. The single instance is created when the class loads and reads the database
 * parameters then. Each call to getNewDatabaseConnection opens a fresh connection that
 * closeDatabaseConnection later closes.
 */
package com.galtetix.ts.target.publication.userexit;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;

public class UserExitEnvironment
{
	/**
	 * Read once, when the shared instance is built at class load.
	 */
	private CustomerDatabaseParams customerDatabaseParams = MetadataManager
			.getMetadataManager().getCustomerDatabaseParams();
			
	/**
	 * Fixed SQL state carried by every SQLException this class raises for environment failures.
	 */
	private static final String SQLSTATE = "CDC_ENVIRONMENT_EXCEPTION";

	private static final UserExitEnvironment userExitEnvironment = new UserExitEnvironment();

	/**
	 * Constructs an <code>UserExitEnvironment</code> object.
	 */
	private UserExitEnvironment()
	{
	}

	/**
	 * Returns the shared <code>UserExitEnvironment</code> object.
	 * 
	 * @return <code>UserExitEnvironment</code> that represents the
	 *         environment.
	 */
	public static UserExitEnvironment getEnvironment()
	{
		return userExitEnvironment;
	}

	public Connection getNewDatabaseConnection() throws SQLException
	{
		Connection connection = null;
		try
		{
			// Each call opens a new connection at READ COMMITTED isolation, labelled for user
			// exits.
			connection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection( customerDatabaseParams,
			                                          "User Exit Connection",
			                                          Connection.TRANSACTION_READ_COMMITTED );
		}
		catch (EnvironmentUserException e)
		{
			Trace.traceAlways( e );
			
			// The environment failure is traced, then rethrown as SQLException with an English
			// message and the fixed SQL state, so callers handle only SQLException.
			SQLException exception = new SQLException( TSUtils.getRecursiveLocalizedString( e.getLocalizableMessage(), Locale.ENGLISH ),
		                                               SQLSTATE );
			throw exception;
		}
		return connection;
	}

	public void closeDatabaseConnection( Connection connection ) throws SQLException
	{
		// A null connection is ignored, so this can be called with a connection that was never
		// opened.
		if( null == connection ) {
			return;
		}
		connection.close();
	}

}
