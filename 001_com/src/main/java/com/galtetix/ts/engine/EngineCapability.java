package com.galtetix.ts.engine;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.util.TsUdbEnvironment;

import java.util.TimeZone;

/**
 * Enumerates capability attributes known to a transformation engine, along with defaults.
 */
public enum EngineCapability
{
    //
    // Data and structure types:
    //

    // Engine supports BLOBs (large binary objects)
    TYPE_BLOB("TYPE.BLOB", Type.BOOLEAN, Boolean.TRUE, 1, TraceScope.NONE), //$NON-NLS-1$

    // Engine supports CLOBs (character large objects)
    TYPE_CLOB("TYPE.CLOB", Type.BOOLEAN, Boolean.TRUE, 1, TraceScope.NONE), //$NON-NLS-1$

    //
    // Name and size limits:
    //
    LIMIT_COLUMNNAME("LIMIT.COLUMNNAME", Type.INTEGER, 128, 10, TraceScope.NONE), //$NON-NLS-1$

    LIMIT_TABLEPATHNAME("LIMIT.TABLEPATHNAME", Type.INTEGER, 128, 10, TraceScope.NONE), //$NON-NLS-1$

    LIMIT_TABLENAME("LIMIT.TABLENAME", Type.INTEGER, 128, 10, TraceScope.NONE), //$NON-NLS-1$

    LIMIT_TYPENAMES("LIMIT.TYPENAMES", Type.INTEGER, 128, 10, TraceScope.NONE), //$NON-NLS-1$

    LIMIT_BOOKMARK("LIMIT.BOOKMARK", Type.INTEGER, 127, 10, TraceScope.NONE), //$NON-NLS-1$

    LIMIT_DESCRIPTIONS("LIMIT.DESCRIPTIONS", Type.INTEGER, 50, 10, TraceScope.NONE), //$NON-NLS-1$

    LIMIT_TABLEFORMAT("LIMIT.TABLEFORMAT", Type.INTEGER, 30, 10, TraceScope.NONE), //$NON-NLS-1$

    //
    // Command protocol and operational options:
    //

    // Transformation engine/mirror supports the reliable transmission protocol: update commitment
    UPDATE_COMMITMENT("UPDATE.COMMITMENT", Type.INTEGER, Integer.valueOf(2), 2, TraceScope.SOURCE_OR_TARGET), //$NON-NLS-1$

    OPTION_HEARTBEAT("OPTION.HEARTBEAT", Type.BOOLEAN, true, 1, TraceScope.NONE),

    OPTION_DETECT_DATA_STALL("OPTION.DETECT_DATA_STALL", Type.BOOLEAN, true, 1, TraceScope.SOURCE), //$NON-NLS-1$

    // HeartbeatTimeoutMilliseconds - default timeout waiting for target heartbeat response messages
    // that have pre-capability implementations
    LIMIT_HEARTBEATTMO("LIMIT.HEARTBEATTMO", Type.INTEGER, 600, 32, TraceScope.NONE), //$NON-NLS-1$

    OPTION_SHUTDOWNSYNC("OPTION.SHUTDOWNSYNC", Type.BOOLEAN, true, 1, TraceScope.NONE), //$NON-NLS-1$

    OPTION_SHUTDOWNINFO("OPTION.SHUTDOWNINFO", Type.BOOLEAN, true, 1, TraceScope.NONE), //$NON-NLS-1$
    
    OPTION_DATETIMETZ("OPTION.DATETIMETZ", Type.BOOLEAN, true, 1, TraceScope.TARGET), //$NON-NLS-1$
    
    /**
     * The default is evaluated once, at class initialization, from the product id: 0 for product 3
     * and 1 otherwise.
     */
    BOOKMARK_SENDING_OPTIMIZATION("OPTION.BOOKMARK_SENDING_OPTIMIZATION", Type.INTEGER, TransformationServerProduct.getProduct()==TransformationServerProduct.TSTERADATA?0:1, 1, TraceScope.TARGET), //$NON-NLS-1$
    
    JCF_SENDING_OPTIMIZATION("OPTION.JCF_SENDING_OPTIMIZATION", Type.INTEGER, 4, 3, TraceScope.SOURCE_OR_TARGET), //$NON-NLS-1$
    
    INTERIM_COMMIT_THRESHOLD("LIMIT.INTERIM_COMMIT", Type.INTEGER, 0, 32, TraceScope.SOURCE_OR_TARGET), //$NON-NLS-1$

    UPDATE_DIFFREFRESH("UPDATE.DIFFREFRESH", Type.BOOLEAN, true, 1, TraceScope.NONE),
    
    OPTION_SUPPORT_RANGE_REFRESH("OPTION.RANGE_REFRESH", Type.BOOLEAN, true, 1, TraceScope.NONE), //$NON-NLS-1$
    
    // Support for performing DDL replication.
    OPTION_SUPPORT_DDL_REPLICATION("OPTION.SUPPORT_DDL_REPLICATION", Type.BOOLEAN, isDDLReplicationSupported(), 1, TraceScope.NONE), //$NON-NLS-1$
    
    // Support for replication for temporal table.
    OPTION_SUPPORT_TEMPORAL_TABLE("OPTION.TEMPORAL_TABLE_SUPPORT", Type.INTEGER, 0, 1, TraceScope.NONE), //$NON-NLS-1$
    
    // MBCS characters auto mapping enabled
    OPTION_MBCS_AUTOMAPPING("OPTION.MBCS_AUTOMAPPING", Type.BOOLEAN, true, 1, TraceScope.SOURCE_OR_TARGET), //$NON-NLS-1$

    OPTION_TIMESTAMP12("OPTION.TIMESTAMP12", Type.BOOLEAN, true, 1, TraceScope.SOURCE_OR_TARGET), //$NON-NLS-1$
    
    // Support for target job status message.
    OPTION_SUPPORT_TGT_JOB_STATUS("OPTION.SUPPORT_TGT_JOB_STATUS", Type.BOOLEAN, false, 1, TraceScope.SOURCE), //$NON-NLS-1$
    
    // Timezone of source or target.
    OPTION_TIMEZONE("OPTION.TIMEZONE", Type.STRING, TimeZone.getDefault().getID(), -1, TraceScope.SOURCE_OR_TARGET), //$NON-NLS-1$

    LIMIT_LATENCY_PROB_THRESHOLD("LIMIT.LATENCY_PROB_THRESHOLD", Type.INTEGER, Integer.valueOf(-1), 32, TraceScope.NONE), //$NON-NLS-1$    
    LIMIT_LATENCY_WARN_THRESHOLD("LIMIT.LATENCY_WARN_THRESHOLD", Type.INTEGER, Integer.valueOf(-1), 32, TraceScope.NONE), //$NON-NLS-1$    

    // LIMIT_TRANSACTION - Target supports a transaction hint 
    TRANSACTION_HINT_THRESHOLD("LIMIT.TRANSACTION_HINT_THRESHOLD", Type.INTEGER, 500, 32, TraceScope.TARGET), //$NON-NLS-1$

    // OPTION_DPF_SUPPORT - support for DPF deployments on Source
    OPTION_DPF_SUPPORT("OPTION.DPF_SUPPORT", Type.INTEGER, 1, 1, TraceScope.SOURCE), //$NON-NLS-1$
 
    // TYPE_PRODUCT_ID - capability that returns the product ID as an int
    TYPE_PRODUCT_ID("TYPE.PRODUCT_ID", Type.INTEGER, TransformationServerProduct.getProduct(), 4, TraceScope.SOURCE), //$NON-NLS-1$
    
    // OPTION_NW_DATA_FORMAT_NEGOTIATION - option to enable negotiation of data format at the net wire level
    OPTION_NW_DATA_FORMAT_NEGOTIATION("OPTION.NW_DATA_FORMAT_NEGOTIATION", Type.BOOLEAN, true, 1, TraceScope.SOURCE_OR_TARGET), //$NON-NLS-1$
        
    // OPTION_KEYS_AND_CHANGES:  Source supports new IIF_Data structure containing changing keys, and old/new column values
    OPTION_KEYS_AND_CHANGES("OPTION.KEYS_AND_CHANGES", Type.INTEGER, isKeysAndChangesSupported(), 1, TraceScope.NONE), //$NON-NLS-1$ 
    
    // OPTION_FRAGMENTED_MESSAGES - This capability indicates that the source engine may send multiple DATA messages
    // for an individual record which must be assembled at the target engine.
    OPTION_FRAGMENTED_MESSAGES("OPTION.FRAGMENTEDMESSAGES", Type.STRING, "Y", 1, TraceScope.SOURCE_OR_TARGET), //$NON-NLS-1$ //$NON-NLS-2$
    
    // OPTION_HETEROGENEOUS_DDL - support for heterogeneous replication of DDL; currently always disabled
    OPTION_HETEROGENEOUS_DDL("OPTION.HETEROGENEOUS_DDL", Type.BOOLEAN, getHeterogeneousDdlSupport(), 1, TraceScope.SOURCE_OR_TARGET), //$NON-NLS-1$
    
    // Target capability to tell source point in time that target has moved to (like timestamp/LUW)
    OPTION_IDAA_CONT_REPL("OPTION.IDAA_CONT_REPL", Type.INTEGER, getIDAAContinuousOperationSupport(), 32, TraceScope.SOURCE_OR_TARGET), //$NON-NLS-1$

    // If this is set, processing of serial change messages is not deferred while loading is in progress
    OPTION_LOAD_WHILE_REPLICATING("OPTION.LOAD_WHILE_REPLICATING", Type.BOOLEAN, true, 1, TraceScope.SOURCE_OR_TARGET), //$NON-NLS-1$
    
    // Add the log position of the last change to each serial change message
    // By default it is off
    OPTION_SEND_LOG_POSITION("OPTION.SEND_LOG_POSITION", Type.BOOLEAN, false, 1, TraceScope.SOURCE_OR_TARGET); //$NON-NLS-1$

    //
    // Scope of engine for which the capability applies: only for source,
    // only for target, for source and target, or not at all.
    //
    public enum TraceScope
    {
        /**
         * The engine side a capability applies to; NONE means neither side.
         */
        SOURCE,
        TARGET,
        SOURCE_OR_TARGET,
        NONE
    };

    public enum Type
    {
        /**
         * Selects the required class of the default: Boolean, Integer or String.
         */
        STRING, INTEGER, BOOLEAN
    };
    
    private final String name;
    private final Type type;
    private final Object defaultValue;
    /**
     * Size limit in bits; the STRING timezone capability uses -1.
     */
    private final int maxSizeInBits;
    private final TraceScope traceScope;
    
    /**
     * Each constant holds its wire name, value type, default, maximum size in bits and trace
     * scope. A null default, or a default whose class does not match the type, fails here. That
     * aborts initialization of the whole enum with ExceptionInInitializerError.
     */
    private EngineCapability(String name, Type type, Object defaultValue, int maxSizeInBits,
                             TraceScope traceScope)
    {
    	this.name = name;
        this.type = type;
        this.maxSizeInBits = maxSizeInBits;
        this.traceScope = traceScope;
        
        // This check must come before the switch, because casting null succeeds for every type.
        if (defaultValue == null)
        {
            throw new NecessityException();
        }
        
        switch (type)
        {
            case BOOLEAN:
                // The casts check the default against the declared type. For example, an int
                // default with Type.BOOLEAN throws ClassCastException. Primitive literals arrive
                // autoboxed as Boolean or Integer.
                this.defaultValue = (Boolean)defaultValue;
                break;
            case INTEGER:
                this.defaultValue = (Integer)defaultValue;
                break;
            case STRING:
                this.defaultValue = (String)defaultValue;
                break;
            // Unreachable with the three current types. It is reached only if a Type constant is
            // added without a case here.
            default:
                throw new NecessityException(type.toString());
        }
    }
    
    /**
     * Always returns false. Like the other helpers, it runs while the enum constants are being
     * built, so it must not read non-constant static fields of this enum, which are not yet
     * initialized then.
     */
    private static boolean getHeterogeneousDdlSupport() {
    	// Heterogeneous DDL support is disabled.
    	return false;
    }
    
    private static boolean isDDLReplicationSupported()
    {
    	boolean supportable = false;
    	
    	// True for product 8; for product 1 only when the environment reports DDL replication
    	// support; false for every other product.
    	if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO)
    	{
    		supportable = true;
    	}
    	else if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSUDB)
    	{
    		// Only true if the environment supports DDL replication.
			if (TsUdbEnvironment.isDDLReplicationSupported())
			{
				supportable = true;
			}
		}

		return supportable;
	}

    /**
     * Returns an int because OPTION_KEYS_AND_CHANGES is an INTEGER capability: 0 for product ids
     * 15, 10, 5, 3 and 19, and 1 for all others.
     */
    private static int isKeysAndChangesSupported()
	{
    	int retValue = 1;
		int transformationServerProductType = TransformationServerProduct.getProduct();
    	
        if(transformationServerProductType == TransformationServerProduct.NetezzaCDC || 
           transformationServerProductType == TransformationServerProduct.TSDS ||
           transformationServerProductType == TransformationServerProduct.TSES || 
           transformationServerProductType == TransformationServerProduct.TSTERADATA || 
           transformationServerProductType == TransformationServerProduct.TSKAFKA )
        {
        	retValue = 0;
        }
        
        return retValue;
	}
    
	/**
	 * Always 0.
	 */
	private static int getIDAAContinuousOperationSupport()
	{
		return 0;
	}

	public String getName()
    {
    	return name;
    }
    
    public Type getType()
    {
        return type;
    }
    
    public Object getDefaultValue()
    {
        return defaultValue;
    }

    /**
     * Linear search with exact, case-sensitive matching on the wire name. Returns null for an
     * unknown or null name.
     */
    public static EngineCapability fromName(String name)
    {
        for (EngineCapability value : values())
        {
            if (value.getName().equals(name))
            {
                return value;
            }
        }
        return null;
    }

    public TraceScope getTraceScope()
    {
        return traceScope;
    }

	public int getMaxSizeInBits()
	{
		return maxSizeInBits;
	}
}
