/*
 * Supplies a JAAS configuration with one required Kerberos login module entry, filled with the
 * principal and keytab given at construction; the same entry is returned whatever application name
 * is asked for.
 */
package com.galtetix.ts.authentication;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * Login configuration of Kerberos authentication: the JDK Kerberos login module logs the principal
 * in with the key of its keytab, without prompting.
 */
public class KerberosConfiguration extends Configuration {

	private static final String KRB5_LOGIN_MODULE = "com.sun.security.auth.module.Krb5LoginModule";

	private final String principal;
	private final String keyTab;

	/**
	 * @param principal the Kerberos principal to log in.
	 * @param keyTab the location of the principal's keytab, as a file name or file URL.
	 */
	public KerberosConfiguration(String principal, String keyTab) {
		this.principal = principal;
		this.keyTab = keyTab;
	}

	@Override
	public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
		// A fresh map is built on each call; useKeyTab with doNotPrompt makes the login read the
		// keytab and fail rather than ask for a password, storeKey keeps the key in the subject,
		// and isInitiator marks the login as the initiating side.
		Map<String, String> options = new HashMap<String, String>();
		options.put("principal", principal);
		options.put("keyTab", keyTab);
		options.put("useKeyTab", "true");
		options.put("storeKey", "true");
		options.put("doNotPrompt", "true");
		options.put("isInitiator", "true");
		return new AppConfigurationEntry[] {
			new AppConfigurationEntry(KRB5_LOGIN_MODULE, AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options)
		};
	}
}
