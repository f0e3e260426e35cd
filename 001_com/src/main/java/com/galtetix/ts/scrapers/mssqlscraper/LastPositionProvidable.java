/*
 * Contract for getting the log's current last position through a connection to the customer
 * database.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;

public interface LastPositionProvidable {

    boolean toBeDeleted = true;

    CurrentPosition extract(Connection customerDatabaseConnection) throws EnvironmentUserException;
}
