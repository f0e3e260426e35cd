/*
 * Describes one configurable server property: its name, value type, default, optional list of
 * allowed values, validator, documentation flags and a bit mask of the products it applies to.
 * Product masks are ints with one bit per product, combined with & and ~ into group masks. At
 * class load the running product is mapped once to its single bit in thisProduct. Each new
 * definition adds itself to TsProperties only when its mask shares that bit. convertToString turns
 * stored values into display text, using enumeration display strings when a list is present.
 */
package com.galtetix.ts.properties;

import com.galtetix.ts.TransformationServerProduct;

/**
 * TS property definition.
 */
public class TsPropertyDef {
	/**
	 * Value type codes; the constructor accepts only these three and throws AssertionError for any
	 * other code.
	 */
	public static final int TYPE_STRING = 0;
	public static final int TYPE_NUM = 1;
	public static final int TYPE_BOOLEAN = 2;

	//What products does a property apply to
	final static public int PRODUCT_ALL = 0x7FFFF;
	/**
	 * One bit per product; a definition's products field is an OR of these, and a product matches
	 * when the AND is non-zero.
	 */
	final static public int PRODUCT_TSES = 0x0000001;
	final static public int PRODUCT_TSMSSQL = 0x0000002;
	final static public int PRODUCT_TSORACLE_TRIGGER = 0x0000004;
	final static public int PRODUCT_TSPB = 0x0000008;
	final static public int PRODUCT_TSSYBASE = 0x0000010;
	final static public int PRODUCT_TSTERADATA = 0x0000020;
	final static public int PRODUCT_TSUDB = 0x0000040; 
	final static public int PRODUCT_TSSOLID = 0x0000080;
	final static public int PRODUCT_TSORACLE_REDO = 0x0000100;
	final static public int PRODUCT_TSDS = 0x0000400; 
	final static public int PRODUCT_TSINFORMIX = 0x0000800;
	final static public int PRODUCT_NETEZZA_CDC = 0x0001000;
	final static public int PRODUCT_SQL92_CDC = 0x0002000;
	final static public int PRODUCT_TSDB2DYNAMITE = 0x0004000;
	final static public int PRODUCT_NETEZZA_DR = 0x0008000;
	final static public int PRODUCT_TSKAFKA = 0x0010000;

	//First bit outside of PRODUCT_ALL
	final static public int PRODUCT_TSNEWPRODUCT = 0x80000;
	
	//Combinations of the above products: used to determine if an entry is 'with' these products
	final static public int PRODUCT_WITH_DATABASE = PRODUCT_ALL & ~(PRODUCT_TSDS) & ~(PRODUCT_TSKAFKA);
	
	/**
	 * Narrowed from PRODUCT_WITH_DATABASE by clearing four more bits; the later group masks narrow
	 * the same way, so each is a subset of the mask it starts from.
	 */
	final static public int PRODUCT_WITH_SOURCE = PRODUCT_WITH_DATABASE & ~(PRODUCT_TSES) & ~(PRODUCT_TSTERADATA) &
													~(PRODUCT_NETEZZA_CDC) & ~(PRODUCT_SQL92_CDC);

	/**
	 * For example, on Oracle trigger this mask has bit 0x4 cleared, so isApplicableToThisProduct
	 * returns false for a definition whose mask is only this one.
	 */
	final static public int PRODUCT_WITH_SHAREDSCRAPE = PRODUCT_WITH_SOURCE & ~(PRODUCT_TSORACLE_TRIGGER) &
															~(PRODUCT_TSINFORMIX) & ~(PRODUCT_NETEZZA_DR);
	
	//To distinuish between CDC products
	final static public int PRODUCT_WITH_CDC = PRODUCT_WITH_SOURCE & ~(PRODUCT_TSPB);
	
	//This is the same as PRODUCT_WITH_CDC, except that it also does NOT include Oracle trigger
	final static public int PRODUCT_WITH_TXQUEUE = PRODUCT_WITH_CDC & ~(PRODUCT_TSORACLE_TRIGGER);

	//The products working with a JDBC apply: all but the Netezza products
	final static public int PRODUCT_WITH_JDBC_APPLY = PRODUCT_ALL & ~(PRODUCT_NETEZZA_CDC) & ~(PRODUCT_NETEZZA_DR);

	//The products working with a JDBC apply and relying on DB properties table
	final static public int PRODUCT_WITH_DB_AND_JDBC_APPLY = PRODUCT_WITH_DATABASE & ~(PRODUCT_NETEZZA_DR) & ~(PRODUCT_NETEZZA_CDC);
	
	//The products working with a FastLoad apply
	final static public int PRODUCT_WITH_FASTLOAD_APPLY = PRODUCT_WITH_DATABASE & ~(PRODUCT_NETEZZA_DR) &
													~(PRODUCT_SQL92_CDC) & ~(PRODUCT_TSINFORMIX);
	

	//The products contain continue_on_error except SQL92 and Netezza DR
	final static public int PRODUCT_WITH_CONTINUE_ON_ERROR = PRODUCT_ALL & 
													   ~(PRODUCT_SQL92_CDC) & ~(PRODUCT_NETEZZA_DR);
	

	/**
	 * Named values for the constructor's boolean arguments, so a call reads by meaning rather than
	 * as a row of true and false.
	 */
	static public final boolean DOCUMENTED = true;
	static public final boolean NOT_DOCUMENTED = false;
	static public final boolean INTERNAL = true;
	static public final boolean NOT_INTERNAL = false;
	static public final boolean REQUIRES_SUBSCRIPTION = true;
	static public final boolean SUBSCRIPTION_NOT_REQUIRED = false;
	static public final boolean REQUIRES_TABLE = true;
	static public final boolean TABLE_NOT_REQUIRED = false;
	static public final boolean PB_AND_FILE = true;
	static public final boolean PB_ONLY = false;
	
	/** Product bit of the running product */
	public static final int thisProduct = getThisProduct();

	/**
	 * Names of particular properties, exposed as constants.
	 */
	public static final String FASTLOAD_REFRESH_COMMIT_AFTER_MAX_OPERATIONS_PROP_NAME = "fastload_refresh_commit_after_max_operations";
	public static final String JDBC_REFRESH_COMMIT_AFTER_MAX_OPERATIONS_PROP_NAME = "jdbc_refresh_commit_after_max_operations";
	public static final String DIFFERENTIAL_REFRESH_COMMIT_AFTER_MAX_OPERATIONS_PROP_NAME = "differential_refresh_commit_after_max_operations";
	public static final String RETRY_ATTEMPTS_DURING_FAILOVER_PROP_NAME = "retry_attempts_during_failover";
	public static final String GLOBAL_MAX_BATCH_SIZE_PROP_NAME = "global_max_batch_size";
	public static final String GLOBAL_SHUTDOWN_AFTER_NO_HEARTBEAT_RESPONSE_MINUTES_PROP_NAME = "global_shutdown_after_no_heartbeat_response_minutes";
	public static final String STAGING_STORE_DISK_QUOTA_GB_PROP_NAME = "staging_store_disk_quota_gb";
	public static final String MIRROR_END_ON_ERROR = "mirror_end_on_error";
	public static final String REFRESH_END_ON_ERROR = "refresh_end_on_error";
	public static final String IDAA_TEMPORARY_PARK_TABLE_ON_ERROR = "idaa_temporary_park_table_on_error";


	/**
	 * Storage type of this property
	 */
	static class Storage {
		/**
		 * Used as bit flags; isOfflineAccess tests only the FILE_SYSTEM bit (2).
		 */
		public static final int POINTBASE = 1;
		public static final int FILE_SYSTEM = 2;
	}
	
	/*
	 * The actual property
	 */
	final public Object LOCK = new Object();
	private final String name;
	private final int type;
	private final Object defaultValue;
	private final boolean isDocumented;
	private final TsPropertyValidator validator;
	private final boolean isInternal;
	private final boolean requiresSubscription;
	private final boolean requiresTable;
	/**
	 * Bit mask of applicable products built from the PRODUCT_ constants; every isApplicable method
	 * tests it.
	 */
	private final int products;
	/**
	 * Null means no fixed list of allowed values; when set, convertToString requires the value to
	 * equal one entry.
	 */
	private final TsPropertyDef.EnumerationEntry[] enumeratedValues;
	/**
	 * Storage flags from Storage; only isOfflineAccess reads this.
	 */
	private final int storage;

	/**
	 * Pairs an allowed value with its display text. Entries are built only from an int, so the
	 * value is always a Long, which fits the TYPE_NUM check in the constructor and the Long.equals
	 * match in convertToString.
	 */
	public static class EnumerationEntry {
		private final Object value;
		private final String displayString;

		EnumerationEntry(int value, String displayString) {
			this.value = new Long(value);
			this.displayString = displayString;
		}

		String getDisplayString() {
			return displayString;
		}

		Object getValue() {
			return value;
		}

	}

	/*
	 * Define a property
	 */
	public TsPropertyDef(String name, int type, Object defaultValue,
			TsPropertyDef.EnumerationEntry[] enumeratedValues,
			TsPropertyValidator validator,
			int products,
			boolean isDocumented, boolean isInternal,
			boolean requiresSubscription, boolean requiresTable,
			int storage) {
		// Fields are assigned before the checks and the registration, so the definition handed to
		// TsProperties is fully set up.
		this.name = name;
		this.type = type;
		this.defaultValue = defaultValue; 
		this.enumeratedValues = enumeratedValues;
		this.validator = validator;
		this.products = products;
		this.isDocumented = isDocumented;
		this.isInternal = isInternal;
		this.requiresSubscription = requiresSubscription;
		this.requiresTable = requiresTable;
		this.storage = storage;

		// The assert checks run only with assertions enabled, but an unknown type reaches the
		// default branch and throws AssertionError either way.
		assert (name != null);
		switch (type) {
		case TYPE_STRING:
			assert (defaultValue == null || defaultValue instanceof String);
			checkEnumeratedValues(enumeratedValues, String.class);
			break;
		case TYPE_NUM:
			assert (defaultValue != null);
			assert (defaultValue instanceof Long);
			checkEnumeratedValues(enumeratedValues, Long.class);
			break;
		case TYPE_BOOLEAN:
			assert (defaultValue != null);
			assert (defaultValue instanceof Boolean);
			checkEnumeratedValues(enumeratedValues, Boolean.class);
			break;
		default:
			throw new AssertionError();
		}
		// Definitions for other products are still built but not added to TsProperties, so the
		// running server never sees them there.
		if (isApplicableToThisProduct())
			TsProperties.addPropertyDef(this);
	}


	@Override
	public String toString() {		
		// typeStr stays empty only for an unknown type, which the constructor already rejects; a
		// numeric definition prints as, say, global_max_batch_size [NUMERIC].
		String typeStr = "";
		switch(type) {
		case TsPropertyDef.TYPE_STRING:
			typeStr = "STRING";
			break;
		case TsPropertyDef.TYPE_NUM:
			typeStr = "NUMERIC";
			break;
		case TsPropertyDef.TYPE_BOOLEAN:
			typeStr = "BOOLEAN";
			break;
		}
		return name + " [" + typeStr + "]";
	}


	private void checkEnumeratedValues(
			TsPropertyDef.EnumerationEntry[] enumeratedValues, Class cls) {
		// A null array means no enumeration and passes; each entry's value class must equal cls
		// exactly, so a subclass would fail the check.
		if (enumeratedValues == null)
			return;
		for (int i = 0; i < enumeratedValues.length; i++) {
			TsPropertyDef.EnumerationEntry enumerationEntry = enumeratedValues[i];
			assert (cls == enumerationEntry.getValue().getClass());
		}		
	}


	public Object getDefaultValue() {
		return defaultValue;
	}


	/*
	 * @return {@link #DOCUMENTED} or {@link #NOT_DOCUMENTED}
	 */
	public boolean isDocumented() {
		return isDocumented;
	}
	

	/*
	 * @return {@link #INTERNAL} or {@link #NOT_INTERNAL}
	 */
	public boolean isInternal() {
		return isInternal;
	}

	public String getName() {
		return name;
	}

	/**
	 * Return whether the {@link TsPropertyValue} should specify a subscription, an
	 * empty String, or null.
	 * 
	 * @return {@link #REQUIRES_SUBSCRIPTION} or {@link #SUBSCRIPTION_NOT_REQUIRED}
	 */
	public boolean isRequiresSubscription() {
		return requiresSubscription;
	}


	/*
	 * @return
	 * {@link #REQUIRES_TABLE} or {@link #TABLE_NOT_REQUIRED}
	 */
	public boolean isRequiresTable() {
		return requiresTable;
	}


	/*
	 * @return {@link #TYPE_STRING}, {@link #TYPE_NUM} or {@link #TYPE_BOOLEAN}
	 */
	public int getType() {
		return type;
	}


	public TsPropertyValidator getValidator() {
		return validator;
	}
	
	public boolean isApplicableToThisProduct() {
		// Non-zero AND means the definition's mask includes the running product's single bit.
		return ((products & thisProduct) != 0) ? true : false;
	}
	
	public boolean isApplicableToProduct(int product) {
		// True if any bit of product is in the mask, so passing a group mask asks whether at least
		// one of its products applies.
		return ((products & product) != 0) ? true : false;
	}

	private static int getThisProduct() {
		// Runs once during class initialization to set thisProduct; an AssertionError here, for
		// TSNEWPRODUCT or any unmapped product, makes class initialization fail and leaves
		// TsPropertyDef unusable.
		int product = TransformationServerProduct.getProduct();
		switch (product) {
		case TransformationServerProduct.TSNEWPRODUCT:
			throw new AssertionError();

		case TransformationServerProduct.TSES:
			return PRODUCT_TSES;
		case TransformationServerProduct.TSMSSQL:
			return PRODUCT_TSMSSQL;
		case TransformationServerProduct.TSORACLE_TRIGGER:
			return PRODUCT_TSORACLE_TRIGGER;
		case TransformationServerProduct.TSPB:
			return PRODUCT_TSPB;
		case TransformationServerProduct.TSORACLE_REDO:
			return PRODUCT_TSORACLE_REDO;
		case TransformationServerProduct.TSTERADATA:
			return PRODUCT_TSTERADATA;
		case TransformationServerProduct.TSUDB:
			return PRODUCT_TSUDB;
		case TransformationServerProduct.TSSYBASE:
			return PRODUCT_TSSYBASE;
		case TransformationServerProduct.TSINFORMIX:
			return PRODUCT_TSINFORMIX;
		case TransformationServerProduct.TSDS:
			return PRODUCT_TSDS;
		case TransformationServerProduct.NetezzaCDC:
			return PRODUCT_NETEZZA_CDC;
		case TransformationServerProduct.TSSQL92:
			return PRODUCT_SQL92_CDC;
		case TransformationServerProduct.NetezzaDR:
			return PRODUCT_NETEZZA_DR;
		case TransformationServerProduct.TSKAFKA:
			return PRODUCT_TSKAFKA;

		default:
			//			All products are expected to be accounted for
			throw new AssertionError();
		}
	}

	/*
	 * Product specific utility functions
	 */

	public boolean isApplicableMsSQL() {
		// Each helper tests one fixed product bit, regardless of which product is running.
		return ((products & PRODUCT_TSMSSQL) != 0) ? true : false;
	}

	public boolean isApplicableOracleTrigger() {
		return ((products & PRODUCT_TSORACLE_TRIGGER) != 0) ? true : false;
	}

	public boolean isApplicableOracleRedo() {
		return ((products & PRODUCT_TSORACLE_REDO) != 0) ? true : false;
	}

	public boolean isApplicableUdb() {
		return ((products & PRODUCT_TSUDB) != 0) ? true : false;
	}

	public boolean isApplicableTeradata() {
		return ((products & PRODUCT_TSTERADATA) != 0) ? true : false;
	}

	public boolean isApplicableEventServer() {
		return ((products & PRODUCT_TSES) != 0) ? true : false;
	}

	public boolean isApplicableSybase() {
		return ((products & PRODUCT_TSSYBASE) != 0) ? true : false;
	}


	public boolean isApplicableDatastage() {
		return ((products & PRODUCT_TSDS) != 0) ? true : false;
	}

	public boolean isApplicableInformix() {
		return ((products & PRODUCT_TSINFORMIX) != 0) ? true : false;
	}

	public boolean isApplicableSolid() {
		return ((products & PRODUCT_TSSOLID) != 0) ? true : false;
	}

	public boolean isApplicableNetezza() {
		return ((products & PRODUCT_NETEZZA_CDC) != 0) ? true : false;
	}

	public boolean isApplicableSql92() {
		return ((products & PRODUCT_SQL92_CDC) != 0) ? true : false;
	}

	public boolean isApplicableKafka() {
		return ((products & PRODUCT_TSKAFKA) != 0) ? true : false;
	}

	public TsPropertyDef.EnumerationEntry[] getEnumeratedValues() {
		return enumeratedValues;
	}

	/*
	 * Is property stored on PB or off line (such as ES)?
	 */
	public boolean isOfflineAccess() {
		// Tests the FILE_SYSTEM bit, so a storage of 2 returns true and a storage of 1 (POINTBASE)
		// returns false.
		return ( (storage & Storage.FILE_SYSTEM)  != 0)? true : false;  
	}
	
	/*
	 * Return the default value of this property
	 */
	public String getDefaultValueAsString() {
		// For a TYPE_NUM property with default 5L and no enumeration this yields "5"; a null
		// numeric or boolean default raises the NullPointerException that names the property.
		return convertToString(defaultValue);
	}
	
	/**
	 * With an enumeration, the first entry whose Long equals value gives the display string, and
	 * no match throws AssertionError even with assertions off. Without one, Boolean and Long
	 * values use toString and a String is returned as is, so a null String gives null rather than
	 * an exception.
	 */
	String convertToString(Object value) {
		if (enumeratedValues != null) {
			for (int i = 0; i < enumeratedValues.length; i++) {
				TsPropertyDef.EnumerationEntry enumerationEntry = enumeratedValues[i];
				if (enumerationEntry.getValue().equals(value))
					return enumerationEntry.getDisplayString();
			}
			throw new AssertionError(value);
		}else {
			String s;
			try {
				switch (getType()) {
				case TsPropertyDef.TYPE_BOOLEAN:
					// A value of the wrong class throws ClassCastException, which is not caught
					// here.
					return ((Boolean)value).toString();
				case TsPropertyDef.TYPE_NUM:
					return ((Long)value).toString();
				case TsPropertyDef.TYPE_STRING:
					s = (String)value;
					break;
				default:
					throw new AssertionError();
				}
				return s;
			} catch (NullPointerException e) {
				throw new NullPointerException("Default value for property " + this.getName() + " not defined "
						+ e.getMessage());
			}
		}
		
	}
}
