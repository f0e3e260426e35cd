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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class TsDatatypeRegistry {

    /**
     * Created once during class initialization, and every lookup below goes through this instance.
     */
    private static final TsDatatypeRegistryImpl DATATYPE_REGISTRY_IMPL = createImplementation();

    private static TsDatatypeRegistryImpl createImplementation() {
        return new CachedTsDatatypeRegistry();
    }

    static TsDatatypesBase getTransformationServerProductTypes() {
        return getDbSpecificDatatypes();
    }

    // picks the datatype definitions matching the current product id
    private static TsDatatypesBase getDbSpecificDatatypes() {
        // Some products share one definition set, e.g. 2 and 5 both get the Pb types. -999 and any
        // id not listed fail with AssertionError rather than falling back, and 22 throws
        // NecessityException. A new instance is built on every call.
        final TsDatatypesBase datatypes;
        final int product = TransformationServerProduct.getProduct();
        switch (product){
        case TransformationServerProduct.TSNEWPRODUCT:
            throw new AssertionError();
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
        case TransformationServerProduct.TSDB2Z:
            datatypes = new TsDb2zDatatypes();
            break;
        case TransformationServerProduct.NetezzaCDC:
        case TransformationServerProduct.NetezzaDR:
            datatypes = new TsNetezzaDatatypes();
            break;
        case TransformationServerProduct.TSSQL92:
            datatypes = new TsSql92Datatypes();
            break;
        case TransformationServerProduct.TSPOSTGRESQL:
            datatypes = new TsPostgreSQLDatatypes();
            break;
        case TransformationServerProduct.TSMYSQL:
            throw new NecessityException("Not yet implemented");
        default:
            throw new AssertionError();
        }
        return datatypes;
    }

    /**
     * Groups the entries by network datatype and keeps array order within each list, which is the
     * order findDatatype tries them in. Both checks run first, so an inconsistent definition set
     * throws NecessityException before any map is returned.
     */
    static Map<Integer, List<DatatypeMapEntry>> buildNetworkDatatypeMap(TsDatatypesBase datatypes) {
        final Map<Integer, List<DatatypeMapEntry>> networkDatatypeMap = new HashMap<Integer, List<DatatypeMapEntry>>();
        final DatatypeMapEntry[] mapEntries = datatypes.getMapEntries();
        // Every map target has to be one of the datatypes this definition set reports.
        validateMappingContainsOnlySupportedDataypes(mapEntries, datatypes.getAllDatatypes());
        // Every network datatype needs at least one entry, so a map built here holds a non-empty
        // list for each of them.
        validateAllNetworkDatatypesContainMapping(NetworkDatatype.getAllNetworkDatatypes(), mapEntries);

        for(int i=0; i<mapEntries.length; i++) {
            final DatatypeMapEntry mapEntry = mapEntries[i];
            final Integer networkDatatype = mapEntry.getNetworkDatatype();
            List<DatatypeMapEntry> entries = networkDatatypeMap.get(networkDatatype);
            if (entries == null) {
                entries = new ArrayList();
                networkDatatypeMap.put(networkDatatype, entries);
            }
            entries.add(mapEntry);
        }
        return networkDatatypeMap;
    }

    public static DataTypeExpansionRule getDataTypeExpansionRule() {
        return DATATYPE_REGISTRY_IMPL.getDataTypeExpansionRule();
    }

    /**
     * Throws on the first network datatype that has no entry. An empty mapEntries array fails
     * unless there are no network datatypes at all.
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
                throw new NecessityException("network data type " + networkDatatype + " is not mapped to any native data type. " +
                                             "Please ensure that at least one mapping exists");
            }
        }
    }

    /**
     * Matching is by id, not by name, so a target with a known name but another id still fails. An
     * empty mapEntries array passes.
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
                            " is mapped to native type " + datatypeMapEntry.getTargetDatatype().getName() + " " +
                            "Native type " + datatypeMapEntry.getTargetDatatype().getName() + " is not reported by the engine " +
                            "as supported for the currnet engine configuration (possibly due to database version)");
            }
        }
    }

    public static TsDatatype[] getAllDatatypes() {

        return DATATYPE_REGISTRY_IMPL.getDatatypes().getAllDatatypes();
    }

    /**
     * Exact-case lookup comes first, then the upper-cased name, which toUpperCase() builds with
     * the JVM default locale. An unknown name is traced and returns null. A fully unsupported type
     * is traced but still returned.
     */
    public static TsDatatype getDatatypeByName(String name) {
        final Map<String, TsDatatype> datatypeByNameMap = DATATYPE_REGISTRY_IMPL.getDatatypeByNameMap();
        TsDatatype datatype = datatypeByNameMap.get(name);
        if (null == datatype) {
            // fall back to the upper-case name, e.g. "Varchar" should match "VARCHAR"
            datatype = datatypeByNameMap.get(name.toUpperCase());
        }

        if(datatype == null) {
            Trace.traceAlways("Attempt to lookup an unknown datatype: " + name);
        }
        if(datatype != null && datatype.getSupportInformation().isFullyUnsupported()) {
            Trace.traceAlways("Attempt to lookup an unsupported datatype: " + name);
        }

        return datatype;
    }

    /**
     * An unknown id is a hard AssertionError, whereas lookup by name returns null.
     */
    public static TsDatatype getDatatypeById(int id) {
        final TsDatatype datatype = DATATYPE_REGISTRY_IMPL.getDatatypeByIdMap().get(id);
        if(datatype==null) {
            throw new AssertionError( "Datatype with ID not found: " + id );
        }
        return datatype ;
    }

    /**
     * Only a real override, neither NO_OVERRIDE_HAS_BEEN_SET nor NOT_APPLICABLE, reaches the
     * database-specific conversion. Otherwise the input type comes back unchanged. A null handling
     * value passes both checks and is forwarded.
     */
    public static TsDatatype convertDatatypeMbcsDataHandlingOverride(TsDatatype tsDataType,
            MbcsAutoMappingDataHandling mappingDataHandling) {

        if (mappingDataHandling != MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET
                && mappingDataHandling != MbcsAutoMappingDataHandling.NOT_APPLICABLE) {
            return DATATYPE_REGISTRY_IMPL.getDatatypes().convertDatatypeMbcsDataHandlingOverride(tsDataType,
                    mappingDataHandling);
        }

        return tsDataType;
    }

    public static TsDatatype getDeDatatypeWithLength(TsDatatype inDataType, String inDataTypeName, int inLength) throws CdcDerivedExpressionException{
        return DATATYPE_REGISTRY_IMPL.getDatatypes().getDeDatatypeWithLength(inDataType, inDataTypeName, inLength);
    }

    /**
     * A read-only target never accepts a cast, whatever the categories are.
     */
    public static boolean isCastAllowed(int sourceNetworkDatatype, TsDatatype targetDatatype) {
        if(targetDatatype.isReadOnly()) {
            return false;
        }
        int sourcecategory = NetworkDatatype.getNetworkDatatypeCategory(sourceNetworkDatatype);
        return isCastAllowed(sourcecategory, targetDatatype.getCategory());
    }


    /**
     * The same category is always allowed. Otherwise the pair must be listed in
     * implicitConversionAllowed, and it matches in one direction only: allowing A to B does not
     * allow B to A.
     */
    public static boolean isCastAllowed(int fromCategory, int toCategory) {
         if(fromCategory == toCategory) {
             return true;
         }
         List<DatatypeCategory.ConversionItem> items = DatatypeCategory.implicitConversionAllowed;

         for (DatatypeCategory.ConversionItem conversionItem : items) {
             if(conversionItem.getFromCategory() == fromCategory &&
                conversionItem.getToCategory() == toCategory) {
                 return true;
             }
         }

         return false;
    }

    
    //search for the mapping in the network type to native datatype map;
    //throws an AssertionError if there is no match. the value retrieved from DatatypeMapEntry
    public static TsDatatype findDatatype(int networkDatatype,String nativeDatatype, int length) { 
        final List<DatatypeMapEntry> datatypeList = DATATYPE_REGISTRY_IMPL.getNetworktypeToNativedatatypeMap().get(networkDatatype);
        if (datatypeList == null) {
         throw new AssertionError("No map entry for NetworkDatatype: " + networkDatatype); 

        }
        for (final Iterator<DatatypeMapEntry> it = datatypeList.iterator(); it.hasNext();) {
            final DatatypeMapEntry mapEntry = it.next();
            if (mapEntry.isMatch(networkDatatype, nativeDatatype, length)) {
                return mapEntry.getTargetDatatype();
            }
        }
        throw new AssertionError("Can't map described datatype: " + networkDatatype + ";" + nativeDatatype + ";" + length); 
    }

    /**
     * @param rs a ResultSet as obtained by calling DatabaseMetaData.getColumns
     * @return the DataType for the column associated with the given ResultSet
     * @throws SQLException
     */
    public static TsDatatype getDatatypeForColumnDef(ResultSet rs) throws SQLException {
        // Labels are those of DatabaseMetaData.getColumns. getInt returns 0 when COLUMN_SIZE is
        // SQL NULL.
        return getDatatypeForColumnDef(rs.getInt("DATA_TYPE"),
                                       rs.getString("TYPE_NAME"),
                                       rs.getInt("COLUMN_SIZE"));
    }

    public static TsDatatype getDatatypeForColumnDef(int jdbcDatatype, String jdbcDatatypeName, int jdbcColumnLength) throws SQLException {

        return DATATYPE_REGISTRY_IMPL.getDatatypes().getDatatypeForJdbcInfo(jdbcDatatype, jdbcDatatypeName, jdbcColumnLength);
    }
    /**
     * @param tableName the name of the table
     * @param schemaName the name of the schema
     * @param columnName the name of the column
     * @return the DataType format for the given column
     */
    public static TsDatatype getDataTypeFormat(String tableName, String schemaName, String columnName) {
       return DATATYPE_REGISTRY_IMPL.getDatatypes().getDatatypeFormat(tableName,schemaName,columnName);
    }
    /**
     * @param metadata the MetaData of a row set as obtained by calling ResultSet.getMetaData
     * @param columnNumber the number of the column in the row set
     * @return the DataType for the given column specified in the ResultSet
     * @throws SQLException
     */
    public static TsDatatype getDatatypeForResultSetColumn(ResultSetMetaData metadata, int columnNumber) throws SQLException {
        final int jdbcDatatype = metadata.getColumnType(columnNumber);
        final String jdbcDatatypeName = metadata.getColumnTypeName(columnNumber);
        // Precision fills the length argument, the counterpart of COLUMN_SIZE in the getColumns
        // path. JDBC gives 0 where precision does not apply.
        final int jdbcColumnLength = metadata.getPrecision(columnNumber);

        return DATATYPE_REGISTRY_IMPL.getDatatypes().getDatatypeForJdbcInfo(jdbcDatatype, jdbcDatatypeName, jdbcColumnLength);
    }

    //--------------------------------------
    //   delegates to TsDatatypesBase 
    // of the according database-specific-TSDatatypes:
    //--------------------------------------

    // returns the described length for given datatype
    static int calculateDescribedLength(TsDatatype datatype, int declaredLength) {
        return DATATYPE_REGISTRY_IMPL.getDatatypes().calculateDescribedLength(datatype, declaredLength);
    }
    
    // returns the described length for given datatype and encoding
    static int calculateDescribedLengthWithEnc(TsDatatype datatype, int declaredLength, String encoding) {
        return DATATYPE_REGISTRY_IMPL.getDatatypes().calculateDescribedLength(datatype, declaredLength, encoding);
    }
    
    /**
     * Answers with the standard length in chars.
     * @param datatype the datatype
     * @param lengthInBytes the length in bytes
     * @return the length in chars
     */
    static int calculateLengthInChars(TsDatatype datatype, int lengthInBytes) {
        return DATATYPE_REGISTRY_IMPL.getDatatypes().calculateLengthInChars(datatype, lengthInBytes);
    }

    // returns the TSDI-type which is used as default for given network type, that is
    // the TSDI type, that would be used for given network type, if no preference-settings exist.
    public static DataInterchangeFormat getOriginalDataInterchangeFormat(int networkType) {
        return DATATYPE_REGISTRY_IMPL.getDatatypes().getOriginalDataInterchangeFormat(networkType);
    }

    /**
     * Gets the default data interchange format preferences of the source for a given datatype in
     * ascending order, i.e. the default format is placed at the first index in the returned array.
     * @param networkType the network datatype to get for
     * @param srcDbColumnType the datatype of the source column
     * @param sizeInBytes the size of the column in bytes
     * @return the default data interchange format preferences of the source for a given datatype
     */
    public static DataInterchangeFormat[] getSrcDataInterchangeFormatPreferences(int networkType, TsDatatype srcDbColumnType, int sizeInBytes) {
        return DATATYPE_REGISTRY_IMPL.getDatatypes().getSrcDataInterchangeFormatPreferences(networkType, srcDbColumnType,
                                                                                         sizeInBytes);
    }

    /**
     * Gets the data interchange format preferences of the target for a given datatype in
     * ascending order, i.e. the default format is placed at the first index in the returned array.
     * @param networkType the network datatype to get for
     * @return the data interchange format preferences of the target for a given datatype
     */
    public static DataInterchangeFormat[] getTgtDataInterchangeFormatPreferences(int networkType) {
        return DATATYPE_REGISTRY_IMPL.getDatatypes().getTgtDataInterchangeFormatPreferences(networkType);
    }
}
