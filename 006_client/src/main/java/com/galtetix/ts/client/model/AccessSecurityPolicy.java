/*
 * Exposes an access server's password, account lock-out and audit settings as typed getters, each
 * reading one named key from the property map passed in. AccessServer.getAccessSecurityPolicy
 * creates an empty instance marked UNINITIALIZED when none has been set, so callers may see an
 * instance whose map is still empty. The parent is cast to AccessServer.
 */
package com.galtetix.ts.client.model;

/**
 * The access server's security policy
 * Defines policies for login passwords, account lock-out, and 
 * audit trail recording.
 * It is a singleton object attached to an access server.
 */
public class AccessSecurityPolicy extends ModelObject
{
	public AccessSecurityPolicy(ModelObject parent,PropertyMap properties)
	{
		super(parent,properties);
	}
	public AccessServer getAccessServer() { return (AccessServer)getParent(); }
	/**
	 * Password length and character-count rules are plain ints with no range check here, so their
	 * limits are whatever the stored properties hold.
	 */
	public int getMinimumPasswordLength() { return getInt("accessPolicyPasswordLengthMin"); }
	public int getMinAlphaInPassword() { return getInt("accessPolicyPasswordMinAlpha"); }
	public int getMinNonAlphaInPassword() { return getInt("accessPolicyPasswordMinNonAlpha"); }
	public int getNumPasswordHistory() { return getInt("accessPolicyPasswordHistoryNum"); }
	public int getPasswordMaxAge() { return getInt("accessPolicyPasswordAgeMax"); }
	public int getNewAccountMaxAge() { return getInt("accessPolicyNewAccountAge"); }
	public int getNumFailuresBeforeLock() { return getInt("accessPolicyNumFailuresBeforeLock"); }
	public boolean isComplexPasswordRequired() { return getBoolean("accessPolicyComplexPassword"); }
	public boolean isPasswordHistoryEnforced() { return getBoolean("accessPolicyPasswordHistory"); }
	public boolean isPasswordExpiryRequired() { return getBoolean("accessPolicyPasswordExpiry"); }
	public boolean isAccountExpiryEnforced() { return getBoolean("accessPolicyNewAccountExpiry"); }
	/**
	 * The lock-out flag pairs with getNumFailuresBeforeLock. This method and the next two drop the
	 * is prefix but still just read one boolean key each.
	 */
	public boolean lockOnFailedLogin() { return getBoolean("accessPolicyLockOnFailedLogins"); }
	public boolean showFailedLogin() { return getBoolean("accessPolicyShowLoginFailures"); }
	public boolean showLastLogin() { return getBoolean("accessPolicyShowLastLogin"); }
	/**
	 * The master audit flag is read separately from the four per-category audit flags below. No
	 * method here combines them, so callers decide how they interact.
	 */
	public boolean isAuditLogEnabled() { return getBoolean("accessPolicyAudit"); }
	public boolean isUserEventsAudited() { return getBoolean("accessPolicyAuditUserEvents"); }
	public boolean isAgentEventsAudited() { return getBoolean("accessPolicyAuditAgentEvents"); }
	public boolean isPolicyEventsAudited() { return getBoolean("accessPolicyAuditPolicyEvents"); }
	public boolean isGeneralEventsAudited() { return getBoolean("accessPolicyAuditGeneralEvents"); }
}
