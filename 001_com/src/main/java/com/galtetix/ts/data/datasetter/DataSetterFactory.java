/*
 * Picks the setter that binds one target column's values into JDBC statements. A single factory is
 * built once, when the class loads, as the subclass matching the running product; products with no
 * subclass of their own get this base class. createDataSetter switches on the column's formal
 * datatype and refines the choice by byte size, LOB and XML flags, whether the type binds through
 * bytes, and the mapping context's automapping rules. The subclasses can override that choice.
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

public class DataSetterFactory {
    
    /**
     * Fixed for the life of the JVM, since the product id is read only once, during class
     * initialisation.
     */
    private static final DataSetterFactory instance = initInstance();
    
    protected DataSetterFactory() {   
    }
    
	private static DataSetterFactory initInstance() {
		TransformationServerProduct.ProductId productId = TransformationServerProduct.getProductId();
        // Both Oracle product ids share one factory, and every id not listed falls back to the
        // generic base factory.
        switch(productId) {
            case TsOracleRedo: 
            case TsOracleTrigger:
                return new OracleDataSetterFactory();
            case TsDb2udb :
                return new Db2DataSetterFactory();
            case TsMssql :
                return new MssqlDataSetterFactory();
            case TsSybase :
                return new SybaseDataSetterFactory();
            case TsTeradata :
                return new TeradataDataSetterFactory();
            case TsSql92 :
            	return new Sql92DataSetterFactory();
            case NetezzaCDC :
            	return new NetezzaCDCDataSetterFactory();
            default:
                return new DataSetterFactory();
        }
	}
	
	public static DataSetterFactory getInstance() {
		return instance;
	}
	
	/**
	 * Every case either assigns a setter or throws, so the result is never null. A new formal
	 * datatype needs its own case here, or it reaches the exception.
	 */
	public DataSetter createDataSetter(TargetMappingContext targetMappingContext, Column targetColumn, Calendar calendar) {
        TsDatatype tsDatatype = targetColumn.getTsDatatype();
        FormalColumnDatatype formalColumnDatatype = tsDatatype.getFormalColumnDatatype();
        DataSetter dataSetter = null;
        int size = targetColumn.getSizeInBytes();
        ColumnAssigned columnAssigned = targetColumn.getColumnAssigned();
        
		switch(formalColumnDatatype) {
        // The byte size picks the Java integer width: 1 gives a byte setter, 2 a short, 8 a long,
        // and any other size, such as 4, an int.
        case INT :
        	if (size == 1)
        		dataSetter = new ByteDataSetter();
        	else if (size == 2)
        		dataSetter = new ShortDataSetter();
        	else if (size == 8)
        		dataSetter = new LongDataSetter();
        	else
        		dataSetter = new IntDataSetter();
        	break;
        case FLOAT:
            // Only a 4-byte column binds as float; every other size, such as 8, binds as double.
            if (size == 4)
                dataSetter = new FloatDataSetter();
            else
                dataSetter = new DoubleDataSetter();
            break;
        case BINARY_DATETIME:
            dataSetter = new TimestampDataSetter(calendar);
            break;
        case BINARY_DATETIMETZ:
            dataSetter = new TimestampOffsetDataSetter(targetColumn.getScale());
            break;

        case BINARY_DATE:
            dataSetter = new DateDataSetter(calendar);
            break;
        case BINARY_TIME:
            dataSetter = new TimeDataSetter(calendar);
            break;
        case VARCHAR:
            // Binary automapping is checked first, so it overrides the XML and LOB choices below
            // for this column.
            if (targetMappingContext.isMbcsAutomappingBinaryHandling(columnAssigned)) {
            	dataSetter = new BinaryDataSetter();
            } else {
            	if (tsDatatype.isXMLDatatype()) {
            		dataSetter = new XmlDataSetter(targetColumn.getLength());
            	} else if (tsDatatype.isLob()) {
            		// The bytes-based LOB setter needs the column's byte size and encoding for
            		// re-encoding and capping, while the char-based one takes the column length
            		// instead.
            		if (tsDatatype.supportsSetGetBytes()) {
            			dataSetter = new ClobDataBytesSetter(targetColumn.getSizeInBytes(), targetColumn.getEncodingName());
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
            }
        	break;
        case BOOLEAN :
            dataSetter = new BooleanDataSetter();
            break;

        case BINARY :
            // Character automapping into a binary column keeps the character wrapper's bytes, so a
            // LOB gets the text-to-binary LOB setter and other types the string-to-binary one.
            if (targetMappingContext.isMbcsAutomappingCharacterHandling(columnAssigned)) {
                if (tsDatatype.isLob()) {
                    dataSetter = new ClobIntoBlobDataSetter(targetColumn.getSizeInBytes());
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
            
        case BINARY_DECIMAL :
            dataSetter = new DecimalDataSetter();
            break;

        case TEXTNUMBER:
            dataSetter = new TextNumericDataSetter();
            break;
            
        case DECFLOAT_IEEE:
        	dataSetter = new DecfloatDataSetter();
        	break;

        default:
            throw new NecessityException("Unsupported formal type: " + formalColumnDatatype);
        }
        
		return dataSetter;
	}
}
