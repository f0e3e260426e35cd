/*
 * Looks up the restart_lsn of one replication slot by name in pg_replication_slots. It converts
 * that text into a CurrentPosition through PostgreSQLBookmarkBuilder. A missing slot, a conversion
 * failure and any SQLException all reach the caller as EnvironmentUserException.
 */
package com.galtetix.ts.scrapers.postgresql.dao;

import com.galtetix.ts.assertion.UnexpectedQueryResultNecessityException;
import com.galtetix.ts.scrapers.bookmark.builders.PostgreSQLBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PostgreSQLRepSlotRestartLSNDao {

	public CurrentPosition getReplicationSlotRestartLSN(
            Connection customerDatabaseConnection, String slotname)
            throws EnvironmentUserException {

        String lsn = null;
        String query = "select restart_lsn from pg_replication_slots where slot_name = ?";

        try (PreparedStatement pstmt = customerDatabaseConnection
                                                        .prepareStatement(query))
        {
            pstmt.setString(1, slotname);
            try (ResultSet rs = pstmt.executeQuery())
            {

                if (rs.next()) {
                    // restart_lsn is read as text and is passed to the builder unchanged, so a
                    // NULL column value arrives there as null.
                    lsn = rs.getString(1);

                    return PostgreSQLBookmarkBuilder.constructCurrentPosition(lsn);
                }

                // Slot names are unique, so no row means no slot has this name. The inner catch
                // below wraps this exception too.
                throw new UnexpectedQueryResultNecessityException(query);
            } catch (Exception exception) {
                throw new EnvironmentUserException(exception);
            }
        } catch (SQLException sqlException) {
            throw new EnvironmentUserException(sqlException);
        }
    }

}
