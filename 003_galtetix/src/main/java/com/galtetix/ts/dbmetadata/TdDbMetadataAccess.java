package com.galtetix.ts.dbmetadata;

/**
 * Initial Data and access to metadata for Td tables
 *
 */
class TdDbMetadataAccess extends DbMetadataAccess {

}
