/*
 * Builds the ReusableDataWrapper subclass that will hold one column or field value, chosen from
 * its datatype. Journal-control fields and target-side columns go through the private
 * formal-datatype switch. On the target path, the formal type is first flipped between BINARY and
 * VARCHAR according to the mapping context's MBCS automapping settings, and a charset is resolved.
 * Source-side columns use a separate switch on the network datatype, taking the charset from the
 * replication session when a publisher proxy exists. The factory holds no state, and each call
 * returns a fresh wrapper, with its own calendar for the temporal kinds.
 */
package com.galtetix.ts.data.datawrapper;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.defaultvalue.SpacialGeographyGeometryDefaultValue;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsMssqlDatatypes;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.jrncontrol.JournalControlFieldDef;
import com.galtetix.ts.jrncontrol.PreservedJournalControlField;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.scrapers.FormalColumnDatatype;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.TSDateTimeUtils;

/**
 * Factory for ReusableDataWrapper objects.
 * 
 */
public class ReusableDataWrapperFactory
{

    public ReusableDataWrapperFactory()
    {
        super();
    }

    /**
     * Wraps a preserved journal-control field using the field definition's datatype and length,
     * always with the current platform's UTF-16 charset characteristics and origin OTHER. The
     * length drives the INT and FLOAT size choice, so a 4-byte INT field yields an IntDataWrapper.
     */
    public ReusableDataWrapper createDataWrapper(PreservedJournalControlField preservedJcf)
    {
        ReusableDataWrapper dataWrapper = null;

        final JournalControlFieldDef journalControlFieldDef = preservedJcf.getJournalControlField();

        TsDatatype tsDatatype = journalControlFieldDef.getDatatype();
        int size = journalControlFieldDef.getLength();
        // char encoding characteristics
        CharsetCharacteristics characteristics = CharsetRegistry.getUtf16CurrentPlatformCharsetCharacteristics();

        dataWrapper = createDataWrapper(tsDatatype, tsDatatype.getFormalColumnDatatype(),
                                        characteristics, size, DataOrigin.OTHER);
        
        return dataWrapper;
    }

    /**
     * Convenience overload that tags the wrapper as coming from the source image.
     */
    public ReusableDataWrapper createDataWrapper(TargetMappingContext targetMappingContext, SourceColumn srcColumn) 
    {
        return createDataWrapper(targetMappingContext, srcColumn, DataOrigin.SOURCE_IMAGE);
    }

    /**
     * Picks the wrapper class from the formal datatype, refining the choice by the LOB, spatial,
     * SQL variant or XML flags on the TsDatatype and by byte size for numbers. The charset
     * characteristics reach only the character-based wrappers (XML, CLOB, string, text-number);
     * every other branch ignores them.
     */
    private ReusableDataWrapper createDataWrapper(TsDatatype type, FormalColumnDatatype formalType, CharsetCharacteristics charsetCharacteristics, int sizeInBytes, DataOrigin dataOrigin)
    {
        ReusableDataWrapper dataWrapper = null;
        switch (formalType)
        {
        case BINARY:
            // LOB is tested before SQL variant, so a binary type reporting both becomes a
            // BlobDataWrapper; spatial LOBs get a dedicated default value instead of the plain
            // one.
            if (type.isLob())
            {
                if (type.isSpatial())
                {
                    dataWrapper = new BlobDataWrapper(new SpacialGeographyGeometryDefaultValue(), dataOrigin);
                }
                else
                {
                    dataWrapper = new BlobDataWrapper(dataOrigin);
                }
            }
            else if (type.isSqlVariantDatatype())
            {
                dataWrapper = new SqlVariantDataWrapper(dataOrigin);
            }
            else
            {
                dataWrapper = new BinaryDataWrapper(dataOrigin);
            }
            break;
        case BINARY_TIME:
            // Each temporal wrapper receives its own new calendar; TimeDataWrapper clears and sets
            // fields on its calendar in asObject, so one calendar shared across wrappers would let
            // their conversions interfere.
            dataWrapper = new TimeDataWrapper(dataOrigin, TSDateTimeUtils.createCalendar());
            break;
        // Time-zone-aware and plain datetimes share the same timestamp wrapper.
        case BINARY_DATETIMETZ:
        case BINARY_DATETIME:
            dataWrapper = new TimestampDataWrapper(dataOrigin, TSDateTimeUtils.createCalendar());
            break;
        case BINARY_DATE:
            dataWrapper = new DateDataWrapper(dataOrigin, TSDateTimeUtils.createCalendar());
            break;
        case VARCHAR:
            // XML is checked before LOB, so an XML type is wrapped as XML whatever its LOB flag.
            if (type.isXMLDatatype())
            {
                dataWrapper = new XmlDataWrapper(charsetCharacteristics, dataOrigin);
            }
            else
            {
                if (type.isLob())
                {
                    dataWrapper = new ClobDataWrapper(charsetCharacteristics, dataOrigin);
                }
                else
                {
                    dataWrapper = new StringDataWrapper(charsetCharacteristics, dataOrigin);
                }
            }
            break;
        case TEXTNUMBER:
            dataWrapper = new TextNumericDataWrapper(charsetCharacteristics, dataOrigin);
            break;
        case BINARY_DECIMAL:
            dataWrapper = new DecimalDataWrapper(dataOrigin);
            break;
        case BOOLEAN:
            dataWrapper = new BooleanDataWrapper(dataOrigin);
            break;
        case INT:
        {
            // Size selects the Java width: 1, 2, 4 and 8 bytes map to byte, short, int and long
            // wrappers. For example, a size of 2 gives a ShortDataWrapper, while a size of 3
            // reaches the exception below.
            if (sizeInBytes == 1)
            {
                dataWrapper = new ByteDataWrapper(dataOrigin);
            }
            else if (sizeInBytes == 2)
            {
                dataWrapper = new ShortDataWrapper(dataOrigin);
            }
            else if (sizeInBytes == 4)
            {
                dataWrapper = new IntDataWrapper(dataOrigin);
            }
            else if (sizeInBytes == 8)
            {
                dataWrapper = new LongDataWrapper(dataOrigin);
            }
            else
            {
                throw new NecessityException();
            }
            break;
        }
        case FLOAT:
        {
            // Only 4-byte (float) and 8-byte (double) sizes are accepted; any other size throws.
            if (sizeInBytes == 4)
            {
                dataWrapper = new FloatDataWrapper(dataOrigin);
            }
            else if (sizeInBytes == 8)
            {
                dataWrapper = new DoubleDataWrapper(dataOrigin);
            }
            else
            {
                throw new NecessityException();
            }
            break;
        }
        case DECFLOAT_IEEE:
        {
            dataWrapper = new DecfloatDataWrapper();
            break;
        }
        // Formal types without a branch here are rejected with their name in the message rather
        // than given a generic wrapper.
        default:
            throw new NecessityException("Unsupported formal type: "
                    + formalType);
        }
        return dataWrapper;
    }

    /**
     * Chooses the wrapper for a source column from its network datatype rather than its formal
     * datatype. Size-dependent types read the column's size in bytes, and a few branches also
     * consult the column's TsDatatype or interchange format.
     */
    public ReusableDataWrapper createDataWrapper(TargetMappingContext targetMappingContext, SourceColumn srcColumn, DataOrigin dataOrigin) 
    {
        TargetPublisherProxy targetPublisherProxy = targetMappingContext.getTargetPublisherProxy();
        
        EncodingScheme dataEncodingScheme;
        // Without a publisher proxy there is no replication session, so the current platform
        // encoding is used by the character branches that rely on the session encoding.
        if(targetPublisherProxy != null)
        {
            dataEncodingScheme = targetPublisherProxy.getReplicationSession().getDataEncodingScheme();
        }
        else
        {
            dataEncodingScheme = EncodingScheme.getCurrentPlatformEncoding();
        }
        
        ReusableDataWrapper retVal = null;
        
        switch (srcColumn.getNetworkDataType())
        {
        // The ALT character types carry their own encoding on the column, so the session encoding
        // is not used for them.
        case NetworkDatatype.ALTCHAR:
            retVal =
                new StringDataWrapper(CharsetRegistry.findCharsetCharacteristicsByName(srcColumn.getEncodingScheme().getEncodingName()), dataOrigin);
            break;
        case NetworkDatatype.ALTCLOB:
            retVal =
                new ClobDataWrapper(CharsetRegistry.findCharsetCharacteristicsByName(srcColumn.getEncodingName()), dataOrigin);
            break;
        case NetworkDatatype.BINARY:
            // The flag stops the generic binary wrapper from overwriting the SQL variant wrapper;
            // a SQL_VARIANT id only counts when the running product is the MSSQL edition.
            boolean useSqlVariantDataWrapper = false;
            if (TransformationServerProduct.TSMSSQL == TransformationServerProduct.getProduct())
            {
                TsDatatype type = srcColumn.getTsDatatype();
                if (type.getId() == TsMssqlDatatypes.SQL_VARIANT)
                {
                    useSqlVariantDataWrapper = true;
                    retVal = new SqlVariantDataWrapper(dataOrigin);
                }
            }
            
            if (!useSqlVariantDataWrapper)
                retVal = new BinaryDataWrapper(dataOrigin);
            break;
        case NetworkDatatype.CHAR:
        case NetworkDatatype.VARCHAR:
        {
            retVal = new StringDataWrapper(CharsetRegistry.findCharsetCharacteristicsByName(dataEncodingScheme.getEncodingName()), dataOrigin);
            break;
        }
        case NetworkDatatype.BLOB:
        {
            TsDatatype type = srcColumn.getTsDatatype();
            // Spatial BLOBs get the same spatial default value as in the formal-type path.
            if (type.isSpatial())
            {
                retVal = new BlobDataWrapper(new SpacialGeographyGeometryDefaultValue(), dataOrigin);
            }
            else
            {
                retVal = new BlobDataWrapper(dataOrigin);
            }
            break;
        }
        case NetworkDatatype.DATETIME:
        case NetworkDatatype.DATETIMETZ:
            
            retVal = new TimestampDataWrapper(dataOrigin, TSDateTimeUtils.createCalendar());
            break;
        case NetworkDatatype.DATE:
            retVal = new DateDataWrapper(dataOrigin, TSDateTimeUtils.createCalendar());
            break;
        case NetworkDatatype.TIME:
            retVal = new TimeDataWrapper(dataOrigin, TSDateTimeUtils.createCalendar());
            break;
        case NetworkDatatype.CLOB:
        {
           	retVal =
           	        new ClobDataWrapper(CharsetRegistry.findCharsetCharacteristicsByName(dataEncodingScheme.getEncodingName()), dataOrigin);
            break;
        }
        case NetworkDatatype.BOOLEAN:
        {
            retVal =
                new BooleanDataWrapper(dataOrigin);
            break;
        }
        case NetworkDatatype.PACKED:
        case NetworkDatatype.ZONED:
        {
            retVal = new DecimalDataWrapper(dataOrigin);
            break;
        }
        case NetworkDatatype.INT:
        {
            // Example: a size of 8 yields a LongDataWrapper; any size outside 1, 2, 4 and 8
            // throws, naming the size.
            switch (srcColumn.getSizeInBytes())
            {
            case 1:
                retVal =
                    new ByteDataWrapper(dataOrigin);
                break;
            case 2:
                retVal =
                    new ShortDataWrapper(dataOrigin);
                break;
            case 4:
                retVal =
                    new IntDataWrapper(dataOrigin);
                break;
            case 8:
                retVal =
                    new LongDataWrapper(dataOrigin);
                break;
            default:
                throw new NecessityException("Invalid integer size: "
                        + srcColumn.getSizeInBytes());
            }
            break;
        }
        case NetworkDatatype.FLOAT:
        {
            {
                switch (srcColumn.getSizeInBytes())
                {
                case 4:
                    retVal =
                        new FloatDataWrapper(dataOrigin);
                    break;
                case 8:
                    retVal =
                        new DoubleDataWrapper(dataOrigin);
                    break;
                default:
                    throw new NecessityException("Invalid floating-point size: "
                            + srcColumn.getSizeInBytes());
                }
            }
            break;
        }
        case NetworkDatatype.DECFLOAT:
        {
            // A DECFLOAT sent in the TEXTNUMBER interchange format is held as encoded text in the
            // session charset; any other format uses the decimal-float wrapper.
            if (srcColumn.getDataInterchangeFormat().getFormatId() == NetworkDatatype.DecfloatDataInterchangeFormats.TEXTNUMBER.getFormatId())
            {
                retVal =
                    new TextNumericDataWrapper(CharsetRegistry.findCharsetCharacteristicsByName(dataEncodingScheme.getEncodingName()), dataOrigin);
            }
            else
            {
                retVal = new DecfloatDataWrapper(dataOrigin);
            }
            break;
        }
        // Unlisted network types throw AssertionError here, unlike the NecessityException used by
        // the formal-type path.
        default:
            throw new AssertionError("Unimplemented type: "
                    + srcColumn.getNetworkDataType());
        }

        return retVal;
    }

    /**
     * Wraps a target-side column through the formal-type path with origin OTHER, after letting the
     * mapping context override the formal type and the charset.
     */
    public ReusableDataWrapper createDataWrapper(TargetMappingContext targetMappingContext, Column column)
    {
        
        ReusableDataWrapper dataWrapper = null;

        TsDatatype type = column.getTsDatatype();

        int size = column.getSizeInBytes();
        FormalColumnDatatype formalColumnDatatype = type.getFormalColumnDatatype();
        // When MBCS automapping picks character handling for the column's assignment, a BINARY
        // column is treated as VARCHAR; conversely, binary handling turns a VARCHAR into BINARY.
        // Only these two formal types can be switched.
        if (formalColumnDatatype==FormalColumnDatatype.BINARY)
        {
            ColumnAssigned columnAssigned = column.getColumnAssigned();
            boolean isMappedToMbcsColumn = targetMappingContext.isMbcsAutomappingCharacterHandling(columnAssigned);
            if (isMappedToMbcsColumn)
            {
                formalColumnDatatype = FormalColumnDatatype.VARCHAR;
            }
        }
        else if (formalColumnDatatype==FormalColumnDatatype.VARCHAR)
        {
            ColumnAssigned columnAssigned = column.getColumnAssigned();
            boolean isMbcsAutomappingBinaryHandling = targetMappingContext.isMbcsAutomappingBinaryHandling(columnAssigned);
            if (isMbcsAutomappingBinaryHandling)
            {
                formalColumnDatatype = FormalColumnDatatype.BINARY;
            }
        }
        
        // A charset registered for this column name takes precedence; otherwise the replication
        // session's encoding is used. With no publisher proxy the value stays null and is passed
        // on as null.
        CharsetCharacteristics characteristics = targetMappingContext.getColumnCharsetCharacteristicsByName(column.getColumnName());
        if (characteristics == null)
        {
            TargetPublisherProxy targetPublisherProxy = targetMappingContext.getTargetPublisherProxy();
            if(targetPublisherProxy != null)
            {
                EncodingScheme encoding = targetPublisherProxy.getReplicationSession().getDataEncodingScheme();
                characteristics = CharsetRegistry.findCharsetCharacteristicsByName(encoding.getEncodingName());               
            }
        }

        // The column's size in bytes is passed through unchanged, so an INT column must be 1, 2, 4
        // or 8 bytes or the switch throws.
        dataWrapper = createDataWrapper(type, formalColumnDatatype, characteristics, size, DataOrigin.OTHER);
        
        return dataWrapper;
    }
}
