package com.galtetix.ts.dbmetadata;

/**
 * Data and access to metadata for SQL92 databases, using the default lookup
 *
 */
public class Sql92MetadataAccess extends DbMetadataAccess {

}
