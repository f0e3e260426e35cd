package com.galtetix.ts.scrapers.db2zscraper;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.db2zscraper.storedproc.StoredProcDataSourceProvider;
import com.galtetix.ts.util.DbUtils;

import java.sql.Connection;

public class LogDataSourceProviderFactory {
	private static final String STORED_PROC_NAME = "CHCRLRSP";

	/**
	 * The Db2z log source origin property picks the source. A stored procedure origin calls
	 * CHCRLRSP; any other origin reads a log stream file.
	 */
	public LogDataSourceProvidable create(Connection connection, CustomerDatabaseParams customerDatabaseParams) {
		//Need to decide if we are getting Db2z data from a stored procedure or a file.
		//So, read a property that tells us if we want log data from stored proc or a file.
		LogSourceOrigin sourceOrigin = TsProperties.getDb2zLogSourceOrigin();
		if (sourceOrigin.isStoredProcedure()) {
			// The schema is escaped before the procedure name is appended, giving <escaped
			// schema>.CHCRLRSP.
			String escapedSchema = DbUtils.escapeSchema(customerDatabaseParams.getSchema(), customerDatabaseParams.getName());
			String storedProc = escapedSchema + "." + STORED_PROC_NAME;
			return new StoredProcDataSourceProvider(connection, storedProc);
		} else {
			
			boolean notImplemented = true;
			// The db2zlogfile system property sets the path, with a fixed default when it is
			// unset.
			String logstreamPath = System.getProperty("db2zlogfile", "/u/sampleuser/logstream");
			return new FileLogDataSourceProvider(logstreamPath);
		}
	}
}
