/*
 * Picks the DbMetadataAccess subclass that matches the product code the engine has already set.
 * DbMetadataAccess calls this from its static field initializer, so the product must be set before
 * that class is first used, and the choice then holds for the whole process.
 */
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
        // Several product codes share one implementation: both Oracle capture modes map to the
        // Oracle query, both Netezza codes to the Netezza lookup, and TSES, TSDS and TSKAFKA to
        // the default lookup.
        switch(TransformationServerProduct.getProduct()){
            case TransformationServerProduct.TSNEWPRODUCT:
                // The new-product code, the TSPB engine and any unknown code all throw
                // NecessityException. Because this runs during static initialization of
                // DbMetadataAccess, the failure surfaces as an ExceptionInInitializerError on
                // first use.
                throw new NecessityException();
            case TransformationServerProduct.TSUDB:
                return new Db2LuwDbMetadataAccess();
            case TransformationServerProduct.TSPB:
                throw new NecessityException("not implemented - obsolete engine");
            case TransformationServerProduct.TSTERADATA:
            	return new TdDbMetadataAccess();
            case TransformationServerProduct.TSMSSQL:
                return new MssqlDbMetadataAccess();
            case TransformationServerProduct.TSES:
            case TransformationServerProduct.TSDS:
            case TransformationServerProduct.TSKAFKA:
                return new PbDbMetadataAccess();
            case TransformationServerProduct.TSORACLE_TRIGGER:
            case TransformationServerProduct.TSORACLE_REDO:
                return new OracleDbMetadataAccess();
            case TransformationServerProduct.TSSYBASE:
                return new SybaseDbMetadataAccess();
            case TransformationServerProduct.TSINFORMIX:
            	return new InformixDbMetadataAccess();
            case TransformationServerProduct.NetezzaCDC:
            case TransformationServerProduct.NetezzaDR:
                return new NetezzaDbMetadataAccess();
            case TransformationServerProduct.TSSQL92:
                return new Sql92MetadataAccess();
            default:
                throw new NecessityException();
        }
    }
}
