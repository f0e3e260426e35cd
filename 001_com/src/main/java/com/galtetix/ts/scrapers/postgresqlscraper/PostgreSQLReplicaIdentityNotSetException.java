/*
 * Checked exception thrown when an update image has no old-key section.
 */
package com.galtetix.ts.scrapers.postgresqlscraper;

public class PostgreSQLReplicaIdentityNotSetException extends Exception {

	private static final long serialVersionUID = 1L;

}
