package com.galtetix.ts.client.model;

import java.util.EventListener;

/**
 * Interface for classes notified when the current user's role or access manager status changes.
 * 
 */
public interface RoleChangeListener extends EventListener
{
	/**
	 * Called by RoleManager.fireRoleChanged, once per registration, in registration order.
	 */
	public void roleChanged(RoleChangeEvent eventObject);
}
