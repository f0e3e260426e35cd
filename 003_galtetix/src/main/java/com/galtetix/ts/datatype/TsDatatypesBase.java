package com.galtetix.ts.datatype;

import com.galtetix.ts.i18n.CdcDerivedExpressionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.util.trace.Trace;

import java.util.HashSet;

/**
 * Defines all the API and functionality necessary to define the TsDatatypes for a particular database.
 *
 */
abstract class TsDatatypesBase {

    /** Keeps track of the datatypes encountered that are not defined. Used to cut down on the number of messages reported. */
    private final HashSet unknownDatatypes = new HashSet();

    /**
     * Get all the datatypes supported by this db
     * @return The tsdatatypes
     */
    abstract TsDatatype[] getAllDatatypes();

    /**
     * Retrieve the mapping entries between all the network datatypes and the DBMS specific  datatypes
     * @return  all the mapping entries
     */
    abstract DatatypeMapEntry[] getMapEntries();

    /**
     * Based on the reported column information, retrieve and return the appropriate datatype
     * @param jdbcDatatype datatype
     * @param jdbcDatatypeName name
     * @param jdbcColumnLength length
     * @return the datatype
     */
    abstract TsDatatype getDatatypeForJdbcInfo(int jdbcDatatype, String jdbcDatatypeName, int jdbcColumnLength) ;

    /**
     * Based on the reported table/column information, retrieve and return the appropriate datatype
     * @param tableName table name
     * @param schemaName schema name
     * @param columnName column name
     * @return the datatype
     */
    abstract TsDatatype getDatatypeFormat(String tableName, String schemaName, String columnName) ;

    /**
     * Retrieve the mapping entries for datatype expansion
     * @return  all the mapping entries
     */
    abstract DatatypeExpansionMapEntry[] getExpansionMapEntries();

    /**
     Reports a warning for unknown datatypes using the jdbcdriver info
     @param datatype the jdbc code
     @param jdbcDatatypeName the name
     */
    protected final void reportUnknownDatatype(int datatype, String jdbcDatatypeName) {
        // Deduplicates by name only. The same name reported with different JDBC codes is traced
        // once per definitions instance. The set grows for the lifetime of this object.
        if(!unknownDatatypes.contains(jdbcDatatypeName)) {
        	 Trace.traceAlways( "Unknown datatype found: (jdbc code: " + datatype + " name: " + jdbcDatatypeName +" )");
            unknownDatatypes.add(jdbcDatatypeName);
        }
    }

    /**
     The calculated database specific length based on the described length
     @param datatype the column datatype
     @param declaredLength the declared length
     @return the length needed in order to represent the datatype
     */
    abstract int calculateDescribedLength(TsDatatype datatype, int declaredLength);

    /**
     * The calculated database specific length based on the described length.
     * Accepts an encoding; by default it is ignored.
     *
     * @return The calculated length
     */
    protected int calculateDescribedLength(TsDatatype datatype,  int declaredLength, String encoding) {
    	// The default drops the encoding. Subclasses override this when the byte count depends on
    	// it.
    	return calculateDescribedLength(datatype, declaredLength);
    }
     
    /**
     *
     *Based on the described length, recalculates the length in chars.
     *
     * @return The calculated length in chars.
     */
    abstract int calculateLengthInChars(TsDatatype datatype, int lengthInBytes);

    /**
     Calculates a length based on the declaredLength, that is most suitable for readeing from the database as a string representation of decimal value
     @param declaredLength the declared length
     @return the length needed in order to represent the value as ascii string
     */
    protected final int calculateDecimalValueLength(int declaredLength) {
        // Integer division truncates. For example, 15 gives 15/2+1 = 8 and 16 gives 9.
        return (declaredLength/2)+1;
    }

    /**
     Calculates a length based on the declaredLength, that is most suitable for reading from the database as a string representation of number
     @param declaredLength the declared length
     @return the length needed in order to represent the value as ascii string
     */
    protected final int calculateTextNumberLength(int declaredLength) {
        // Adds a fixed three characters; for example, 10 gives 13.
        return declaredLength + 3;
    }

    /**
     Some datatypes can be sized. This method returns a length specific datatype when needed.
     If the requested length does not exist, we don't do anything
     and return the input datatype
     @param inDataType is the input data type
     @param inDataTypeName is the data type name
     @param inLength is the expected length
     @return the datatype
     @throws CdcDerivedExpressionException when the datatype is null
     */
    protected TsDatatype getDeDatatypeWithLength(TsDatatype inDataType,
                                                          String inDataTypeName,
                                                          int inLength)
            throws CdcDerivedExpressionException {

        // The base version only rejects null. The name is used solely for the error message and
        // the length is ignored. Subclasses may return a length-specific variant.
        TsDatatype dataType = inDataType;
        if (dataType == null){
            throw new CdcDerivedExpressionException(new LocalizableString(ResourceKey.DMMDAccessLayer_invalidDatatype, inDataTypeName));
        }
        //nop here
        return dataType;
    }


    /**
     * Gets a datatype based on the original datatype, except with a variation
     * according to the given mbcs data handling override.
     */
    public abstract TsDatatype convertDatatypeMbcsDataHandlingOverride(TsDatatype tsDataType,MbcsAutoMappingDataHandling mappingDataHandling);

    public DataInterchangeFormat getOriginalDataInterchangeFormat(int networkType) {
        DataInterchangeFormat[] defaultFormatPreferences = NetworkDatatype.getSupportedDataInterchangeFormats(networkType);
        // Takes the last supported format. An empty array throws ArrayIndexOutOfBoundsException.
        return defaultFormatPreferences[defaultFormatPreferences.length - 1];
    }

    /**
     * The base version ignores srcDbColumnType and sizeInBytes, so source and target preferences
     * are identical unless a subclass overrides one of them.
     */
    public DataInterchangeFormat[] getSrcDataInterchangeFormatPreferences(int networkType, TsDatatype srcDbColumnType, int sizeInBytes) {
        return NetworkDatatype.getSupportedDataInterchangeFormats(networkType);
    }
    
    public DataInterchangeFormat[] getTgtDataInterchangeFormatPreferences(int networkType) {
        return NetworkDatatype.getSupportedDataInterchangeFormats(networkType);
    }

}
