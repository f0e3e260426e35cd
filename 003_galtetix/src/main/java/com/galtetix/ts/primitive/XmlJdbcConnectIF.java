/*
 * Declares the accessors of a JDBC connection definition. The id has a getter but no setter, so it
 * is fixed when the implementation is built.
 */
package com.galtetix.ts.primitive;

public interface XmlJdbcConnectIF
{
    public int getJdbcConnectID();

    public String getJdbcConnectName();

    public String getJdbcDriver();

    public String getJdbcUrl();

    public String getJdbcUserID();

    public String getJdbcPassword();

    public String getDescription();

    /**
     * Returns the JDBC schema(s).
     * 
     * @return  The schemas.
     */
    public String getJdbcSchemas();

    public void setJdbcConnectName(String name);

    public void setJdbcDriver(String driver);

    public void setJdbcUrl(String url);

    public void setJdbcUserID(String userId);

    public void setJdbcPassword(String password);

    public void setDescription(String description);

    public void setJdbcSchemas(String schemas);
    
}
