package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.UniqueId;
import com.galtetix.ts.metadata.generated.UniqueIdPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * This class provides access to the database table data.
 * It extends its superclass to allow you to define your own custom data access methods
 * such as the queryAll, queryById methods that are initially created in the superclass.
 * 
 **/
public class UniqueIdModel extends UniqueIdPersistence
{
    /*
     * Constructors
     *
     */
    public UniqueIdModel(MetadataModel metadataModel)
    {
        // Every method forwards unchanged to the persistence superclass.
        super(metadataModel);
    }

    /*
     * Insert operations.  These operations are used to insert rows in the database.
     *
     */
    public int generateUniqueId()
    {
        // This model exposes generateUniqueId like the other models; the returned value is decided
        // entirely by the superclass.
        return super.generateUniqueId();
    }

    public void insert(UniqueId dataObject) 
    {
        super.insert(dataObject);
    }

    /*
     * Update and delete operations.  These operations are used to change or delete rows in the database.
     *
     */
    public int update(UniqueId dataObject)
    {
        return super.update(dataObject);
    }

    public int delete(UniqueId dataObject)
    {
        return super.delete(dataObject);
    }

    public void deleteAll() 
    {
        super.deleteAll();
    }

    /*
     * Fetch operations.  These operations are used to read rows from the database, or delete them by key.
     *
     */
    public ResultSet rawQueryAll()
    {
        return super.rawQueryAll();
    }
    
    public ArrayList<UniqueId> queryAll()
    {
        return super.queryAll();
    }

    /**
     * Rows here are keyed by a String table name rather than an int id, and each name returns one
     * object.
     */
    public void deleteByTableName(String tableName)
    {
        super.deleteByTableName(tableName);
    }

    public ResultSet rawQueryByTableName(String tableName)
    {
        return super.rawQueryByTableName(tableName);
    }

    public UniqueId queryByTableName(String tableName)
    {
        return super.queryByTableName(tableName);
    }

    /*
     * Utility method used by methods to populate an object.
     * 
     */

    public void populateSingleRowFromResultSet(UniqueId dataObject, ResultSet resultSet)
    {
        super.populateSingleRowFromResultSet(dataObject, resultSet);
    }
}
