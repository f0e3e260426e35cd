package com.galtetix.ts.dbmetadata;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;

/**
 * Factory responsible for creating the correct DbMetadataAccess for the transformation server product in use
 *
 */
class DbMetadataAccessFactory {
    /**
     * Called once when DbMetadataAccess.instance is initialized
     * @return an DbMetadataAccess specific for the product already set up by the transformation server engine
     */
    protected static DbMetadataAccess createDbMetadataAccess(){
        // This runs once, from the static initialiser of DbMetadataAccess. Codes -999 and 2 and
        // any unlisted code throw NecessityException. Codes that share a case share one
        // implementation.
        switch(TransformationServerProduct.getProduct()){
            case -999:
                throw new NecessityException();
            case 1:
                return new Db2LuwDbMetadataAccess();
            case 2:
                throw new NecessityException("not implemented - obsolete engine");
            case 3:
            	return new TdDbMetadataAccess();
            case 4:
                return new MssqlDbMetadataAccess();
            case 5:
            case 10:
            case 19:
                return new PbDbMetadataAccess();
            case 6:
            case 8:
                return new OracleDbMetadataAccess();
            case 7:
                return new SybaseDbMetadataAccess();
            case 11:
            	return new InformixDbMetadataAccess();
            case 15:
            case 18:
                return new NetezzaDbMetadataAccess();
            case 16:
                return new Sql92MetadataAccess();
            default:
                throw new NecessityException();
        }
    }
}
