/*
 * Uses the inherited DbMetadataAccess behaviour for PostgreSQL, with no overrides.
 */
package com.galtetix.ts.dbmetadata;

public class PostgreSQLDbMetadataAccess extends DbMetadataAccess {


}
