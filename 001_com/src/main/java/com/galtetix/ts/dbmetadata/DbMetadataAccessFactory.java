package com.galtetix.ts.dbmetadata;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;

class DbMetadataAccessFactory {

    /*
     * Creates the database-specific metadata access for the current product id.
     */
    protected static DbMetadataAccess createDbMetadataAccess() {
        // Several product ids share one access class. Unknown ids and the ids -999 and 2 throw
        // NecessityException, so callers never receive null.
        switch (TransformationServerProduct.getProduct()) {
            case 1:
                return new Db2LuwDbMetadataAccess();

            case 13:
                return new Db2zDbMetadataAccess();

            case 4:
                return new MssqlDbMetadataAccess();

            case 6:
            case 8:
                return new OracleDbMetadataAccess();

            case 7:
                return new SybaseDbMetadataAccess();

            case 11:
                return new InformixDbMetadataAccess();

            case 3:
                return new TdDbMetadataAccess();

            case 21:
                return new PostgreSQLDbMetadataAccess();

            case 16:
                return new Sql92MetadataAccess();

            case 15:
            case 18:
                return new NetezzaDbMetadataAccess();

            case 5:
            case 10:
            case 19:
                return new PbDbMetadataAccess();
            case 22:
                return new MysqlMetadataAccess();

            // Fails the same way as the default branch, with no message.
            case -999:
                throw new NecessityException();

            // The only failing branch that carries a message.
            case 2:
                throw new NecessityException("not implemented - obsolete engine");

            default:
                throw new NecessityException();
        }
    }
}
