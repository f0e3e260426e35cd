package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsXmlMq;
import com.galtetix.ts.metadata.generated.TsXmlMqPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * This class provides access to the database table data.
 * It extends its superclass to allow you to define your own custom data access methods
 * such as the queryAll, queryById methods that are initially created in the superclass.
 * 
 **/
public class TsXmlMqModel extends TsXmlMqPersistence
{
    /*
     * Constructors
     *
     */
    public TsXmlMqModel(MetadataModel metadataModel)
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

    public void insert(TsXmlMq dataObject) 
    {
        super.insert(dataObject);
    }

    /*
     * Update and delete operations.  These operations are used to change or delete rows in the database.
     *
     */
    public int update(TsXmlMq dataObject)
    {
        return super.update(dataObject);
    }

    public int delete(TsXmlMq dataObject)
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
    
    public ArrayList<TsXmlMq> queryAll()
    {
        return super.queryAll();
    }

    public void deleteById(int mqid)
    {
        super.deleteById(mqid);
    }

    /**
     * Gives the unmapped ResultSet; queryById returns the typed object for the same id.
     */
    public ResultSet rawQueryById(int mqid)
    {
        return super.rawQueryById(mqid);
    }

    public TsXmlMq queryById(int mqid)
    {
        return super.queryById(mqid);
    }

    /**
     * queryByConnectId returns a list, so one connect id can match several rows, and this delete
     * uses that same key.
     */
    public void deleteByConnectId(int mqconnectid)
    {
        super.deleteByConnectId(mqconnectid);
    }

    public ResultSet rawQueryByConnectId(int mqconnectid)
    {
        return super.rawQueryByConnectId(mqconnectid);
    }

    public ArrayList<TsXmlMq> queryByConnectId(int mqconnectid)
    {
        return super.queryByConnectId(mqconnectid);
    }

    /**
     * The name is never used alone as a key here; it is always paired with the connect id, and
     * that pair returns a single object.
     */
    public void deleteByNameAndConnectId(String mqname, int mqconnectid)
    {
        super.deleteByNameAndConnectId(mqname, mqconnectid);
    }

    public ResultSet rawQueryByNameAndConnectId(String mqname, int mqconnectid)
    {
        return super.rawQueryByNameAndConnectId(mqname, mqconnectid);
    }

    public TsXmlMq queryByNameAndConnectId(String mqname, int mqconnectid)
    {
        return super.queryByNameAndConnectId(mqname, mqconnectid);
    }

    /*
     * Utility method used by methods to populate an object.
     * 
     */

    public void populateSingleRowFromResultSet(TsXmlMq dataObject, ResultSet resultSet)
    {
        super.populateSingleRowFromResultSet(dataObject, resultSet);
    }
}
