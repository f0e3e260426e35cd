/*
 * Builds the connection map for one database. It uses the metadata manager's full parameter map
 * when no parameters are given; otherwise it uses a single entry keyed by the database name.
 * DBConnectionsFactory then opens a connection for each entry.
 */
package com.galtetix.ts.jdbcagent.main;

import com.galtetix.ts.jdbcagent.db.dblayer.CustomerDbConnectionLayer;
import com.galtetix.ts.jdbcagent.db.dblayer.DBConnectionsFactory;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;

import java.util.HashMap;
import java.util.Map;

/**
 * No concatenation of multiple db names. The single db name is in customerDatabaseParams.
 *
 */

public class AgentExecutiveDbConnectionSingleDb {




	public Map<String,CustomerDbConnectionLayer> newJDBCDbConnections( CustomerDatabaseParams customerDatabaseParams) throws AgentException {
		Map<String,CustomerDatabaseParams> map = null;
		if (customerDatabaseParams == null) { 
		    // we are getting the dbparamaters from the metadatamanager
		    map = MetadataManager.getMetadataManager().getCustomerDatabaseParamsMap();
		}else
		{
			map = new HashMap<String,CustomerDatabaseParams>();
	        // The map stores the clone, not the caller's object.
	        CustomerDatabaseParams newCustomerDatabaseParams = customerDatabaseParams.clone();
			map.put(customerDatabaseParams.getName(), newCustomerDatabaseParams);
		}

		return DBConnectionsFactory.createDBConnections(map);
	}	

}
