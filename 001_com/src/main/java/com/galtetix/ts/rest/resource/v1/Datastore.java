/*
 * Host, port and security flag of a datastore; validate accepts ports 1 to 32768 inclusive and any
 * non-null host.
 */
package com.galtetix.ts.rest.resource.v1;

public class Datastore {
	public int port;
	public String host;
	public boolean is_secured;

	public boolean validate() {
		boolean validate = true;
		validate &= 1 <= port && port <= 32768;
		validate &= host != null;
		return validate;
	}

}
