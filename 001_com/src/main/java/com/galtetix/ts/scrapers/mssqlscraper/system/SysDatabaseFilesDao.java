/*
 * Reads the rows of sys.database_files on the given connection into SysDatabaseFiles objects. The
 * numeric type and state columns are turned into SysDatabaseFilesType and SysDatabaseFilesState
 * through their fromInt lookups, and the page count is stored as read.
 */
package com.galtetix.ts.scrapers.mssqlscraper.system;

import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SysDatabaseFilesDao {

    private static final String EXTRACT_SYS_DATABASE_FILES ="SELECT file_id, physical_name, type, state, size FROM sys.database_files";

    /**
     * Returns the rows in the order the driver delivers them, or an empty list when the view has
     * none. An SQLException is rethrown wrapped in EnvironmentUserException, and the finally block
     * closes the result set and statement through DbUtils on every path.
     */
    public List<SysDatabaseFiles> extractSysDatabaseFiles(Connection customerDatabaseConnection) throws EnvironmentUserException {

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            List<SysDatabaseFiles> databaseFiles = new ArrayList<>();
            stmt = customerDatabaseConnection.prepareStatement(EXTRACT_SYS_DATABASE_FILES);
            rs = stmt.executeQuery();
            while (rs.next()) {
                int fileId = rs.getInt("file_id");
                String physicalName = rs.getString("physical_name");
                int typeId = rs.getInt("type");
                int stateId = rs.getInt("state");
                int sizeInPages = rs.getInt("size");
                
                // An id with no matching constant, for example type 3, makes fromInt throw
                // NecessityException. Nothing here catches it, so one unknown row ends the whole
                // extraction.
                SysDatabaseFilesType type = SysDatabaseFilesType.fromInt(typeId);
                SysDatabaseFilesState state = SysDatabaseFilesState.fromInt(stateId);
                
                databaseFiles.add(new SysDatabaseFiles(fileId, physicalName, type, state, sizeInPages));
            }
            return databaseFiles;
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }
    }
}
