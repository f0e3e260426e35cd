/*
 * Carries the settings of one JDBC connection: name, driver, URL, user id, password, schema list
 * and description. It is keyed by an id fixed at construction. Every string field stays null until
 * its setter runs, and nothing here checks or parses a value.
 */
package com.galtetix.ts.primitive;

public class XmlJdbcConnect implements XmlJdbcConnectIF
{
    private int m_JdbcConnectId;
    private String m_JdbcConnectName;
    private String m_JdbcDriver;
    private String m_JdbcUrl;
    private String m_JdbcUserId;
    private String m_JdbcPassword;
    
    /**
     * A single string holds one or more schemas; nothing in this class splits or validates it.
     */
    private String m_JdbcSchemas;
    private String m_Description;
    
    /**
     * Only the id is set here, so all string getters return null until their setters are called.
     */
    public XmlJdbcConnect(int id)
    {
        m_JdbcConnectId = id;
    }

    public int getJdbcConnectID()
    {
        return m_JdbcConnectId;
    }
    
    public String getJdbcConnectName()
    {
        return m_JdbcConnectName;
    }
    
    public String getJdbcDriver()
    {
        return m_JdbcDriver;
    }    
    
    public String getJdbcUrl()
    {
        return m_JdbcUrl;
    }
    
    public String getJdbcUserID()
    {
        return m_JdbcUserId;
    }
    
    public String getJdbcPassword()
    {
        return m_JdbcPassword;
    }
    
    public String getDescription()
    {
        return m_Description;
    }
    
    /**
     * Returns the JDBC schema(s).
     * 
     * @return  The schemas.
     */
    public String getJdbcSchemas()
    {
        return m_JdbcSchemas;
    }
    
    public void setJdbcConnectName(String name)
    {
        m_JdbcConnectName = name;
    }
    
    public void setJdbcDriver(String driver)
    {
        m_JdbcDriver = driver;
    }    
    
    public void setJdbcUrl(String url)
    {
        m_JdbcUrl = url;
    }
    
    public void setJdbcUserID(String user)
    {
        m_JdbcUserId = user;
    }
    
    public void setJdbcPassword(String pw)
    {
        m_JdbcPassword = pw;
    }
    
    /**
     * Sets the JDBC schema(s).
     *
     * @param schemas The schemas
     */
    public void setJdbcSchemas(String schemas)
    {
        m_JdbcSchemas = schemas;
    }    
    
    public void setDescription(String desc)
    {
        m_Description = desc;
    }
    
}
