/*
 * Two static factory methods read the current product code from
 * TransformationServerProduct.getProduct() and return the target-database-specific implementation
 * for it: one builds a TableChecksumCalculator, the other a CustomerDbMetadataTypes. Several
 * product codes share one implementation through case fall-through. TSNEWPRODUCT and any code
 * without a case throw AssertionError instead of returning. The UDB, SQL92 and MySQL branches of
 * the metadata-types factory also read from TsEnvironment.getEnvironment(), so that environment
 * must already be set up before those products call it.
 */
package com.galtetix.ts.metadata;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.metadata.db2z.Db2zCustomerDbMetadataTypes;
import com.galtetix.ts.metadata.db2z.Db2zTableChecksumCalculator;
import com.galtetix.ts.metadata.ids.IdsCustomerDbMetadataTypes;
import com.galtetix.ts.metadata.ids.IdsTableChecksumCalculator;
import com.galtetix.ts.metadata.mssql.MssqlCustomerDbMetadataTypes;
import com.galtetix.ts.metadata.mssql.MssqlTableChecksumCalculator;
import com.galtetix.ts.metadata.mysql.MysqlCustomerDbMetadataTypes;
import com.galtetix.ts.metadata.mysql.MysqlTableChecksumCalculator;
import com.galtetix.ts.metadata.netezza.NetezzaCustomerDbMetadataTypes;
import com.galtetix.ts.metadata.netezza.NetezzaTableChecksumCalculator;
import com.galtetix.ts.metadata.oracle.OracleCustomerDbMetadataTypes;
import com.galtetix.ts.metadata.oracle.OracleRedoTableChecksumCalculator;
import com.galtetix.ts.metadata.oracle.OracleTableChecksumCalculator;
import com.galtetix.ts.metadata.pb.PbCustomerDbMetadataTypes;
import com.galtetix.ts.metadata.pb.PbTableChecksumCalculator;
import com.galtetix.ts.metadata.postgresql.PostgreSQLCustomerDbMetadataTypes;
import com.galtetix.ts.metadata.postgresql.PostgreSQLTableChecksumCalculator;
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

/*
 * This facility is responsible for creating the discrete, DB-specific
 * application artifacts for the current product. By constraining this task to a
 * single class, we're confining product-specific dependencies in one place.
 */
public class DatabaseSpecificObjectFactory {
  /**
   * Gets the proper TableChecksumCalculator object for the Target DB Engine.
   *
   * @return TableChecksumCalculator The appropriate TableChecksumCalculator
   *         to use for the Target DB.
   */
  protected static TableChecksumCalculator newTableChecksumCalculator() {
    // Every case either assigns checksumCalc or throws, so the null start value is never returned.
    TableChecksumCalculator checksumCalc = null;
    switch (TransformationServerProduct.getProduct()) {
      // The Oracle redo and trigger products get different checksum calculators, although
      // newCustomerDbMetadataTypes gives both the same Oracle metadata types.
      case TransformationServerProduct.TSORACLE_REDO:
        checksumCalc = new OracleRedoTableChecksumCalculator();
        break;
      case TransformationServerProduct.TSORACLE_TRIGGER:
        checksumCalc = new OracleTableChecksumCalculator();
        break;
      case TransformationServerProduct.TSUDB:
        checksumCalc = new UdbTableChecksumCalculator();
        break;
      case TransformationServerProduct.TSMSSQL:
        checksumCalc = new MssqlTableChecksumCalculator();
        break;
      case TransformationServerProduct.TSSYBASE:
        checksumCalc = new SybaseTableChecksumCalculator();
        break;
      case TransformationServerProduct.TSINFORMIX:
        checksumCalc = new IdsTableChecksumCalculator();
        break;
      // Both Netezza product codes fall through to one shared calculator.
      case TransformationServerProduct.NetezzaCDC:
      case TransformationServerProduct.NetezzaDR:
        checksumCalc = new NetezzaTableChecksumCalculator();
        break;
      case TransformationServerProduct.TSDB2Z:
        checksumCalc = new Db2zTableChecksumCalculator();
        break;
      case TransformationServerProduct.TSTERADATA:
        checksumCalc = new TdTableChecksumCalculator();
        break;
      case TransformationServerProduct.TSSQL92:
        checksumCalc = new Sql92TableChecksumCalculator();
        break;
      // These four product codes fall through to the same Pb calculator;
      // newCustomerDbMetadataTypes groups them the same way.
      case TransformationServerProduct.TSPB:
      case TransformationServerProduct.TSES:
      case TransformationServerProduct.TSDS:
      case TransformationServerProduct.TSKAFKA:
        checksumCalc = new PbTableChecksumCalculator();
        break;
      case TransformationServerProduct.TSPOSTGRESQL:
        checksumCalc = new PostgreSQLTableChecksumCalculator();
        break;
      case TransformationServerProduct.TSMYSQL:
        checksumCalc = new MysqlTableChecksumCalculator();
        break;

      // TSNEWPRODUCT shares the default branch, so an unmapped product fails at once with
      // AssertionError rather than leaving checksumCalc null. A new product needs a case here and
      // a matching one in newCustomerDbMetadataTypes.
      case TransformationServerProduct.TSNEWPRODUCT:
      default:
        throw new AssertionError();
    }

    return checksumCalc;
  }

  // *****

  /**
   * Gets the proper CustomerDbMetadataTypes subclass specific to the Target DB
   * Engine.
   *
   * @param schemaToUse Schema name where the TSMETA tables will be
   *                        located.
   * @return CustomerDbMetadataTypes The subclass instance specific to the
   *         Target DB Engine.
   */
  public static CustomerDbMetadataTypes newCustomerDbMetadataTypes(String schemaToUse) {
    // Each case returns directly, so no break statements are needed. The product groupings match
    // newTableChecksumCalculator, except that both Oracle codes map to one class here.
    switch (TransformationServerProduct.getProduct()) {
      case TransformationServerProduct.TSORACLE_TRIGGER:
      case TransformationServerProduct.TSORACLE_REDO:
        return new OracleCustomerDbMetadataTypes(schemaToUse);
      case TransformationServerProduct.TSTERADATA:
        return new TdCustomerDbMetadataTypes(schemaToUse);
      case TransformationServerProduct.TSUDB: {
        // The cast assumes the environment for a UDB product is a TsUdbEnvironment; any other
        // environment type raises ClassCastException. The reported database version then lets the
        // UDB factory choose which metadata types object to build.
        TsUdbEnvironment env = (TsUdbEnvironment) TsEnvironment.getEnvironment();
        return UdbCustomerDbMetadataTypesFactory.getUdbCustomerDbMetadataTypes(env.getDatabaseVersion(), schemaToUse);
      }
      case TransformationServerProduct.TSSYBASE:
        return new SybaseCustomerDbMetadataTypes(schemaToUse);
      case TransformationServerProduct.TSMSSQL:
        return new MssqlCustomerDbMetadataTypes(schemaToUse);
      case TransformationServerProduct.TSINFORMIX:
        return new IdsCustomerDbMetadataTypes(schemaToUse);
      case TransformationServerProduct.TSDB2Z:
        return new Db2zCustomerDbMetadataTypes(schemaToUse);

      case TransformationServerProduct.NetezzaCDC:
      case TransformationServerProduct.NetezzaDR:
        return new NetezzaCustomerDbMetadataTypes(schemaToUse);
      case TransformationServerProduct.TSSQL92:
        // Unlike most branches, the SQL92 types also take the environment's cached database
        // metadata, so that metadata must be available when this runs.
        return new Sql92CustomerDbMetadataTypes(schemaToUse, TsEnvironment.getEnvironment().getCachedDatabaseMetadata());

      case TransformationServerProduct.TSPB:
      case TransformationServerProduct.TSES:
      case TransformationServerProduct.TSDS:
      case TransformationServerProduct.TSKAFKA:
        return new PbCustomerDbMetadataTypes(schemaToUse);
      case TransformationServerProduct.TSPOSTGRESQL:
        return new PostgreSQLCustomerDbMetadataTypes(schemaToUse);
      case TransformationServerProduct.TSMYSQL:
        // MySQL is the other branch that passes the environment's cached database metadata to its
        // constructor.
        return new MysqlCustomerDbMetadataTypes(schemaToUse, TsEnvironment.getEnvironment().getCachedDatabaseMetadata());

      // Product codes without a case fail fast here in the same way as in
      // newTableChecksumCalculator.
      case TransformationServerProduct.TSNEWPRODUCT:
      default:
        throw new AssertionError();
    }

  }

}
