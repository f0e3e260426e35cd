/*
 * Mutable holder for a replicated database's info and type strings; the setters store values
 * exactly as given, with no checks.
 */
package com.galtetix.ts.primitive;

public class ReplDbms implements ReplDbmsIF
{
    private String m_DbInfo;
    private String m_DbType;

    public String getDbInfo() {
        return m_DbInfo;
    }

    public String getDbType() {
        return m_DbType;
    }

    public void setDbInfo(String dbInfo) {
        m_DbInfo = dbInfo;
    }

    public void setDbType(String dbType) {
        m_DbType = dbType;
    }

}
