/*
 * Refines the base factory for DB2 targets. VARCHAR columns and timestamps with scale above 9 get
 * DB2-specific setters; VARCHAR LOBs, timestamps of scale 9 or less and every other type go to the
 * base factory. For VARCHAR the tests run in order: binary handling under multibyte automapping,
 * then XML, LOB, byte application and finally the char setter. The DB2 byte setters are used only
 * when TsUdbEnvironment reports setDBStringAsBytes support; otherwise the generic byte setters are
 * used.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.FormalColumnDatatype;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.util.TsUdbEnvironment;

import java.util.Calendar;

/**
  * Db2DataSetterFactory.
  */
public class Db2DataSetterFactory extends DataSetterFactory {
/**
    * Created only by DataSetterFactory.
    */
    Db2DataSetterFactory() { }

/**
 * Create the DataSetter.
 */
    @Override
    public DataSetter createDataSetter(TargetMappingContext targetMappingContext, Column targetColumn,
            Calendar calendar) {
        TsDatatype tsDatatype = targetColumn.getTsDatatype();
        FormalColumnDatatype formalColumnDatatype = tsDatatype.getFormalColumnDatatype();
        // Read once and handed to isApplyAsBytes, whose rule depends on whether automapping is on.
        boolean isMbcsAutomappingEnabled = targetMappingContext.isMbcsAutomappingEnabled();
        DataSetter dataSetter = null;
        ColumnAssigned columnAssigned = targetColumn.getColumnAssigned();

        switch (formalColumnDatatype) {
        case VARCHAR:
            if (targetMappingContext.isMbcsAutomappingBinaryHandling(columnAssigned)) {
                // Without setDBStringAsBytes support, the bytes are bound with the generic
                // BinaryDataSetter and no CCSID.
                if (TsUdbEnvironment.isSetDBStringAsBytesSupported() ) {
                    dataSetter = new Db2BinaryToStringDataSetter(TsProperties.getDetectedNativeDatabaseDefaultEncodingId());
                } else {
                    dataSetter = new BinaryDataSetter();
                }
            } else if (tsDatatype.isXMLDatatype()) {
                dataSetter = new Db2XmlDataSetter(targetColumn.getLength());
            } else if (tsDatatype.isLob()) {
                dataSetter = super
                        .createDataSetter(targetMappingContext, targetColumn, calendar);
            } else if (tsDatatype.supportsSetGetBytes() && isApplyAsBytes(targetColumn, isMbcsAutomappingEnabled)) {
                if (TsUdbEnvironment.isSetDBStringAsBytesSupported() ) {
                    dataSetter = new Db2StringDataBytesSetter(TsProperties.getDetectedNativeDatabaseDefaultEncodingId());
                } else {
                    dataSetter = new StringDataBytesSetter();
                }
            } else {
                // Unlike the base factory, DB2 uses the char setter for every non-LOB, non-XML
                // string that does not qualify for byte application, even when byte access is
                // supported.
                dataSetter = new StringDataCharSetter();
            }
            break;

        case BINARY_DATETIME:
            // Example: scale 12 (picoseconds) goes to the string-based DB2 setter, while scale 6
            // goes to the base factory's TimestampDataSetter.
            if (targetColumn.getScale() > 9) {
                // use a string to support picoseconds
                dataSetter = new Db2TimestampDataSetter();
            } else {
                dataSetter = super.createDataSetter(targetMappingContext, targetColumn,
                        calendar);
            }
            break;

        default:
            dataSetter = super.createDataSetter(targetMappingContext, targetColumn, calendar);
            break;
        }
        return dataSetter;
    }

    // Network data type 1 is ALTCHAR.
    private boolean isApplyAsBytes(Column targetColumn, boolean isMbcsAutomappingEnabled) {
        // With automapping on, the result is whether the column's character translation override
        // is set, and an ALTCHAR target column throws. With it off, the result is true only when
        // an assigned source column exists and is ALTCHAR.
        boolean isApplyAsBytes = false;
        if (isMbcsAutomappingEnabled) {
            if (targetColumn.getNetworkDataType() == NetworkDatatype.ALTCHAR) {
                // Thrown while the setter is being created, before any row is bound.
                throw new NecessityException(
                        "The network data type ALTCHAR is incompatible with mbcsAutomapping.");
            }
            isApplyAsBytes = targetColumn.getColumnAssigned().getMbcsAutoMappingCharacterTranslation().isOverrideSet(); 
        } else {
            SourceColumn sourceColumn = targetColumn.getColumnAssigned().getSourceColumn();
            if (sourceColumn != null && sourceColumn.getNetworkDataType() == NetworkDatatype.ALTCHAR) {
                isApplyAsBytes = true;
            }
        }
        return isApplyAsBytes;
    }

}
