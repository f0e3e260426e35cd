package com.galtetix.ts.metadata;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.metadata.ids.IdsCustomerDbMetadataTypes;
import com.galtetix.ts.metadata.ids.IdsTableChecksumCalculator;
import com.galtetix.ts.metadata.mssql.MssqlCustomerDbMetadataTypes;
import com.galtetix.ts.metadata.mssql.MssqlTableChecksumCalculator;
import com.galtetix.ts.metadata.netezza.NetezzaCustomerDbMetadataTypes;
import com.galtetix.ts.metadata.netezza.NetezzaTableChecksumCalculator;
import com.galtetix.ts.metadata.oracle.OracleCustomerDbMetadataTypes;
import com.galtetix.ts.metadata.oracle.OracleRedoTableChecksumCalculator;
import com.galtetix.ts.metadata.oracle.OracleTableChecksumCalculator;
import com.galtetix.ts.metadata.pb.PbCustomerDbMetadataTypes;
import com.galtetix.ts.metadata.pb.PbTableChecksumCalculator;
import com.galtetix.ts.metadata.sql92.Sql92CustomerDbMetadataTypes;
import com.galtetix.ts.metadata.sql92.Sql92TableChecksumCalculator;
import com.galtetix.ts.metadata.sybase.SybaseCustomerDbMetadataTypes;
import com.galtetix.ts.metadata.sybase.SybaseTableChecksumCalculator;
import com.galtetix.ts.metadata.teradata.TdCustomerDbMetadataTypes;
import com.galtetix.ts.metadata.teradata.TdTableChecksumCalculator;
import com.galtetix.ts.metadata.udb.UdbCustomerDbMetadataTypesFactory;
import com.galtetix.ts.metadata.udb.UdbTableChecksumCalculator;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsUdbEnvironment;

/**
 * !FOR INTERNAL USE ONLY!
 *
 * Factory class for instantiating database-specific objects.
 * Constructs an object specific to a particular database vendor
 * and implementation based on TransformationServerProduct and the DBMS version.
 *
 * @see MssqlTableChecksumCalculator
 * @see NetezzaTableChecksumCalculator
 * @see OracleRedoTableChecksumCalculator
 * @see OracleTableChecksumCalculator
 * @see PbCustomerDbMetadataTypes
 * @see PbTableChecksumCalculator
 * @see Sql92CustomerDbMetadataTypes
 * @see Sql92TableChecksumCalculator
 * @see SybaseCustomerDbMetadataTypes
 * @see SybaseTableChecksumCalculator
 * @see TdCustomerDbMetadataTypes
 * @see TdTableChecksumCalculator
 * @see UdbCustomerDbMetadataTypesFactory
 * @see UdbTableChecksumCalculator
 */
public class DatabaseSpecificObjectFactory {

    /**
     * Any code not listed, and -999, throws AssertionError. That is an Error, so a catch of
     * Exception will not stop it.
     */
    protected static TableChecksumCalculator newTableChecksumCalculator() {
        switch(TransformationServerProduct.getProduct()) {

        // Gives the same result as the default branch, but keeps this code visibly unsupported.
        case -999:
            throw new AssertionError();

        // Codes 2, 5, 10 and 19 share the Pb classes, and 15 and 18 share the Netezza classes.
        // Keep these groups the same in newCustomerDbMetadataTypes.
        case 2:
        case 5:
        case 10:
        case 19:
            return new PbTableChecksumCalculator();

        case 4: // SQL Server
            return new MssqlTableChecksumCalculator();

        case 1: // UDB
            return new UdbTableChecksumCalculator();

        case 7: // Sybase
            return new SybaseTableChecksumCalculator();

        case 3: // Teradata
            return new TdTableChecksumCalculator();

        case 6: // Oracle
            return new OracleTableChecksumCalculator();

        // Unlike newCustomerDbMetadataTypes, products 6 and 8 get different calculators here.
        case 8: // Oracle redo
            return new OracleRedoTableChecksumCalculator();

        case 11: // Informix
            return new IdsTableChecksumCalculator();

        case 15:
        case 18:
            return new NetezzaTableChecksumCalculator();

        case 16: // SQL92
            return new Sql92TableChecksumCalculator();

        default:
            throw new AssertionError();
        }
    }
    /**
     * Must cover the same product codes as newTableChecksumCalculator. A code added to one switch
     * but not the other makes the second one throw AssertionError.
     */
    public static CustomerDbMetadataTypes newCustomerDbMetadataTypes(String schema) {
        switch(TransformationServerProduct.getProduct()) {
        case -999:
            throw new AssertionError();

        case 2:
        case 5:
        case 10:
        case 19:
            return new PbCustomerDbMetadataTypes(schema);

        case 4: // SQL Server
            return new MssqlCustomerDbMetadataTypes(schema);

        case 1: // UDB
            // The cast assumes the environment for product 1 is a TsUdbEnvironment; any other type
            // throws ClassCastException. The database version then selects the UDB subclass.
            TsUdbEnvironment udbEnvironment = (TsUdbEnvironment) TsEnvironment.getEnvironment();
            return UdbCustomerDbMetadataTypesFactory.getUdbCustomerDbMetadataTypes(udbEnvironment.getDatabaseVersion(), schema);

        case 7: // Sybase
            return new SybaseCustomerDbMetadataTypes(schema);

        case 3: // Teradata
            return new TdCustomerDbMetadataTypes(schema);

        case 6: // Oracle
        case 8: // Oracle redo
            return new OracleCustomerDbMetadataTypes(schema);

        case 11: // Informix
            return new IdsCustomerDbMetadataTypes(schema);

        case 15:
        case 18:
            return new NetezzaCustomerDbMetadataTypes(schema);

        case 16: // SQL92
            // Only SQL92 receives the cached database metadata, so the environment must already
            // hold it when this runs.
            return new Sql92CustomerDbMetadataTypes(schema, TsEnvironment.getEnvironment().getCachedDatabaseMetadata());

        default:
            throw new AssertionError();
        }
    }

}
