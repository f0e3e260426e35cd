/*
 * Lists every capability an engine can be asked about, each with a dotted wire name, a value type,
 * a default, a bit width and a trace scope. CompressedEngineCapabilities walks values() in
 * declaration order and packs only the constants whose scope matches its side: BOOLEAN as one bit,
 * INTEGER in getMaxSizeInBits() bits, and STRING as a length-prefixed UTF-8 block. So the order
 * and widths here fix the packed layout. fromName maps a wire name back to its constant.
 */
package com.galtetix.ts.engine;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.util.TsUdbEnvironment;

import java.util.TimeZone;

/**
 * Represents the list of capabilities that an engine can be asked about.  Wrapping with this enum
 * ensures type safety.
 */
public enum EngineCapability
{
    /**
     * Declaration order is the packing order, so adding, removing or reordering a traced constant
     * shifts every later field in the compressed bytes.
     */
    TYPE_BLOB("TYPE.BLOB", Type.BOOLEAN, true, 1, TraceScope.NONE),
    TYPE_CLOB("TYPE.CLOB", Type.BOOLEAN, true, 1, TraceScope.NONE),
    LIMIT_COLUMNNAME("LIMIT.COLUMNNAME", Type.INTEGER, 128, 10, TraceScope.NONE),
    LIMIT_TABLEPATHNAME("LIMIT.TABLEPATHNAME", Type.INTEGER, 128, 10, TraceScope.NONE),
    LIMIT_TABLENAME("LIMIT.TABLENAME", Type.INTEGER, 128, 10, TraceScope.NONE),
    LIMIT_TYPENAMES("LIMIT.TYPENAMES", Type.INTEGER, 128, 10, TraceScope.NONE),
    LIMIT_BOOKMARK("LIMIT.BOOKMARK", Type.INTEGER, 127, 10, TraceScope.NONE),
    LIMIT_DESCRIPTIONS("LIMIT.DESCRIPTIONS", Type.INTEGER, 50, 10, TraceScope.NONE),
    LIMIT_TABLEFORMAT("LIMIT.TABLEFORMAT", Type.INTEGER, 30, 10, TraceScope.NONE),
    /**
     * The default 2 is 10 in binary, so it needs both of its 2 bits.
     */
    UPDATE_COMMITMENT("UPDATE.COMMITMENT", Type.INTEGER, 2, 2, TraceScope.SOURCE_OR_TARGET),
    OPTION_HEARTBEAT("OPTION.HEARTBEAT", Type.BOOLEAN, true, 1, TraceScope.NONE),
    OPTION_DETECT_DATA_STALL("OPTION.DETECT_DATA_STALL", Type.BOOLEAN, true, 1, TraceScope.SOURCE),
    LIMIT_HEARTBEATTMO("LIMIT.HEARTBEATTMO", Type.INTEGER, 600, 32, TraceScope.NONE),
    OPTION_SHUTDOWNSYNC("OPTION.SHUTDOWNSYNC", Type.BOOLEAN, true, 1, TraceScope.NONE),
    OPTION_SHUTDOWNINFO("OPTION.SHUTDOWNINFO", Type.BOOLEAN, true, 1, TraceScope.NONE),
    OPTION_DATETIMETZ("OPTION.DATETIMETZ", Type.BOOLEAN, true, 1, TraceScope.TARGET),
    /**
     * The default is 0 for the Teradata product and 1 otherwise. It is decided once when the enum
     * loads, and one bit holds either value.
     */
    BOOKMARK_SENDING_OPTIMIZATION("OPTION.BOOKMARK_SENDING_OPTIMIZATION", Type.INTEGER,
            TransformationServerProduct.getProduct() == TransformationServerProduct.TSTERADATA ? 0 : 1,
                                    1, TraceScope.TARGET),
    /**
     * The value 4 is 100 in binary, so it needs all 3 bits; packing writes the low bit first,
     * giving bits 0, 0, 1.
     */
    JCF_SENDING_OPTIMIZATION("OPTION.JCF_SENDING_OPTIMIZATION", Type.INTEGER,
            4,
            3,
            TraceScope.SOURCE_OR_TARGET),
    INTERIM_COMMIT_THRESHOLD("LIMIT.INTERIM_COMMIT", Type.INTEGER, 0, 32, TraceScope.SOURCE_OR_TARGET),
    UPDATE_DIFFREFRESH("UPDATE.DIFFREFRESH", Type.BOOLEAN, true, 1, TraceScope.NONE),
    OPTION_SUPPORT_RANGE_REFRESH("OPTION.RANGE_REFRESH", Type.BOOLEAN, true, 1, TraceScope.NONE),
    OPTION_SUPPORT_DDL_REPLICATION("OPTION.SUPPORT_DDL_REPLICATION", Type.BOOLEAN, isDDLReplicationSupported(), 1, TraceScope.NONE),
    OPTION_SUPPORT_TEMPORAL_TABLE("OPTION.TEMPORAL_TABLE_SUPPORT", Type.INTEGER, 0, 1, TraceScope.NONE),
    OPTION_MBCS_AUTOMAPPING("OPTION.MBCS_AUTOMAPPING", Type.BOOLEAN, true, 1, TraceScope.SOURCE_OR_TARGET),
    OPTION_TIMESTAMP12("OPTION.TIMESTAMP12", Type.BOOLEAN, true, 1, TraceScope.SOURCE_OR_TARGET),
    OPTION_SUPPORT_TGT_JOB_STATUS("OPTION.SUPPORT_TGT_JOB_STATUS", Type.BOOLEAN, false, 1, TraceScope.SOURCE),
    /**
     * STRING entries carry -1 as their width because they are packed as length-prefixed text, not
     * bits. The default is the JVM's default time zone ID at class load.
     */
    OPTION_TIMEZONE("OPTION.TIMEZONE", Type.STRING, TimeZone.getDefault().getID(), -1, TraceScope.SOURCE_OR_TARGET),
    LIMIT_LATENCY_PROB_THRESHOLD("LIMIT.LATENCY_PROB_THRESHOLD", Type.INTEGER, 
            -1, 32, TraceScope.NONE),
    LIMIT_LATENCY_WARN_THRESHOLD("LIMIT.LATENCY_WARN_THRESHOLD", Type.INTEGER, 
            -1, 32, TraceScope.NONE),
    TRANSACTION_HINT_THRESHOLD("LIMIT.TRANSACTION_HINT_THRESHOLD", Type.INTEGER, 500, 32, TraceScope.TARGET),
    OPTION_DPF_SUPPORT("OPTION.DPF_SUPPORT", Type.INTEGER, 1, 1, TraceScope.SOURCE),
    /**
     * The constructor casts this default to Integer, so the product value must box to an Integer
     * or enum initialization fails.
     */
    TYPE_PRODUCT_ID("TYPE.PRODUCT_ID", Type.INTEGER, TransformationServerProduct.getProduct(), 4, TraceScope.SOURCE),
    OPTION_NW_DATA_FORMAT_NEGOTIATION("OPTION.NW_DATA_FORMAT_NEGOTIATION", Type.BOOLEAN, true, 1, TraceScope.SOURCE_OR_TARGET),
    /**
     * The default comes from isKeysAndChangesSupported, which yields 0 for four products and 1 for
     * the rest.
     */
    OPTION_KEYS_AND_CHANGES("OPTION.KEYS_AND_CHANGES", Type.INTEGER,  isKeysAndChangesSupported(), 1, TraceScope.NONE),
    OPTION_FRAGMENTED_MESSAGES("OPTION.FRAGMENTEDMESSAGES", Type.STRING, "N", -1, TraceScope.NONE),
    OPTION_HETEROGENEOUS_DDL("OPTION.HETEROGENEOUS_DDL", Type.BOOLEAN, getHeterogeneousDdlSupport(), 1, TraceScope.SOURCE_OR_TARGET),
    OPTION_IDAA_CONT_REPL("OPTION.IDAA_CONT_REPL", Type.INTEGER, getIDAAContinuousOperationSupport(), 32, TraceScope.SOURCE_OR_TARGET),
    OPTION_LOAD_WHILE_REPLICATING("OPTION.LOAD_WHILE_REPLICATING", Type.BOOLEAN, true, 1, TraceScope.SOURCE_OR_TARGET),
    ;

    /**
     * These static helpers run while the constants are being built, so they must not read any
     * static field of this enum, which is not yet set at that point.
     */
    private static boolean getHeterogeneousDdlSupport()
    {
        return false;
    }

    /**
     * Returns true for the Oracle redo product, true for the UDB product only when its environment
     * reports support, and false for all others.
     */
    private static boolean isDDLReplicationSupported() {

        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO) {
            return true;
        } else if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSUDB) {
            if (TsUdbEnvironment.isDDLReplicationSupported()) {
                return true;
            }
        }
        return false;
    }


    private static int isKeysAndChangesSupported(){
        int retValue = 1;

        if (TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC
                || TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS
                || TransformationServerProduct.getProduct() == TransformationServerProduct.TSES
                || TransformationServerProduct.getProduct() == TransformationServerProduct.TSTERADATA) {
            retValue = 0;
        }

        return retValue;

    }

    private static int getIDAAContinuousOperationSupport() {

        return 0;
    }

    public enum Type {
        STRING,
        INTEGER,
        BOOLEAN
    }

    /**
     * Selects which side's compressor includes the constant: SOURCE_OR_TARGET is packed on both
     * sides, and NONE on neither.
     */
    public enum TraceScope {
        SOURCE,
        TARGET,
        SOURCE_OR_TARGET,
        NONE
    }

    private final String name;
    private final Type type;
    private final Object defaultValue;
    private final int maxSizeInBits;
    private final TraceScope traceScope;

    EngineCapability(String name, Type type, Object defaultValue, int maxSizeInBits,
            TraceScope traceScope)
    {
        this.name = name;
        this.type = type;
        this.maxSizeInBits = maxSizeInBits;
        this.traceScope = traceScope;

        // A null default is rejected before the type switch, so getDefaultValue never returns
        // null.
        if (defaultValue == null) {
            throw new NecessityException();
        }
        // The casts check that the default matches the declared type. A mismatch throws
        // ClassCastException, which makes loading the whole enum fail.
        switch (type) {
            case BOOLEAN:
                this.defaultValue = ((Boolean) defaultValue);
                break;
            case INTEGER:
                this.defaultValue = ((Integer) defaultValue);
                break;
            case STRING:
                this.defaultValue = (String) defaultValue;
                break;
            default:
                throw new NecessityException(type.toString());
        }
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    /**
     * Linear scan over all constants with an exact, case-sensitive match. It returns null when no
     * name matches, so callers must handle an unknown capability.
     */
    public static EngineCapability fromName(String name)
    {
        for (EngineCapability cap: values()) {
            if (cap.getName().equals(name)) {
                return cap;
            }
        }
        return null;
    }

    public TraceScope getTraceScope() {
        return traceScope;
    }

    public int getMaxSizeInBits() {
        return maxSizeInBits;
    }
}
