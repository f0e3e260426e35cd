/*
 * Holds one datastore entry of an access server as a property map. Typed getters read its name,
 * host, port, database and platform ids, audit fields and default database credentials. The parent
 * is cast to AccessServer, and a per-datastore list of access controls is built on first request.
 */
package com.galtetix.ts.client.model;

/**
 * Define an access data store rule: defines which database(s)
 * replicate is allowed to access to.
 */
public class AccessDataStore extends ModelObject 
{
	public static final int PROTOCOL_TCPIP = 0;
	/**
	 * Stays null until getControlList creates it with this datastore as parent; later calls return
	 * the same list.
	 */
	private ModelObjectList controlList;
	
	public AccessDataStore(ModelObject parent,PropertyMap properties)
	{
		super(parent,properties);
	}
	public AccessServer getAccessServer()
	{
		return (AccessServer)getParent();
	}
	public ModelObjectList getControlList()
	{
		if (controlList == null)
		{
			controlList = new ModelObjectList(this);
		}
		return controlList;
	}
	public String getName() { return getString("accessDatastoreName"); }
	public String getDescription() { return getString("accessDatastoreDescription"); }
	public String getHostName()    { return getString("accessDatastoreHostname"); }
	public int    getPort()        { return getInt("accessDatastorePort"); }
	/**
	 * Uses the two-argument getInt with -1, unlike the other int getters here, so an unset
	 * database type can be told apart from id 0.
	 */
	public int    getDatabaseId()  { return getInt("accessDatastoreDbType",-1); }
	public int    getPlatformId()  { return getInt("accessDatastoreOsType"); }
	public String getVersion()     { return getString("accessDatastoreVersion"); }
	
	public String getCreatedBy() {return getString("accessDatastoreCreatedBy"); }
	public long getCreatedTime() {return getLong("accessDatastoreCreatedTime"); }
	public String getLastModifiedBy() {return getString("accessDatastoreLastModifiedBy"); }
	public long getLastModefiedTime() {return getLong("accessDatastoreLaseModifiedTime"); }	
	public int getReplicationRole() {return getInt("accessDatastoreReplicationRole"); }
	public String getDefaultDatabase() {return getString("accessDefaultDatabase");}
	public String getDefaultDbLogin() {return getString("accessDefaultDbLogin");}
	public String getDefaultDbPassword() {return getString("accessDefaultDbPassword");}
	
	public boolean isMultiUserConfigurationEnabled()
	{
		// Only the byte value 1 counts as enabled; 0 or any other value, such as 2, gives false.
		byte concurrentConfig = getByte("accessDataStoreMultiUserConfig");
		return concurrentConfig==1;
	}

	public String toString()
	{
		return getName();
	}
}
