/*
 * Picks the database-specific metadata access by switching on the current product id. Each call
 * builds a new instance, and a product with no implementation raises NecessityException.
 */
package com.galtetix.ts.dbmetadata;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;

class DbMetadataAccessFactory {

    /*
     * Creates the database-specific metadata access for the current product id.
     */
    protected static DbMetadataAccess createDbMetadataAccess() {
        // Some product ids share one implementation: both Oracle ids map to the Oracle access,
        // both Netezza ids map to the Netezza access, and the three ids above the MySQL case map
        // to PbDbMetadataAccess.
        switch (TransformationServerProduct.getProduct()) {
            case TransformationServerProduct.TSUDB:
                return new Db2LuwDbMetadataAccess();

            case TransformationServerProduct.TSDB2Z:
                return new Db2zDbMetadataAccess();

            case TransformationServerProduct.TSMSSQL:
                return new MssqlDbMetadataAccess();

            case TransformationServerProduct.TSORACLE_TRIGGER:
            case TransformationServerProduct.TSORACLE_REDO:
                return new OracleDbMetadataAccess();

            case TransformationServerProduct.TSSYBASE:
                return new SybaseDbMetadataAccess();

            case TransformationServerProduct.TSINFORMIX:
                return new InformixDbMetadataAccess();

            case TransformationServerProduct.TSTERADATA:
                return new TdDbMetadataAccess();

            case TransformationServerProduct.TSPOSTGRESQL:
                return new PostgreSQLDbMetadataAccess();

            case TransformationServerProduct.TSSQL92:
                return new Sql92MetadataAccess();

            case TransformationServerProduct.NetezzaCDC:
            case TransformationServerProduct.NetezzaDR:
                return new NetezzaDbMetadataAccess();

            case TransformationServerProduct.TSES:
            case TransformationServerProduct.TSDS:
            case TransformationServerProduct.TSKAFKA:
                return new PbDbMetadataAccess();
            case TransformationServerProduct.TSMYSQL:
                return new MysqlMetadataAccess();

            // TSNEWPRODUCT has no implementation and fails in the same way as an unknown id.
            case TransformationServerProduct.TSNEWPRODUCT:
                throw new NecessityException();

            // TSPB fails with a message that names it as obsolete, instead of the bare exception.
            case TransformationServerProduct.TSPB:
                throw new NecessityException("not implemented - obsolete engine");

            // Any id not listed above ends up here and throws, so a new product needs its own case
            // before it can be used.
            default:
                throw new NecessityException();
        }
    }
}
