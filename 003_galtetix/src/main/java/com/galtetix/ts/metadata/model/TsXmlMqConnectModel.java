package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsXmlMqConnect;
import com.galtetix.ts.metadata.generated.TsXmlMqConnectPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * This class provides access to the database table data.
 * It extends its superclass to allow you to define your own custom data access methods
 * such as the queryAll, queryById methods that are initially created in the superclass.
 * 
 **/
public class TsXmlMqConnectModel extends TsXmlMqConnectPersistence
{
    /*
     * Constructors
     *
     */
    public TsXmlMqConnectModel(MetadataModel metadataModel)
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

    public void insert(TsXmlMqConnect dataObject) 
    {
        super.insert(dataObject);
    }

    /*
     * Update and delete operations.  These operations are used to change or delete rows in the database.
     *
     */
    public int update(TsXmlMqConnect dataObject)
    {
        return super.update(dataObject);
    }

    /**
     * Returns the superclass's int result, while deleteAll and the deleteBy methods return
     * nothing.
     */
    public int delete(TsXmlMqConnect dataObject)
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
    
    public ArrayList<TsXmlMqConnect> queryAll()
    {
        return super.queryAll();
    }

    /**
     * A connection can be addressed by its String name or by its int id, and both queries return a
     * single object rather than a list.
     */
    public void deleteByName(String mqconnectname)
    {
        super.deleteByName(mqconnectname);
    }

    public ResultSet rawQueryByName(String mqconnectname)
    {
        return super.rawQueryByName(mqconnectname);
    }

    public TsXmlMqConnect queryByName(String mqconnectname)
    {
        return super.queryByName(mqconnectname);
    }

    public void deleteById(int mqconnectid)
    {
        super.deleteById(mqconnectid);
    }

    public ResultSet rawQueryById(int mqconnectid)
    {
        return super.rawQueryById(mqconnectid);
    }

    public TsXmlMqConnect queryById(int mqconnectid)
    {
        return super.queryById(mqconnectid);
    }

    /*
     * Utility method used by methods to populate an object.
     * 
     */

    public void populateSingleRowFromResultSet(TsXmlMqConnect dataObject, ResultSet resultSet)
    {
        // Returns nothing, so the passed-in object is filled in place rather than a new one being
        // built.
        super.populateSingleRowFromResultSet(dataObject, resultSet);
    }
}
