/*
 * Default slot restart LSN lookup that hands each call to a data access object querying the given
 * connection for the named slot.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.reader;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.postgresql.dao.PostgreSQLRepSlotRestartLSNDao;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.SQLException;

public class SlotRestartLSNProvider implements SlotRestartLSNProvidable{
	@Override
	public CurrentPosition extract(Connection customerDatabaseConnection, String slotName) throws EnvironmentUserException, SQLException {
		// A new DAO is built on every call, so nothing is cached here between lookups.
		PostgreSQLRepSlotRestartLSNDao restartLSNDao = new PostgreSQLRepSlotRestartLSNDao();
		return restartLSNDao.getReplicationSlotRestartLSN(customerDatabaseConnection, slotName);

	}
}
