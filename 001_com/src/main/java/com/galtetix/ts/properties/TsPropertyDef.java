/*
 * Describes one configurable server property: its name, value type, default, optional enumerated
 * values, validator, the products it applies to as a bit mask, and flags for documentation,
 * internal use, subscription, table and storage. The constructor checks that the default and any
 * enumeration entries match the declared type. It then registers the definition with TsProperties,
 * but only when the product mask shares a bit with thisProduct, which is derived once from
 * TransformationServerProduct at class initialisation. Callers such as
 * TsOracleRedoProperties.addIntoEngine create definitions for that registration alone.
 * convertToString renders values for display, preferring enumeration labels over plain type
 * conversion.
 */
package com.galtetix.ts.properties;

import com.galtetix.ts.TransformationServerProduct;

public class TsPropertyDef {
    /**
     * The constructor's switch accepts only these type codes; any other value makes construction
     * throw AssertionError.
     */
    public static final int TYPE_STRING = 0;
    public static final int TYPE_NUM = 1;
    public static final int TYPE_BOOLEAN = 2;

    /**
     * Each product owns one bit, so masks combine with OR and are tested with AND; PRODUCT_ALL
     * sets the low 22 bits, up to and including PRODUCT_TSNEWPRODUCT.
     */
    public static final int PRODUCT_ALL = 0x003FFFFF;
    public static final int PRODUCT_TSES = 0x0000001;
    public static final int PRODUCT_TSMSSQL = 0x00000002;
    public static final int PRODUCT_TSORACLE_TRIGGER = 0x00000004;
    public static final int PRODUCT_TSPB = 0x00000008;
    public static final int PRODUCT_TSSYBASE = 0x00000010;
    public static final int PRODUCT_TSTERADATA= 0x00000020;
    public static final int PRODUCT_TSUDB = 0x00000040;
    public static final int PRODUCT_TSSOLID = 0x00000080;
    public static final int PRODUCT_TSORACLE_REDO = 0x00000100;
    public static final int PRODUCT_TSDS = 0x00000400;
    public static final int PRODUCT_TSINFORMIX = 0x00000800;    
    public static final int PRODUCT_NETEZZA_CDC = 0x00001000;
    public static final int PRODUCT_SQL92_CDC = 0x00002000;
    public static final int PRODUCT_TSDB2DYNAMITE = 0x00004000;
    public static final int PRODUCT_NETEZZA_DR = 0x00008000;
    public static final int PRODUCT_TSKAFKA = 0x00010000;
    public static final int PRODUCT_KAFKATXCONSISTENTCONSUMER = 0x00020000;
    public static final int PRODUCT_TSDB2Z = 0x00040000;
    public static final int PRODUCT_TSPOSTGRESSQL = 0x00080000;
    public static final int PRODUCT_TSMYSQL = 0x00100000;
    public static final int PRODUCT_TSNEWPRODUCT = 0x00200000;

	/**
	 * Each derived mask starts from PRODUCT_ALL and clears the excluded bits;
	 * PRODUCT_WITH_DATABASE has the PRODUCT_TSKAFKA bit 0x00010000 cleared, so
	 * isApplicableToProduct(PRODUCT_TSKAFKA) on a definition using it returns false.
	 */
	public static final int PRODUCT_WITH_DATABASE = PRODUCT_ALL & ~(PRODUCT_TSDS | PRODUCT_TSKAFKA | PRODUCT_KAFKATXCONSISTENTCONSUMER);
    public static final int PRODUCT_WITH_SOURCE = PRODUCT_ALL & ~(PRODUCT_TSES | PRODUCT_TSTERADATA | PRODUCT_TSDS | PRODUCT_NETEZZA_CDC | PRODUCT_SQL92_CDC | PRODUCT_TSKAFKA);
    public static final int PRODUCT_WITH_SHAREDSCRAPE = PRODUCT_ALL & ~(PRODUCT_TSES | PRODUCT_TSORACLE_TRIGGER | PRODUCT_TSTERADATA | PRODUCT_TSDS | PRODUCT_TSINFORMIX | PRODUCT_NETEZZA_CDC | PRODUCT_SQL92_CDC | PRODUCT_NETEZZA_DR | PRODUCT_TSKAFKA);
    public static final int PRODUCT_WITH_CDC = PRODUCT_ALL & ~(PRODUCT_TSES | PRODUCT_TSPB | PRODUCT_TSTERADATA | PRODUCT_TSDS | PRODUCT_NETEZZA_CDC | PRODUCT_SQL92_CDC | PRODUCT_TSKAFKA);
    public static final int PRODUCT_WITH_TXQUEUE = PRODUCT_ALL & ~(PRODUCT_TSES | PRODUCT_TSORACLE_TRIGGER | PRODUCT_TSPB | PRODUCT_TSTERADATA | PRODUCT_TSDS | PRODUCT_NETEZZA_CDC | PRODUCT_SQL92_CDC | PRODUCT_TSKAFKA);
    public static final int PRODUCT_WITH_JDBC_APPLY = PRODUCT_ALL & ~(PRODUCT_NETEZZA_CDC | PRODUCT_NETEZZA_DR);
    public static final int PRODUCT_WITH_DB_AND_JDBC_APPLY = PRODUCT_ALL & ~(PRODUCT_TSDS | PRODUCT_NETEZZA_CDC | PRODUCT_NETEZZA_DR | PRODUCT_TSKAFKA | PRODUCT_KAFKATXCONSISTENTCONSUMER);
    public static final int PRODUCT_WITH_FASTLOAD_APPLY = PRODUCT_ALL & ~(PRODUCT_TSDS | PRODUCT_TSINFORMIX | PRODUCT_SQL92_CDC | PRODUCT_NETEZZA_DR | PRODUCT_TSKAFKA | PRODUCT_KAFKATXCONSISTENTCONSUMER);
    public static final int PRODUCT_WITH_CONTINUE_ON_ERROR = PRODUCT_ALL & ~(PRODUCT_SQL92_CDC | PRODUCT_NETEZZA_DR);
    /**
     * Built by OR rather than exclusion, so this mask is exactly 0x00000102: the
     * PRODUCT_TSORACLE_REDO and PRODUCT_TSMSSQL bits only.
     */
    public static final int PRODUCT_WITH_ARCHIVE_LOG_ONLY = PRODUCT_TSORACLE_REDO | PRODUCT_TSMSSQL;

    /**
     * Named booleans that keep the constructor's positional flag arguments readable at call sites
     * such as addIntoEngine.
     */
    public static final boolean DOCUMENTED = true;
    public static final boolean NOT_DOCUMENTED = false;
    public static final boolean INTERNAL = true;
    public static final boolean NOT_INTERNAL = false;
    public static final boolean REQUIRES_SUBSCRIPTION = true;
    public static final boolean SUBSCRIPTION_NOT_REQUIRED = false;
    public static final boolean REQUIRES_TABLE = true;
    public static final boolean TABLE_NOT_REQUIRED = false;
    public static final boolean PB_AND_FILE = true;
    public static final boolean PB_ONLY = false;

    /**
     * Computed during class initialisation; getThisProduct throws AssertionError, whatever the
     * assertion settings, for TSNEWPRODUCT or an unrecognised product, and the class then fails to
     * initialise.
     */
    public static final int thisProduct = getThisProduct();

    // This is the name of the "fastload_refresh_commit_after_max_operations" property.
    public static final String FASTLOAD_REFRESH_COMMIT_AFTER_MAX_OPERATIONS_PROP_NAME = "fastload_refresh_commit_after_max_operations";
    
    // This is the name of the "jdbc_refresh_commit_after_max_operations" property.
    public static final String JDBC_REFRESH_COMMIT_AFTER_MAX_OPERATIONS_PROP_NAME = "jdbc_refresh_commit_after_max_operations";
    
    // This is the name of the "differential_refresh_commit_after_max_operations" property.
    public static final String DIFFERENTIAL_REFRESH_COMMIT_AFTER_MAX_OPERATIONS_PROP_NAME = "differential_refresh_commit_after_max_operations";
        
    // This is the name of the "retry_attempts_during_failover" property.
    public static final String RETRY_ATTEMPTS_DURING_FAILOVER_PROP_NAME = "retry_attempts_during_failover";
    
    // This is the name of the "global_max_batch_size" property.
    public static final String GLOBAL_MAX_BATCH_SIZE_PROP_NAME = "global_max_batch_size";
    
    // This is the name of the "global_shutdown_after_no_heartbeat_response_minutes" property.
    public static final String GLOBAL_SHUTDOWN_AFTER_NO_HEARTBEAT_RESPONSE_MINUTES_PROP_NAME = "global_shutdown_after_no_heartbeat_response_minutes";
    
    // This is the name of the "staging_store_disk_quota_gb" property.
    public static final String STAGING_STORE_DISK_QUOTA_GB_PROP_NAME = "staging_store_disk_quota_gb";

    // This is the name of the "mirror_end_on_error" property.
    public static final String MIRROR_END_ON_ERROR = "mirror_end_on_error";

    // This is the name of the "refresh_end_on_error" property.
    public static final String REFRESH_END_ON_ERROR = "refresh_end_on_error";

    // IDA/A Load Properties
    // This is the name of the "idaa_temporary_park_table_on_error" property.
    public static final String IDAA_TEMPORARY_PARK_TABLE_ON_ERROR = "idaa_temporary_park_table_on_error";

    /**
     * Storage values are bits tested by isOfflineAccess: POINTBASE (1) alone reports no offline
     * access, while FILE_SYSTEM (2) or the combination 3 reports it.
     */
    static class Storage {
        public static final int POINTBASE = 1;
        public static final int FILE_SYSTEM = 2;
    }
    /**
     * Holds an int value boxed as Long together with its display text. Because every value is a
     * Long, the constructor's class check lets non-empty enumerations through only for TYPE_NUM
     * properties when assertions are enabled.
     */
    public static class EnumerationEntry {
        private final Object value;
        private final String displayString;
        EnumerationEntry(final int value, final String displayString) {
            this.value = Long.valueOf(value);
            this.displayString = displayString;
        }
        String getDisplayString() {
            return displayString;
        }
        Object getValue() {
            return value;
        }
    }

    /**
     * Per-definition monitor; the provider takes this lock before its own LOCK, and code that
     * holds both should keep that order.
     */
    public final Object LOCK = new Object();
    private final String name;
    private final int type;
    private final Object defaultValue;
    private final TsPropertyValidator validator;
    private final boolean isDocumented;
    private final boolean isInternal;
    private final boolean requiresSubscription;
    private final boolean requiresTable;
    private final int products;
    private final EnumerationEntry[] enumeratedValues;
    private final int storage;

    /**
     * Fields are assigned before the checks. The switch always rejects an unknown type, but the
     * default and enumeration checks are asserts, active only with assertions enabled: TYPE_STRING
     * allows a null or String default, TYPE_NUM needs a Long and TYPE_BOOLEAN a Boolean.
     */
    public TsPropertyDef(final String name,
                         final int type,
                         final Object defaultValue,
                         final EnumerationEntry[] enumeratedValues,
                         final TsPropertyValidator validator,
                         final int products,
                         final boolean isDocumented,
                         final boolean isInternal,
                         final boolean requiresSubscription,
                         final boolean requiresTable,
                         final int storage) {
        this.name = name;
        this.type = type;
        this.defaultValue = defaultValue;
        this.enumeratedValues = enumeratedValues;
        this.validator = validator;
        this.products = products;
        this.isDocumented = isDocumented;
        this.isInternal = isInternal;
        this.requiresSubscription= requiresSubscription;
        this.requiresTable = requiresTable;
        this.storage = storage;

        assert name != null;
        switch (type) {
        case TYPE_STRING:
            assert defaultValue == null || defaultValue instanceof String;
            checkEnumeratedValues(enumeratedValues, String.class);
            break;
        case TYPE_NUM:
            assert defaultValue != null;
            assert defaultValue instanceof Long;
            checkEnumeratedValues(enumeratedValues, Long.class);
            break;
        case TYPE_BOOLEAN:
            assert defaultValue != null;
            assert defaultValue instanceof Boolean;
            checkEnumeratedValues(enumeratedValues, Boolean.class);
            break;
        default:
            throw new AssertionError();
        }
        // Registration comes last so TsProperties receives a fully assigned object; a definition
        // for another product is built but never registered.
        if (isApplicableToThisProduct()) {
            TsProperties.addPropertyDef(this);
        }
    }

    @Override
    public String toString() {
        // Produces, for example, "global_max_batch_size [NUMERIC]".
        String typeStr = "";

        switch (type) {
            case TsPropertyDef.TYPE_STRING:
                typeStr = "STRING";
                break;
            case TsPropertyDef.TYPE_NUM:
                typeStr = "NUMERIC";
                break;
            case TsPropertyDef.TYPE_BOOLEAN:
                typeStr = "BOOLEAN";
                break;
            default:
                break;
        }
        return name + " [" + typeStr + "]";
    }

    /**
     * Compares exact classes, so a subclass fails; a null array is skipped and an empty one
     * passes. The comparison sits inside assert, so it does nothing when assertions are disabled.
     */
    private void checkEnumeratedValues(final EnumerationEntry[] enumeratedValues,
                                       final Class cls) {
        if (enumeratedValues != null) {
            for (int i = 0; i < enumeratedValues.length; i++) {
                EnumerationEntry enumerationEntry = enumeratedValues[i];
                assert cls == enumerationEntry.getValue().getClass();
            }
        }
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public boolean isDocumented() {
        return isDocumented;
    }

    public boolean isInternal() {
        return isInternal;
    }

    public String getName() {
        return name;
    }


    public boolean isRequiresSubscription() { return requiresSubscription; }

    public boolean isRequiresTable() { return requiresTable; }


    public int getType() {
        return type;
    }

    public TsPropertyValidator getValidator() {
        return validator;
    }

    /**
     * With products = PRODUCT_WITH_ARCHIVE_LOG_ONLY (0x102) and thisProduct = PRODUCT_TSMSSQL
     * (0x2), 0x102 & 0x2 = 0x2, so the result is true.
     */
    public boolean isApplicableToThisProduct() {
        return (products & thisProduct) != 0;
    }

    public boolean isApplicableToProduct(final int product) {
        return (products & product) != 0;
    }

    /**
     * Maps the running product code to its bit; TSNEWPRODUCT and unknown codes end in
     * AssertionError.
     */
    private static int getThisProduct() {
        switch (TransformationServerProduct.getProduct()) {
        case TransformationServerProduct.TSES:
            return PRODUCT_TSES;
        case TransformationServerProduct.TSMSSQL:
            return PRODUCT_TSMSSQL;
        case TransformationServerProduct.TSORACLE_TRIGGER:
            return PRODUCT_TSORACLE_TRIGGER;
        case TransformationServerProduct.TSPB:
            return PRODUCT_TSPB;
        case TransformationServerProduct.TSSYBASE:
            return PRODUCT_TSSYBASE;
        case TransformationServerProduct.TSTERADATA:
            return PRODUCT_TSTERADATA;
        case TransformationServerProduct.TSUDB:
            return PRODUCT_TSUDB;
        case TransformationServerProduct.TSORACLE_REDO:
            return PRODUCT_TSORACLE_REDO;
        case TransformationServerProduct.TSDS:
            return PRODUCT_TSDS;
        case TransformationServerProduct.TSINFORMIX:
            return PRODUCT_TSINFORMIX;
        case TransformationServerProduct.NetezzaCDC:
            return PRODUCT_NETEZZA_CDC;
        case TransformationServerProduct.TSSQL92:
            return PRODUCT_SQL92_CDC;
        case TransformationServerProduct.NetezzaDR:
            return PRODUCT_NETEZZA_DR;
        case TransformationServerProduct.TSKAFKA:
            return PRODUCT_TSKAFKA;
        case TransformationServerProduct.KAFKATXCONSISTENTCONSUMERID:
            return PRODUCT_KAFKATXCONSISTENTCONSUMER;
        case TransformationServerProduct.TSDB2Z:
            return PRODUCT_TSDB2Z;   
        case TransformationServerProduct.TSPOSTGRESQL:
            return PRODUCT_TSPOSTGRESSQL;
        case TransformationServerProduct.TSMYSQL:
            return PRODUCT_TSMYSQL;
        // TSNEWPRODUCT is rejected the same as an unknown product.
        case TransformationServerProduct.TSNEWPRODUCT:
            throw new AssertionError();
        default:
            throw new AssertionError();
        }
    }

    public boolean isApplicableMsSQL() {
        return (products & PRODUCT_TSMSSQL) != 0;
    }

    public boolean isApplicableOracleTrigger() {
        return (products & PRODUCT_TSORACLE_TRIGGER) != 0;
    }

    public boolean isApplicableOracleRedo() {
        return (products & PRODUCT_TSORACLE_REDO) != 0;
    }

    public boolean isApplicableUdb() {
        return (products & PRODUCT_TSUDB) != 0;
    }

    public boolean isApplicableTeradata() {
        return (products & PRODUCT_TSTERADATA) != 0;
    }

    public boolean isApplicableEventServer() {
        return (products & PRODUCT_TSES) != 0;
    }

    public boolean isApplicableSybase() {
        return (products & PRODUCT_TSSYBASE) != 0;
    }

    public boolean isApplicableDatastage() {
        return (products & PRODUCT_TSDS) != 0;
    }

    public boolean isApplicableInformix() {
        return (products & PRODUCT_TSINFORMIX) != 0;
    }

    public boolean isApplicableSolid() {
        return (products & PRODUCT_TSSOLID) != 0;
    }

    public boolean isApplicableNetezza() {
        return (products & PRODUCT_NETEZZA_CDC) != 0;
    }

    public boolean isApplicableSql92() {
        return (products & PRODUCT_SQL92_CDC) != 0;
    }
    
    public boolean isApplicableKafka() {
        return (products & PRODUCT_TSKAFKA) != 0;
    }

    public boolean isApplicablePostgreSQL() {
        return (products & PRODUCT_TSPOSTGRESSQL) != 0;
    }

    public boolean isApplicableMySQL() {
        return (products & PRODUCT_TSMYSQL) != 0;
    }
    
    public EnumerationEntry[] getEnumeratedValues() {
        return enumeratedValues;
    }

    public boolean isOfflineAccess() {
        return (storage & Storage.FILE_SYSTEM) != 0;
    }

    /**
     * Returns null for a TYPE_STRING property without a default; other types follow
     * convertToString.
     */
    public String getDefaultValueAsString() {
        return convertToString(defaultValue);
    }

    /**
     * When an enumeration exists it decides the result, and the value must equal an entry's value
     * or AssertionError is thrown. With entries 0 "off" and 1 "on", Long 1 gives "on", while Long
     * 2, or Integer 1 (not equal to Long 1), throws. Without an enumeration the value is cast
     * according to the type.
     */
    String convertToString(final Object value) {
        if (enumeratedValues != null) {
            for (int i = 0; i < enumeratedValues.length; i++) {
                EnumerationEntry enumerationEntry = enumeratedValues[i];
                if (enumerationEntry.getValue().equals(value)) {
                    return enumerationEntry.getDisplayString();
                }
            }
            throw new AssertionError(value);
        }
        try {
            switch (getType()) {
            case TYPE_STRING:
                // A value of the wrong class raises ClassCastException, which is not caught here.
                return (String)value;
            case TYPE_NUM:
                return ((Long)value).toString();
            case TYPE_BOOLEAN:
                return ((Boolean)value).toString();
            default:
                throw new AssertionError();
            }
        }catch (NullPointerException e) {
            // A null numeric or boolean value lands here and is rethrown with the property name,
            // so the message shows which default is missing.
            throw new NullPointerException("Default value for property " + getName()
                                            + " not defined " + e.getMessage());
        }
    }
}
