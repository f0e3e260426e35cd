package com.galtetix.ts.customertable.db2z.dao;

/**
 * This is the classes SYSCOLUMNS in the SYSIBM catalog.
 * This will be used to fetch the Table Definition of the table.
 * 
 * The fetching process is done differently depending on the database version.
 * This abstract class will allow this to be inherited with the specific version
 * implementation to make the call.
 * 
 */
public abstract class Db2zSysibmSyscolumnsDAO implements Db2zSysibmSyscolumnsDAOable {
}
