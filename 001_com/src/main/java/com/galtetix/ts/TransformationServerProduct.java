/*
 * Answers product-dependent questions for the running server by reading the current product number
 * from the single static delegate prod and mapping it to a capability flag, a display name or a
 * default TCP port. Most checks are switches over the int constants: several name specific
 * products and throw for any other number, while the rest fall back to a default answer.
 * formalizeTransformationServerProduct works apart from prod and turns a configured product name
 * into the matching int constant and ProductId pair. The int constants and ProductId carry the
 * same numbers, so a new product needs an entry in both.
 */
package com.galtetix.ts;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.util.CachedCdcLicense;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.db2.Db2UdbDatabaseVersion;

public class TransformationServerProduct {
    /**
     * Names accepted case-insensitively by formalizeTransformationServerProduct. They hold the
     * same texts as the public constants in TransformationServerProductIdentifier. NETEZZA_DR
     * holds the text NETEZZA_RS, so that is the name a configuration must use to select NetezzaDR.
     */
    static final String SQL92 = "SQL92";
    static final String NETEZZA_CDC = "NETEZZA_CDC";
    static final String INFORMIX = "INFORMIX";
    static final String DS = "DS";
    static final String SYBASE = "SYBASE";
    static final String ORAREDO = "ORAREDO";
    static final String ORATRIG = "ORATRIG";
    static final String UDB = "UDB";
    static final String DB2Z = "DB2Z";
    static final String TD = "TD";
    static final String MSSQL = "MSSQL";
    static final String PB = "PB";
    static final String ES = "ES";
    static final String NETEZZA_DR = "NETEZZA_RS";
    static final String KAFKA = "KAFKA";
    static final String KAFKATXCONSISTENTCONSUMER = "KAFKATXCONSISTENTCONSUMER";
    static final String POSTGRESQL = "POSTGRESQL";
    static final String MYSQL = "MYSQL";

    /**
     * Product number -999, selected by the name TSNEWPRODUCT. It has no case in isSourceSupported,
     * isTargetSupported, isSharedScrapeSupported or isMdsIntegrationSupported, so those throw
     * AssertionError for it. getDefaultTcpPort also throws for it unless the process is a remote
     * reader.
     */
    public static final int TSNEWPRODUCT = -999;

    /**
     * Numbers for the known products. ProductId below repeats each one; for example, TSORACLE_REDO
     * and TsOracleRedo are both 8. TsZClassic and IIDRQrep have no name in
     * formalizeTransformationServerProduct and no case in the switches that end in AssertionError,
     * so those switches throw for them.
     */
    public static final int TSUDB = 1;
    public static final int TSPB = 2;
    public static final int TSTERADATA = 3;
    public static final int TSMSSQL = 4;
    public static final int TSPOSTGRESQL = 21;
    public static final int TSMYSQL = 22;
    public static final int TSES = 5;
    public static final int TSORACLE_TRIGGER = 6;
    public static final int TSSYBASE = 7;
    public static final int TSORACLE_REDO = 8;
    public static final int TSDS = 10;
    public static final int TSINFORMIX = 11;
    public static final int TSDB2Z = 13;
    public static final int TsZClassic = 14;
    public static final int NetezzaCDC = 15;
    public static final int TSSQL92 = 16;
    public static final int IIDRQrep = 17;
    public static final int TSKAFKA = 19;
    public static final int KAFKATXCONSISTENTCONSUMERID = 20;

    public static final int NetezzaDR = 18;

    /**
     * Enum twin of the int constants. Each value stores, through the private constructor, the same
     * number as its int counterpart; for example, TsKafka holds 19 like TSKAFKA.
     */
    public enum ProductId {
        TSNEWPRODUCT(-999),
        TsDb2udb(1),
        TsPointbase(2),
        TsTeradata(3),
        TsMssql(4),
        TsES(5),
        TsOracleTrigger(6),
        TsSybase(7),
        TsOracleRedo(8),
        TsDataStage(10),
        TsInformix(11),
        TsDb2z(13),
        TsZClassic(14),
        NetezzaCDC(15),
        TsSql92(16),
        IIDRQrep(17),
        NetezzaDR(18),
        TsKafka(19),
        KafkaTxConsistentConsumer(20),
        TsPostgreSQL(21),
        TsMySql(22),
        ;
        private final int value;

        private ProductId(final int initProduct) {
            value = initProduct;
        }
    }

    /**
     * The one source of the current product for every query in this class. Because it is static
     * final, it is assigned once during class initialization and never replaced.
     */
    private static final TransformationServerProductImpl prod;

    static {
        prod = new ConstantTransformationServerProduct();
    }

    /**
     * Default listener ports, one per product. The two Oracle variants share one port, as do the
     * two Kafka products, and a remote reader overrides all of them.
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
    private static final int DEFAULT_SQL92_TCP_PORT        = 11401;
    /**
     * This port is not tied to a product; getDefaultMonitorDBTcpPort returns it whatever
     * getProduct answers.
     */
    private static final int DEFAULT_MONITOR_DB_TCP_PORT = 11501;
    private static final int DEFAULT_NETEZZADR_TCP_PORT = 11601;
    private static final int DEFAULT_KAFKA_TCP_PORT = 11701;
    private static final int DEFAULT_DB2Z_TCP_PORT = 11801;
    private static final int DEFAULT_POSTGRESQL_TCP_PORT = 11901;
    private static final int DEFAULT_MYSQL_TCP_PORT = 12001;
    /**
     * getDefaultTcpPort checks for a remote reader before it looks at the product, so a remote
     * reader gets 11201 even for TSNEWPRODUCT, which would otherwise throw.
     */
    private static final int DEFAULT_REMOTE_READER_TCP_PORT = 11201;

    /**
     * Compares the name case-insensitively against each accepted name in turn. For example,
     * "oraredo" gives 8 and TsOracleRedo, and "NETEZZA_RS" gives 18 and NetezzaDR. Every branch
     * assigns both values, so the TSUDB defaults set first reach the result only through the UDB
     * branch. A null, empty or unknown name matches no branch and ends in the RuntimeException,
     * because equalsIgnoreCase returns false for null.
     */
    static ProductInfo formalizeTransformationServerProduct(String productName) {
        int product = TSUDB;
        ProductId productId = ProductId.TsDb2udb;
        if (ES.equalsIgnoreCase(productName)) {
            product = TSES;
            productId = ProductId.TsES;
        } else if (PB.equalsIgnoreCase(productName)) {
            product = TSPB;
            productId = ProductId.TsPointbase;
        } else if (MSSQL.equalsIgnoreCase(productName)) {
            product = TSMSSQL;
            productId = ProductId.TsMssql;
        } else if (TD.equalsIgnoreCase(productName)) {
            product = TSTERADATA;
            productId = ProductId.TsTeradata;
        } else if (UDB.equalsIgnoreCase(productName)) {
            product = TSUDB;
            productId = ProductId.TsDb2udb;
        } else if (DB2Z.equalsIgnoreCase(productName)) {
            product = TSDB2Z;
            productId = ProductId.TsDb2z;
        } else if (ORATRIG.equalsIgnoreCase(productName)) {
            product = TSORACLE_TRIGGER;
            productId = ProductId.TsOracleTrigger;
        } else if (ORAREDO.equalsIgnoreCase(productName)) {
            product = TSORACLE_REDO;
            productId = ProductId.TsOracleRedo;
        } else if (SYBASE.equalsIgnoreCase(productName)) {
            product = TSSYBASE;
            productId = ProductId.TsSybase;
        } else if (DS.equalsIgnoreCase(productName)) {
            product = TSDS;
            productId = ProductId.TsDataStage;
        } else if (INFORMIX.equalsIgnoreCase(productName)) {
            product = TSINFORMIX;
            productId = ProductId.TsInformix;
        } else if (NETEZZA_CDC.equalsIgnoreCase(productName)) {
            product = NetezzaCDC;
            productId = ProductId.NetezzaCDC;
        } else if (NETEZZA_DR.equalsIgnoreCase(productName)) {
            product = NetezzaDR;
            productId = ProductId.NetezzaDR;
        } else if (SQL92.equalsIgnoreCase(productName)) {
            product = TSSQL92;
            productId = ProductId.TsSql92;
        } else if (KAFKA.equalsIgnoreCase(productName)) {
            product = TSKAFKA;
            productId = ProductId.TsKafka;
        } else if (KAFKATXCONSISTENTCONSUMER.equalsIgnoreCase(productName)) {
            product = KAFKATXCONSISTENTCONSUMERID;
            productId = ProductId.KafkaTxConsistentConsumer;
        } else if(MYSQL.equalsIgnoreCase(productName)){
            product = TSMYSQL;
            productId = ProductId.TsMySql;
        } else if(POSTGRESQL.equalsIgnoreCase(productName)) {
            product = TSPOSTGRESQL;
            productId = ProductId.TsPostgreSQL;
        } else if ("TSNEWPRODUCT".equalsIgnoreCase(productName)) {
            product=TSNEWPRODUCT;
            productId = ProductId.TSNEWPRODUCT;
        } else {
            throw new RuntimeException("Product is invalid. Re-run installer.");
        }

        return new ProductInfo(product, productId);
    }

    /**
     * Delegates to prod. Every check below that switches on an int number gets its answer through
     * this call.
     */
    public static int getProduct() {
        return prod.getProduct();
    }

    /**
     * @return The product type. See the ProductId enum on top of this class
     */
    public static ProductId getProductId() {
        return prod.getProductId();
    }

    /**
     * Whether the product can act as a CDC source (Pointbase excluded).
     * @return
     */
    public static boolean isCdcProduct() {
        // isSourceSupported runs first, so an unlisted product throws AssertionError here too. The
        // extra test removes TSPB, which isSourceSupported accepts as a source. For example,
        // TSMSSQL gives true and TSPB gives false.
        return isSourceSupported() && getProduct() != TSPB;
    }

    /**
     * Whether changes are captured with triggers
     * @return
     */
    public static boolean isTriggerProduct() {
        // Only TSORACLE_TRIGGER counts; TSORACLE_REDO gives false.
        return getProduct() == TSORACLE_TRIGGER;
    }

    /**
     * Whether the product is a CDC source that does not capture with triggers
     */
    public static boolean isProductUsingTransactionQueues() {
        // Examples: TSORACLE_REDO is a CDC source and not a trigger product, so it gives true.
        // TSORACLE_TRIGGER gives false. TSKAFKA also gives false because it is not a source.
        return (isCdcProduct() && !isTriggerProduct());
    }

    /**
     * For the products DS and ES the driver is used as a User Exit, not normally
     */
    public static boolean isDataStage () {
        // Compares the enum instead of the int. The answer is the same because TsDataStage and
        // TSDS are both 10.
        return getProductId() == ProductId.TsDataStage;
    }

    public static boolean isEventServer () {
        return getProductId() == ProductId.TsES;
    }

    /**
     * True only for TsDataStage or TsES; every other product gives false without an exception.
     */
    public static boolean isProductAsUserExit() {
        return isDataStage() || isEventServer();
    }

    /**
     * DDL change replication is currently supported only for UDB and Oracle redo
     *
     * @return
     */
    public static boolean isDdlReplicationSupported() {
        // Only product 1 or 8 gives true. Every other number, including unknown ones, gives false
        // without an exception.
        final int product = getProduct();
        if (product == TSUDB || product == TSORACLE_REDO) {
            return true;
        }
         return false;
    }

    /**
     * Whether the product can be used as a source. For the target side see
     * {@link TransformationServerProduct#isTargetSupported()}.
     */
    public static boolean isSourceSupported() {
        // Each listed number returns a fixed answer. TSNEWPRODUCT, TsZClassic, IIDRQrep and any
        // other unlisted number reach the default and throw AssertionError, so a new product must
        // be added to this switch.
        switch (getProduct()) {
            case NetezzaDR:
            case NetezzaCDC:
            case TSDS:
            case TSTERADATA:
            case TSES:
            case TSSQL92:
            case TSKAFKA:
            case KAFKATXCONSISTENTCONSUMERID:
                return false;
            case TSMSSQL:
            case TSPB:
            case TSUDB:
            case TSDB2Z:
            case TSMYSQL:
            case TSPOSTGRESQL:
            case TSSYBASE:
            case TSORACLE_TRIGGER:
            case TSORACLE_REDO:
            case TSINFORMIX:
                return true;
            default:
                throw new AssertionError();
        }
    }

    /**
     * Whether the product can be used as a target.
     */
    public static boolean isTargetSupported() {
        // Follows the same pattern as isSourceSupported. Only TSPOSTGRESQL, TSMYSQL and TSDB2Z are
        // sources without target support, and an unlisted number throws AssertionError.
        switch (getProduct()) {
            case TSPOSTGRESQL:
            case TSMYSQL:
            case TSDB2Z:
                return false;
            case TSDS:
            case NetezzaDR:
            case NetezzaCDC:
            case TSES:
            case TSPB:
            case TSUDB:
            case TSTERADATA:
            case TSMSSQL:
            case TSORACLE_TRIGGER:
            case TSSYBASE:
            case TSORACLE_REDO:
            case TSINFORMIX:
            case TSSQL92:
            case TSKAFKA:
            case KAFKATXCONSISTENTCONSUMERID:
                return true;
            default:
                throw new AssertionError();
        }
    }

    /**
     * Whether the product supports shared scrape.
     *
     * @return
     */
    public static boolean isSharedScrapeSupported() {
        // Ten listed products give false and eight give true. Any other number throws
        // AssertionError. TSORACLE_TRIGGER is a source that gets false here, while TSORACLE_REDO
        // gets true.
        switch (getProduct()) {
            case TSDS:
            case NetezzaDR:
            case NetezzaCDC:
            case TSES:
            case TSSQL92:
            case TSKAFKA:
            case KAFKATXCONSISTENTCONSUMERID:
            case TSORACLE_TRIGGER:
            case TSTERADATA:
            case TSINFORMIX:
                return false;
            case TSMSSQL:
            case TSPB:
            case TSUDB:
            case TSSYBASE:
            case TSORACLE_REDO:
            case TSDB2Z:
            case TSPOSTGRESQL:
            case TSMYSQL:
                return true;
            default:
                throw new AssertionError();
        }
    }

    /**
     * Whether MDS integration is supported for the product.
     *
     * @return
     */
    public static boolean isMdsIntegrationSupported() {
        // Nine listed products give false and nine give true, and any other number throws
        // AssertionError. TSPB is a source but gets false here.
        switch (getProduct()) {
            case TSPB:
            case TSDS:
            case TSES:
            case NetezzaDR:
            case NetezzaCDC:
            case TSSQL92:
            case TSKAFKA:
            case KAFKATXCONSISTENTCONSUMERID:
            case TSTERADATA:
                return false;
            case TSMSSQL:
            case TSUDB:
            case TSSYBASE:
            case TSORACLE_REDO:
            case TSINFORMIX:
            case TSORACLE_TRIGGER:
            case TSDB2Z:
            case TSPOSTGRESQL:
            case TSMYSQL:
                return true;
            default:
                throw new AssertionError();
        }
    }

    /**
     * Checks if database is Oracle.
     *
     * @return
     */
  public static boolean isOracle() {
      // The switch has no default, so every other number, including unknown ones, falls out of it
      // and returns false.
      switch (getProduct()) {
          case TSORACLE_REDO:
          case TSORACLE_TRIGGER:
              return true;
      }
     return false;
  }

    public static boolean isOracleRedo() {
        switch (getProduct()) {
            case TSORACLE_REDO:
                return true;
        }
        return false;
    }

    public static boolean isInformix() {
        return getProduct() == TSINFORMIX;
    }

    public static boolean isPostgreSQL(){
       return getProduct() ==  TSPOSTGRESQL;
    }

    public static boolean isMysql(){
        return getProduct() ==  TSMYSQL;
    }

  public static boolean isSybase() {
        switch (getProduct()) {
            case TSSYBASE:
                return true;
        }
        return false;
    }

    public static boolean isUDB() {
        switch (getProduct()) {
            case TSUDB:
                return true;
        }
        return false;
    }

    public static boolean isDb2Z() {
        switch (getProduct()) {
        case TSDB2Z:
            return true;
        }
        return false;
    }

    /**
     * True for TSUDB or TSDB2Z.
     */
    public static boolean isDb2() {
        return isUDB() || isDb2Z();
    }

    /**
     * Only NetezzaCDC gives true. NetezzaDR gives false here and is tested by isNetezzaDR instead.
     */
    public static boolean isNetezza() {
        switch(getProduct()) {
            case NetezzaCDC:
                return true;
            default:
                return false;
        }
    }

    public static boolean isNetezzaDR() {
        switch(getProduct()) {
        case NetezzaDR:
            return true;
        default:
            return false;
    }
    }

    /**
     * Product identifier FlexRep.
     * @return
     */
    public static boolean isSql92() {
        // TSSQL92 is also the product that getDatabaseName names FlexRep.
        return (getProduct() == TSSQL92);
    }

    public static boolean isMssql(){
        return (getProduct() == TSMSSQL);
    }

    public static boolean isTeradata() {
        return ( getProduct() == TSTERADATA);
    }

    public static boolean isKafka() {
        return ( getProduct() == TSKAFKA);
    }

    public static boolean isDB2UDBPureScale() {
        if (!isUDB()) {
            return false;
        }
        // The cast is reached only for UDB, after the early return above. A null version gives
        // false instead of an exception.
        final Db2UdbDatabaseVersion version = (Db2UdbDatabaseVersion) TsEnvironment.getEnvironment().getDatabaseVersion();
        final boolean is = (version != null && version.isDb2Udb98AndUp());
        return is;
    }

    public static boolean isKafkaTxConsistentConsumer() {
        return ( getProduct() == KAFKATXCONSISTENTCONSUMERID);
    }

    /**
     * Returns true when the product in use supports temporal tables (DB2 UDB 10.1 and up).
     *
     * @return
     */
    public static boolean supportsTemporalTable() {
        // The && short-circuits, so TsUdbEnvironment is queried only when the product is UDB.
        if (getProduct() == TSUDB && TsUdbEnvironment.isDb2Udb101AndUp()) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the product in use supports multiple table organizations, such as
     * row versus columnar data (DB2 UDB 10.5 and up).
     *
     * @return true if multiple table organizations is supported, false otherwise.
     */
    public static boolean supportsMultipleTableOrganizations() {
        // Uses the same short-circuit as supportsTemporalTable, so the version check runs only for
        // UDB.
        if (getProduct() == TSUDB && TsUdbEnvironment.isDb2Udb105AndUp()) {
            return true;
        }
        return false;
    }

    /**
     * For all products except flexrep duplicate key handling is supported.
     * @return
     */
    public static boolean supportsDuplicateKeyHandling() {
        // Only 16 gives false. Unknown numbers, including TSNEWPRODUCT, give true here.
        if (getProduct() != TSSQL92) {
            return true;
        }
        return false;
    }

    /*
     * End-on-error feature supported on all products, except FlexRep
     */
    public static boolean supportsEndOnError() {
        // Same rule as supportsDuplicateKeyHandling: only TSSQL92 gives false, and every other
        // number gives true.
        if (getProduct() != TSSQL92) {
            return true;
        }
        return false;
    }

    /**
     * Park table on error for IDAA is supported only for NetezzaCDC.
     * @return
     */
    public static boolean supportsIDAAParkTableOnError() {
        if (getProduct() == NetezzaCDC) {
            return true;
        }
        return false;
    }

    /**
     * These products have no optional park table support:
     *      - DataStage
     *      - Event Server
     * @return
     */
    public static boolean supportsParkTableOnError() {
        // The default covers every other number, known or not, so this check never throws.
        switch (getProduct()) {
            case TSES:
            case TSDS:
                return false;
            default:
                return true;
        }
    }

    /**
     * Create table is not supported for
     * <li> FlexRep
     *
     * @return
     */
    public static boolean supportsCreateTable() {
        if (getProduct() == TSSQL92) {
            return false;
        }
        return true;
    }

    /**
     * Only NetezzaCDC uses target bulk apply for refresh.
     * @return
     */
    public static boolean usesTargetBulkApplyForRefresh()
    {
        switch(getProduct())
        {
        case NetezzaCDC:
            return true;
        default:
            return false;
        }
    }

    /**
     * Fixup refresh is supported on all products, except
     * <li>NetezzaCDC
     * <li>DataStage
     * <li>FlexRep
     */
    public static boolean isFixupRefreshSupported()
    {
        // The default gives true for every other number, including unknown ones.
        switch(getProduct())
        {
        case NetezzaCDC:
        case TSDS:
        case TSSQL92:
            return false;
        default:
            return true;
        }
    }

    /**
     * Archive-only mode is supported for Oracle redo and Microsoft SQL Server.
     * @return
     */
    public static boolean isArchiveOnlyModeSupported() {
        switch (getProduct()) {
        case TSORACLE_REDO:
        case TSMSSQL:
            return true;
        default:
            return false;
        }
    }

    /** @return a specific name for DB2 LUW and Db2 for z/OS, else the database name */
    public static String getProductNameForMc() {
        // Products other than TSUDB and TSDB2Z go to getDatabaseName. That method throws
        // NecessityException for numbers it has no case for, such as TSPB.
        switch (getProduct()) {
            case TSUDB:
                return "DB2 for LUW";
            case TSDB2Z:
                return "Remote Db2 for z/OS";
            default:
                return getDatabaseName();
        }
    }

    public static String getProductName() {
        // Taken from the cached license type, not from the product number, so it can be read
        // without prod.
        return CachedCdcLicense.getLicenseType().getProductName();
    }

    public static String getProductNameWithDatabase() {
        // Example: a license product name N with product TSMSSQL gives "N (Microsoft SQL Server)".
        // The call throws whenever getDatabaseName throws.
        return getProductName() + " (" + getDatabaseName() + ")";
    }

    private static String getDatabaseName() {
        String databaseName;
        // TSPB, TSNEWPRODUCT and the unlisted numbers have no case here and reach the
        // NecessityException, which carries the product number. For TSUDB and TSDB2Z this name
        // differs from the one in getProductNameForMc.
        switch (getProduct()) {
        case TSUDB:
            databaseName = "IBM DB2";
            break;
        case TSDB2Z:
            databaseName = "IBM Db2 for z/OS";
            break;
        case TSES:
            databaseName = "Event Server";
            break;
        case TSDS:
            databaseName = "IBM InfoSphere DataStage";
            break;
        case TSORACLE_REDO:
            databaseName = "Oracle";
            break;
        case TSORACLE_TRIGGER:
            databaseName = "Oracle - trigger";
            break;
        case TSMSSQL:
            databaseName = "Microsoft SQL Server";
            break;
        case TSSYBASE:
            databaseName = "Sybase";
            break;
        case TSTERADATA:
            databaseName = "Teradata";
            break;
        case TSINFORMIX:
            databaseName = "IBM Informix Dynamic Server";
            break;
        case TSSQL92:
            databaseName = "FlexRep";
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
        case KAFKATXCONSISTENTCONSUMERID:
            databaseName = "Kafka transactionally consistent consumer";
            break;
        case TSPOSTGRESQL:
            databaseName = "PostgreSQL";
            break;

        case TSMYSQL:
            databaseName = "MySql";
            break;

        default:
            throw new NecessityException(getProduct());
        }
        return databaseName;
    }

    /**
     * Get the default product level TCP port. A remote reader always uses its own port. See also
     * {@link TransformationServerProduct#getDefaultMonitorDBTcpPort()}
     */
    public static int getDefaultTcpPort() {
        // Checked before the product switch, so for a remote reader the product is never read.
        if (TSUtils.isRemoteReader()) {
            return DEFAULT_REMOTE_READER_TCP_PORT;
        }

        int tcpPort;
        // Examples: TSORACLE_TRIGGER and TSORACLE_REDO both give 11001, TSMSSQL gives 10501, and
        // KAFKATXCONSISTENTCONSUMERID gives 11701. TSNEWPRODUCT and any unlisted number throw
        // AssertionError.
        switch (getProduct()) {
        case TSUDB:
            tcpPort = DEFAULT_UDB_TCP_PORT;
            break;
        case TSDB2Z:
            tcpPort = DEFAULT_DB2Z_TCP_PORT;
            break;
        case TSES:
            tcpPort = DEFAULT_ES_TCP_PORT;
            break;
        case TSDS:
            tcpPort = DEFAULT_DS_TCP_PORT;
            break;
        case TSPB:
            tcpPort = DEFAULT_PB_TCP_PORT;
            break;
        case TSORACLE_REDO:
        case TSORACLE_TRIGGER:
            tcpPort = DEFAULT_ORA_TCP_PORT;
            break;
        case TSMSSQL:
            tcpPort = DEFAULT_JSQL_TCP_PORT;
            break;
        case TSSYBASE:
            tcpPort = DEFAULT_SYBASE_TCP_PORT;
            break;
        case TSTERADATA:
            tcpPort = DEFAULT_TD_TCP_PORT;
            break;
        case TSINFORMIX:
            tcpPort = DEFAULT_INFORMIX_TCP_PORT;
            break;
        case TSPOSTGRESQL:
            tcpPort = DEFAULT_POSTGRESQL_TCP_PORT;
            break;
        case TSMYSQL:
            tcpPort = DEFAULT_MYSQL_TCP_PORT;
            break;
        case NetezzaCDC:
            tcpPort = DEFAULT_NETEZZACDC_TCP_PORT;
            break;
        case TSSQL92:
            tcpPort = DEFAULT_SQL92_TCP_PORT;
            break;
        case TSNEWPRODUCT:
            throw new AssertionError();
        case NetezzaDR:
            tcpPort = DEFAULT_NETEZZADR_TCP_PORT;
            break;
        case TSKAFKA:
        case KAFKATXCONSISTENTCONSUMERID:
            tcpPort = DEFAULT_KAFKA_TCP_PORT;
            break;
        default:
            throw new AssertionError();
        }
        return tcpPort;
    }

    /**
     * Get the default TCP port for the monitoring database.
     */
    public static int getDefaultMonitorDBTcpPort() {
        return DEFAULT_MONITOR_DB_TCP_PORT;
    }

}
