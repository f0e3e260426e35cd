package com.galtetix.ts.dbmetadata;

/**
 * Initial data and access to Informix Metadata.
 *
 */
class InformixDbMetadataAccess extends DbMetadataAccess {

}
