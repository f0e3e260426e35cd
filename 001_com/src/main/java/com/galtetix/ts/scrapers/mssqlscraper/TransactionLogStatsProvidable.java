/*
 * Contract for reading the last and backup log positions through a customer database connection.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;

public interface TransactionLogStatsProvidable {
    public static final boolean toBeDeleted = true;

    public TransactionLogStats extractTransactionLogStats(Connection customerDatabaseConnection) throws EnvironmentUserException;
}
