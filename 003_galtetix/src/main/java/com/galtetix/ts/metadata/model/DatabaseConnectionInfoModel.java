/*
 * Gives access to database connection info rows through a MetadataModel and adds nothing of its
 * own: every method shown forwards unchanged to DatabaseConnectionInfoPersistence. Rows can be
 * read or removed for the whole table, for one database name, or for one database name and
 * parameter name pair. The raw variants return the ResultSet itself, and the others return row
 * objects.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.DatabaseConnectionInfo;
import com.galtetix.ts.metadata.generated.DatabaseConnectionInfoPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Extends the persistence to add any additional methods or to
 * override any behavior.
 */
public class DatabaseConnectionInfoModel extends DatabaseConnectionInfoPersistence
{

    public DatabaseConnectionInfoModel(MetadataModel metadataModel)
    {
        // The owning MetadataModel is passed straight to the persistence class, and
        // MetadataModel.getDatabaseConnectionInfoModel is the accessor whose return type is this
        // class.
        super(metadataModel);
    }

    @Override
    public int generateUniqueId()
    {
        return super.generateUniqueId();
    }

    @Override
    public void insert(DatabaseConnectionInfo row)
    {
        super.insert(row);
    }

    @Override
    public int update(DatabaseConnectionInfo row)
    {
        return super.update(row);
    }

    @Override
    public int delete(DatabaseConnectionInfo row)
    {
        return super.delete(row);
    }

    @Override
    public void deleteAll()
    {
        super.deleteAll();
    }

    @Override
    public ResultSet rawQueryAll()
    {
        return super.rawQueryAll();
    }

    @Override
    public ArrayList<DatabaseConnectionInfo> queryAll()
    {
        return super.queryAll();
    }

    @Override
    public void deleteByDatabaseName(String databaseName)
    {
        super.deleteByDatabaseName(databaseName);
    }

    @Override
    public ResultSet rawQueryByDatabaseName(String databaseName)
    {
        return super.rawQueryByDatabaseName(databaseName);
    }

    @Override
    public ArrayList<DatabaseConnectionInfo> queryByDatabaseName(String databaseName)
    {
        return super.queryByDatabaseName(databaseName);
    }

    @Override
    public void deleteByParameter(String databaseName, String parameterName)
    {
        super.deleteByParameter(databaseName, parameterName);
    }

    @Override
    public ResultSet rawQueryByParameter(String databaseName, String parameterName)
    {
        return super.rawQueryByParameter(databaseName, parameterName);
    }

    /**
     * Unlike queryByDatabaseName, which returns a list, this lookup by the name pair yields a
     * single row object. What it returns when no row matches is decided by the superclass.
     */
    @Override
    public DatabaseConnectionInfo queryByParameter(String databaseName, String parameterName)
    {
        return super.queryByParameter(databaseName, parameterName);
    }

    @Override
    public void populateSingleRowFromResultSet(DatabaseConnectionInfo row, ResultSet resultSet)
    {
        super.populateSingleRowFromResultSet(row, resultSet);
    }
}
