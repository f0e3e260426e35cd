/*
 * Reads one source column that has no target mapping, choosing a value extractor and a reusable
 * data wrapper from the column metadata alone. Both getDataExtractor and getDataWrapper turn the
 * column's datatype into a network datatype, with MBCS auto-mapping off and no override. They then
 * refine the choice by product, environment, datatype category or id, byte size and scale. The
 * extractor is cached in a field, while the wrapper is rebuilt on every call. For string and
 * large-string types the wrapper casts the extractor it is given to read charset characteristics,
 * so it must be passed an extractor of the matching kind, such as the one getDataExtractor
 * returned.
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
import com.galtetix.ts.data.Db2zTimestampDataExtractor;
import com.galtetix.ts.data.Db2zTimestampTZDataExtractor;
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
import com.galtetix.ts.data.defaultvalue.SpacialGeographyGeometryDefaultValue;
import com.galtetix.ts.datatype.DatatypeCategory;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsMssqlDatatypes;
import com.galtetix.ts.datatype.TsOraDatatypes;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.scrapers.FormalColumnDatatype;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.Trace;

/**
 * Represents a source column that is not mapped to a column in the target table.
 * Its extractor and data wrapper are derived from the column metadata alone.
 */
public class DerivedExpressionUnmappedTableColumn implements DerivedExpressionTableColumn
{

    /**
     * Source of every value this class reports; set once in the constructor and never
     * null-checked, so a null metadata fails with NullPointerException on the first getter call.
     */
    private ColumnMetadata     columnMdData = null;

    /**
     * Cached extractor: null until a getDataExtractor call completes a case, then returned
     * unchanged by later calls; a call that throws leaves it null, so the next call runs the
     * selection again.
     */
    private DataExtractor      dataExtractor;

    public DerivedExpressionUnmappedTableColumn(ColumnMetadata columnMdData)
    {
        this.columnMdData = columnMdData;
    }

    /**
     * Unmapped columns report themselves as selected unconditionally, without consulting the
     * metadata.
     */
    @Override
    public boolean isSelected()
    {
        return true;
    }

    @Override
    public String getColumnName()
    {
        return columnMdData.getColumnName();
    }

    @Override
    public DataExtractor getDataExtractor() throws ForcefulTerminationException
    {
        // Early return keeps one extractor instance per column, and guarantees the field is null
        // everywhere below, which the BINARY case's null test relies on.
        if (dataExtractor != null)
        {
            return dataExtractor;
        }

        // Read up front because the FLOAT and INT cases pick the value width from it.
        int sizeInBytes = columnMdData.getSizeInBytes();

        TsDatatype tsDatatype = null;
        tsDatatype = columnMdData.getTsDatatype();

        // convert DB datatype to network datatype
        int networkDataType = tsDatatype.getNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET);

        // getDataWrapper derives the network datatype with the same two arguments, so for one
        // column both methods land in corresponding cases.
        switch (networkDataType)
        {
        // string types
        case NetworkDatatype.ALTCHAR:
        case NetworkDatatype.CHAR:
        case NetworkDatatype.VARCHAR:
        {
            // Datatypes that support byte access get a byte-based extractor built with the
            // column's encoding name; the rest use the char-based extractor with that encoding.
            if (tsDatatype.supportsSetGetBytes())
            {
                // The JDBC charset check comes before the product check, so when it is true even
                // Oracle gets the JDBC extractor, which also receives the communication charset.
                if (TsEnvironment.getEnvironment().isJdbcCommCharsetDifferent())
                {
                    dataExtractor = new StringDataBytesJdbcExtractor(this.columnMdData.getEncodingName(), TsEnvironment.getEnvironment()
                            .getJdbcCommunicationCharset());
                }
                else
                {
                    if (TransformationServerProduct.isOracle())
                    {
                        dataExtractor = new StringDataBytesExtractorForOracle(this.columnMdData.getEncodingName());
                    }
                    else
                    {
                        dataExtractor = new StringDataBytesExtractor(this.columnMdData.getEncodingName());
                    }
                }
            }
            else
            {
                dataExtractor = new StringDataCharsExtractor(this.columnMdData.getEncodingName());
            }
            break;
        }
        // large binary
        case NetworkDatatype.BLOB:
        {
            // A BLOB network type whose datatype category is STRING gets the
            // string-bytes-as-binary extractor; any other category uses the plain large-binary
            // extractor.
            if (tsDatatype.getCategory() == DatatypeCategory.STRING)
            {
                dataExtractor = new LargeStringDataBytesAsBinaryExtractor();
            }
            else
            {
                dataExtractor = new LargeBinaryDataExtractor();
            }
            break;
        }
        // Binary || (Sql server) Sql Variant
        case NetworkDatatype.BINARY:
            // Only the SQL_VARIANT datatype on the MSSQL product takes the variant extractor; the
            // case label already guarantees the first test.
            if (networkDataType == NetworkDatatype.BINARY && TransformationServerProduct.TSMSSQL == TransformationServerProduct.getProduct()
                    && tsDatatype.getId() == TsMssqlDatatypes.SQL_VARIANT)
            {
                dataExtractor = new SqlVariantDataExtractor();
            }

            // Every other binary column falls through to here, since the field was null on entry.
            if (null == dataExtractor)
            {
                dataExtractor = new BinaryDataExtractor();
            }
            break;
        case NetworkDatatype.BOOLEAN:
        {
            dataExtractor = new BooleanDataExtractor();
            break;
        }
        // large string
        case NetworkDatatype.ALTCLOB:
        case NetworkDatatype.CLOB:
        {
            if (tsDatatype.supportsSetGetBytes())
            {
                // Byte-capable large strings are split by category: BINARY-category datatypes use
                // the binary-as-string-bytes extractor, all others the large-string bytes
                // extractor; both take the encoding name.
                if (tsDatatype.getCategory() == DatatypeCategory.BINARY)
                {
                    dataExtractor = new LargeBinaryAsStringBytesDataExtractor(this.columnMdData.getEncodingName());
                }
                else
                {
                    dataExtractor = new LargeStringDataBytesExtractor(this.columnMdData.getEncodingName());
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
            dataExtractor = new DateDataExtractor();
            break;
        // timestamp
        case NetworkDatatype.DATETIME:
        {
            // Order matters: a UDB with Timestamp12 support wins first, then isDb2Z, then Oracle;
            // any other product, or a UDB without that support, gets the generic timestamp
            // extractor.
            if (TransformationServerProduct.isUDB() && TsUdbEnvironment.isTimestamp12Supported())
            {
                dataExtractor = new Db2Timestamp12DataExtractor();
            }
            else if (TransformationServerProduct.isDb2Z())
            {
                // The isDb2Z extractor is built with the column scale.
                dataExtractor = new Db2zTimestampDataExtractor(columnMdData.getScale());
            }
            else if (TransformationServerProduct.isOracle())
            {
                // Only the Oracle TIMESTAMP_LTZ id goes through the epoch extractor; other Oracle
                // timestamp ids use the generic one.
                if (tsDatatype.getId() == TsOraDatatypes.TIMESTAMP_LTZ)
                {
                    // convert Timestamp to Epoch
                    dataExtractor = new TimestampEpochDataExtractor();
                }
                else
                {
                    dataExtractor = new TimestampDataExtractor();
                }
            }
            else
            {
                dataExtractor = new TimestampDataExtractor();
            }
            break;
        }

        // floating point
        case NetworkDatatype.FLOAT:
        {
            // Example: size 4 gives FloatDataExtractor; size 8, or any other size, gives
            // DoubleDataExtractor, since unlike INT this case accepts every size.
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
        // integer
        case NetworkDatatype.INT:
        {
            // Sizes 1, 2, 4 and 8 map to byte, short, int and long extractors; size 3, for
            // example, reaches the AssertionError, an unchecked error rather than the declared
            // ForcefulTerminationException, and the cache stays null.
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
        // decimal
        case NetworkDatatype.PACKED:
            // The decimal extractor is built with the column scale from the metadata.
            dataExtractor = new DecimalDataExtractor(columnMdData.getScale());
            break;

        // text numeric
        case NetworkDatatype.DECFLOAT:
        {
            // Oracle ids FLOAT, REAL and NUMBER_FLOAT get the Oracle text-numeric extractor; on
            // Db2 a DECFLOAT_IEEE formal datatype gets the decfloat extractor; every other
            // DECFLOAT column is read as text numeric.
            if (TransformationServerProduct.isOracle()
                    && ((tsDatatype.getId() == TsOraDatatypes.FLOAT) || (tsDatatype.getId() == TsOraDatatypes.REAL) || (tsDatatype
                            .getId() == TsOraDatatypes.NUMBER_FLOAT)))
            {

                // Oracle floating point numbers use a dedicated extractor
                dataExtractor = new TextNumericDataOraExtractor();

            }
            else if (TransformationServerProduct.isDb2() && tsDatatype.getFormalColumnDatatype() == FormalColumnDatatype.DECFLOAT_IEEE)
            {
                dataExtractor = new DecfloatDataExtractor();
            }
            else
            {
                dataExtractor = new TextNumericDataExtractor();
            }
            break;
        }
        // time
        case NetworkDatatype.TIME:
        {
            dataExtractor = new TimeDataExtractor();
            break;
        }
        // timestamp with time zone
        case NetworkDatatype.DATETIMETZ:
        {
            // Oracle converts every zoned timestamp to epoch form whatever the datatype id, unlike
            // DATETIME, where only TIMESTAMP_LTZ does; isDb2Z and the generic extractor both take
            // the scale.
            if (TransformationServerProduct.isOracle())
            {
                dataExtractor = new TimestampTZEpochDataExtractor();
            }
            else if (TransformationServerProduct.isDb2Z())
            {
                dataExtractor = new Db2zTimestampTZDataExtractor(columnMdData.getScale());
            }
            else
            {
                dataExtractor = new TimestampTZDataExtractor(columnMdData.getScale());
            }
            break;
        }
        // Any network type without a case, ZONED included, ends here: the message carries the
        // column name twice, the datatype name and the numeric network type, is traced
        // unconditionally, then thrown, and the field stays null.
        default:
            LocalizableString ls = new LocalizableString(ResourceKey.Column_ColumnTypeNotSupported, new Object[] {this.columnMdData.getColumnName(), this.columnMdData.getColumnName(),
                    tsDatatype.getName(), Integer.valueOf(networkDataType)});
            Trace.traceAlways(ls);
            throw new ForcefulTerminationException(ls);
        }

        // Returns the extractor just stored, so later calls take the early return.
        return dataExtractor;
    }

    /**
     * Builds a new wrapper on each call with no caching; the extractor argument is consulted only
     * by the string and large-string cases.
     */
    @Override
    public ReusableDataWrapper getDataWrapper(DataExtractor dataExtractor) throws ForcefulTerminationException
    {
        ReusableDataWrapper aData = null;
        // Size and network datatype are derived as in getDataExtractor, so FLOAT and INT widths
        // match the extractor chosen there.
        int sizeInBytes = columnMdData.getSizeInBytes();
        TsDatatype tsDatatype = columnMdData.getTsDatatype();

        int networkDataType = tsDatatype.getNetworkDatatype(MbcsAutoMapping.OFF, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET);

        switch (networkDataType)
        {
        // string types
        case NetworkDatatype.ALTCHAR:
        case NetworkDatatype.CHAR:
        case NetworkDatatype.VARCHAR:
            // The cast requires a StringDataExtractor, and a different kind throws
            // ClassCastException; the wrapper takes its charset characteristics from that
            // extractor.
            aData = new StringDataWrapper(((StringDataExtractor) dataExtractor).getAssumedCharsetCharacteristics());
            break;
        // large string types
        case NetworkDatatype.ALTCLOB:
        case NetworkDatatype.CLOB:
            // XML datatypes get an XML wrapper and others a CLOB wrapper, both with origin OTHER;
            // both casts require a LargeStringDataExtractor.
            if (tsDatatype.isXMLDatatype())
            {
                aData = new XmlDataWrapper(((LargeStringDataExtractor) dataExtractor).getAssumedCharsetCharacteristics(), DataOrigin.OTHER);
            }
            else
            {
                aData = new ClobDataWrapper(((LargeStringDataExtractor) dataExtractor).getAssumedCharsetCharacteristics(), DataOrigin.OTHER);
            }
            break;
        // Binary || (Sql server) Sql Variant
        case NetworkDatatype.BINARY:
            // Same MSSQL SQL_VARIANT test as the extractor side, so a variant extractor is paired
            // with a variant wrapper.
            if (TransformationServerProduct.TSMSSQL == TransformationServerProduct.getProduct() && tsDatatype.getId() == TsMssqlDatatypes.SQL_VARIANT)
            {
                aData = new SqlVariantDataWrapper(DataOrigin.OTHER);
            }

            // Every non-variant binary column gets the plain binary wrapper.
            if (null == aData)
            {
                aData = new BinaryDataWrapper();
            }
            break;
        case NetworkDatatype.BOOLEAN:
            aData = new BooleanDataWrapper();
            break;
        // dates
        case NetworkDatatype.DATE:
        case NetworkDatatype.ISODATE:
            // Each date, timestamp and time wrapper receives its own calendar from
            // TSDateTimeUtils.createCalendar.
            aData = new DateDataWrapper(TSDateTimeUtils.createCalendar());
            break;
        // timestamps
        case NetworkDatatype.DATETIME:
        // DATETIME and DATETIMETZ share one timestamp wrapper, although getDataExtractor gives
        // them different extractors.
        case NetworkDatatype.DATETIMETZ:
            aData = new TimestampDataWrapper(TSDateTimeUtils.createCalendar());
            break;
        // decimal
        case NetworkDatatype.PACKED:
            aData = new DecimalDataWrapper();
            break;
        // text numeric
        case NetworkDatatype.DECFLOAT:

            // Same Db2 DECFLOAT_IEEE test as the extractor side; Oracle float types have no
            // wrapper of their own and use the text-numeric wrapper with UTF-8 characteristics.
            if (TransformationServerProduct.isDb2() && tsDatatype.getFormalColumnDatatype() == FormalColumnDatatype.DECFLOAT_IEEE)
            {
                aData = new DecfloatDataWrapper();
            }
            else
            {
                aData = new TextNumericDataWrapper(CharsetRegistry.getUtf8CharsetCharacteristics());
            }
            break;
        // time
        case NetworkDatatype.TIME:
            aData = new TimeDataWrapper(TSDateTimeUtils.createCalendar());
            break;
        // zoned
        case NetworkDatatype.ZONED:
            // ZONED raises NecessityException here, while getDataExtractor sends it through its
            // default case instead.
            throw new NecessityException("Java source engine should not have ZONED.");
        // floating point
        case NetworkDatatype.FLOAT:
        {
            // Same width rule as the extractor: size 4 gives a float wrapper, any other size a
            // double wrapper.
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
        // integer
        case NetworkDatatype.INT:
        {
            // Same 1, 2, 4, 8 mapping as the extractor, so the wrapper width matches; any other
            // size raises AssertionError.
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
        // large binary
        case NetworkDatatype.BLOB:
            // Spatial BLOB datatypes get a wrapper carrying a spatial default value; other BLOBs
            // get a plain one.
            if (tsDatatype.isSpatial())
            {
                aData = new BlobDataWrapper(new SpacialGeographyGeometryDefaultValue());
            }
            else
            {
                aData = new BlobDataWrapper();
            }
            break;
        // Same message, trace and exception as the default case of getDataExtractor.
        default:
            LocalizableString ls = new LocalizableString(ResourceKey.Column_ColumnTypeNotSupported, new Object[] {this.columnMdData.getColumnName(), this.columnMdData.getColumnName(),
                    tsDatatype.getName(), Integer.valueOf(networkDataType)});
            Trace.traceAlways(ls);
            throw new ForcefulTerminationException(ls);
        }
        return aData;
    }

    @Override
    public TsDatatype getTsDatatype()
    {
        // Delegates to the metadata on every call rather than keeping a copy of the datatype.
        return columnMdData.getTsDatatype();
    }


    @Override
    public int getSizeInBytes()
    {
        // Delegates to the metadata on every call, so it matches the size used to choose the
        // extractor and wrapper.
        return columnMdData.getSizeInBytes();
    }

}
