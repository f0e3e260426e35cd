/*
 * Turns a configured product name into an integer code and ProductId, and answers, for the single
 * product the process runs as, which features, display names and default ports apply. Every static
 * query reads the current product through getProduct or getProductId, which delegate to the one
 * TransformationServerProductImpl held in prod, so all of them see the same fixed product. Most
 * capability checks are switches over the integer codes, and codes a switch does not list fall to
 * a default that throws, so adding a product means adding cases to each switch that should accept
 * it. formalizeTransformationServerProduct only maps text and does not read prod.
 */
package com.galtetix.ts;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.util.CachedCdcLicense;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.db2.Db2UdbDatabaseVersion;

public class TransformationServerProduct
{
  // Database Product strings
  static final String SQL92 = "SQL92";
  static final String NETEZZA_CDC = "NETEZZA_CDC";
  static final String INFORMIX = "INFORMIX";
  static final String DS = "DS";
  static final String SYBASE = "SYBASE";
  static final String ORAREDO = "ORAREDO";
  static final String ORATRIG = "ORATRIG";
  static final String UDB = "UDB";
  static final String TD = "TD";
  static final String MSSQL = "MSSQL";
  static final String PB = "PB";
  static final String ES = "ES";
  /**
   * The constant is named NETEZZA_DR but its text is NETEZZA_RS, so that is the input that selects
   * NetezzaDR.
   */
  static final String NETEZZA_DR = "NETEZZA_RS";
  static final String KAFKA = "KAFKA";
  // Product integer values
  public final static int TSNEWPRODUCT = -999;
  /**
   * Codes returned by getProduct and switched on throughout; 9 and 12 are not assigned here, and
   * TSNEWPRODUCT uses the negative value -999.
   */
  public final static int TSUDB = 1;
  public final static int TSPB = 2;
  public final static int TSTERADATA = 3;
  public final static int TSMSSQL = 4;
  public final static int TSES = 5;
  public final static int TSORACLE_TRIGGER = 6;
  public final static int TSSYBASE = 7;
  public final static int TSORACLE_REDO = 8;
  public final static int TSDS = 10;
  public final static int TSINFORMIX = 11;
  public final static int TSDB2Z = 13;
  public final static int TsZClassic = 14;
  public final static int NetezzaCDC = 15;
  public final static int TSSQL92 = 16;
  public final static int IIDRQrep = 17;
  public final static int TSKAFKA = 19;
  
  public final static int NetezzaDR = 18;

  // Integer reference for what product we're running
  public enum ProductId
  {
    /**
     * Each constant carries the integer code of the same product, so the enum from getProductId
     * and the int from getProduct name the same product by two routes.
     */
    TSNEWPRODUCT(      TransformationServerProduct.TSNEWPRODUCT),
    TsDb2udb(          TransformationServerProduct.TSUDB),
    TsPointbase(       TransformationServerProduct.TSPB),
    TsTeradata(        TransformationServerProduct.TSTERADATA),
    TsMssql(           TransformationServerProduct.TSMSSQL),
    TsES(              TransformationServerProduct.TSES),
    TsOracleTrigger(   TransformationServerProduct.TSORACLE_TRIGGER),
    TsSybase(          TransformationServerProduct.TSSYBASE),
    TsOracleRedo(      TransformationServerProduct.TSORACLE_REDO),
    TsDataStage(       TransformationServerProduct.TSDS),
    TsInformix(        TransformationServerProduct.TSINFORMIX),
    TsDb2Z(            TransformationServerProduct.TSDB2Z),
    TsZClassic(        TransformationServerProduct.TsZClassic),
    NetezzaCDC(        TransformationServerProduct.NetezzaCDC),
    TsSql92(           TransformationServerProduct.TSSQL92),
    IIDRQrep(          TransformationServerProduct.IIDRQrep),
    NetezzaDR(         TransformationServerProduct.NetezzaDR),
    TsKafka(           TransformationServerProduct.TSKAFKA);

    private final int value;

    private ProductId(final int value)
    {
        this.value = value;
    }
  }

  // Each implementation will init prod
  private static final TransformationServerProductImpl prod;

  /**
   * prod is assigned once here during class initialization, so every query sees the same product
   * for the life of the class, and the implementation created here decides the answer of every
   * method below.
   */
  static
  {
    prod = new ConstantTransformationServerProduct();
  }

  /**
   * Default listening ports picked by getDefaultTcpPort; TSORACLE_TRIGGER and TSORACLE_REDO share
   * DEFAULT_ORA_TCP_PORT, and the remote-reader port takes precedence over all of them.
   */
  private static final int DEFAULT_JSQL_TCP_PORT = 10501;
  private static final int DEFAULT_PB_TCP_PORT = 10601;
  private static final int DEFAULT_TD_TCP_PORT = 10701;
  private static final int DEFAULT_ES_TCP_PORT = 10801;
  private static final int DEFAULT_UDB_TCP_PORT = 10901;
  private static final int DEFAULT_ORA_TCP_PORT = 11001;
  private static final int DEFAULT_DS_TCP_PORT = 10401;
  private static final int DEFAULT_SYBASE_TCP_PORT = 10301;
  private static final int DEFAULT_INFORMIX_TCP_PORT = 10201;
  private static final int DEFAULT_NETEZZACDC_TCP_PORT = 11301;
  private static final int DEFAULT_SQL92_TCP_PORT = 11401;
  private static final int DEFAULT_MONITOR_DB_TCP_PORT = 11501;
  private static final int DEFAULT_NETEZZADR_TCP_PORT = 11601;
  private static final int DEFAULT_KAFKA_TCP_PORT = 11701;
  private static final int DEFAULT_REMOTE_READER_TCP_PORT = 11201;

  /**
   * Matches productName case-insensitively against the product strings and returns the code and
   * enum pair, e.g. "oraredo" gives TSORACLE_REDO (8) with ProductId.TsOracleRedo and "netezza_rs"
   * gives NetezzaDR (18). A null or unrecognised name matches no branch, because equalsIgnoreCase
   * returns false for null, and ends in the RuntimeException. The TSUDB starting values are
   * overwritten by every matching branch, so they never reach the result on their own.
   */
  static ProductInfo formalizeTransformationServerProduct(String productName)
  {
    int product = TSUDB;
    ProductId productId = ProductId.TsDb2udb;

    if (ES.equalsIgnoreCase(productName))
    {
      product = TSES;
      productId = ProductId.TsES;
    } 
    else if (PB.equalsIgnoreCase(productName))
    {
      product = TSPB;
      productId = ProductId.TsPointbase;
    } 
    else if (MSSQL.equalsIgnoreCase(productName))
    {
      product = TSMSSQL;
      productId = ProductId.TsMssql;
    } 
    else if (TD.equalsIgnoreCase(productName))
    {
      product = TSTERADATA;
      productId = ProductId.TsTeradata;
    } 
    else if (UDB.equalsIgnoreCase(productName))
    {
      product = TSUDB;
      productId = ProductId.TsDb2udb;
    } 
    else if (ORATRIG.equalsIgnoreCase(productName))
    {
      product = TSORACLE_TRIGGER;
      productId = ProductId.TsOracleTrigger;
    } 
    else if (ORAREDO.equalsIgnoreCase(productName))
    {
      product = TSORACLE_REDO;
      productId = ProductId.TsOracleRedo;
    }
    else if (SYBASE.equalsIgnoreCase(productName))
    {
      product = TSSYBASE;
      productId = ProductId.TsSybase;
    }
    else if (DS.equalsIgnoreCase(productName))
    {
      product = TSDS;
      productId = ProductId.TsDataStage;
    }
    else if (INFORMIX.equalsIgnoreCase(productName))
    {
      product = TSINFORMIX;
      productId = ProductId.TsInformix;
    }
    else if (NETEZZA_CDC.equalsIgnoreCase(productName))
    {
      product = NetezzaCDC;
      productId = ProductId.NetezzaCDC;
    }
    else if (NETEZZA_DR.equalsIgnoreCase(productName))
    {
      product = NetezzaDR;
      productId = ProductId.NetezzaDR;
    }
    else if (SQL92.equalsIgnoreCase(productName))
    {
      product = TSSQL92;
      productId = ProductId.TsSql92;
    }
    else if (KAFKA.equalsIgnoreCase(productName))
    {
      product = TSKAFKA;
      productId = ProductId.TsKafka;
    }
    else if ("TSNEWPRODUCT".equalsIgnoreCase(productName))
    {
      product = TSNEWPRODUCT;
      productId = ProductId.TSNEWPRODUCT;
    }
    else
      throw new RuntimeException("Product is invalid. Re-run installer."); // Bounds checking

    return new ProductInfo(product,productId);
  }

  /**
   * Current product 
   * (e.g. ES, PB).
   * @return integer value corresponding to the product
   */
  public static int getProduct()
  {
    return prod.getProduct();
  }

  /**
   * Enum for what product we're running
   * @return enum that corresponds to the product we're running
   */
  public static ProductId getProductId()
  {
    return prod.getProductId();
  }

  /**
   * @return true if the product is supported as a source and isn't PointBase.
   */
  public static boolean isCdcProduct()
  {
    // Example: TSPB passes isSourceSupported but is excluded here, giving false; a code that
    // isSourceSupported does not list throws AssertionError from there instead.
    boolean isCdc = (isSourceSupported() && getProduct() != TSPB);
    return isCdc;
  }

  /**
   * @return true if the product is ORATRIG
   */
  public static boolean isTriggerProduct()
  {
    boolean isTrigger = (getProduct() == TSORACLE_TRIGGER);
    return isTrigger;
  }

  public static boolean isProductUsingTransactionQueues()
  {
    // Example: TSORACLE_TRIGGER counts as a CDC product but is trigger-based, so it gives false,
    // while TSUDB gives true.
    boolean usesQueues = isCdcProduct() && !isTriggerProduct();
    return usesQueues;
  }

  public static boolean isDataStage()
  {
    return getProductId() == ProductId.TsDataStage;
  }

  public static boolean isEventServer()
  {
    return getProductId() == ProductId.TsES;
  }

  public static boolean isProductAsUserExit()
  {
    return ( getProductId() == ProductId.TsDataStage || getProductId() == ProductId.TsES );
  }

  public static boolean isDdlReplicationSupported()
  {
    int product = getProduct();
    
    // Only TSUDB and TSORACLE_REDO report DDL replication; every other code, listed or not, gives
    // false without throwing.
    if (product == TSUDB || product == TSORACLE_REDO)
       return true;
    else
       return false;
  }

  /**
   * @return false for TSTERADATA, TSSQL92, TSKAFKA, Netezza, DataStage and EventServer.
   */
  public static boolean isSourceSupported()
  {
    // Codes without a case here, namely TSDB2Z, TsZClassic, IIDRQrep and TSNEWPRODUCT, reach the
    // default and throw AssertionError, which also propagates out of isCdcProduct and
    // isProductUsingTransactionQueues.
    switch (getProduct())
    {
      case TSUDB:           // CDC source
      case TSPB:            // Timestamp-based source
      case TSMSSQL:         // CDC source
      case TSORACLE_TRIGGER:// trigger-based source
      case TSSYBASE:        // CDC source
      case TSORACLE_REDO:   // CDC source
      case TSINFORMIX:
        return true;
      case TSTERADATA:
      case TSSQL92:         // virtual CDC target
    	case TSKAFKA:         // virtual CDC target    	
      case TSES:
      case TSDS:
      case NetezzaCDC:      // virtual CDC target
      case NetezzaDR:
        return false;
      default:
        throw new AssertionError();
    }
  }

  /**
   * @return false for trigger-based, TSINFORMIX, TSTERADATA, TSSQL92, TSKAFKA, Netezza, DataStage, EventServer.
   */
  public static boolean isSharedScrapeSupported()
  {
    // Differs from isSourceSupported in that TSINFORMIX and TSORACLE_TRIGGER return false here;
    // the same four unlisted codes throw.
    switch (getProduct())
    {
      case TSUDB:           // CDC source
      case TSMSSQL:         // CDC source
      case TSSYBASE:        // CDC source
      case TSORACLE_REDO:   // CDC source
      case TSPB:            // Timestamp-based source
        return true;
      case TSINFORMIX:		// CDC source, not yet
      case TSORACLE_TRIGGER:// Trigger-based source
      case TSTERADATA:
      case TSSQL92:         // virtual CDC target
      case TSKAFKA:         // virtual CDC target        
      case TSES:
      case TSDS:
      case NetezzaCDC:      // CDC target (virtual)
      case NetezzaDR:
        return false;
      default:
        throw new AssertionError();
    }
  }

  /**
   * @return false for TSPB, TSTERADATA, TSES, TSDS, TSSQL92, TSKAFKA and Netezza.
   */
  public static boolean isMdsIntegrationSupported()
  {
    // Same true set as isSourceSupported except TSPB, which returns false here; unlisted codes
    // throw as in the other switches.
    switch (getProduct())
    {
      case TSUDB:           // CDC source
      case TSMSSQL:         // CDC source
      case TSORACLE_TRIGGER:// Trigger-based source
      case TSSYBASE:        // CDC source
      case TSORACLE_REDO:   // CDC source
      case TSINFORMIX:
        return true;
      case TSPB:            // Timestamp-based source
      case TSTERADATA:
      case TSES:
      case TSDS:
      case NetezzaCDC:      // virtual CDC target
      case TSSQL92:         // virtual CDC target
      case TSKAFKA:
      case NetezzaDR:
        return false;
      default:
        throw new AssertionError();
      }
    }

    /**
     * True for both the redo and trigger codes; isOracleRedo narrows this to TSORACLE_REDO.
     */
    public static boolean isOracle()
    {
    int product = getProduct();
    if (product == TSORACLE_REDO || product == TSORACLE_TRIGGER)
      return true;
    else
      return false;
  }

  public static boolean isOracleRedo()
  {
    int product = getProduct();
    if (product == TSORACLE_REDO)
      return true;
    else
      return false;
  }

  public static boolean isInformix()
  {
    return (getProduct() == TSINFORMIX);
  }

  public static boolean isSybase()
  {
    if (getProduct() == TSSYBASE)
      return true;
    else
      return false;
  }



  public static boolean isUDB()
  {
    if (getProduct() == TSUDB)
      return true;
    else
      return false;
  }
  
  /**
   * Tests NetezzaCDC only; NetezzaDR has its own check in isNetezzaDR.
   */
  public static boolean isNetezza()
  {
    if (getProduct() == NetezzaCDC)
      return true;
    else
      return false;
  }

  public static boolean isNetezzaDR()
  {
    if (getProduct() == NetezzaDR)
      return true;
    else
      return false;
  }
  
  public static boolean isSql92()
  {
    return (getProduct() == TSSQL92);
  }

  public static boolean isMssql()
  {
    return (getProduct() == TSMSSQL);
  }

  public static boolean isTeradata()
  {
    return (getProduct() == TSTERADATA);
  }
  
  public static boolean isKafka()
  {
    return (getProduct() == TSKAFKA);    
  }
  
  /**
   * Returns true if this environment is db2 db2-udb 98 or greater.
   *
   * @return true if this environment is db2 db2-udb 98 and up
   */
  public static boolean isDB2UDBPureScale()
  {
    // Checked first so the cast below is reached only when the product is TSUDB; for other
    // products no database version is read.
    if (!isUDB())
      return false;
    else
    {
    	Db2UdbDatabaseVersion version = (Db2UdbDatabaseVersion)TsEnvironment.getEnvironment().getDatabaseVersion();
      // A null version gives false rather than failing.
      if (version != null && version.isDb2Udb98AndUp())
        return true;
      else
        return false;
    }
  }

  /**
   * This is for UDB v10.1 or greater
   * @return true if UDB V10.1 or greater
   */

  public static boolean supportsTemporalTable()
  {
    // && short-circuits, so the UDB version helper is consulted only when the product is TSUDB.
    if (getProduct() == TSUDB && TsUdbEnvironment.isDb2Udb101AndUp())
      return true;
    else
      return false;
  }
  /**
   * This is for UDB 10.5 or greater
   * @return true if UDB V10.5 or greater
   */

  public static boolean supportsMultipleTableOrganizations()
  {
    if (getProduct() == TSUDB && TsUdbEnvironment.isDb2Udb105AndUp())
      return true;
    else
      return false;
  }

  public static boolean supportsDuplicateKeyHandling()
  {
    // Only TSSQL92 is excluded; every other code, including ones no switch lists, returns true.
    if (getProduct() != TSSQL92)
      return true;
    else
      return false;
  }

  public static boolean supportsEndOnError()
  {
    if (getProduct() != TSSQL92)
      return true;
    else
      return false;
  }

  public static boolean supportsIDAAParkTableOnError()
  {
    if (getProduct() == NetezzaCDC)
      return true;
    else
      return false;
  }

  public static boolean supportsParkTableOnError()
  {
    int product = getProduct();

    // True for every code except TSDS, TSES and NetezzaCDC; NetezzaCDC is excluded here while
    // supportsIDAAParkTableOnError returns true only for it.
    if((product != TSDS) && (product != TSES) && (product != NetezzaCDC))
      return true;
    else
      return false;
  }
  
  public static boolean supportsCreateTable()
  {
    if (getProduct() == TSSQL92)
      return false;
    else
      return true;
  }

  public static boolean usesTargetBulkApply()
  {
    if (getProduct() == NetezzaCDC)
      return true;
    else
      return false;
  }

  public static boolean isFixupRefreshSupported()
  {
    int product = getProduct();

    // Excludes NetezzaCDC, TSDS and TSSQL92; every other code returns true without throwing.
    if (product == NetezzaCDC || product == TSDS || product == TSSQL92)
      return false;
    else
      return true;
  }

  public static String getProductNameForMc()
  {
    // TSUDB gets a label of its own here; every other code falls through to getDatabaseName and so
    // throws for the codes that method does not list.
    switch (getProduct())
    {
      case TSUDB:    
        return "DB2 for LUW";
      default:
        return getDatabaseName();
    }
  }
  
  /**
   * Returns the product name corresponding to the license type.
   * The product name corresponding to the license will be returned, rather than a product name common to a family of products.
   *
   * @return return the result of CachedCdcLicense.getLicenseType().getProductName()
   */
  public static String getProductName()
  {
	// Read from the cached license type rather than from prod.
	return CachedCdcLicense.getLicenseType().getProductName();
  }

  /**
   * return the result of concatenating <code>getProductName()</code> with the result of
   * <code>getDatabaseName()</code>
   *
   * @return result of concatenating <code>getProductName()</code> with the result of
   * <code>getDatabaseName()</code>
   */
  public static String getProductNameWithDatabase()
  {
    // Produces "<license product name> (<database name>)" and throws whenever getDatabaseName
    // does.
    return getProductName() + " (" + getDatabaseName() + ")"; //$NON-NLS-2$
  }

  private static String getDatabaseName()
  {
    String databaseName;
    // TSPB, TSNEWPRODUCT, TSDB2Z, TsZClassic and IIDRQrep have no case and raise
    // NecessityException carrying the code.
    switch (getProduct())
    {
      case TSUDB:
        databaseName = "IBM DB2";
        break;
      case TSMSSQL:
        databaseName = "Microsoft SQL Server";
        break;
      case TSTERADATA:
        databaseName = "Teradata";
        break;
      case TSORACLE_REDO:
        databaseName = "Oracle";
        break;
      case TSORACLE_TRIGGER:
        databaseName = "Oracle - trigger";
        break;
      case TSSQL92:
        databaseName = "FlexRep";
        break;
      case TSSYBASE:
        databaseName = "Sybase";
        break;
      case TSINFORMIX:
        databaseName = "IBM Informix Dynamic Server";
        break;
      case TSES:
        databaseName = "Event Server";
        break;
      case TSDS:
        databaseName = "IBM InfoSphere DataStage";
        break;
      case NetezzaCDC:
        databaseName = "IBM Netezza";
        break;
      case NetezzaDR:
        databaseName = "IBM Netezza Replication Services";
        break;
      case TSKAFKA:
        databaseName = "Kafka";
        break;
      default:
        throw new NecessityException(getProduct());
    }
    return databaseName;
  }

  public static int getDefaultTcpPort()
  {
  	// Checked before the product switch, so a remote reader gets DEFAULT_REMOTE_READER_TCP_PORT
  	// whatever the product, and codes the switch does not list do not throw in that case.
  	if (TSUtils.isRemoteReader())
  		return DEFAULT_REMOTE_READER_TCP_PORT;
  
  	int tcpPort;
    // Example: TSINFORMIX gives DEFAULT_INFORMIX_TCP_PORT (10201); TSNEWPRODUCT and codes with no
    // case, such as TSDB2Z, throw AssertionError.
    switch (getProduct())
    {
      case TSPB:
        tcpPort = DEFAULT_PB_TCP_PORT;
        break;
      case TSTERADATA:
        tcpPort = DEFAULT_TD_TCP_PORT;
        break;
      case TSES:
        tcpPort = DEFAULT_ES_TCP_PORT;
        break;
      case TSUDB:
        tcpPort = DEFAULT_UDB_TCP_PORT;
        break;
      case TSORACLE_TRIGGER:
        tcpPort = DEFAULT_ORA_TCP_PORT;
        break;
      case TSORACLE_REDO:
        tcpPort = DEFAULT_ORA_TCP_PORT;
        break;
      case TSSYBASE:
        tcpPort = DEFAULT_SYBASE_TCP_PORT;
        break;
      case TSMSSQL:
        tcpPort = DEFAULT_JSQL_TCP_PORT;
        break;
      case TSDS:
        tcpPort = DEFAULT_DS_TCP_PORT;
        break;
      case TSINFORMIX:
        tcpPort = DEFAULT_INFORMIX_TCP_PORT;
        break;
      case NetezzaCDC:
        tcpPort = DEFAULT_NETEZZACDC_TCP_PORT;
        break;
      case TSSQL92:
        tcpPort = DEFAULT_SQL92_TCP_PORT;
        break;
      case NetezzaDR:
        tcpPort = DEFAULT_NETEZZADR_TCP_PORT;
        break;
      case TSKAFKA:
        tcpPort = DEFAULT_KAFKA_TCP_PORT;
        break;
      case TSNEWPRODUCT:
      default:
        throw new AssertionError();
    }
    return tcpPort;
  }

  /**
   * gets the jdbc driver port for the system's internal database
   *
   * @return TCP port number that jdbc driver will be listening on
   */
  public static int getDefaultMonitorDBTcpPort()
  {
    // The same port for every product, and unaffected by the remote-reader check.
    return DEFAULT_MONITOR_DB_TCP_PORT;
  }
}
