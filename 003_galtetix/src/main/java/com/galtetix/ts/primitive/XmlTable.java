/*
 * Wraps a target table id with the name of a map file; the id is fixed at construction, and only
 * the map file can change.
 */
package com.galtetix.ts.primitive;

import java.sql.Timestamp;

public class XmlTable implements XmlTableIF
{
    private int m_TableId;
    private Timestamp m_DateModified;
    private String m_MapFile;
    
    public XmlTable(int p_TableID)
    {
        m_TableId = p_TableID;
    }
    
    public int getTgtTableID()
    {
        return m_TableId;
    }
    
    public String getMapFile()
    {
        return m_MapFile;
    }
    
    public void setMapFile(String mapFile)
    {
        m_MapFile = mapFile;
    }
    
}
