package com.galtetix.ts.dbmetadata;

/**
 * Initial Data and access to metadata using the default lookup
 *
 */
class PbDbMetadataAccess extends DbMetadataAccess {

}
