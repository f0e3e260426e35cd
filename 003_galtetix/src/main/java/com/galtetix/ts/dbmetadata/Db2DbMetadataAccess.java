package com.galtetix.ts.dbmetadata;

/**
 * Common class for all the DB2 products.
 */
abstract class Db2DbMetadataAccess extends DbMetadataAccess {

}
