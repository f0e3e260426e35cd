/*
 * Converts SQL variant column values between wrappers and their network byte form, which is an
 * 8-byte metainfo header followed by the encoded underlying value. On read,
 * populateDataFromTargetDataImage decodes the header with SqlVariantDataMetaInfo, picks a
 * converter for the base type, and has it parse the bytes after the header into a sub-wrapper held
 * by the variant wrapper. On write, convert(ReusableDataWrapper, ...) serializes the header,
 * converts the underlying value with a converter from getDataNetworkConverter, and joins the two
 * byte arrays. The database default and national encodings are looked up once, at class load, for
 * the current customer database.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.SqlVariantDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.networkformat.DateStringFormat;
import com.galtetix.ts.data.networkformat.TimeStringFormat;
import com.galtetix.ts.data.networkformat.Timestamp9Format;
import com.galtetix.ts.data.networkformat.Timestamp9TzOffsetFormat;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsMssqlDatatypes;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.ByteArrayRegion;

public class SqlVariantNetworkConverter extends DataNetworkConverter
{
    private final EncodingScheme networkEncodingScheme;
    /**
     * Static fields are initialised in declaration order, so dbName has to come before the two
     * encoding lookups that read it.
     */
    private static final String dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();

    private static final String DATABASE_DEFAULT_ENCODING = MetadataManager.getMetadataManager()
            .getDatabaseDefaultEncodingName(dbName);
    private static final String DATABASE_DEFAULT_NATIONAL_ENCODING = MetadataManager.getMetadataManager()
            .getDatabaseLogNationalEncodingScheme(dbName).getEncodingName();

    /**
     * The network encoding is passed on to the date, time and timestamp formats built for nested
     * values.
     */
    public SqlVariantNetworkConverter(EncodingScheme networkEncodingScheme)
    {
        this.networkEncodingScheme = networkEncodingScheme;
    }

    @Override
    public void populateDataFromTargetDataImage(ReusableDataWrapper dataWrapper,
            DataOperationMessage dataOperationMessage, ImageType imageType, SourceColumn sourceColumn,
            int rawPrefixLength, ByteArrayRegion sourceByteRegion) throws NetworkDataParseException
    {
        int columnIndex = sourceColumn.getColumnIndex();
        // Fills sourceByteRegion with this column's raw bytes for the requested image; the decoder
        // wraps the region's backing array and skips to the region's offset, so the header is read
        // from the start of this column's data.
        dataOperationMessage.readRaw(columnIndex, imageType, rawPrefixLength, sourceByteRegion);

        ByteArrayDecoderBE byteArrayDecoder = ByteArrayDecoderBE.wrapBE(sourceByteRegion.getBytes());
        byteArrayDecoder.skip(sourceByteRegion.getOffset());

        SqlVariantDataMetaInfo metaInfo = new SqlVariantDataMetaInfo();
        // Takes the first 8 bytes of the region; the underlying value starts right after them.
        metaInfo.readObject(byteArrayDecoder);

        // The variant wrapper gets the metainfo before the switch, because for character types the
        // sub-wrapper it returns supplies the encoding used below.
        ReusableDataWrapper subDataWrapper = ((SqlVariantDataWrapper) dataWrapper).setVariantMetaInfo(metaInfo);

        String originalFormat = null;
        final DataNetworkConverter subNetworkConverter;
        // Picks the converter for the read path by base type: fixed-size numeric types take their
        // width from getMaxLength, TINYINT always uses 2, and decimal and money types use the
        // stored precision and scale. Any other type id raises a NecessityException, so the
        // sub-wrapper is left unfilled.
        switch (metaInfo.getBaseType().getId())
        {
            case TsMssqlDatatypes.NCHAR:
            case TsMssqlDatatypes.CHAR:
            case TsMssqlDatatypes.VARCHAR:
            case TsMssqlDatatypes.NVARCHAR:
            {
                // Here the encoding comes from the sub-wrapper's charset characteristics, not from
                // the database defaults used on the write path.
                String encodingName = ((StringDataWrapper) subDataWrapper).getDataCharsetCharacteristics()
                        .getIanaEncodingName();
                subNetworkConverter = new CharDataNetworkConverter(new EncodingScheme(encodingName));
                break;
            }
            case TsMssqlDatatypes.BINARY:
            case TsMssqlDatatypes.VARBINARY:
            case TsMssqlDatatypes.UNIQUEIDENTIFIER:
            {
                subNetworkConverter = new BinaryDataNetworkConverter();
                break;
            }
            case TsMssqlDatatypes.DATETIME:
            case TsMssqlDatatypes.SMALLDATETIME:
            case TsMssqlDatatypes.DATETIME2: {
                subNetworkConverter = new DatetimeDataNetworkConverter(new Timestamp9Format(networkEncodingScheme));
                break;
            }
            case TsMssqlDatatypes.FLOAT: {
                subNetworkConverter = new FloatDataNetworkConverter(metaInfo.getMaxLength());
                break;
            }
            case TsMssqlDatatypes.INT: {
                subNetworkConverter = new IntDataNetworkConverter(metaInfo.getMaxLength());
                break;
            }
            case TsMssqlDatatypes.DECIMAL:
            case TsMssqlDatatypes.NUMERIC:
            case TsMssqlDatatypes.MONEY:
            case TsMssqlDatatypes.SMALLMONEY:
            {
                subNetworkConverter = new PackedDataNetworkConverter(metaInfo.getPrecision(), metaInfo.getScale());
                break;
            }
            case TsMssqlDatatypes.BIT: {
                subNetworkConverter = new BooleanDataNetworkConverter();
                break;
            }
            case TsMssqlDatatypes.TINYINT: {
                subNetworkConverter = new IntDataNetworkConverter(2);
                break;
            }
            case TsMssqlDatatypes.SMALLINT: {
                subNetworkConverter = new IntDataNetworkConverter(metaInfo.getMaxLength());
                break;
            }
            case TsMssqlDatatypes.BIGINT: {
                subNetworkConverter = new IntDataNetworkConverter(metaInfo.getMaxLength());
                break;
            }
            case TsMssqlDatatypes.REAL: {
                subNetworkConverter = new FloatDataNetworkConverter(metaInfo.getMaxLength());
                break;
            }
            case TsMssqlDatatypes.DATE: {
                subNetworkConverter = new DateDataNetworkConverter(networkEncodingScheme,
                        new DateStringFormat(networkEncodingScheme));
                // While the date converter runs, the column format is swapped for the
                // date-specific pattern; it is put back after the delegate returns. For other
                // types originalFormat stays null, so no restore takes place.
                originalFormat = sourceColumn.getFormat();
                sourceColumn.setFormat(";DATE*777");
                break;
            }
            case TsMssqlDatatypes.DATETIMEOFFSET: {
                subNetworkConverter = new DatetimeTZDataNetworkConverter(new Timestamp9TzOffsetFormat(
                        networkEncodingScheme));
                break;
            }
            case TsMssqlDatatypes.TIME: {
                subNetworkConverter = new TimeDataNetworkConverter(networkEncodingScheme,
                        new TimeStringFormat(networkEncodingScheme));
                // Same temporary format swap as for DATE, this time with the time pattern.
                originalFormat = sourceColumn.getFormat();
                sourceColumn.setFormat(";TIME*888");
                break;
            }
            default:
                throw new NecessityException("No data converter for " + metaInfo.getBaseType().getName()
                        + " underlying native data type in SQLvariant");
        }

        // The header size is passed as the raw prefix length, so the sub-converter starts parsing
        // after the 8 metainfo bytes and not at the type id.
        subNetworkConverter.populateDataFromTargetDataImage(subDataWrapper, dataOperationMessage, imageType,
                sourceColumn, metaInfo.getMetaSizeInBytes(), sourceByteRegion);

        ((SqlVariantDataWrapper) dataWrapper).setVariant(metaInfo, subDataWrapper);

        if (null != originalFormat)
        {
            sourceColumn.setFormat(originalFormat);
        }
    }

    @Override
    public void convert(ByteArrayRegion value, ColumnMetadata columnContext, ByteArrayRegion convertedValue)
    {
        // Values of this type go only through the wrapper-based methods; this byte-to-byte path
        // always throws.
        throw new NecessityException("SQLVariant is a special column and is never scraped");
    }

    /**
     * Picks the converter for the write path. Unlike the read path, character encodings come from
     * the database defaults chosen by isInNationalEncoding, and a NULL metainfo falls back to a
     * binary converter. Money and decimal types share the packed converter with the stored
     * precision and scale, and any other id raises an AssertionError rather than a
     * NecessityException.
     */
    private DataNetworkConverter getDataNetworkConverter(SqlVariantDataMetaInfo metaInfo, EncodingScheme networkEncodingScheme)
    {
        if (metaInfo.isNull())
        {
            return new BinaryDataNetworkConverter();
        }

        DataNetworkConverter dataNetworkConverter;
        TsDatatype datatype = metaInfo.getBaseType();
        switch (datatype.getId())
        {
            case TsMssqlDatatypes.NCHAR:
            case TsMssqlDatatypes.CHAR:
            case TsMssqlDatatypes.VARCHAR:
            case TsMssqlDatatypes.NVARCHAR:
                if (metaInfo.isInNationalEncoding())
                {
                    // NCHAR and NVARCHAR use the national encoding; CHAR and VARCHAR use the
                    // default one.
                    dataNetworkConverter = new CharDataNetworkConverter(new EncodingScheme(DATABASE_DEFAULT_NATIONAL_ENCODING));
                }
                else
                {
                    dataNetworkConverter = new CharDataNetworkConverter(new EncodingScheme(DATABASE_DEFAULT_ENCODING));
                }
                break;
            case TsMssqlDatatypes.BINARY:
            case TsMssqlDatatypes.VARBINARY:
            case TsMssqlDatatypes.UNIQUEIDENTIFIER:
                dataNetworkConverter = new BinaryDataNetworkConverter();
                break;
            case TsMssqlDatatypes.DATETIME:
            case TsMssqlDatatypes.SMALLDATETIME:
            case TsMssqlDatatypes.DATETIME2:
                dataNetworkConverter = new DatetimeDataNetworkConverter(new Timestamp9Format(
                        networkEncodingScheme));
                break;
            case TsMssqlDatatypes.FLOAT:
                dataNetworkConverter = new FloatDataNetworkConverter(metaInfo.getMaxLength());
                break;
            case TsMssqlDatatypes.INT:
                dataNetworkConverter = new IntDataNetworkConverter(metaInfo.getMaxLength());
                break;
            case TsMssqlDatatypes.DECIMAL:
            case TsMssqlDatatypes.NUMERIC:
                dataNetworkConverter = new PackedDataNetworkConverter(metaInfo.getPrecision(), metaInfo.getScale());
                break;
            case TsMssqlDatatypes.MONEY:
            case TsMssqlDatatypes.SMALLMONEY:
                dataNetworkConverter = new PackedDataNetworkConverter(metaInfo.getPrecision(), metaInfo.getScale());
                break;
            case TsMssqlDatatypes.BIT:
                dataNetworkConverter = new BooleanDataNetworkConverter();
                break;
            case TsMssqlDatatypes.TINYINT:
                // A fixed width of 2 matches what SqlVariantDataMetaInfo.getMaxLength reports for
                // TINYINT.
                dataNetworkConverter = new IntDataNetworkConverter(2);
                break;
            case TsMssqlDatatypes.SMALLINT:
                dataNetworkConverter = new IntDataNetworkConverter(metaInfo.getMaxLength());
                break;
            case TsMssqlDatatypes.BIGINT:
                dataNetworkConverter = new IntDataNetworkConverter(metaInfo.getMaxLength());
                break;
            case TsMssqlDatatypes.REAL:
                dataNetworkConverter = new FloatDataNetworkConverter(metaInfo.getMaxLength());
                break;
            case TsMssqlDatatypes.DATE:
                dataNetworkConverter = new DateDataNetworkConverter(networkEncodingScheme, new DateStringFormat(networkEncodingScheme));
                break;
            case TsMssqlDatatypes.DATETIMEOFFSET:
                dataNetworkConverter = new DatetimeTZDataNetworkConverter(new Timestamp9TzOffsetFormat(networkEncodingScheme));
                break;
            case TsMssqlDatatypes.TIME:
                dataNetworkConverter = new TimeDataNetworkConverter(networkEncodingScheme, new TimeStringFormat(networkEncodingScheme));
                break;
            default:
                throw new AssertionError("No data converter for " + datatype.getName()
                        + " underlying native data type in SQLvariant");
        }
        return dataNetworkConverter;
    }

    @Override
    public void convert(ReusableDataWrapper data, ByteArrayRegion convertedValue) throws DataParseException
    {
        // The wrapper's own null state is checked first; only a non-null wrapper is cast and has
        // its metainfo read.
        if (data.isNull())
        {
            // a null value is sent without a metainfo region
            convertedValue.setNull();
        }
        else
        {
            SqlVariantDataWrapper sqlVariantData = (SqlVariantDataWrapper) data;
            SqlVariantDataMetaInfo dataMetaInfo = sqlVariantData.getMetaInfo();
            if (dataMetaInfo.isNull())
            {
                // this should not happen, but just in case edge cases occur
                throw new NecessityException();
            }

            // The header buffer is exactly getMetaSizeInBytes long (8 bytes), and writeObject
            // fills it with four shorts.
            ByteArrayDecoderBE arrayDecoderBE = ByteArrayDecoderBE.allocateBE(sqlVariantData.getMetaInfo()
                    .getMetaSizeInBytes());

            // write metaInfo to bytes
            sqlVariantData.getMetaInfo().writeObject(arrayDecoderBE);
            byte[] rawMetaInfo = arrayDecoderBE.array(); // get raw bytes of the metainfo

            // write actual value region into bytes
            ReusableDataWrapper underlyingData = sqlVariantData.getBaseType();
            // convertedValue is used as scratch space here: at first it receives only the
            // underlying value, and its bytes are copied out before the region is pointed at the
            // combined array.
            DataNetworkConverter dataNetworkConverterForUnderlyingData = getDataNetworkConverter(dataMetaInfo,
                    networkEncodingScheme);
            dataNetworkConverterForUnderlyingData.convert(underlyingData, convertedValue);

            // For example, if the underlying value converts to 5 bytes, the new array holds 13
            // bytes, with the header at indexes 0 to 7 and the value from index 8, and the region
            // ends up covering all 13 bytes from offset 0.
            byte[] value = new byte[rawMetaInfo.length + convertedValue.getLength()];
            System.arraycopy(rawMetaInfo, 0, value, 0, rawMetaInfo.length);
            System.arraycopy(convertedValue.getBytes(), convertedValue.getOffset(),
                    value, rawMetaInfo.length, convertedValue.getLength());
            convertedValue.setRegion(value, 0, value.length);
        }
    }
}
