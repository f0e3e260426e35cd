/*
 * Builds the database-specific helper objects by switching on the current
 * TransformationServerProduct code. newTableChecksumCalculator returns a checksum calculator and
 * newCustomerDbMetadataTypes returns a CustomerDbMetadataTypes subtype holding that database's DDL
 * and data types. Several product codes share one implementation. The TSNEWPRODUCT code and any
 * code without a case throw AssertionError.
 */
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
     * Picks the calculator from the product code alone, with no arguments or environment lookup.
     * Being protected, it is reachable only from this package or from subclasses.
     */
    protected static TableChecksumCalculator newTableChecksumCalculator() {
        switch(TransformationServerProduct.getProduct()) {

        // TSNEWPRODUCT gets the same result as an unknown code. AssertionError is an Error, not an
        // Exception, so a catch (Exception) block in a caller will not stop it.
        case TransformationServerProduct.TSNEWPRODUCT:
            throw new AssertionError();

        // These four product codes fall through to one shared Pb calculator.
        case TransformationServerProduct.TSPB:
        case TransformationServerProduct.TSES:
        case TransformationServerProduct.TSDS:
        case TransformationServerProduct.TSKAFKA:
            return new PbTableChecksumCalculator();

        case TransformationServerProduct.TSMSSQL:
            return new MssqlTableChecksumCalculator();

        case TransformationServerProduct.TSUDB:
            return new UdbTableChecksumCalculator();

        case TransformationServerProduct.TSSYBASE:
            return new SybaseTableChecksumCalculator();

        case TransformationServerProduct.TSTERADATA:
            return new TdTableChecksumCalculator();

        case TransformationServerProduct.TSORACLE_TRIGGER:
            return new OracleTableChecksumCalculator();

        // The trigger and redo Oracle variants get different calculators here, yet
        // newCustomerDbMetadataTypes gives both the same OracleCustomerDbMetadataTypes.
        case TransformationServerProduct.TSORACLE_REDO:
            return new OracleRedoTableChecksumCalculator();

        case TransformationServerProduct.TSINFORMIX:
            return new IdsTableChecksumCalculator();

        // Both Netezza product codes share one calculator.
        case TransformationServerProduct.NetezzaCDC:
        case TransformationServerProduct.NetezzaDR:
            return new NetezzaTableChecksumCalculator();

        case TransformationServerProduct.TSSQL92:
            return new Sql92TableChecksumCalculator();

        default:
            throw new AssertionError();
        }
    }
    /**
     * Passes the bookmark and audit schema to each constructor or factory, where it fills the {0}
     * slot of the DDL templates. For UDB and SQL92 the result also depends on the runtime
     * environment, not only on the product code.
     */
    public static CustomerDbMetadataTypes newCustomerDbMetadataTypes(String schema) {
        switch(TransformationServerProduct.getProduct()) {
        // This case throws the same AssertionError as the default branch.
        case TransformationServerProduct.TSNEWPRODUCT:
            throw new AssertionError();

        case TransformationServerProduct.TSPB:
        case TransformationServerProduct.TSES:
        case TransformationServerProduct.TSDS:
        case TransformationServerProduct.TSKAFKA:
            return new PbCustomerDbMetadataTypes(schema);

        case TransformationServerProduct.TSMSSQL:
            return new MssqlCustomerDbMetadataTypes(schema);

        case TransformationServerProduct.TSUDB:
            // Casts the global environment to TsUdbEnvironment, so under the TSUDB product it must
            // be that type or a ClassCastException follows. The UDB factory chooses the metadata
            // types from the reported database version.
            TsUdbEnvironment udbEnvironment = (TsUdbEnvironment) TsEnvironment.getEnvironment();
            return UdbCustomerDbMetadataTypesFactory.getUdbCustomerDbMetadataTypes(udbEnvironment.getDatabaseVersion(), schema);

        case TransformationServerProduct.TSSYBASE:
            return new SybaseCustomerDbMetadataTypes(schema);

        case TransformationServerProduct.TSTERADATA:
            return new TdCustomerDbMetadataTypes(schema);

        // Both Oracle capture variants share one set of types and DDL.
        case TransformationServerProduct.TSORACLE_TRIGGER:
        case TransformationServerProduct.TSORACLE_REDO:
            return new OracleCustomerDbMetadataTypes(schema);

        case TransformationServerProduct.TSINFORMIX:
            return new IdsCustomerDbMetadataTypes(schema);

        // Both Netezza product codes share one set of types.
        case TransformationServerProduct.NetezzaCDC:
        case TransformationServerProduct.NetezzaDR:
            return new NetezzaCustomerDbMetadataTypes(schema);

        case TransformationServerProduct.TSSQL92:
            // SQL92 types also receive the environment's cached database metadata, which the other
            // products here are not given.
            return new Sql92CustomerDbMetadataTypes(schema, TsEnvironment.getEnvironment().getCachedDatabaseMetadata());

        // Any product code without a case, including one added later, fails here.
        default:
            throw new AssertionError();
        }
    }

}
