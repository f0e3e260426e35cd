/*
 * Abstracts fetching the restart LSN of a named replication slot over a given customer database
 * connection, returned as a position.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.reader;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.SQLException;

public interface SlotRestartLSNProvidable {
	public CurrentPosition extract(Connection customerDatabaseConnection, String slotName) throws EnvironmentUserException, SQLException;
}
