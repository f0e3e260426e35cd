/*
 * Binds a subscription name and customer database parameters to a MySQL LogConfig by passing both
 * to the LogConfig base constructor.
 */
package com.galtetix.ts.scrapers.mysqlscraper;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.util.DbTableName;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * This class is the MySQL specific implementation of the LogConfig class.
 * None of its operations are implemented.
 * Instances are created by the {@link MySqlLogConfigFactory}.
 */
public class MySqlLogConfig extends LogConfig {
	
	/**
	 * Both arguments go to LogConfig unchanged, and this class declares no fields of its own.
	 */
	public MySqlLogConfig(
			String inSubName,
			CustomerDatabaseParams customerDatabaseParams) {
		super(inSubName,customerDatabaseParams);
	}
	
	@Override
	public void setTableDataCapture(
			String tablePath, 
			String tableName,
			boolean captureOn) throws CdcException, SQLException {
		throw new NecessityException("Not implemented");
	}

	@Override
	public void setTableDataCaptureNoLogging(
			DbTableName[] fullTableNames , 
			MultiJournalCurrentPosition logReaderResumePosition	) throws CdcException, SQLException {
		throw new NecessityException("Not implemented");
	}

	@Override
	protected JournalBookmark getBookmark(
			Connection conn, 
			SrcJournal journal, 
			LatestBookmarkContext latestBookmarkContext	) throws CdcException, SQLException {
		throw new NecessityException("Not implemented");
	}

}
