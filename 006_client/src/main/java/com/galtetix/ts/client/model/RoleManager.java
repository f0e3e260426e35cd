package com.galtetix.ts.client.model;

import java.util.ArrayList;

/**
 * The RoleManager provides information on the user currently connected to the access server.
 * This object is a singleton.
 * 
 */
public class RoleManager
{
	private static RoleManager roleManager = null;
	private ArrayList roleListeners = new ArrayList();

	private RoleManager()
	{
		
	}

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static RoleManager getInstance()
	{
		if (roleManager == null)
		{
			roleManager = new RoleManager();
		}
		 
		return roleManager;
	}
	
	/**
	 * Returns true when the current user is a Monitor.
	 */
	public boolean isMonitor()
	{
		// Role codes 1 to 4 match Monitor, Operator, Administrator and System Administrator. Code
		// 0 means no role could be read.
		if (getCurrentRole() == 1)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns true when the current user is an Operator.
	 */
	public boolean isOperator()
	{
		if (getCurrentRole() == 2)
		{
			return true;
		}
		
		return false;
	}
	

	/**
	 * Returns true when the current user is an Administrator.
	 */
	public boolean isAdministrator()
	{
		if (getCurrentRole() == 3)
		{
			return true;
		}
		
		return false;
	}

	/**
	 * Returns true when the current user is a System Administrator.
	 */		
	public boolean isSystemAdministrator()
	{
		if (getCurrentRole() == 4)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns true when the current user is an Access Manager.
	 */
	public boolean isAccessManager()
	{
		boolean result = false;
		
		// Answered only when exactly one access server is listed and it is connected; otherwise
		// the result is false.
		final ModelList modelList = ModelRoot.getInstance().getAccessServerList();
		if(modelList.size() == 1)
		{
			final AccessServer accessServer = (AccessServer)modelList.get(0);
			if (accessServer.isConnected())
				result = accessServer.isUserAccessManager();
		}
		
		return result;
	}
	
	/**
	 * Returns the role of the current user.
	 */
	public int getCurrentRole()
	{
		// Stays 0 unless exactly one access server is listed and connected, so none of the role
		// checks hold in that case.
		int role = 0;
		
		final ModelList modelList = ModelRoot.getInstance().getAccessServerList();		 
		if (modelList.size() == 1)
		{
			final AccessServer accessServer = (AccessServer)modelList.get(0);
			if (accessServer.isConnected())
				role = accessServer.getUserRole();
		}
		
		return role;
	}	

	public void addRoleChangeListener(RoleChangeListener listener)
	{
		// Duplicates are allowed, so a listener added twice is called twice.
		roleListeners.add(listener);
	}
	
	public void removeRoleChangeListener(RoleChangeListener listener)
	{
		roleListeners.remove(listener);
	}
	
	/**
	 * Fires RoleChangeEvent which will notify all the interested objects that
	 * current user role has changed.
	 */
	public void fireRoleChanged()
	{
		// The role and flag are read once up front, so every listener sees the same values.
		RoleChangeEvent event = new RoleChangeEvent(this, getCurrentRole(), isAccessManager());
		// Listeners are called from a copy, so a listener added or removed during dispatch counts
		// from the next call on.
		ArrayList listeners = new ArrayList(roleListeners);
		int cnt = listeners.size();
		for (int i=0; i<cnt; i++)
		{
			RoleChangeListener listener = (RoleChangeListener)listeners.get(i);
			listener.roleChanged(event);
		}
	}
}
