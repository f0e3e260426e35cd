/*
 * Chooses, for each target column, the DataSetter that binds that column's values to a JDBC
 * PreparedStatement parameter. One factory is built when the class is initialized, picked by the
 * running product's id. A product-specific subclass can override createDataSetter and send the
 * cases it does not handle back to this base mapping through super. The base mapping switches on
 * the datatype's formal type and then narrows by byte size, LOB and XML flags, multibyte
 * automapping settings and whether the datatype supports byte access. A formal type with no case
 * raises NecessityException.
 */
package com.galtetix.ts.data.datasetter;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.scrapers.FormalColumnDatatype;
import com.galtetix.ts.target.publication.TargetMappingContext;

import java.util.Calendar;

/**
 * Creates the DataSetter for a target column. The default behaviour can be refined by
 * product specific factories.
 */
public class DataSetterFactory {
    /**
     * Assigned once during class initialization and never reassigned, so every caller of
     * getInstance shares the same factory.
     */
    private static final DataSetterFactory instance;

    static {
        // Runs on first use of the class, so getProductId must already report the right product by
        // then; the choice is never made again.
        instance = initInstance();
    }

/**
 * Initialize the DataSetterFactory for the current product.
 */
    private static DataSetterFactory initInstance() {
        TransformationServerProduct.ProductId productId = TransformationServerProduct.getProductId();

        DataSetterFactory instance;

        // Both Oracle ids share one factory, and any product id without a case gets the base
        // factory itself.
        switch (productId) {
        case TsOracleRedo:
        case TsOracleTrigger:
            instance = new OracleDataSetterFactory();
            break;

        case TsDb2udb:
            instance = new Db2DataSetterFactory();
            break;

        case TsMssql:
            instance = new MssqlDataSetterFactory();
            break;

        case TsSybase:
            instance = new SybaseDataSetterFactory();
            break;

        case TsTeradata:
            instance = new TeradataDataSetterFactory();
            break;

        case TsSql92:
            instance = new Sql92DataSetterFactory();
            break;

        case NetezzaCDC:
            instance = new NetezzaCDCDataSetterFactory();
            break;

        default:
            instance = new DataSetterFactory();
            break;
        }
        return instance;
    }

/**
 * Get DataSetterFactory instance.
 */
    public static DataSetterFactory getInstance() {
        return instance;
    }

/**
 * Allow refinement.
 */
    protected DataSetterFactory() {
    }

/**
 * Create the DataSetter.
 */
    public DataSetter createDataSetter(TargetMappingContext targetMappingContext, Column targetColumn,
            Calendar calendar) {
        TsDatatype tsDatatype = targetColumn.getTsDatatype();
        FormalColumnDatatype formalColumnDatatype = tsDatatype.getFormalColumnDatatype();
        DataSetter dataSetter = null;

        // The column size in bytes is used only by the FLOAT and INT cases to pick the Java width.
        int size = targetColumn.getSizeInBytes();
        ColumnAssigned columnAssigned = targetColumn.getColumnAssigned();
        
        switch (formalColumnDatatype) {
        case BINARY:
            // With character handling under multibyte automapping, a binary column is fed string
            // data, so setters that turn strings into bytes are chosen; otherwise the raw bytes
            // are bound.
            if (targetMappingContext.isMbcsAutomappingCharacterHandling(columnAssigned)) {

                // The LOB setters receive the column's byte size, and the clob-into-blob one also
                // its encoding name; the non-LOB setters take no arguments.
                if (tsDatatype.isLob()) {
                    // TODO how do we know if it is a large object. we might want to convert to a blob
                    // instead of a longvarbinary
                    dataSetter = new ClobIntoBlobDataSetter(targetColumn.getSizeInBytes(),
                            targetColumn.getEncodingName());
                } else {
                    dataSetter = new StringIntoBinaryDataSetter();
                }
            } else {
                if (tsDatatype.isLob()) {
                    dataSetter = new BlobDataSetter(targetColumn.getSizeInBytes());
                } else {
                    dataSetter = new BinaryDataSetter();
                }
            }
            break;

        case BINARY_DATE:
            // The caller's calendar goes to the date, timestamp and time setters, while the offset
            // timestamp setter gets the column scale instead.
            dataSetter = new DateDataSetter(calendar);
            break;

        case BINARY_DATETIME:
            dataSetter = new TimestampDataSetter(calendar);
            break;

        case BINARY_DATETIMETZ:
            dataSetter = new TimestampOffsetDataSetter(targetColumn.getScale());
            break;

        case BINARY_DECIMAL:
            dataSetter = new DecimalDataSetter();
            break;

        case BINARY_TIME:
            dataSetter = new TimeDataSetter(calendar);
            break;

        case BOOLEAN:
            dataSetter = new BooleanDataSetter();
            break;

        case FLOAT:
            // Example: a 4-byte FLOAT column binds as float; an 8-byte column, or any other size,
            // binds as double.
            if (size == 4) {
                dataSetter = new FloatDataSetter();
            } else {
                dataSetter = new DoubleDataSetter();
            }
            break;

        case INT:
            // Example: sizes 1, 2 and 8 give the byte, short and long setters; size 4 and every
            // other size fall back to int.
            if (size == 1) {
                dataSetter = new ByteDataSetter();
            } else if (size == 2) {
                dataSetter = new ShortDataSetter();
            } else if (size == 8) {
                dataSetter = new LongDataSetter();
            } else {
                dataSetter = new IntDataSetter();
            }
            break;

        case TEXTNUMBER:
            dataSetter = new TextNumericDataSetter();
            break;

        case DECFLOAT_IEEE:
            dataSetter = new DecfloatDataSetter();
            break;

        case VARCHAR:
            // Binary handling is tested before XML and LOB, so under that automapping mode even an
            // XML or LOB string column is bound as raw bytes.
            if (targetMappingContext.isMbcsAutomappingBinaryHandling(columnAssigned)) {
                dataSetter = new BinaryDataSetter();
            } else if (tsDatatype.isXMLDatatype()) {
                dataSetter = new XmlDataSetter(targetColumn.getLength());
            } else if (tsDatatype.isLob()) {
                // TODO how do we know if it is a large object
                if (tsDatatype.supportsSetGetBytes()) {
                    // For both LOBs and plain strings, supportsSetGetBytes decides between a
                    // byte-based and a char-based setter.
                    dataSetter = new ClobDataBytesSetter(targetColumn.getSizeInBytes(),
                            targetColumn.getEncodingName());
                } else {
                    dataSetter = new ClobDataCharSetter(targetColumn.getLength());
                }
            } else {
                if (tsDatatype.supportsSetGetBytes()) {
                    dataSetter = new StringDataBytesSetter();
                } else {
                    dataSetter = new StringDataCharSetter();
                }
            }
            break;

        default:
            // Reached for any formal type without a case above, including calls that subclasses
            // forward here through super.
            throw new NecessityException("Unsupported formal type: " + formalColumnDatatype);
        }

        // Never null here, since every case assigns a setter and the default throws.
        return dataSetter;
    }
}
