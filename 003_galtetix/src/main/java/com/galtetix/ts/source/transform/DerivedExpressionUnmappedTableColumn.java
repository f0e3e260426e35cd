/*
 * Wraps one column's metadata as a derived-expression column that is always selected, and picks
 * from its datatype's network type the objects that read and hold its values. getDataExtractor
 * switches on the network datatype, narrows the choice by product, environment charset settings,
 * datatype id, category and byte size, and caches the chosen extractor in a field. getDataWrapper
 * repeats a matching switch on every call without caching and builds a new wrapper each time. For
 * character and large-character types it casts its extractor argument to read charset
 * characteristics, so callers are expected to pass the extractor that getDataExtractor returned.
 * Unsupported types are traced and end in ForcefulTerminationException, and integer sizes other
 * than 1, 2, 4 or 8 raise AssertionError.
 */
package com.galtetix.ts.source.transform;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.BinaryDataExtractor;
import com.galtetix.ts.data.BooleanDataExtractor;
import com.galtetix.ts.data.ByteDataExtractor;
import com.galtetix.ts.data.DataExtractor;
import com.galtetix.ts.data.DateDataExtractor;
import com.galtetix.ts.data.Db2Timestamp12DataExtractor;
import com.galtetix.ts.data.DecfloatDataExtractor;
import com.galtetix.ts.data.DecimalDataExtractor;
import com.galtetix.ts.data.DoubleDataExtractor;
import com.galtetix.ts.data.FloatDataExtractor;
import com.galtetix.ts.data.IntDataExtractor;
import com.galtetix.ts.data.LargeBinaryAsStringBytesDataExtractor;
import com.galtetix.ts.data.LargeBinaryDataExtractor;
import com.galtetix.ts.data.LargeStringDataBytesAsBinaryExtractor;
import com.galtetix.ts.data.LargeStringDataBytesExtractor;
import com.galtetix.ts.data.LargeStringDataCharsExtractor;
import com.galtetix.ts.data.LargeStringDataExtractor;
import com.galtetix.ts.data.LongDataExtractor;
import com.galtetix.ts.data.ShortDataExtractor;
import com.galtetix.ts.data.SqlVariantDataExtractor;
import com.galtetix.ts.data.StringDataBytesExtractor;
import com.galtetix.ts.data.StringDataBytesExtractorForOracle;
import com.galtetix.ts.data.StringDataBytesJdbcExtractor;
import com.galtetix.ts.data.StringDataCharsExtractor;
import com.galtetix.ts.data.StringDataExtractor;
import com.galtetix.ts.data.TextNumericDataExtractor;
import com.galtetix.ts.data.TextNumericDataOraExtractor;
import com.galtetix.ts.data.TimeDataExtractor;
import com.galtetix.ts.data.TimestampDataExtractor;
import com.galtetix.ts.data.TimestampEpochDataExtractor;
import com.galtetix.ts.data.TimestampTZDataExtractor;
import com.galtetix.ts.data.TimestampTZEpochDataExtractor;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.BlobDataWrapper;
import com.galtetix.ts.data.datawrapper.BooleanDataWrapper;
import com.galtetix.ts.data.datawrapper.ByteDataWrapper;
import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.DataOrigin;
import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.DecfloatDataWrapper;
import com.galtetix.ts.data.datawrapper.DecimalDataWrapper;
import com.galtetix.ts.data.datawrapper.DoubleDataWrapper;
import com.galtetix.ts.data.datawrapper.FloatDataWrapper;
import com.galtetix.ts.data.datawrapper.IntDataWrapper;
import com.galtetix.ts.data.datawrapper.LongDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.ShortDataWrapper;
import com.galtetix.ts.data.datawrapper.SqlVariantDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.datawrapper.TextNumericDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.datawrapper.XmlDataWrapper;
import com.galtetix.ts.datatype.DatatypeCategory;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsOraDatatypes;
import com.galtetix.ts.datatype.TsUdbDatatypes;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.Trace;

/**
 * A derived expression column that is not mapped to a table column.
 * It chooses a data extractor and a data wrapper from the column metadata
 * and the network datatype of the column.
 */
public class DerivedExpressionUnmappedTableColumn implements DerivedExpressionTableColumn {

	/**
	 * Set at construction and never reassigned; every getter and both selection switches read the
	 * name, size, scale, encoding and datatype from it.
	 */
	private ColumnMetadata columnMdData;
	/**
	 * Holds the extractor chosen by the first successful getDataExtractor call, which every later
	 * call returns unchanged; it stays null until then, and also after a call that throws.
	 */
	private DataExtractor dataExtractor;

	/**
	 * No null check is made here, so a null argument only surfaces as a NullPointerException on
	 * the first getter call.
	 */
	public DerivedExpressionUnmappedTableColumn(ColumnMetadata columnMdData) {
		this.columnMdData = columnMdData;
	}

	@Override
	public boolean isSelected() {
		// Always reports the column as selected; the Boolean constant is unboxed to true.
		return Boolean.TRUE;
	}

	@Override
	public String getColumnName() {
		return columnMdData.getColumnName();
	}

	@Override
	public DataExtractor getDataExtractor() throws ForcefulTerminationException {
		// Once an extractor is cached, the switch below is skipped, so later changes to the
		// product or environment do not alter the result.
		if (dataExtractor != null) {
			return dataExtractor;
		}
		
		// The byte size only matters for the FLOAT and INT cases below.
		int sizeInBytes = columnMdData.getSizeInBytes();
		TsDatatype tsDatatype = null;
        tsDatatype = columnMdData.getTsDatatype();
        // The network datatype is taken with MBCS auto-mapping off and no override set;
        // getDataWrapper passes the same arguments, so both switches land on matching cases.
        int networkDataType = tsDatatype.getNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET);

        switch (networkDataType)
        {

            // character strings
            case NetworkDatatype.ALTCHAR:
            case NetworkDatatype.CHAR:
            case NetworkDatatype.VARCHAR:
            {
                // With byte get/set support, bytes are decoded using the column encoding. The JDBC
                // variant, which also receives the JDBC communication charset, is checked before
                // the Oracle test, so an Oracle server with a differing communication charset
                // still gets the JDBC extractor. Without byte support, characters are read
                // directly.
                if (tsDatatype.supportsSetGetBytes())
                {
                    if (TsEnvironment.getEnvironment().isJdbcCommCharsetDifferent())
                    {
                        dataExtractor = new StringDataBytesJdbcExtractor(columnMdData.getEncodingName(), TsEnvironment.getEnvironment().getJdbcCommunicationCharset());
                    }
                    else
                    {
                        if (TransformationServerProduct.isOracle())
                        {
                            dataExtractor = new StringDataBytesExtractorForOracle(columnMdData.getEncodingName());
                        }
                        else
                        {
                            dataExtractor = new StringDataBytesExtractor(columnMdData.getEncodingName());
                        }
                    }
                }
                else
                {
                    dataExtractor = new StringDataCharsExtractor(columnMdData.getEncodingName());
                }
                break;
            }
            // binary, with the SQL variant type of product 4 handled separately
            case NetworkDatatype.BINARY:
            {
                // Inside this case the network type test is always true, so the product and
                // datatype id 24 alone choose the SQL variant extractor. The cache check already
                // returned, so dataExtractor is null here unless that branch set it, and the next
                // test supplies the plain binary extractor.
                if ( (networkDataType == NetworkDatatype.BINARY) && (TransformationServerProduct.TSMSSQL == TransformationServerProduct.getProduct())
                        && (24 == tsDatatype.getId()) )
                {
                    dataExtractor = new SqlVariantDataExtractor();
                }
                if( null == dataExtractor )
                {
                    dataExtractor = new BinaryDataExtractor();
                }
                break;
            }
            // long binary
            case NetworkDatatype.BLOB:
            {
                // A BLOB network type whose datatype is in the STRING category is read as string
                // bytes delivered as binary; any other category uses the large binary extractor.
                if(tsDatatype.getCategory() == DatatypeCategory.STRING )
                {
                    dataExtractor = new LargeStringDataBytesAsBinaryExtractor();
                }
                else
                {
                    dataExtractor = new LargeBinaryDataExtractor();
                }
                break;
            }
            // bit
            case NetworkDatatype.BOOLEAN:
            {
                dataExtractor = new BooleanDataExtractor();
                break;
            }
            // long character strings
            case NetworkDatatype.ALTCLOB:
            case NetworkDatatype.CLOB:
            {
                // This mirrors the BLOB rule. With byte support, a BINARY-category datatype reads
                // binary as string bytes in the column encoding, and any other category reads
                // large string bytes. Without byte support, large strings are read as characters
                // and no encoding is passed.
                if (tsDatatype.supportsSetGetBytes())
                {
                    if (tsDatatype.getCategory() == DatatypeCategory.BINARY )
                    {
                        dataExtractor = new LargeBinaryAsStringBytesDataExtractor(columnMdData.getEncodingName());
                    }
                    else
                    {
                        dataExtractor = new LargeStringDataBytesExtractor(columnMdData.getEncodingName());    
                    }                    
                }
                else
                {
                    dataExtractor = new LargeStringDataCharsExtractor();
                }
                break;
            }
            // dates
            case NetworkDatatype.DATE:
            case NetworkDatatype.ISODATE:
            {
                dataExtractor = new DateDataExtractor();
                break;
            }
            // time
            case NetworkDatatype.TIME:
            {
                dataExtractor = new TimeDataExtractor();
                break;
            }
            // timestamp
            case NetworkDatatype.DATETIME:
            {
            	 // Order matters here. A UDB server with 12-digit timestamps supported gets the
            	 // DB2 extractor first. On Oracle, only TIMESTAMP_LTZ gets the epoch extractor.
            	 // Every other case falls through to the plain timestamp extractor; for example,
            	 // an Oracle TIMESTAMP that is not LTZ skips both breaks and ends there.
            	 if (TransformationServerProduct.isUDB() && TsUdbEnvironment.isTimestamp12Supported())
                {                	
                    dataExtractor = new Db2Timestamp12DataExtractor();
                    break;
                }
                else if (TransformationServerProduct.isOracle() )
                {
                	if(tsDatatype.getId()==TsOraDatatypes.TIMESTAMP_LTZ)
                    {
                      dataExtractor = new TimestampEpochDataExtractor();
                	  break;
                    }
                }
                dataExtractor = new TimestampDataExtractor();
                break;

            }
            // floating point
            case NetworkDatatype.FLOAT:
            {
                // Only a size of exactly 4 bytes selects float; any other size, 8 or otherwise,
                // selects double.
                if (sizeInBytes == 4)
                {
                    dataExtractor = new FloatDataExtractor();

                }
                else
                {
                    dataExtractor = new DoubleDataExtractor();
                }
                break;
            }
            // decimal
            case NetworkDatatype.PACKED:
            {
                // The column scale is handed to the decimal extractor; the matching wrapper in
                // getDataWrapper takes no scale.
                dataExtractor = new DecimalDataExtractor(columnMdData.getScale());
                break;
            }
            // integers
            case NetworkDatatype.INT:
            {
                // The byte size picks the integer width: 1 gives byte, 2 short, 4 int and 8 long.
                // Any other size, such as 3, throws AssertionError before dataExtractor is
                // assigned, so the cache stays null and each later call repeats the switch and
                // throws again.
                if (sizeInBytes == 1)
                {
                    dataExtractor = new ByteDataExtractor();
                }
                else if (sizeInBytes == 2)
                {
                    dataExtractor = new ShortDataExtractor();
                }
                else if (sizeInBytes == 4)
                {
                    dataExtractor = new IntDataExtractor();
                }
                else if (sizeInBytes == 8)
                {
                    dataExtractor = new LongDataExtractor();
                }
                else
                {
                    throw new AssertionError();
                }
                break;
            }
            // text numeric
            case NetworkDatatype.DECFLOAT:
            {
                // On Oracle, the FLOAT, REAL and NUMBER_FLOAT ids get the Oracle text-numeric
                // extractor. On UDB, only the DECFLOAT id gets the decfloat extractor. Every other
                // DECFLOAT network type uses the generic text-numeric extractor.
                if (TransformationServerProduct.isOracle() && (   tsDatatype.getId()==TsOraDatatypes.FLOAT 
                                                			   || tsDatatype.getId()==TsOraDatatypes.REAL 
                                                			   || tsDatatype.getId()==TsOraDatatypes.NUMBER_FLOAT))
                {
                    dataExtractor = new TextNumericDataOraExtractor();
                }
                else
                {
                   if (TransformationServerProduct.isUDB() && tsDatatype.getId()==TsUdbDatatypes.DECFLOAT)
                    dataExtractor = new DecfloatDataExtractor();
                   else
                    dataExtractor = new TextNumericDataExtractor();
                }
                break;
            }
            // timestamp with time zone
            case NetworkDatatype.DATETIMETZ:
            {
                // Oracle reads time-zone timestamps through the epoch extractor, which takes no
                // scale; other products pass the column scale.
                if (TransformationServerProduct.isOracle() )
                {
                    dataExtractor = new TimestampTZEpochDataExtractor();
                }
                else
                {
                    dataExtractor = new TimestampTZDataExtractor(columnMdData.getScale());
                }
                break;
            }
            // Any network type not listed above, ZONED included, ends here. The message carries
            // the column name twice, the datatype name and the numeric network type, and is always
            // traced. The method then throws, leaving the cache empty.
            default:
            {
                LocalizableString errMsg = new LocalizableString(ResourceKey.Column_ColumnTypeNotSupported, new Object[] {
                    columnMdData.getColumnName(), columnMdData.getColumnName(), tsDatatype.getName(), new Integer(networkDataType) });
                Trace.traceAlways(errMsg);
                throw new ForcefulTerminationException(errMsg);
            }
        }
        return dataExtractor;
	}

	@Override
	public ReusableDataWrapper getDataWrapper(DataExtractor dataExtractor) throws ForcefulTerminationException {
		// Unlike the extractor, the wrapper is not cached: each call runs the switch and
		// constructs a new instance, so every caller gets its own reusable wrapper.
		ReusableDataWrapper aData = null;
        int sizeInBytes = columnMdData.getSizeInBytes();
        TsDatatype tsDatatype = columnMdData.getTsDatatype();
        int networkDataType = tsDatatype.getNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET);

        switch (networkDataType)
        {
            // character strings
            case NetworkDatatype.ALTCHAR:
            case NetworkDatatype.CHAR:
            case NetworkDatatype.VARCHAR:
            {
                // The cast requires the passed extractor to be a StringDataExtractor, and any
                // other type raises ClassCastException here. Charset characteristics come from the
                // extractor, not from the column metadata.
                aData = new StringDataWrapper(((StringDataExtractor)dataExtractor).getAssumedCharsetCharacteristics());
                break;
            }
            // binary, with the SQL variant type of product 4 handled separately
            case NetworkDatatype.BINARY:
            {
                // This repeats the product and id 24 test from getDataExtractor, so the SQL
                // variant wrapper pairs with the SQL variant extractor. Otherwise aData is still
                // null and the binary wrapper is used.
                if ( (TransformationServerProduct.TSMSSQL == TransformationServerProduct.getProduct())&& (24 == tsDatatype.getId()) )
                {
                        aData = new SqlVariantDataWrapper(DataOrigin.OTHER);
                }
                if( null == aData )
                {
                    aData = new BinaryDataWrapper();
                }
                break;
            }
            // long binary
            case NetworkDatatype.BLOB:
            {
                // Every BLOB column gets the blob wrapper, whichever of the two BLOB extractors
                // was chosen.
                aData = new BlobDataWrapper();
                break;
            }
            // long character strings
            case NetworkDatatype.ALTCLOB:
            case NetworkDatatype.CLOB:
            {
                // XML datatypes get the XML wrapper and others get the CLOB wrapper. Both cast the
                // extractor to LargeStringDataExtractor, so the same cast rule as for strings
                // applies, and both set the data origin to OTHER.
                if (tsDatatype.isXMLDatatype())
                {
                    aData = new XmlDataWrapper(((LargeStringDataExtractor)dataExtractor).getAssumedCharsetCharacteristics(), DataOrigin.OTHER);
                }
                else
                {
                    aData = new ClobDataWrapper(((LargeStringDataExtractor)dataExtractor).getAssumedCharsetCharacteristics(), DataOrigin.OTHER);
                }
                break;
            }
            // bit
            case NetworkDatatype.BOOLEAN:
            {
                aData = new BooleanDataWrapper();
                break;
            }

            // dates
            case NetworkDatatype.DATE:
            case NetworkDatatype.ISODATE:
            {
                aData = new DateDataWrapper();
                break;
            }
            // time
            case NetworkDatatype.TIME:
            {
                aData = new TimeDataWrapper();
                break;
            }
            // timestamps, with and without time zone
            case NetworkDatatype.DATETIMETZ:
            case NetworkDatatype.DATETIME:
            {
                // Time-zone and plain timestamps share this wrapper, even though getDataExtractor
                // gives them separate extractors.
                aData = new TimestampDataWrapper();
                break;
            }
            // floating point
            case NetworkDatatype.FLOAT:
            {
                // This uses the same size rule as the extractor: 4 bytes gives float and anything
                // else gives double, so the pair always agrees.
                if (sizeInBytes == 4)
                {
                    aData = new FloatDataWrapper();

                }
                else
                {
                    aData = new DoubleDataWrapper();
                }
                break;
            }
            // decimal
            case NetworkDatatype.PACKED:
            {
                aData = new DecimalDataWrapper();
                break;
            }
            // integers
            case NetworkDatatype.INT:
            {
                // The size mapping matches getDataExtractor, so an unsupported size fails in
                // whichever of the two methods is called first.
                if (sizeInBytes == 1)
                {
                    aData = new ByteDataWrapper();
                }
                else if (sizeInBytes == 2)
                {
                    aData = new ShortDataWrapper();
                }
                else if (sizeInBytes == 4)
                {
                    aData = new IntDataWrapper();
                }
                else if (sizeInBytes == 8)
                {
                    aData = new LongDataWrapper();
                }
                else
                {
                    throw new AssertionError();
                }
                break;
            }
            // text numeric
            case NetworkDatatype.DECFLOAT:
            {
                // Only the UDB decfloat test is repeated here. Oracle's float-like ids, which got
                // the Oracle text-numeric extractor, share the text-numeric wrapper. That wrapper
                // is given UTF-8 charset characteristics rather than the column encoding.
                if (TransformationServerProduct.isUDB() && tsDatatype.getId()==TsUdbDatatypes.DECFLOAT)
                    aData = new DecfloatDataWrapper();
                else
                    aData = new TextNumericDataWrapper(CharsetRegistry.getUtf8CharsetCharacteristics());
                break;
            }
            // zoned
            case NetworkDatatype.ZONED:
            {
                // ZONED is rejected separately from the default case, with a NecessityException
                // instead of a traced localizable message.
                throw new NecessityException("Java source engine should not have ZONED.");
            }
            default:
            {
                // This builds the same message, with the same trace and exception, as the
                // unsupported-type case in getDataExtractor.
                LocalizableString errMsg = new LocalizableString(ResourceKey.Column_ColumnTypeNotSupported, new Object[] {
                    columnMdData.getColumnName(), columnMdData.getColumnName(), tsDatatype.getName(), new Integer(networkDataType) });
                Trace.traceAlways(errMsg);
                throw new ForcefulTerminationException(errMsg);
            }
        }
        return aData;
	}

	@Override
	public TsDatatype getTsDatatype() {
		// This reads from the metadata on each call, the same datatype that both switches derive
		// their network type from.
		return columnMdData.getTsDatatype();
	}

	@Override
	public int getSizeInBytes() {
		// This returns the same value that the FLOAT and INT size checks use.
		return columnMdData.getSizeInBytes();
	}
}
