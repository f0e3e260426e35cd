package com.galtetix.ts.dbmetadata;

/**
 * Data and access to metadata for MSSQL tables
 *
 */
class MssqlDbMetadataAccess extends DbMetadataAccess {

}
