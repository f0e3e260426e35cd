package com.galtetix.ts.datatype;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcDerivedExpressionException;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.util.trace.Trace;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static facade over the single registry implementation created when the class loads. Every public
 * lookup here delegates to DATATYPE_REGISTRY_IMPL.
 */
public final class TsDatatypeRegistry {
	
    private static final TsDatatypeRegistryImpl DATATYPE_REGISTRY_IMPL;

    static {
    	// Runs once during class initialization. If creation throws, the class fails to
    	// initialize, and every later use fails with NoClassDefFoundError.
    	DATATYPE_REGISTRY_IMPL = createImplementation();
    }

    private static TsDatatypeRegistryImpl createImplementation() {
    	return new CachedTsDatatypeRegistry();
	}

    static TsDatatypesBase getTransformationServerProductTypes() {
        return getDbSpecificDatatypes();
    }

	/**
     * Gets the definitions of DB particular TsDatatypes
     * @return datatype defs
     */
    private static TsDatatypesBase getDbSpecificDatatypes() {
        TsDatatypesBase datatypes;

        // product codes as reported by TransformationServerProduct.getProduct()
        switch (TransformationServerProduct.getProduct()) {
	        // Product code -999 fails exactly like any code not listed below, with no message.
	        case TransformationServerProduct.TSNEWPRODUCT:
	        	throw new AssertionError();
	        // Several product codes share one definition set: 2 and 5, 6 and 8, 10 and 19, 15 and
	        // 18. Each call builds a fresh instance; nothing is reused at this level.
	        case TransformationServerProduct.TSUDB:
	            datatypes = new TsUdbDatatypes();
	            break;
	        case TransformationServerProduct.TSPB:
	        case TransformationServerProduct.TSES:
	            datatypes = new TsPbDatatypes();
	            break;
	        case TransformationServerProduct.TSTERADATA:
	            datatypes = new TsTdDatatypes();
	            break;
	        case TransformationServerProduct.TSMSSQL:
	            datatypes = new TsMssqlDatatypes();
	            break;
	        case TransformationServerProduct.TSORACLE_TRIGGER:
	        case TransformationServerProduct.TSORACLE_REDO:
	            datatypes = new TsOraDatatypes();
	            break;
	        case TransformationServerProduct.TSSYBASE:
	            datatypes = new TsSybaseDatatypes();
	            break;
	        case TransformationServerProduct.TSDS:
	        case TransformationServerProduct.TSKAFKA:
	            datatypes = new TsDsDatatypes();
	            break;
	       	case TransformationServerProduct.TSINFORMIX:
	            datatypes = new TsInformixDatatypes();
	            break;
	        case TransformationServerProduct.NetezzaCDC:
	        case TransformationServerProduct.NetezzaDR:
	            datatypes = new TsNetezzaDatatypes();
	            break;
	        case TransformationServerProduct.TSSQL92:
	            datatypes = new TsSql92Datatypes();
	            break;
	        default:
	        	throw new AssertionError();
        }

        return datatypes;
    }


    /**
     * Groups the map entries by network datatype code. Each list keeps the order of
     * getMapEntries(), and findDatatype relies on that order because the first matching entry
     * wins. Both validations run before any grouping, so an inconsistent map throws
     * NecessityException and no partial map is built.
     */
    static Map<Integer, List<DatatypeMapEntry>> buildNetworkDatatypeMap(TsDatatypesBase datatypes) {
    	
    	Map<Integer, List<DatatypeMapEntry>> networkDatatypeMap = new HashMap<Integer, List<DatatypeMapEntry>>();

    	DatatypeMapEntry[] mapEntries = datatypes.getMapEntries();
        //validate mapping
        validateMappingContainsOnlySupportedDataypes(mapEntries, datatypes.getAllDatatypes());
        // Guarantees every known network datatype gets a non-empty list. findDatatype's
        // missing-list assertion can then fire only for codes outside
        // NetworkDatatype.getAllNetworkDatatypes().
        validateAllNetworkDatatypesContainMapping(NetworkDatatype.getAllNetworkDatatypes(), mapEntries);

        for (int i = 0; i < mapEntries.length; i++) {
            DatatypeMapEntry mapEntry = mapEntries[i];
            Integer networkDatatype = new Integer(mapEntry.getNetworkDatatype());

            List<DatatypeMapEntry> entries = networkDatatypeMap.get(networkDatatype);
            if (entries == null) {
                entries = new ArrayList<DatatypeMapEntry>();
                networkDatatypeMap.put(networkDatatype, entries);
            }
            entries.add(mapEntry);
        }

        return networkDatatypeMap;
    }

    public static  DataTypeExpansionRule getDataTypeExpansionRule() {
        return DATATYPE_REGISTRY_IMPL.getDataTypeExpansionRule();
    }

    /**
     * Nested scan costing network types times map entries. The first unmapped type aborts the
     * scan.
     */
    private static void validateAllNetworkDatatypesContainMapping(int[] allNetworkDatatypes, DatatypeMapEntry[] mapEntries) {
        for (int networkDatatype : allNetworkDatatypes) {
           boolean networkTypeMapped = false;
           for (DatatypeMapEntry datatypeMapEntry : mapEntries) {
               if (datatypeMapEntry.getNetworkDatatype() == networkDatatype) {
                networkTypeMapped = true;
                break;
               }
           }

           if (!networkTypeMapped) {
             throw new NecessityException("network data type " + networkDatatype +
            		 								" is not mapped to any native data type. Please ensure that at least one mapping exists");
        	   
           }
        }

    }

    /**
     * Matches by id, not by name or object identity. A mapped target type whose id is absent from
     * getAllDatatypes() stops the build.
     */
    private static void validateMappingContainsOnlySupportedDataypes(DatatypeMapEntry[] mapEntries, TsDatatype[] allDatatypes) {
		for (DatatypeMapEntry datatypeMapEntry : mapEntries) {
           boolean datatypeFromMapSupported = false;
           for (TsDatatype datatype : allDatatypes) {
               if (datatypeMapEntry.getTargetDatatype().getId() == datatype.getId()) {
                datatypeFromMapSupported = true;
                break;
               }
           }

           if (!datatypeFromMapSupported) {
             throw new NecessityException("Data type map with network data type " + datatypeMapEntry.getNetworkDatatype() +
                                                  " is mapped to native type " +
                                                  datatypeMapEntry.getTargetDatatype().getName() +
                                                  " Native type " + datatypeMapEntry.getTargetDatatype().getName() +
                                                  " is not reported by the engine as supported for the currnet engine configuration (possibly due to database version)");
           }
       }
    }

    public static TsDatatype[] getAllDatatypes() {
        return DATATYPE_REGISTRY_IMPL.getDatatypes().getAllDatatypes();
    }

    /**
     * Gets a TsDatatype by its name.
     * <p/>
     * This method will lookup the name in a case-sensitive fashion, then if no match is found, will
     * convert the name to uppercase and look it up again.
     *
     * @param name the name to be looked up
     * @return the datatype
     */
    public static TsDatatype getDatatypeByName(String name) {
        // Tries the exact name first, then the uppercased name. A name registered in lower or
        // mixed case therefore matches only exactly. The uppercase retry uses the default locale.
        Map<String, TsDatatype> datatypeByNameMap = DATATYPE_REGISTRY_IMPL.getDatatypeByNameMap();
        TsDatatype datatype = datatypeByNameMap.get(name);
        if (null == datatype) {
            datatype = datatypeByNameMap.get(name.toUpperCase());
        }

        // Unknown and fully unsupported names are only traced, never rejected. Callers get null or
        // the unsupported type and must check for themselves.
        if (datatype == null) {
            Trace.traceAlways("Attempt to lookup an unknown datatype: " + name);
        }

        if (datatype != null && datatype.getSupportInformation().isFullyUnsupported()) {
            Trace.traceAlways("Attempt to lookup an unsupported datatype: " + name);
        }
        return datatype;
    }


    /**
     * Unlike getDatatypeByName, an unknown id throws AssertionError instead of returning null.
     */
    public static TsDatatype getDatatypeById(int id) {
       TsDatatype datatype = DATATYPE_REGISTRY_IMPL.getDatatypeByIdMap().get(new Integer(id));
       if (datatype == null) {
           throw new AssertionError("Datatype with ID not found: " + id);
       }

       return datatype;
   }

     /**
     * Converts the datatype into another datatype.
     * If an mbcs data handling override has been set, we'll try
     * to locate the correct datatype as an alternative for the target datatype.
     *
     * @param tsDataType The ts data type to convert.
     * @param mappingDataHandling mappingDataHandling (i.e. override)
     * @return The converted datatype.
     */
    public static TsDatatype convertDatatypeMbcsDataHandlingOverride(TsDatatype tsDataType, MbcsAutoMappingDataHandling mappingDataHandling) {
        // Both sentinel values return the input unchanged. Any other override value is resolved by
        // the product-specific definitions.
        if (mappingDataHandling != MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET &&
                mappingDataHandling != MbcsAutoMappingDataHandling.NOT_APPLICABLE) {
        	return DATATYPE_REGISTRY_IMPL.getDatatypes().convertDatatypeMbcsDataHandlingOverride(tsDataType, mappingDataHandling);
        }
        return tsDataType;
    }

    /**
     * Method getDeDatatypeWithLength Returns the appropriate
     * Datatype for a specified length of chars. Some datatypes can be sized. This method returns a length specific datatype
     * when needed. If the requested length does not exist, we don't do anything and
     * return the input datatype.
     * @param inDataType is the input data type
     * @param inDataTypeName is the data type name
     * @param inLength is the expected length
     * @return Returns the uniquely qualifying TsDatatype
     * @throws CdcDerivedExpressionException when the datatype is null
     */
    public static TsDatatype getDeDatatypeWithLength(TsDatatype inDataType, String inDataTypeName, int inLength)
            throws CdcDerivedExpressionException {
        return DATATYPE_REGISTRY_IMPL.getDatatypes().getDeDatatypeWithLength(inDataType, inDataTypeName, inLength);
    }

    /**
     * A read-only target never accepts a cast, whatever the categories.
     */
    public static boolean isCastAllowed(int sourceNetworkDatatype, TsDatatype targetDatatype) {
        if (targetDatatype.isReadOnly()) {
            return false;
        }

        int sourcecategory = NetworkDatatype.getNetworkDatatypeCategory(sourceNetworkDatatype);
        return isCastAllowed(sourcecategory, targetDatatype.getCategory());
    }

    /**
     * The same category is always allowed. Otherwise only pairs listed in
     * implicitConversionAllowed are accepted, and only in the listed direction: listing A to B
     * does not allow B to A.
     */
    public static boolean isCastAllowed(int fromCategory, int toCategory) {
        if (fromCategory == toCategory) {
            return true;
        }

        List<DatatypeCategory.ConversionItem> items = DatatypeCategory.implicitConversionAllowed;
        for (DatatypeCategory.ConversionItem conversionItem : items) {
            if (conversionItem.getFromCategory() == fromCategory &&
                conversionItem.getToCategory() == toCategory) {
                return true;
            }
        }

        return false;
    }

    /**
     * The first entry in map order that matches wins. No match is an AssertionError, not null.
     */
    public static TsDatatype findDatatype(int networkDatatype, String nativeDatatype, int length) {
       List<DatatypeMapEntry> datatypeList = DATATYPE_REGISTRY_IMPL.getNetworktypeToNativedatatypeMap().get(new Integer(networkDatatype));
       if (datatypeList == null) {
             throw new AssertionError("No map entry for NetworkDatatype: " + networkDatatype);
       }

       for (DatatypeMapEntry mapEntry : datatypeList) {
           if (mapEntry.isMatch(networkDatatype, nativeDatatype, length)) {
               return mapEntry.getTargetDatatype();
           }
       }

       throw new AssertionError("Can't map described datatype: " + networkDatatype + ";" + nativeDatatype + ";" + length);
    }

    /**
     * Reads the DATA_TYPE, TYPE_NAME and COLUMN_SIZE columns, the names used by JDBC column
     * metadata result sets. The cursor must already be on a row.
     */
    public static TsDatatype getDatatypeForColumnDef(ResultSet rs) throws SQLException {
        return getDatatypeForColumnDef(rs.getInt("DATA_TYPE"),
                                       rs.getString("TYPE_NAME"),
                                       rs.getInt("COLUMN_SIZE"));
    }

    public static TsDatatype getDatatypeForColumnDef(int jdbcDatatype, String jdbcDatatypeName, int jdbcColumnLength) throws SQLException {
        return DATATYPE_REGISTRY_IMPL.getDatatypes().getDatatypeForJdbcInfo(jdbcDatatype, jdbcDatatypeName, jdbcColumnLength);
    }

    public static TsDatatype getDataTypeFormat(String tableName, String schemaName, String columnName) {
    	return DATATYPE_REGISTRY_IMPL.getDatatypes().getDatatypeFormat( tableName, schemaName, columnName);
    }

    /**
     * columnNumber is 1-based, as in JDBC. Here getPrecision supplies the length, whereas column
     * definitions use COLUMN_SIZE.
     */
    public static TsDatatype getDatatypeForResultSetColumn(ResultSetMetaData metadata, int columnNumber) throws SQLException {
        int jdbcDatatype = metadata.getColumnType(columnNumber);
        String jdbcDatatypeName = metadata.getColumnTypeName(columnNumber);
        int jdbcColumnLength = metadata.getPrecision(columnNumber);
        
       return DATATYPE_REGISTRY_IMPL.getDatatypes().
       				getDatatypeForJdbcInfo(jdbcDatatype, 	jdbcDatatypeName, jdbcColumnLength);
    }
    
	/**
	 * Takes a declared length for the datatype and returns the
	 * byte count that we must request in a buffer on the runtime machine.  This is based on TS behavior,
	 * since there are variations between DBMS.
	 *
	 * @return The calculated length
	 */
    static int calculateDescribedLength(TsDatatype datatype, int declaredLength) {
    	return DATATYPE_REGISTRY_IMPL.getDatatypes().calculateDescribedLength(datatype, declaredLength);
    }
    
    /**
     * Takes a declared length for the datatype and returns the
     * byte count that we must request in a buffer on the runtime machine.  This is based on TS behavior,
     * since there are variations between DBMS.
     * 
     * Accepts an encoding for the calculation.
     *
     * @return The calculated length
     */
    static int calculateDescribedLengthWithEnc(TsDatatype datatype, int declaredLength, String encoding) {
    	return DATATYPE_REGISTRY_IMPL.getDatatypes().
    								calculateDescribedLength(datatype, declaredLength, encoding);
    }
     
	/**
	 * Based on the described length, recalculates the length in chars.
	 *
	 * @return The calculated length in chars.
	 */
    static int calculateLengthInChars(TsDatatype datatype, int lengthInBytes) {
    	return DATATYPE_REGISTRY_IMPL.getDatatypes().
    											calculateLengthInChars(datatype, lengthInBytes);
    }

    /** Gets the DataInterchangeFormat of the networktype.
     * @param networkType the network type. Note that this must be one of the NetworkDatatype.*Type() constants (which are also supported by the datatype map) and cannot be the one of the
     * NetworkDatatype.*Id() constants.
     * @return the formwat
     */
    public static DataInterchangeFormat getOriginalDataInterchangeFormat(int networkType) {
        return DATATYPE_REGISTRY_IMPL.getDatatypes().getOriginalDataInterchangeFormat(networkType);
    }


    /** Gets the DataInterchangeFormat preferences of the networktype on the source side.
     * @param networkType the network type. Note that this must be one of the NetworkDatatype.*Type() constants (which are also supported by the datatype map) and cannot be the one of the
     * NetworkDatatype.*Id() constants.
     * @return the formwat
     */
    public static DataInterchangeFormat[] getSrcDataInterchangeFormatPreferences(int networkType, TsDatatype srcDbColumnType, int sizeInBytes) {
        return DATATYPE_REGISTRY_IMPL.getDatatypes().
        							getSrcDataInterchangeFormatPreferences(networkType, srcDbColumnType, sizeInBytes);
    }

    /** Gets the DataInterchangeFormat preferences  of the networktype on the allication side.
     * @param networkType the network type. Note that this must be one of the NetworkDatatype.*Type() constants (which are also supported by the datatype map) and cannot be the one of the
     * NetworkDatatype.*Id() constants.
     * @return the formwat
     */
    public static DataInterchangeFormat[] getTgtDataInterchangeFormatPreferences(int networkType) {
    	return DATATYPE_REGISTRY_IMPL.getDatatypes().
    												getTgtDataInterchangeFormatPreferences(networkType);
    }

}
