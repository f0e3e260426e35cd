/*
 * Models one access server on the client. Its host, port, login and role come from the property
 * map, while connection flags, the admin datastore and user lists, the security policy and the
 * local DataStore list are kept in fields. Name lookups walk these lists in order and return the
 * first match or null. Version, build and LDAP mode are found by scanning the key/value property
 * maps stored under accessServerProperties. setConnected clears any pending disconnect, so a
 * pending disconnect must be set after the connection state.
 */
package com.galtetix.ts.client.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Defines an Access Server. Access Server is the server
 * side program that controls which Manager clients can 
 * access which datastore.
 */
public class AccessServer extends ModelObject
{
	public static String XML_NAME = "accessServer";
	private boolean connected = false;
	/**
	 * Cleared by setConnected whatever the new value, so this flag only lasts until the next
	 * connection state change.
	 */
	private boolean pendingDisconnect = false;
	private ModelObjectList adminDatastoresList,adminUsersList;
	private AccessSecurityPolicy securityPolicy;
	/**
	 * Raw list of DataStore objects added through addDataStore. It is created in the constructor,
	 * and getDataStores hands out this same list.
	 */
	private ArrayList dataStores; 
	private Boolean isInErrorState = false;
	private HashMap<String,String> dataStoreProductNamesMap;
	
	public AccessServer(ModelObject parent,PropertyMap properties)
	{
		super(parent,properties);
		dataStores = new ArrayList();
	}
	
	public ModelObjectList getAdminDatastoresList()
	{
		if (adminDatastoresList == null)
		{
			adminDatastoresList = new ModelObjectList(this);
		}
		return adminDatastoresList;
	}
	
	/**
	 * Returns null if the admin datastore list has not yet been created, rather than creating it
	 * as getAdminDatastoresList does. Names are matched case-sensitively.
	 */
	public AccessDataStore getAdminDatastore(String name)
	{
		if(adminDatastoresList!=null)
		{
			AccessDataStore storeToCompare;
			ArrayList datastoreList = adminDatastoresList.getItems();
			for(int i=0,cnt=datastoreList.size();i<cnt;++i)
			{
				storeToCompare = (AccessDataStore)datastoreList.get(i);
				if(storeToCompare.getName().equals(name))
				{
					return storeToCompare;
				}
			}
		}
		return null;
	}
	
	public ModelObjectList getAdminUsersList()
	{
		if (adminUsersList == null)
		{
			adminUsersList = new ModelObjectList(this);
		}
		return adminUsersList;
	}
	
	public AccessUser getAdminUser(String name)
	{
		if(adminUsersList != null)
		{
			AccessUser userToCompare;
			ArrayList userList = adminUsersList.getItems();
			for (int i=0,cnt=userList.size(); i<cnt; ++i)
			{
				userToCompare = (AccessUser)userList.get(i);
				if(userToCompare.getName().equals(name))
				{
					return userToCompare;
				}
			}
		}
		return null;
	}
	
	/**
	 * Creates an empty policy marked UNINITIALIZED on first call and returns that same instance
	 * afterwards, until setAccessSecurityPolicy replaces it.
	 */
	public AccessSecurityPolicy getAccessSecurityPolicy()
	{
		if(securityPolicy == null)
		{
			securityPolicy = new AccessSecurityPolicy(this,new PropertyMap());
			securityPolicy.setState(ModelObject.UNINITIALIZED);
		}
		return securityPolicy;
	}
	
	public void setAccessSecurityPolicy(AccessSecurityPolicy policy)
	{
		securityPolicy = policy;
	}
	
	public int getUserRole() { return getInt("accessServerUserRole"); }
	
	public boolean contains(String dataStoreName)
	{
		// Unlike getAdminDatastore, this reads adminDatastoresList without a null check, so
		// getAdminDatastoresList must have run first.
		ArrayList list = adminDatastoresList.getItems();
		for(int i=0;i<list.size();++i)
		{
			AccessDataStore dataStore = (AccessDataStore)list.get(i);
			if(dataStore.getName().equals(dataStoreName))
			{
				return true;
			}
		}
		return false;
	}
	public boolean isUserAccessManager() { return getBoolean("accessServerManager"); }
	
	
	public String getUsername() { return getString("userName"); }
	public String getPassword() { return getString("password"); }
	
	public String getHostName() { return getString("accessServerHostname"); }
	public int getPort() { return getInt("accessServerPort"); }
	public Date getLastLoginTime() { return (Date)get("accessServerLastLogin"); }
	public int getLoginFailureCount() { return getInt("accessServerLoginFailureCount"); }
	
	public boolean isConnected() { return connected; }
	
	public void setConnected(boolean connected) 
	{ 
		// Any change of connection state, true or false, also resets the pending-disconnect flag.
		this.connected = connected;
		this.pendingDisconnect = false;
	}
	
	public void addDataStore(DataStore dataStore)
	{
		dataStores.add(dataStore);
	}
	
	public ArrayList getDataStores()
	{
		return dataStores;
	}
	public HashMap<String, String> getDataStoresProductNamesMap() {
		return dataStoreProductNamesMap;
	}

	/* this map holds the product name of corresponding datastore names.
	 */
	public void setDataStoresProductNamesMap(HashMap<String, String> dataStoresProductNamesMap) {
		this.dataStoreProductNamesMap = dataStoresProductNamesMap;
	}

	public DataStore getDataStore(String name)
	{
		for(int i=0;i<dataStores.size();++i)
		{
			DataStore datastore = (DataStore)dataStores.get(i);
			// Matched ignoring case, unlike the admin datastore and user lookups, so "orders"
			// finds a store named "Orders".
			if(datastore.getName().equalsIgnoreCase(name))
			{
				return datastore;
			}
		}
		return null;
	}
	
	/**
	 * Scans the server property maps for the first entry whose key equals "Version", ignoring
	 * case, and returns its value. It returns null when the array is absent or has no such key;
	 * getBuild works the same way for "Build".
	 */
	public String getVersion()
	{
		PropertyMap[] maps = getAccessServerProperties();
		
		if(maps != null)
		{
			String key;
			for(int i=0;i<maps.length;++i)
			{
				key = maps[i].getString("accessServerPropertyKey");
				if(key.equalsIgnoreCase("Version"))
				{
					return maps[i].getString("accessServerPropertyValue");
				}
			}
			return null;
		}
		else
		{
			return null;
		}
				
	}
	
	public String getBuild()
	{
		PropertyMap[] maps = getAccessServerProperties();
		
		if(maps != null)
		{
			String key;
			for(int i=0;i<maps.length;++i)
			{
				key = maps[i].getString("accessServerPropertyKey");
				if(key.equalsIgnoreCase("Build"))
				{
					return maps[i].getString("accessServerPropertyValue");
				}
			}
			return null;
		}
		else
		{
			return null;
		}
	}
	
	public boolean isStandAloneASLdap()
	{
		boolean standAloneASLdap = false;
		PropertyMap[] asProperties = getAccessServerProperties();
		if(asProperties != null)
		{
			String key;
			for(int i=0; i<asProperties.length; ++i)
			{
				key = asProperties[i].getString("accessServerPropertyKey");
				if(key.equalsIgnoreCase("ldapMode"))
				{
					// Only the first ldapMode entry is consulted: a value of exactly 3 gives true
					// here, while isAuthOnlyASLDAP checks for 1. A missing entry or array gives
					// false.
					standAloneASLdap = asProperties[i].getInt("accessServerPropertyValue") == 3;
					return standAloneASLdap;
				}
			}
		}
		return standAloneASLdap;
	}
	
	public boolean isAuthOnlyASLDAP()
	{
		boolean authonlyASLdap = false;
		PropertyMap[] asProperties = getAccessServerProperties();
		if(asProperties != null)
		{
			String key;
			for(int i=0; i<asProperties.length; ++i)
			{
				key = asProperties[i].getString("accessServerPropertyKey");
				if(key.equalsIgnoreCase("ldapMode"))
				{
					authonlyASLdap = asProperties[i].getInt("accessServerPropertyValue") == 1;
					return authonlyASLdap;
				}
			}
		}
		return authonlyASLdap;
	}
	
	public String toString()
	{
		return "Access Server: "+getHostName()+":"+getPort();
	}
	protected String getNameForXml()
	{
		return XML_NAME;
	}

	public void setErrorState(boolean errorState)
	{
		synchronized(isInErrorState)
		{
			isInErrorState = errorState;
		}
	}

	public boolean isInErrorState()
	{
		synchronized(isInErrorState)
		{
			return isInErrorState;
		}
	}
	
	public PropertyMap[] getAccessServerProperties() 
	{ 
		// Each element holds one pair under accessServerPropertyKey and accessServerPropertyValue,
		// the shape the version, build and LDAP lookups expect.
		return (PropertyMap[])get("accessServerProperties"); 
	}

	public boolean isPendingDisconnect() {
		return pendingDisconnect;
	}

	public void setPendingDisconnect(boolean pendingDisconnect) {
		this.pendingDisconnect = pendingDisconnect;
	}
}
