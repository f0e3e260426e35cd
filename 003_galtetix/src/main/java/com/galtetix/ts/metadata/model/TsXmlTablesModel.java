package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsXmlTables;
import com.galtetix.ts.metadata.generated.TsXmlTablesPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * This class provides access to the database table data.
 * It extends its superclass to allow you to define your own custom data access methods
 * such as the queryAll, queryById methods that are initially created in the superclass.
 * 
 **/
public class TsXmlTablesModel extends TsXmlTablesPersistence
{
    /*
     * Constructors
     *
     */
    public TsXmlTablesModel(MetadataModel metadataModel)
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
        return super.generateUniqueId();
    }

    public void insert(TsXmlTables dataObject) 
    {
        super.insert(dataObject);
    }

    /*
     * Update and delete operations.  These operations are used to change or delete rows in the database.
     *
     */
    public int update(TsXmlTables dataObject)
    {
        return super.update(dataObject);
    }

    public int delete(TsXmlTables dataObject)
    {
        return super.delete(dataObject);
    }

    /**
     * Returns nothing, so callers get no count of removed rows.
     */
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
    
    public ArrayList<TsXmlTables> queryAll()
    {
        return super.queryAll();
    }

    /**
     * Tables are looked up only by the int tableid, and queryByTableId returns one object rather
     * than a list.
     */
    public void deleteByTableId(int tableid)
    {
        super.deleteByTableId(tableid);
    }

    public ResultSet rawQueryByTableId(int tableid)
    {
        return super.rawQueryByTableId(tableid);
    }

    public TsXmlTables queryByTableId(int tableid)
    {
        return super.queryByTableId(tableid);
    }

    /*
     * Utility method used by methods to populate an object.
     * 
     */

    public void populateSingleRowFromResultSet(TsXmlTables dataObject, ResultSet resultSet)
    {
        super.populateSingleRowFromResultSet(dataObject, resultSet);
    }
}
