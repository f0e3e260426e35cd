package com.galtetix.ts.dbmetadata;

/**
 * Initial data and access to Sybase metadata
 *
 */
class SybaseDbMetadataAccess extends DbMetadataAccess {

}
