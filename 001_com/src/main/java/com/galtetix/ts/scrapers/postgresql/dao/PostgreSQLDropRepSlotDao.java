/*
 * Drops a named replication slot by running pg_drop_replication_slot through a prepared statement
 * and returns the first column of the single result row as a string. An empty result and any
 * SQLException are both turned into exceptions for the caller.
 */
package com.galtetix.ts.scrapers.postgresql.dao;

import com.galtetix.ts.assertion.UnexpectedQueryResultNecessityException;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PostgreSQLDropRepSlotDao {

    public String dropReplicationSlot(Connection customerDatabaseConnection,
            String slotName) throws EnvironmentUserException {
        // The slot name is bound as a parameter instead of being concatenated, so any slot name
        // text stays a single string value.
        String query = "select pg_drop_replication_slot(?)";
        try (PreparedStatement pstmt = customerDatabaseConnection
                .prepareStatement(query))
        {
            pstmt.setString(1, slotName);
            try (ResultSet resultSet = pstmt.executeQuery()) {
                if (resultSet.next()) {
                    return resultSet.getString("pg_drop_replication_slot");
                }
                // A function call in a select always yields one row, so reaching here means the
                // driver returned nothing at all.
                throw new UnexpectedQueryResultNecessityException(query);
            }
        } catch (SQLException sqlException) {
            throw new EnvironmentUserException(sqlException);
        }
    }
}
