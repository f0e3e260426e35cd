package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TsXmlAssignment;
import com.galtetix.ts.metadata.generated.TsXmlAssignmentPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * This class provides access to the database table data.
 * It extends its superclass to allow you to define your own custom data access methods
 * such as the queryAll, queryById methods that are initially created in the superclass.
 * 
 **/
public class TsXmlAssignmentModel extends TsXmlAssignmentPersistence
{
    /*
     * Constructors
     *
     */
    public TsXmlAssignmentModel(MetadataModel metadataModel)
    {
        // Every method here forwards unchanged to the persistence superclass, so behaviour is
        // decided there; this class only gives a place to add custom data access.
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

    public void insert(TsXmlAssignment dataObject) 
    {
        super.insert(dataObject);
    }

    /*
     * Update and delete operations.  These operations are used to change or delete rows in the database.
     *
     */
    public int update(TsXmlAssignment dataObject)
    {
        return super.update(dataObject);
    }

    /**
     * update and delete pass back the superclass's int result, while deleteAll and the deleteBy
     * methods return nothing, so those callers get no count.
     */
    public int delete(TsXmlAssignment dataObject)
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
        // Returns the ResultSet itself instead of mapped objects; queryAll is the typed form of
        // the same fetch.
        return super.rawQueryAll();
    }
    
    public ArrayList<TsXmlAssignment> queryAll()
    {
        return super.queryAll();
    }

    public void deleteBySrcTableId(int srctableid)
    {
        super.deleteBySrcTableId(srctableid);
    }

    public ResultSet rawQueryBySrcTableId(int srctableid)
    {
        return super.rawQueryBySrcTableId(srctableid);
    }

    public ArrayList<TsXmlAssignment> queryBySrcTableId(int srctableid)
    {
        return super.queryBySrcTableId(srctableid);
    }

    public void deleteByTgtTableId(int tgttableid)
    {
        super.deleteByTgtTableId(tgttableid);
    }

    public ResultSet rawQueryByTgtTableId(int tgttableid)
    {
        return super.rawQueryByTgtTableId(tgttableid);
    }

    public ArrayList<TsXmlAssignment> queryByTgtTableId(int tgttableid)
    {
        return super.queryByTgtTableId(tgttableid);
    }

    public void deleteBySrcTableIdTgtTableId(int srctableid, int tgttableid)
    {
        super.deleteBySrcTableIdTgtTableId(srctableid, tgttableid);
    }

    public ResultSet rawQueryBySrcTableIdTgtTableId(int srctableid, int tgttableid)
    {
        return super.rawQueryBySrcTableIdTgtTableId(srctableid, tgttableid);
    }

    /**
     * The single-key queries return lists, but the source and target pair returns one object, so
     * the pair is looked up as a single assignment.
     */
    public TsXmlAssignment queryBySrcTableIdTgtTableId(int srctableid, int tgttableid)
    {
        return super.queryBySrcTableIdTgtTableId(srctableid, tgttableid);
    }

    /**
     * Takes only the mqid, unlike the paired source and target key above.
     */
    public void deleteByMqId(int mqid)
    {
        super.deleteByMqId(mqid);
    }

    public ResultSet rawQueryByMqId(int mqid)
    {
        return super.rawQueryByMqId(mqid);
    }

    public ArrayList<TsXmlAssignment> queryByMqId(int mqid)
    {
        return super.queryByMqId(mqid);
    }

    /*
     * Utility method used by methods to populate an object.
     * 
     */

    public void populateSingleRowFromResultSet(TsXmlAssignment dataObject, ResultSet resultSet)
    {
        super.populateSingleRowFromResultSet(dataObject, resultSet);
    }
}
