/*
 * Carries a user name and password for the caller to read back; as a JAAS configuration it has no
 * entries.
 */
package com.galtetix.ts.authentication;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * Login configuration of simple (basic) authentication: just a user and a password, sent with
 * each request. It has no login modules.
 */
public class SimpleConfiguration extends Configuration {

	private final String user;
	private final String password;

	public SimpleConfiguration(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
		// Returns null for every application name, so no login module is configured to run.
		return null;
	}
}
