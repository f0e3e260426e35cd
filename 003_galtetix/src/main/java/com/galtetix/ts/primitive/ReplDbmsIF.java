/*
 * Contract for reading and writing a database's info and type strings.
 */
package com.galtetix.ts.primitive;

public interface ReplDbmsIF
{
    public String getDbInfo();

    public String getDbType();

    public void setDbInfo(String dbInfo);

    public void setDbType(String dbType);
}
