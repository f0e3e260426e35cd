/*
 * Connection settings for a customer database, held as public fields, with a check of the required
 * values.
 */
package com.galtetix.ts.rest.resource.v1;

public class CustomerDatabaseParameters {

	public int port;
	public String database_name;
	public String host;
	public boolean is_secured_connection;
	public String database_type;
	public String installation_schema;
	public String database_password;
	public String database_user;

	/**
	 * Returns true only when port lies in 1..65536 inclusive and every String field is non-null;
	 * empty strings pass and the boolean flag is not checked.
	 */
	public boolean validate() {
		final int MAX_PORT = 65536;
		boolean validate = true;
		validate &= 1 <= port && port <= MAX_PORT;
		validate &= database_name != null;
		validate &= host != null;
		validate &= database_type != null;
		validate &= installation_schema != null;
		validate &= database_password != null;
		validate &= database_user != null;
		return validate;
	}
}
