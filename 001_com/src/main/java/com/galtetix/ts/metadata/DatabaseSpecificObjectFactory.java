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
    // Every case below either assigns a value or throws, so null is never returned.
    TableChecksumCalculator checksumCalc = null;
    // Each product handled here needs a matching case in newCustomerDbMetadataTypes, since both
    // switches throw for unlisted products.
    switch (TransformationServerProduct.getProduct()) {
      case 8:
        checksumCalc = new OracleRedoTableChecksumCalculator();
        break;
      case 6:
        checksumCalc = new OracleTableChecksumCalculator();
        break;
      case 1:
        checksumCalc = new UdbTableChecksumCalculator();
        break;
      case 4:
        checksumCalc = new MssqlTableChecksumCalculator();
        break;
      case 7:
        checksumCalc = new SybaseTableChecksumCalculator();
        break;
      case 11:
        checksumCalc = new IdsTableChecksumCalculator();
        break;
      case 15:
      case 18:
        checksumCalc = new NetezzaTableChecksumCalculator();
        break;
      case 13:
        checksumCalc = new Db2zTableChecksumCalculator();
        break;
      case 3:
        checksumCalc = new TdTableChecksumCalculator();
        break;
      case 16:
        checksumCalc = new Sql92TableChecksumCalculator();
        break;
      case 2:
      case 5:
      case 10:
      case 19:
        checksumCalc = new PbTableChecksumCalculator();
        break;
      case 21:
        checksumCalc = new PostgreSQLTableChecksumCalculator();
        break;
      case 22:
        checksumCalc = new MysqlTableChecksumCalculator();
        break;

      // -999 and any unlisted product raise AssertionError rather than returning null.
      case -999:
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
    // Products 6 and 8 share the Oracle metadata types, although their checksum calculators
    // differ.
    switch (TransformationServerProduct.getProduct()) {
      case 6:
      case 8:
        return new OracleCustomerDbMetadataTypes(schemaToUse);
      case 3:
        return new TdCustomerDbMetadataTypes(schemaToUse);
      case 1: {
        // This cast assumes product 1 always runs with a TsUdbEnvironment; any other environment
        // throws ClassCastException. The database version selects the UDB variant.
        TsUdbEnvironment env = (TsUdbEnvironment) TsEnvironment.getEnvironment();
        return UdbCustomerDbMetadataTypesFactory.getUdbCustomerDbMetadataTypes(env.getDatabaseVersion(), schemaToUse);
      }
      case 7:
        return new SybaseCustomerDbMetadataTypes(schemaToUse);
      case 4:
        return new MssqlCustomerDbMetadataTypes(schemaToUse);
      case 11:
        return new IdsCustomerDbMetadataTypes(schemaToUse);
      case 13:
        return new Db2zCustomerDbMetadataTypes(schemaToUse);

      case 15:
      case 18:
        return new NetezzaCustomerDbMetadataTypes(schemaToUse);
      case 16:
        // The SQL92 and MySQL variants also receive the cached database metadata.
        return new Sql92CustomerDbMetadataTypes(schemaToUse, TsEnvironment.getEnvironment().getCachedDatabaseMetadata());

      case 2:
      case 5:
      case 10:
      case 19:
        return new PbCustomerDbMetadataTypes(schemaToUse);
      case 21:
        return new PostgreSQLCustomerDbMetadataTypes(schemaToUse);
      case 22:
        return new MysqlCustomerDbMetadataTypes(schemaToUse, TsEnvironment.getEnvironment().getCachedDatabaseMetadata());

      case -999:
      default:
        throw new AssertionError();
    }

  }

}
