package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.Version;
import com.galtetix.ts.metadata.generated.VersionPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * This class provides access to the database table data.
 * It extends its superclass to allow you to define your own custom data access methods
 * such as the queryAll, queryById methods that are initially created in the superclass.
 * 
 **/
public class VersionModel extends VersionPersistence
{
    /*
     * Constructors
     *
     */
    public VersionModel(MetadataModel metadataModel)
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

    public void insert(Version dataObject) 
    {
        super.insert(dataObject);
    }

    /*
     * Update and delete operations.  These operations are used to change or delete rows in the database.
     *
     */
    public int update(Version dataObject)
    {
        return super.update(dataObject);
    }

    public int delete(Version dataObject)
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
    
    public ArrayList<Version> queryAll()
    {
        return super.queryAll();
    }

    public void deleteBySrcIdSrcTableId(int srcid, int srctableid)
    {
        super.deleteBySrcIdSrcTableId(srcid, srctableid);
    }

    public ResultSet rawQueryBySrcIdSrcTableId(int srcid, int srctableid)
    {
        return super.rawQueryBySrcIdSrcTableId(srcid, srctableid);
    }

    /**
     * The srcid and srctableid pair returns one Version.
     */
    public Version queryBySrcIdSrcTableId(int srcid, int srctableid)
    {
        return super.queryBySrcIdSrcTableId(srcid, srctableid);
    }

    public void deleteBySrcTableId(int srctableid)
    {
        super.deleteBySrcTableId(srctableid);
    }

    public ResultSet rawQueryBySrcTableId(int srctableid)
    {
        return super.rawQueryBySrcTableId(srctableid);
    }

    /**
     * srctableid alone also returns one Version, but srcid alone returns a list below, so the two
     * single keys are not interchangeable.
     */
    public Version queryBySrcTableId(int srctableid)
    {
        return super.queryBySrcTableId(srctableid);
    }

    /**
     * Deletes by srcid alone, the same key that queryBySrcId answers with a list.
     */
    public void deleteBySrcId(int srcid)
    {
        super.deleteBySrcId(srcid);
    }

    public ResultSet rawQueryBySrcId(int srcid)
    {
        return super.rawQueryBySrcId(srcid);
    }

    public ArrayList<Version> queryBySrcId(int srcid)
    {
        return super.queryBySrcId(srcid);
    }

    /*
     * Utility method used by methods to populate an object.
     * 
     */

    public void populateSingleRowFromResultSet(Version dataObject, ResultSet resultSet)
    {
        super.populateSingleRowFromResultSet(dataObject, resultSet);
    }
}
