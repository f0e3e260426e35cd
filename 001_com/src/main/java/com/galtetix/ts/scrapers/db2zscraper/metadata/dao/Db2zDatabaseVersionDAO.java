/*
 * Finds the Db2 for z/OS version of a customer connection and returns it as a parsed
 * Db2zDatabaseVersion. The JDBC metadata major version decides where the version string comes
 * from. Version 12 and above query PRODUCTID_EXT from SYSIBM.SYSDUMMY1, and lower versions go
 * through Db2zGetVariableDAO. SQL errors from the metadata call and the extended query, and parse
 * errors, are rethrown as EnvironmentUserException.
 */
package com.galtetix.ts.scrapers.db2zscraper.metadata.dao;

import com.galtetix.ts.assertion.UnexpectedQueryResultNecessityException;
import com.galtetix.ts.customertable.db2z.dao.Db2zGetVariableDAO;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.scrapers.db2zscraper.dto.Db2zDatabaseVersion;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Db2zDatabaseVersionDAO {
    
    /**
     * Extracts &amp; parses the version of the database and returns it.
     * 
     * @param customerDatabaseConnection
     * @return parsed version
     * @throws EnvironmentUserException if a database error occurs or if version cannot be
     * extracted/parsed.
     */
    public Db2zDatabaseVersion extractDatabaseVersion(Connection customerDatabaseConnection) throws EnvironmentUserException {
        String version;
        int dMajorVersion;
        
        try {
            DatabaseMetaData metaData = customerDatabaseConnection.getMetaData();
            // Only the major number is read here, and it is used only to choose the query path
            // below.
            dMajorVersion = metaData.getDatabaseMajorVersion();
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        }
        
        // For example, a major version of 12 or 13 reads the extended product id, while 11 falls
        // back to Db2zGetVariableDAO.
        if (dMajorVersion >= 12) {
            version = extractExtendedVersion(customerDatabaseConnection);
        }
        else {
            Db2zGetVariableDAO getVariableDao = new Db2zGetVariableDAO();
            version = getVariableDao.extractVersion(customerDatabaseConnection);
        }
        
        try {
            // Both branches feed this one parser, so it must accept the string format each source
            // returns.
            return Db2zDatabaseVersion.parse(version);
        } catch (DataParseException e) {
            throw new EnvironmentUserException(e);
        }
    }
    
    /**
     * Extracts the extended version of the database.
     * 
     * @param customerDatabaseConnection
     * @return the extended version
     * @throws EnvironmentUserException
     */
    private String extractExtendedVersion(Connection customerDatabaseConnection) throws EnvironmentUserException {
        final String query = "SELECT PRODUCTID_EXT AS VERSION FROM SYSIBM.SYSDUMMY1";
        try (Statement stmt = customerDatabaseConnection.createStatement();
        		ResultSet rs = stmt.executeQuery(query))
        		{
            // SYSDUMMY1 has a single row, so only the first row's one column is read.
            if (rs.next()) {
                return rs.getString(1);
            }
            // An empty result is reported with the query text instead of returning null to the
            // parser.
            throw new UnexpectedQueryResultNecessityException(query);
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        }
    }
}
