/*
 * Executive variant whose connection parameters may list several databases in one delimited name,
 * user, password and schema value. When parameters are given, the values are split at the same
 * positions, one cloned parameter set is built per database name, and the map keyed by name is
 * handed to DBConnectionsFactory. Without parameters, the metadata manager's map is used
 * unchanged, as in the single-database case.
 */
package com.galtetix.ts.jdbcagent.main;

import com.galtetix.ts.jdbcagent.db.dblayer.CustomerDbConnectionLayer;
import com.galtetix.ts.jdbcagent.db.dblayer.DBConnectionsFactory;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.MetadataManagerMultipleDb;

import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * Agent executive that opens one connection per database listed in the
 * delimited connection parameters.
 */
public class AgentExecutiveMultiDb extends AgentExecutive {
	AgentExecutiveMultiDb(Socket p_Socket , TCPListener p_Server) {
	    super(p_Socket , p_Server);
	  }

	
	@Override
	protected Map<String,CustomerDbConnectionLayer> newJDBCDbConnections( CustomerDatabaseParams customerDatabaseParams) throws AgentException {
		Map<String,CustomerDatabaseParams> map = null;
		if (customerDatabaseParams == null) { 
		    // we are getting the dbparamaters from the metadatamanager
		    map = MetadataManager.getMetadataManager().getCustomerDatabaseParamsMap();
		}else
		{
			map = new HashMap<String,CustomerDatabaseParams>();
			String dbname = customerDatabaseParams.getName();
			String password = customerDatabaseParams.getPassword();
			String user = customerDatabaseParams.getUser();
			String schema = customerDatabaseParams.getSchema();
			// String.split treats the delimiter as a regular expression, and trailing empty pieces
			// are dropped.
			String[] dbnames = dbname.split(MetadataManagerMultipleDb.MULTI_DB_DELIMITER);
			String[] passwords = password.split(MetadataManagerMultipleDb.MULTI_DB_DELIMITER);
			String[] users = user.split(MetadataManagerMultipleDb.MULTI_DB_DELIMITER);
			String[] schemas = schema.split(MetadataManagerMultipleDb.MULTI_DB_DELIMITER);
			// These length checks run only with JVM assertions enabled; users and passwords are
			// read at each name's index, so each list needs at least as many entries as names.
			assert dbnames.length == users.length;
			assert users.length == passwords.length;
			for(int i = 0; i < dbnames.length; i++) {
		        CustomerDatabaseParams newCustomerDatabaseParams = customerDatabaseParams.clone();
		        newCustomerDatabaseParams.setDbName(dbnames[i]);
		        newCustomerDatabaseParams.setPassword(passwords[i]);
		        newCustomerDatabaseParams.setUser(users[i]);
		        // Schemas may be fewer than names: with two names and one schema, the second
		        // database gets an empty schema.
		        newCustomerDatabaseParams.setSchemaName(i < schemas.length ? schemas[i] : "");
				map.put(dbnames[i], newCustomerDatabaseParams);
			}
		}

		return DBConnectionsFactory.createDBConnections(map);
	}	

}
