/*
 * Wraps one property map describing a link between an access user and a datastore, and exposes its
 * login, database and connection-prompt settings through typed getters over named keys. The owning
 * access server is the parent object, while the user and datastore come from properties holding
 * those model objects.
 */
package com.galtetix.ts.client.model;

/**
 * Defines an access control link between a user and a
 * datastore: i.e., it controls which user has access to
 * what data store.
 */
public class AccessControl extends ModelObject
{
	public AccessControl(ModelObject parent,PropertyMap properties)
	{
		super(parent,properties);
	}
	public AccessServer getAccessServer() { return (AccessServer)getParent(); }
	public AccessUser   getUser() { return (AccessUser)get("accessUser"); }
	public AccessDataStore getDatastore() { return (AccessDataStore)get("accessDatastore"); }
	public String       getDatabase() { return getString("accessControlDatabase"); }
	public String       getLoginName() { return getString("accessControlLogin"); }
	public String       getPassword() { return getString("accessControlPassword"); }
	public boolean      isAlwaysPromptForConnection() { return getBoolean("dataStoreAlwaysPrompt"); }
	public boolean      isShowConnectionParameters() { return getBoolean("dataStoreShowParams"); }
	public boolean      isConnectionWriteProtected() { return getBoolean("dataStoreWriteProtectedParams"); }
	public boolean      isSavePassword() { return getBoolean("dataStoreSavePassword"); }
	public String       toString()
	{
		// Both getUser() and getDatastore() are dereferenced, so this needs both properties set to
		// objects; it gives, for example, "admin - Orders".
		return getUser().getName()+" - "+getDatastore().getName();
	}
}
