/*
 * Holds one user account of an access server as a property map. Typed getters read its name, role,
 * account status flags, login failures and audit timestamps. The parent is cast to AccessServer,
 * and the user's own list of access controls is built on first request, as in AccessDataStore.
 */
package com.galtetix.ts.client.model;

/**
 * Definition of an access server user
 */
public class AccessUser extends ModelObject
{
	/**
	 * Stays null until getControlList creates it with this user as parent; later calls return the
	 * same list.
	 */
	private ModelObjectList controlList;
	public AccessUser(ModelObject parent,PropertyMap properties)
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
	public String getName() { return getString("accessUserName"); }
	public String getDescription() { return getString("accessUserDescription"); }
	public String getFullName() { return getString("accessUserFullName"); }
	/**
	 * The role is read as a String here, while AccessServer.getUserRole reads its role key as an
	 * int.
	 */
	public String getRole() { return getString("accessUserRole"); }
	public String getPassword() { return getString("accessUserPassword"); }
	public boolean isAccountDisabled() { return getBoolean("accessUserDisabled"); }
	public boolean isAccountLocked() { return getBoolean("accessUserLocked"); }
	public boolean isAccountNew() { return getBoolean("accessUserNew"); }
	public boolean isPasswordChangeRequired() { return getBoolean("accessUserPasswordChangeRequired"); }
	public boolean isPasswordNonExpiring() { return getBoolean("accessUserPasswordNeverExpires"); }
	public int     getLoginFailureCount() { return getInt("accessUserLoginFailures"); }
	public boolean isAccessManager() { return getBoolean("accessUserManager"); }
	
	public String toString()
	{
		return getName();
	}

	public String getCreatedBy() { return getString("accessUserCreatedBy"); }
	public String getLastModifiedBy() { return getString("accessUserLastModifiedBy"); }
	/**
	 * Times are returned as raw longs with no conversion here, so their unit and epoch are
	 * whatever the stored values use.
	 */
	public long getTimeLastLogin() { return getLong("accessUserTimeLastLogin"); }
	public long getTimeLastPasswordChange() { return getLong("accessUserTimeLastPasswordChange"); }
	public long getTimeCreated() { return getLong("accessUserTimeCreated"); }
	public long getTimeLastModified() { return getLong("accessUserTimeLastModified"); }
}
