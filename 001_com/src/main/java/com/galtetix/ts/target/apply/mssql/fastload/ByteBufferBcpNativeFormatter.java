/*
 * Serializes single column values into a caller-supplied ByteBuffer in SQL Server bcp native
 * format, with one writer method per target type. Almost every writer takes the same two steps: it
 * writes the null/length prefix through the inherited insertLengthInfoIntoBuffer, then, unless the
 * value is null, appends the value bytes through an inherited data writer or
 * writeBytesToByteBuffer. In-memory strings and binaries are capped at the target column's byte
 * size. Out-of-line LOBs are streamed from a ColumnFragmentInputStream in fixed-size chunks, and
 * the owning MssqlBcpApply is asked to flush after each chunk. sql_variant values are handed, by
 * base type id, to a helper formatter that is initialized on first use.
 */
package com.galtetix.ts.target.apply.mssql.fastload;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.SqlVariantDataMetaInfo;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.BlobDataWrapper;
import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.SqlVariantDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.operation.lob.BlobData;
import com.galtetix.ts.data.operation.lob.ClobData;
import com.galtetix.ts.data.operation.lob.LobData;
import com.galtetix.ts.primitive.NativeColumnIF;
import com.galtetix.ts.target.apply.mssql.MssqlBcpApply;
import com.galtetix.ts.target.publication.ColumnFragmentInputStream;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.EnvironmentUserException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * The purpose of this class is to format data in NativeBCP format.
 * This class provide freedom to output in byteBuffer
 */
public class ByteBufferBcpNativeFormatter extends BcpNativeFormatter {

    /**
     * Helper that writes the sql_variant layouts. It is built in the constructor but only
     * initialized by writeSqlVariant, so its initialize call runs only if a sql_variant value is
     * actually written through this instance.
     */
    private SqlVariantByteBufferBcpNativeFormatter sqlVariantByteBufferBcpNativeFormatter = null;
    /**
     * Size of the read array in writeStreamToByteBuffer. Up to this many bytes are put into the
     * target buffer per chunk, so the buffer needs that much room left at each put, or
     * ByteBuffer.put throws BufferOverflowException.
     */
    private final static int LARGE_DATA_BUFFER_SIZE = 1024;
    /**
     * Owning apply object. writeStreamToByteBuffer is the only user, calling flushBuffer(false) on
     * it after each streamed chunk.
     */
    private final MssqlBcpApply bcpApply;
    /**
     * Public constructor
     */
    public ByteBufferBcpNativeFormatter(MssqlBcpApply bcpApply) {
        // The helper is created here, but its initialize call is deferred to the first
        // writeSqlVariant.
        sqlVariantByteBufferBcpNativeFormatter = new SqlVariantByteBufferBcpNativeFormatter();
        this.bcpApply = bcpApply;
    }

    /**
     * Writes a fixed-length int. The prefix comes from the int descriptor, and value bytes follow
     * only when the value is not null, so a null leaves only the prefix in the buffer.
     * writeBigInt, writeSmallInt, writeTinyInt, writeMoney, writeSmallMoney, writeFloat, writeReal
     * and the date and time writers repeat this prefix-then-data shape, each with its own
     * descriptor and inherited data writer.
     */
    public void writeInt(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw) {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getInt();
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                rdw.isNull(),
                bcpMsSqlDatatype);
        if (!rdw.isNull()) {
            writeIntData(buffer,rdw);
        }
    }

    /**
     * Writes a sql_variant value, and null handling depends on the column. A nullable column gets
     * only the helper's null form. A non-nullable column has the null replaced by the wrapper's
     * default value, which is then written like any other value. A base type id with no case
     * raises AssertionError naming the type.
     */
    public void writeSqlVariant(ByteBuffer buffer, NativeColumnIF targetColumn, SqlVariantDataWrapper sqlVariantData) throws EnvironmentUserException {

        // The helper is initialized on the first sql_variant written by this instance; the check
        // makes later calls skip initialization.
        if (!sqlVariantByteBufferBcpNativeFormatter.isInitialized()) {
            sqlVariantByteBufferBcpNativeFormatter.initialize();
        }

        // The meta info reference is taken once here and reused both by the switch and by the
        // message in its default branch.
        SqlVariantDataMetaInfo dataMetaInfo = sqlVariantData.getMetaInfo();
        // For a nullable column holding null, the method returns right after writing the null
        // form, so the switch below never runs for it.
        if (targetColumn.isNullable()) {
            if (sqlVariantData.isNull()) {
                sqlVariantByteBufferBcpNativeFormatter.writeSqlVariantAsNull(buffer, targetColumn, sqlVariantData);
                return;
            }
        } else {
            // A non-nullable column cannot take a null, so the wrapper is given its default value
            // and control falls through to the switch.
            if (sqlVariantData.isNull()) {
                sqlVariantData.setDefaultValue();
            }
        }

        // Dispatch on the sql_variant base type id
        switch (dataMetaInfo.getBaseType().getId()) {
            case 5:
                sqlVariantByteBufferBcpNativeFormatter.writeSqlVariantAsChar(buffer, targetColumn, sqlVariantData);
                break;
            case 11:
                sqlVariantByteBufferBcpNativeFormatter.writeSqlVariantAsVarChar(buffer, targetColumn, sqlVariantData);
                break;
            case 1:
                sqlVariantByteBufferBcpNativeFormatter.writeSqlVariantAsNchar(buffer, targetColumn, sqlVariantData);
                break;
            case 19:
                sqlVariantByteBufferBcpNativeFormatter.writeSqlVariantAsNvarChar(buffer, targetColumn, sqlVariantData);
                break;
            case 3:
                sqlVariantByteBufferBcpNativeFormatter.writeSqlVariantAsBinary(buffer, targetColumn, sqlVariantData);
                break;
            case 18:
                sqlVariantByteBufferBcpNativeFormatter.writeSqlVariantAsVarbinary(buffer, targetColumn, sqlVariantData);
                break;
            case 13:
                sqlVariantByteBufferBcpNativeFormatter.writeSqlVariantAsBit(buffer, targetColumn, sqlVariantData);
                break;
            case 14:
                sqlVariantByteBufferBcpNativeFormatter.writeSqlVariantAsTinyInt(buffer, targetColumn, sqlVariantData);
                break;
            case 15:
                sqlVariantByteBufferBcpNativeFormatter.writeSqlVariantAsSmallInt(buffer, targetColumn, sqlVariantData);
                break;
            case 9:
                sqlVariantByteBufferBcpNativeFormatter.writeSqlVariantAsInt(buffer, targetColumn, sqlVariantData);
                break;
            case 16:
                sqlVariantByteBufferBcpNativeFormatter.writeSqlVariantAsBigInt(buffer, targetColumn, sqlVariantData);
                break;
            case 10:
                sqlVariantByteBufferBcpNativeFormatter.writeSqlVariantAsDecimal(buffer, targetColumn, sqlVariantData);
                break;
            case 12:
                sqlVariantByteBufferBcpNativeFormatter.writeSqlVariantAsNumeric(buffer, targetColumn, sqlVariantData);
                break;
            case 8:
                sqlVariantByteBufferBcpNativeFormatter.writeSqlVariantAsFloat(buffer, targetColumn, sqlVariantData);
                break;
            case 17:
                sqlVariantByteBufferBcpNativeFormatter.writeSqlVariantAsReal(buffer, targetColumn, sqlVariantData);
                break;
            case 21:
                sqlVariantByteBufferBcpNativeFormatter.writeSqlVariantAsMoney(buffer, targetColumn, sqlVariantData);
                break;
            case 23:
                sqlVariantByteBufferBcpNativeFormatter.writeSqlVariantAsSmallMoney(buffer, targetColumn, sqlVariantData);
                break;
            case 37:
                sqlVariantByteBufferBcpNativeFormatter.writeSqlVariantAsDate(buffer, targetColumn, sqlVariantData);
                break;
            case 7:
                sqlVariantByteBufferBcpNativeFormatter.writeSqlVariantAsDateTime(buffer, targetColumn, sqlVariantData);
                break;
            case 38:
                sqlVariantByteBufferBcpNativeFormatter.writeSqlVariantAsDateTime2(buffer, targetColumn, sqlVariantData);
                break;
            case 39:
                sqlVariantByteBufferBcpNativeFormatter.writeSqlVariantAsDateTimeOffset(buffer, targetColumn, sqlVariantData);
                break;
            case 22:
                sqlVariantByteBufferBcpNativeFormatter.writeSqlVariantAsSmallDateTime(buffer, targetColumn, sqlVariantData);
                break;
            case 40:
                sqlVariantByteBufferBcpNativeFormatter.writeSqlVariantAsTime(buffer, targetColumn, sqlVariantData);
                break;
            case 26:
                sqlVariantByteBufferBcpNativeFormatter.writeSqlVariantAsUniqueIdentifier(buffer, targetColumn, sqlVariantData);
                break;
            // An id not listed above ends the call with an AssertionError. Nothing has been
            // written to the buffer on this path by then, because every prefix is written by the
            // helper methods in the cases.
            default:
                throw new AssertionError("Unexpected data type to format in bcp formatiing for MS SQL server:" + dataMetaInfo.getBaseType().getName());
        }
    }

    /**
     * Identity int columns are written exactly like plain int columns. The bigint, smallint and
     * tinyint identity writers below delegate to their plain writers the same way.
     */
    public void writeIntIdentity(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw) {
        writeInt(buffer,aTargetColumn,rdw);
    }

    /**
     * Same layout as writeInt, using the bigint descriptor and writeBigIntData.
     */
    public void writeBigInt(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw) {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getBigInt();
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                rdw.isNull(),
                bcpMsSqlDatatype);
        if (!rdw.isNull()) {
            writeBigIntData(buffer,rdw);
        }
    }

    public void writeBigIntIdentity(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw) {
        writeBigInt(buffer,aTargetColumn,rdw);
    }

    public void writeSmallInt(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw) {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getSmallInt();
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                rdw.isNull(),
                bcpMsSqlDatatype);
        if (!rdw.isNull()) {
            writeSmallIntData(buffer,rdw);
        }
    }

    public void writeSmallIntIdentity(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw) {
        writeSmallInt(buffer,aTargetColumn,rdw);
    }

    /**
     * Writes a fixed-width char from raw bytes. For a non-null value,
     * insertDiscoveredLengthInfoIntoBuffer puts the full column byte size in the prefix, and that
     * same size is the count passed to writeBytesToByteBuffer, so the prefix and the count agree
     * whatever the length of bdw.getBytes().
     */
    public void writeBinaryChar(ByteBuffer buffer, NativeColumnIF targetColumn, BinaryDataWrapper bdw) {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getChar();
        insertDiscoveredLengthInfoIntoBuffer(buffer,
                targetColumn,
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                bdw,
                bcpMsSqlDatatype);
        int colLength = targetColumn.getSizeInBytes();
        if (!bdw.isNull()) {
            writeBytesToByteBuffer(buffer, bdw.getBytes(), colLength);
        }
    }

    /**
     * Same fixed-width layout as writeBinaryChar, but the value bytes come from the inherited
     * writeCharData. That writer receives the column byte size the prefix has already announced.
     */
    public void writeChar(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw) {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getChar();
        insertDiscoveredLengthInfoIntoBuffer(buffer,
                aTargetColumn,
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                rdw,
                bcpMsSqlDatatype);
        int colLength = aTargetColumn.getSizeInBytes();
        if (!rdw.isNull()) {
            writeCharData(buffer,aTargetColumn,rdw,colLength);
        }
    }

    /**
     * Writes a variable-length varchar from raw bytes. The length is the smaller of the data
     * length and the column byte size, computed before the prefix because the prefix carries it;
     * for example, 12 bytes into a 10-byte column gives a prefix length of 10 and a count of 10. A
     * null keeps colLength at 0 and writes only the prefix.
     */
    public void writeBinaryVarchar(ByteBuffer buffer, NativeColumnIF targetColumn, BinaryDataWrapper bdw) {
        byte[] dataAsRawBytes = null;
        int colLength = 0;
        if (!bdw.isNull()) {
            dataAsRawBytes = bdw.getBytes();
            colLength = getMinimColLength(dataAsRawBytes, targetColumn);
        }
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getVarchar();
        insertLengthInfoIntoBuffer(buffer,
                targetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                bdw.isNull(),
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength);
        if (!bdw.isNull()) {
            writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
        }
    }

    /**
     * Same as writeBinaryVarchar, except that rdw is cast to StringDataWrapper to get its bytes. A
     * non-null rdw of another wrapper type throws ClassCastException before anything reaches the
     * buffer.
     */
    public void writeVarchar(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw) {
        byte[] dataAsRawBytes = null;
        int colLength = 0;
        if (!rdw.isNull()) {
            dataAsRawBytes = ((StringDataWrapper)rdw).getBytes();
            colLength = getMinimColLength(dataAsRawBytes, aTargetColumn);
        }
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getVarchar();
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                rdw.isNull(),
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength
        );
        if (!rdw.isNull()) {
            writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
        }
    }

    /**
     * Writes nchar from raw bytes. It has the same shape as writeBinaryChar with the nchar
     * descriptor, so the prefix length and the byte count are both the column's size in bytes.
     */
    public void writeBinaryNchar(ByteBuffer buffer, NativeColumnIF targetColumn, BinaryDataWrapper bdw) {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getNchar();
        insertDiscoveredLengthInfoIntoBuffer(buffer,
                targetColumn,
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                bdw,
                bcpMsSqlDatatype);
        int colLength = targetColumn.getSizeInBytes();
        if (!bdw.isNull()) {
            writeBytesToByteBuffer(buffer, bdw.getBytes(), colLength);
        }
    }

    /**
     * Writes nchar from a string. The prefix announces the column's full byte size. writeNcharData
     * gets that size together with the target encoding that the mapping context reports for this
     * column's id.
     */
    public void writeNchar(ByteBuffer buffer, NativeColumnIF aTargetColumn, StringDataWrapper sdw,
                           TargetMappingContext mappingContext) throws UnsupportedEncodingException {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getNchar();
        insertDiscoveredLengthInfoIntoBuffer(buffer,
                aTargetColumn,
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                sdw,
                bcpMsSqlDatatype);
        int colLength = aTargetColumn.getSizeInBytes();
        if (!sdw.isNull()) {
            writeNcharData(buffer,aTargetColumn,sdw,colLength,mappingContext.getTargetColumnEncoding(aTargetColumn.getColumnID()));
        }
    }

    /**
     * Writes nvarchar from sdw.getBytes() as they are. Unlike writeNchar, no encoding is looked up
     * here, and the length is the data length capped at the column byte size.
     */
    public void writeNvarchar(ByteBuffer buffer, NativeColumnIF aTargetColumn, StringDataWrapper sdw)
            throws UnsupportedEncodingException {
        byte[] dataAsRawBytes = null;
        int colLength = 0;
        if (!sdw.isNull()) {
            dataAsRawBytes = sdw.getBytes();
            colLength = getMinimColLength(dataAsRawBytes, aTargetColumn);
        }
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getNvarchar();
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                sdw.isNull(),
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength
        );
        if (!sdw.isNull()) {
            writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
        }
    }

    /**
     * Same as writeBinaryVarchar, except that the width of the length prefix comes from the
     * nvarchar descriptor.
     */
    public void writeBinaryNvarchar(ByteBuffer buffer, NativeColumnIF targetColumn, BinaryDataWrapper bdw) {
        byte[] dataAsRawBytes = null;
        int colLength = 0;
        if (!bdw.isNull()) {
            dataAsRawBytes = bdw.getBytes();
            colLength = getMinimColLength(dataAsRawBytes, targetColumn);
        }
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getNvarchar();
        insertLengthInfoIntoBuffer(buffer,
                targetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                bdw.isNull(),
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength);
        if (!bdw.isNull()) {
            writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
        }
    }

    /**
     * Writes a binary column from a string. For a non-null value, both the prefix length and the
     * count given to writeCharData are the column's full byte size, whatever the string's length.
     * A null passes 0 and the null flag to the prefix writer and adds nothing more.
     */
    public void writeCharacterBinary(ByteBuffer buffer, NativeColumnIF targetColumn, StringDataWrapper sdw) {
        int colLength = 0;
        if (!sdw.isNull()) {
            colLength = targetColumn.getSizeInBytes();
        }
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getBinary();
        insertLengthInfoIntoBuffer(buffer,
                targetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                sdw.isNull(),
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength);
        if (!sdw.isNull()) {
            writeCharData(buffer, targetColumn, sdw, colLength);
        }
    }

    /**
     * Writes fixed binary. For a non-null value, the prefix length and the count given to
     * writeBytesToByteBuffer are both the column byte size, not the data length.
     */
    public void writeBinary(ByteBuffer buffer, NativeColumnIF aTargetColumn, BinaryDataWrapper bdw) {
        byte[] dataAsRawBytes = null;
        int colLength = 0;
        if (!bdw.isNull()) {
            dataAsRawBytes = bdw.getBytes();
            colLength = aTargetColumn.getSizeInBytes();
        }
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getBinary();
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                bdw.isNull(),
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength
        );
        if (!bdw.isNull()) {
            writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
        }
    }

    /**
     * Writes variable binary from a string's bytes. Only the binary descriptor and the source
     * wrapper type differ from writeBinaryVarchar.
     */
    public void writeCharacterVarBinary(ByteBuffer buffer, NativeColumnIF targetColumn, StringDataWrapper sdw) {
        byte[] dataAsRawBytes = null;
        int colLength = 0;
        if (!sdw.isNull()) {
            dataAsRawBytes = sdw.getBytes();
            // Get min of actual length and size of target column in bytes
            colLength = getMinimColLength(dataAsRawBytes, targetColumn);
        }
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getBinary();
        insertLengthInfoIntoBuffer(buffer,
                targetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                sdw.isNull(),
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength
        );
        if (!sdw.isNull()) {
            writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
        }
    }

    /**
     * Like writeCharacterVarBinary, but the bytes come from casting rdw to BinaryDataWrapper. The
     * cast happens before the prefix, so a wrong wrapper type leaves the buffer unchanged.
     */
    public void writeVarBinary(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw) {
        byte[] dataAsRawBytes = null;
        int colLength = 0;
        if (!rdw.isNull()) {
            dataAsRawBytes = ((BinaryDataWrapper)rdw).getBytes();
            colLength = getMinimColLength(dataAsRawBytes, aTargetColumn);
        }
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getBinary();
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                rdw.isNull(),
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength
        );
        if (!rdw.isNull()) {
            writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
        }
    }

    /**
     * Writes inline CLOB bytes to an image column, capped at the column byte size. No encoding
     * conversion happens on this path.
     */
    public void writeCharacterImage(ByteBuffer buffer, NativeColumnIF targetColumn, ClobDataWrapper cdw) {
        byte[] dataAsRawBytes = null;
        int colLength = 0;
        if (!cdw.isNull()) {
            dataAsRawBytes = cdw.getBytes();
            colLength = getMinimColLength(dataAsRawBytes, targetColumn);
        }
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getImage();
        insertLengthInfoIntoBuffer(buffer,
                targetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                cdw.isNull(),
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength
        );
        if (!cdw.isNull()) {
            writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
        }
    }

    /**
     * Streams an out-of-line CLOB into an image column as raw bytes through writeLargeBinaryData.
     * The mapping context is not read, and unlike writeLargeNtext there is no UTF-16LE conversion
     * first.
     */
    public void writeLargeCharacterImage(ByteBuffer buffer, NativeColumnIF targetColumn, ClobDataWrapper cdw,
                                         TargetMappingContext mappingContext) throws IOException {
        ClobData clobData = cdw.getClob();
        writeLargeBinaryData(buffer,targetColumn, clobData, BcpMsSqlNativeDatatypes.getImage());
    }

    /**
     * Handles inline image data only; out-of-line BLOBs go to writeLargeImage, whose validateInput
     * rejects inline data. So each BLOB fits exactly one of the two paths.
     */
    public void writeImage(ByteBuffer buffer, NativeColumnIF aTargetColumn, BlobDataWrapper bdw) {
        // The inline check runs before any write, so a rejected call leaves the buffer as it was.
        if (!bdw.isInline()) {
            throw new NecessityException("Not-Inline data can not use this method to apply data");
        }
        byte[] dataAsRawBytes = null;
        int colLength = 0;
        if(!bdw.isNull()) {
            dataAsRawBytes = bdw.getBytes();
            colLength = getMinimColLength(dataAsRawBytes, aTargetColumn);
        }
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getImage();
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                bdw.isNull(),
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength
        );
        if (!bdw.isNull()) {
            writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
        }
    }

    /**
     * Streams an out-of-line BLOB into an image column. The steps run in a fixed order: reject
     * inline data, size the stream and cap it at the column, write the prefix with that capped
     * size, then copy the bytes. writeLargeVarbinaryMax, writeLargeGeography, writeLargeGeometry
     * and writeLargeBinaryData use the same sequence.
     */
    public void writeLargeImage(ByteBuffer buffer, NativeColumnIF aTargetColumn, BlobDataWrapper bdw,
                                TargetMappingContext mappingContext) throws IOException {
        validateInput(bdw);
        int colLength = 0;
        // The cast requires the BLOB's input stream to be a ColumnFragmentInputStream, whose
        // length and read-limit methods determineDataLength calls. Any other stream type throws
        // ClassCastException before the buffer is touched.
        ColumnFragmentInputStream inputStream = (ColumnFragmentInputStream) bdw.getBlob().getInputStream();
        colLength = determineDataLength(aTargetColumn, inputStream);
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getImage();
        // The null flag is fixed at false here, so a prefix carrying colLength is always written.
        // This path has no null branch.
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                false,
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength);
        // The stream copied here is the same object whose read limit determineDataLength just set,
        // and copying starts only after the prefix is in the buffer.
        writeStreamToByteBuffer(buffer, inputStream);
    }

    /**
     * Copies the stream into the buffer in chunks of up to LARGE_DATA_BUFFER_SIZE bytes until read
     * returns -1, and calls bcpApply.flushBuffer(false) after each put. For example, 2500 bytes
     * read in full arrays arrive as puts of 1024, 1024 and 452 bytes, each followed by a flush
     * call.
     */
    private void writeStreamToByteBuffer(ByteBuffer buffer, ColumnFragmentInputStream inputStream) throws IOException {
        // The BufferedInputStream is never closed in this method, so the ColumnFragmentInputStream
        // under it is not closed here either.
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        byte[] readBuffer = new byte[LARGE_DATA_BUFFER_SIZE];
        int bytesRead = 0;
        while ((bytesRead = bufferedInputStream.read(readBuffer)) != -1) {
            buffer.put(readBuffer,0,bytesRead);
            // The flush call follows every put, not only the last one, so the apply object can act
            // on the buffer between chunks of one LOB.
            bcpApply.flushBuffer(false);
        }
    }

    /**
     * Writes inline CLOB bytes to varbinary(max), capped at the column byte size, without any
     * encoding step.
     */
    public void writeCharacterVarbinaryMax(ByteBuffer buffer, NativeColumnIF targetColumn, ClobDataWrapper cdw) {
        byte[] dataAsRawBytes = null;
        int colLength = 0;
        if (!cdw.isNull()) {
            dataAsRawBytes = cdw.getBytes();
            colLength = getMinimColLength(dataAsRawBytes, targetColumn);
        }
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getVarbinaryMax();
        insertLengthInfoIntoBuffer(buffer,
                targetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                cdw.isNull(),
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength
        );
        if (!cdw.isNull()) {
            writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
        }
    }

    /**
     * Streamed counterpart of writeCharacterVarbinaryMax, going through writeLargeBinaryData with
     * the varbinary(max) descriptor. mappingContext is not read.
     */
    public void writeLargeCharacterVarbinaryMax(ByteBuffer buffer, NativeColumnIF targetColumn, ClobDataWrapper cdw,
                                                TargetMappingContext mappingContext) throws IOException {
        ClobData clobData = cdw.getClob();
        writeLargeBinaryData(buffer,targetColumn, clobData, BcpMsSqlNativeDatatypes.getVarbinaryMax());
    }

    /**
     * Writes an inline BLOB to varbinary(max). Unlike writeImage, it does not check isInline
     * before reading bdw.getBytes().
     */
    public void writeVarbinaryMax(ByteBuffer buffer, NativeColumnIF aTargetColumn, BlobDataWrapper bdw) {
        byte[] dataAsRawBytes = null;
        int colLength = 0;
        if(!bdw.isNull()) {
            dataAsRawBytes = bdw.getBytes();
            colLength = getMinimColLength(dataAsRawBytes, aTargetColumn);
        }
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getVarbinaryMax();
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                bdw.isNull(),
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength
        );
        if (!bdw.isNull()) {
            writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
        }
    }

    /**
     * Streams a BLOB into varbinary(max), using the same validate, size, prefix and copy sequence
     * as writeLargeImage with the varbinary(max) descriptor.
     */
    public void writeLargeVarbinaryMax(ByteBuffer buffer, NativeColumnIF aTargetColumn, BlobDataWrapper bdw)
                                                                                            throws IOException {
        validateInput(bdw);
        int colLength = 0;
        ColumnFragmentInputStream inputStream = (ColumnFragmentInputStream) bdw.getBlob().getInputStream();
        colLength = determineDataLength(aTargetColumn, inputStream);
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getVarbinaryMax();
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                false,
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength);
        writeStreamToByteBuffer(buffer, inputStream);
    }

    /**
     * Writes inline geography bytes, capped at the column byte size; the geography descriptor sets
     * the width of the length prefix.
     */
    public void writeGeography(ByteBuffer buffer, NativeColumnIF aTargetColumn, BlobDataWrapper bdw) {
        byte[] dataAsRawBytes = null;
        int colLength = 0;
        if(!bdw.isNull()) {
            dataAsRawBytes = bdw.getBytes();
            colLength = getMinimColLength(dataAsRawBytes, aTargetColumn);
        }
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getGeography();
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                bdw.isNull(),
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength
        );
        if (!bdw.isNull()) {
            writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
        }
    }

    /**
     * Streams geography data, using the same sequence as writeLargeImage with the geography
     * descriptor.
     */
    public void writeLargeGeography(ByteBuffer buffer, NativeColumnIF aTargetColumn, BlobDataWrapper bdw) throws IOException {
        validateInput(bdw);
        int colLength = 0;
        ColumnFragmentInputStream inputStream = (ColumnFragmentInputStream) bdw.getBlob().getInputStream();
        colLength = determineDataLength(aTargetColumn, inputStream);
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getGeography();
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                false,
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength);
        writeStreamToByteBuffer(buffer, inputStream);
    }

    /**
     * Writes inline geometry bytes, capped at the column byte size; the geometry descriptor sets
     * the width of the length prefix.
     */
    public void writeGeometry(ByteBuffer buffer, NativeColumnIF aTargetColumn, BlobDataWrapper bdw) {
        byte[] dataAsRawBytes = null;
        int colLength = 0;
        if(!bdw.isNull()){
            dataAsRawBytes = bdw.getBytes();
            colLength = getMinimColLength(dataAsRawBytes, aTargetColumn);
        }
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getGeometry();
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                bdw.isNull(),
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength
        );
        if (!bdw.isNull()) {
            writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
        }
    }

    /**
     * Streams geometry data, using the same sequence as writeLargeImage with the geometry
     * descriptor.
     */
    public void writeLargeGeometry(ByteBuffer buffer, NativeColumnIF aTargetColumn, BlobDataWrapper bdw) throws IOException {
        validateInput(bdw);
        int colLength = 0;
        ColumnFragmentInputStream inputStream = (ColumnFragmentInputStream) bdw.getBlob().getInputStream();
        colLength = determineDataLength(aTargetColumn, inputStream);
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getGeometry();
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                false,
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength);
        writeStreamToByteBuffer(buffer, inputStream);
    }

    /**
     * Guard for the streaming BLOB writers. They read through the LOB's input stream, so inline
     * data is refused with NecessityException before any sizing or writing.
     */
    private void validateInput(BlobDataWrapper bdw) {
        if (bdw.isInline()) {
            throw new NecessityException("Inline data can not use this method to apply data");
        }
    }

    /**
     * Rewinds the stream, takes its total length, caps it at the column byte size, sets that cap
     * as the read limit and returns it for the prefix. For example, a 5000-byte LOB into a
     * 4000-byte column returns 4000, and a 300-byte LOB returns 300.
     */
    private int determineDataLength(NativeColumnIF aTargetColumn, ColumnFragmentInputStream inputStream) throws IOException {
        // reset() is called before the length is taken and before any copying, so both the
        // measurement and the later copy work from the stream's reset position.
        inputStream.reset();
        int streamLength = inputStream.getTotalLength();
        int colLength = getMinimColLength(streamLength, aTargetColumn);
        // The same capped value goes to setReadLimit and back to the caller, which writes it into
        // the length prefix.
        inputStream.setReadLimit(colLength);
        return colLength;
    }

    /**
     * Writes an inline BLOB to a text column through writeBinaryTextData. The publisher proxy
     * argument is not used.
     */
    public void writeBinaryText(ByteBuffer buffer, NativeColumnIF targetColumn, BlobDataWrapper bdw, TargetPublisherProxy targetPublisherProxy) {
        writeBinaryTextData(buffer, targetColumn, bdw, BcpMsSqlNativeDatatypes.getText());
    }

    /**
     * Streams a BLOB into a text column. It passes the BLOB as LobData to the overload below,
     * which goes straight to writeLargeBinaryData with no encoding conversion.
     */
    public void writeLargeBinaryText(ByteBuffer buffer, NativeColumnIF targetColumn, BlobDataWrapper bdw, TargetMappingContext mappingContext) throws IOException {
        writeLargeBinaryText(buffer, targetColumn, bdw.getBlob(), BcpMsSqlNativeDatatypes.getText());
    }

    /**
     * Overload taking any LobData and a descriptor, so the CLOB path in writeLargeTextData and the
     * BLOB text path share one streaming routine.
     */
    public void writeLargeBinaryText(ByteBuffer buffer, NativeColumnIF targetColumn, LobData lobData, BcpMsSqlDatatype bcpMsSqlDatatype) throws IOException {
        writeLargeBinaryData(buffer, targetColumn, lobData, bcpMsSqlDatatype);
    }

    /**
     * Shared inline writer for text and varchar(max) columns fed from BLOB bytes. The data length
     * is capped at the column byte size, the prefix width comes from the given descriptor, and
     * bytes are written only when the value is not null.
     */
    private void writeBinaryTextData(ByteBuffer buffer, NativeColumnIF targetColumn, BlobDataWrapper bdw, BcpMsSqlDatatype bcpMsSqlDatatype) {
        byte[] dataAsRawBytes = null;
        int colLength = 0;
        if (!bdw.isNull()) {
            dataAsRawBytes = bdw.getBytes();
            colLength = getMinimColLength(dataAsRawBytes, targetColumn);
        }
        insertLengthInfoIntoBuffer(buffer,
                targetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                bdw.isNull(),
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength
        );
        if (!bdw.isNull()) {
            writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
        }
    }

    /**
     * Common streaming routine for the LobData writers. It casts the stream, caps the length
     * through determineDataLength, writes a non-null prefix with that length, then copies the
     * stream. It never converts the encoding; writeLargeNTextData converts before calling it.
     */
    private void writeLargeBinaryData(ByteBuffer buffer, NativeColumnIF targetColumn, LobData lobData, BcpMsSqlDatatype bcpMsSqlDatatype) throws IOException {
        int colLength = 0;
        ColumnFragmentInputStream inputStream = (ColumnFragmentInputStream) lobData.getInputStream();
        colLength = determineDataLength(targetColumn, inputStream);
        insertLengthInfoIntoBuffer(buffer,
                targetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                false,
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength);
        writeStreamToByteBuffer(buffer, inputStream);
    }

    /**
     * Writes an inline CLOB to a text column via writeTextData. The proxy and mapping context are
     * passed along, but writeTextData does not read them.
     */
    public void writeText(ByteBuffer buffer, NativeColumnIF aTargetColumn, ClobDataWrapper cdw,
                                                            TargetPublisherProxy targetPublisherProxy, TargetMappingContext mappingContext) {
        writeTextData(buffer, aTargetColumn, cdw, targetPublisherProxy, BcpMsSqlNativeDatatypes.getText(), mappingContext);
    }

    /**
     * Streams a CLOB into a text column. It goes through writeLargeTextData and so ends in
     * writeLargeBinaryData without any conversion.
     */
    public void writeLargeText(ByteBuffer buffer, NativeColumnIF aTargetColumn, ClobDataWrapper cdw,
                                                     TargetPublisherProxy targetPublisherProxy, TargetMappingContext mappingContext) throws IOException {
        writeLargeTextData(buffer, aTargetColumn, cdw, targetPublisherProxy, BcpMsSqlNativeDatatypes.getText(), mappingContext);
    }

    /**
     * varchar(max) counterpart of writeBinaryText, sharing writeBinaryTextData with the
     * varchar(max) descriptor. The proxy is not used.
     */
    public void writeBinaryVarcharMax(ByteBuffer buffer, NativeColumnIF targetColumn, BlobDataWrapper bdw, TargetPublisherProxy targetPublisherProxy) {
        writeBinaryTextData(buffer, targetColumn, bdw, BcpMsSqlNativeDatatypes.getVarcharMax());
    }

    /**
     * Streams a BLOB into varchar(max) through writeLargeBinaryData. The proxy and mapping context
     * are not read.
     */
    public void writeLargeBinaryVarcharMax(ByteBuffer buffer, NativeColumnIF targetColumn, BlobDataWrapper bdw,
                                           TargetPublisherProxy targetPublisherProxy, TargetMappingContext mappingContext) throws IOException {
        BlobData blobData = bdw.getBlob();
        writeLargeBinaryData(buffer, targetColumn, blobData, BcpMsSqlNativeDatatypes.getVarcharMax());
    }

    /**
     * varchar(max) counterpart of writeText, using the same writeTextData path with a different
     * descriptor.
     */
    public void writeVarcharMax(ByteBuffer buffer, NativeColumnIF aTargetColumn, ClobDataWrapper cdw,
                                TargetPublisherProxy targetPublisherProxy, TargetMappingContext mappingContext) {
        writeTextData(buffer, aTargetColumn, cdw, targetPublisherProxy, BcpMsSqlNativeDatatypes.getVarcharMax(), mappingContext);
    }

    /**
     * varchar(max) counterpart of writeLargeText, reaching writeLargeBinaryData with no encoding
     * conversion.
     */
    public void writeLargeVarcharMax(ByteBuffer buffer, NativeColumnIF aTargetColumn, ClobDataWrapper cdw, TargetPublisherProxy targetPublisherProxy, TargetMappingContext mappingContext) throws IOException {
        writeLargeTextData(buffer, aTargetColumn, cdw, targetPublisherProxy, BcpMsSqlNativeDatatypes.getVarcharMax(), mappingContext);
    }

    /**
     * Same byte handling as writeBinaryTextData, but it takes the bytes from a ClobDataWrapper;
     * the proxy and mapping context parameters are not read.
     */
    private void writeTextData(ByteBuffer buffer, NativeColumnIF aTargetColumn, ClobDataWrapper cdw,
                               TargetPublisherProxy targetPublisherProxy, BcpMsSqlDatatype bcpMsSqlDatatype, TargetMappingContext mappingContext) {
        byte[] dataAsRawBytes = null;
        int colLength = 0;
        if (!cdw.isNull()) {
            dataAsRawBytes = cdw.getBytes();
            colLength = getMinimColLength(dataAsRawBytes, aTargetColumn);
        }
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                cdw.isNull(),
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength
        );
        if (!cdw.isNull()) {
            writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
        }
    }

    /**
     * Takes the CLOB from the wrapper and routes it through the LobData overload of
     * writeLargeBinaryText. The proxy and mapping context parameters are not used.
     */
    private void writeLargeTextData(ByteBuffer buffer, NativeColumnIF targetColumn, ClobDataWrapper cdw,
                             TargetPublisherProxy targetPublisherProxy, BcpMsSqlDatatype bcpMsSqlDatatype,
                                                            TargetMappingContext mappingContext) throws IOException {
        ClobData clobData = cdw.getClob();
        writeLargeBinaryText(buffer, targetColumn, clobData, bcpMsSqlDatatype);
    }

    /**
     * Writes inline ntext via writeNtextData. cdw.getBytes() is written as is, with no UTF-16LE
     * conversion, unlike the streamed writeLargeNtext.
     */
    public void writeNtext(ByteBuffer buffer, NativeColumnIF aTargetColumn, ClobDataWrapper cdw)
            throws UnsupportedEncodingException {
        writeNtextData(buffer, aTargetColumn, cdw, BcpMsSqlNativeDatatypes.getNtext());
    }

    /**
     * Streams ntext. writeLargeNTextData converts the CLOB to UTF-16LE if necessary before the
     * stream is obtained and measured.
     */
    public void writeLargeNtext(ByteBuffer buffer, NativeColumnIF targetColumn, ClobDataWrapper cdw, TargetMappingContext mappingContext) throws IOException {
        writeLargeNTextData(buffer, targetColumn, cdw, BcpMsSqlNativeDatatypes.getNtext(), mappingContext);
    }

    /**
     * nvarchar(max) counterpart of writeNtext, sharing writeNtextData with the nvarchar(max)
     * descriptor.
     */
    public void writeNvarcharMax(ByteBuffer buffer, NativeColumnIF aTargetColumn, ClobDataWrapper cdw)
            throws UnsupportedEncodingException {
        writeNtextData(buffer, aTargetColumn, cdw, BcpMsSqlNativeDatatypes.getNvarcharMax());
    }

    public void writeLargeNvarcharMax(ByteBuffer buffer, NativeColumnIF aTargetColumn, ClobDataWrapper cdw,
                                      TargetMappingContext mappingContext) throws IOException {
        writeLargeNTextData(buffer, aTargetColumn, cdw, BcpMsSqlNativeDatatypes.getNvarcharMax(), mappingContext);
    }

    /**
     * Inline writer shared by ntext and nvarchar(max): the CLOB's bytes are capped at the column
     * byte size, and only the prefix is written for a null.
     */
    private void writeNtextData(ByteBuffer buffer, NativeColumnIF aTargetColumn, ClobDataWrapper cdw,
                                BcpMsSqlDatatype bcpMsSqlDatatype) throws UnsupportedEncodingException {
        byte[] dataAsRawBytes = null;
        int colLength = 0;
        if (!cdw.isNull()) {
            dataAsRawBytes = cdw.getBytes();
            colLength = getMinimColLength(dataAsRawBytes, aTargetColumn);
        }
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                cdw.isNull(),
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength);
        if (!cdw.isNull()) {
            writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
        }
    }

    /**
     * Inline xml writer. Its byte handling is the same as writeNtextData, and it is reached only
     * through writeXml with the xml descriptor.
     */
    private void writeXmlData(ByteBuffer buffer, NativeColumnIF aTargetColumn, ClobDataWrapper cdw,
                              BcpMsSqlDatatype bcpMsSqlDatatype) throws UnsupportedEncodingException {
        byte[] dataAsRawBytes = null;
        int colLength = 0;
        if (!cdw.isNull()) {
            dataAsRawBytes = cdw.getBytes();
            colLength = getMinimColLength(dataAsRawBytes, aTargetColumn);
        }
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                cdw.isNull(),
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength);
        if (!cdw.isNull()) {
            writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
        }
    }

    /**
     * Streaming writer for ntext, nvarchar(max) and xml. The CLOB is converted to UTF-16LE if
     * necessary before writeLargeBinaryData obtains its stream and measures the total length. The
     * returned count of translated bytes is added to the wrapper through incNumBytesTranslated.
     * mappingContext is not read.
     */
    private void writeLargeNTextData(ByteBuffer buffer, NativeColumnIF targetColumn, ClobDataWrapper cdw,
                                     BcpMsSqlDatatype bcpMsSqlDatatype, TargetMappingContext mappingContext) throws IOException {
        ClobData clobData = cdw.getClob();
        long numBytesTranslated = clobData.convertToTargetEncodingIfNecessary("UTF-16LE");
        cdw.incNumBytesTranslated(numBytesTranslated);
        writeLargeBinaryData(buffer, targetColumn, clobData, bcpMsSqlDatatype);
    }



    /**
     * Writes inline xml through writeXmlData with the xml descriptor, taking the CLOB bytes as
     * they are.
     */
    public void writeXml(ByteBuffer buffer, NativeColumnIF aTargetColumn, ClobDataWrapper cdw)
            throws UnsupportedEncodingException {
        writeXmlData(buffer, aTargetColumn, cdw, BcpMsSqlNativeDatatypes.getXml());
    }

    /**
     * Streamed xml shares writeLargeNTextData with ntext, so it also passes through the UTF-16LE
     * conversion step before sizing.
     */
    public void writeLargeXml(ByteBuffer buffer, NativeColumnIF aTargetColumn, ClobDataWrapper cdw, TargetMappingContext mappingContext) throws IOException {
        writeLargeNTextData(buffer, aTargetColumn, cdw, BcpMsSqlNativeDatatypes.getXml(), mappingContext);
    }

    /**
     * Writes a uniqueidentifier. For a non-null value, the prefix length and the byte count are
     * the column byte size; the descriptor gives the width of the length prefix.
     */
    public void writeUniqueIdentifier(ByteBuffer buffer, NativeColumnIF aTargetColumn, BinaryDataWrapper bdw) {
        byte[] dataAsRawBytes = null;
        int colLength = 0;
        if (!bdw.isNull()) {
            dataAsRawBytes = bdw.getBytes();
            colLength = aTargetColumn.getSizeInBytes();
        }
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getUniqueIdentifier();
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                bdw.isNull(),
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength
        );
        if (!bdw.isNull()) {
            writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
        }
    }

    /**
     * Passes true as the prefix flag directly instead of reading isNonNullablePrefixed from the
     * descriptor, which every other fixed-length writer in this class does.
     */
    public void writeBit(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw) {
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                true,
                rdw.isNull(),
                BcpMsSqlNativeDatatypes.getBit());
        if (!rdw.isNull()) {
            writeBitData(buffer,rdw);
        }
    }

    /**
     * Decimal, numeric and their identity variants differ only in the descriptor handed to
     * writeNumberWithPrecisionAndScale, and that descriptor supplies the raw entry length.
     */
    public void writeDecimal(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw) {
        writeNumberWithPrecisionAndScale(buffer, aTargetColumn, rdw, BcpMsSqlNativeDatatypes.getDecimal());
    }

    public void writeDecimalIdentity(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw) {
        writeNumberWithPrecisionAndScale(buffer, aTargetColumn, rdw, BcpMsSqlNativeDatatypes.getDecimalIdentity());
    }

    public void writeNumeric(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw) {
        writeNumberWithPrecisionAndScale(buffer, aTargetColumn, rdw, BcpMsSqlNativeDatatypes.getNumeric());
    }

    public void writeNumericIdentity(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw) {
        writeNumberWithPrecisionAndScale(buffer, aTargetColumn, rdw, BcpMsSqlNativeDatatypes.getNumericIdentity());
    }

    /**
     * Writes money with the money descriptor and writeMoneyData, in the prefix-then-data shape;
     * smallmoney below follows the same pattern.
     */
    public void writeMoney(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw) {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getMoney();
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                rdw.isNull(),
                bcpMsSqlDatatype);
        if (!rdw.isNull()) {
            writeMoneyData(buffer,rdw);
        }
    }

    public void writeSmallMoney(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw) {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getSmallMoney();
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                rdw.isNull(),
                bcpMsSqlDatatype);
        if (!rdw.isNull()) {
            writeSmallMoneyData(buffer,rdw);
        }
    }


    /**
     * Writes float through writeFloatData after the float descriptor's prefix; real below does the
     * same with its own descriptor and writer.
     */
    public void writeFloat(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw) {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getFloat();
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                rdw.isNull(),
                bcpMsSqlDatatype);
        if (!rdw.isNull()) {
            writeFloatData(buffer,rdw);
        }
    }

    public void writeReal(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw) {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getReal();
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                rdw.isNull(),
                bcpMsSqlDatatype);
        if (!rdw.isNull()) {
            writeRealData(buffer,rdw);
        }
    }

    /**
     * Writes tinyint with the tinyint descriptor. writeTinyIntIdentity delegates here, so identity
     * tinyint columns get the same bytes.
     */
    public void writeTinyInt(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw) {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getTinyInt();
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                rdw.isNull(),
                bcpMsSqlDatatype);
        if (!rdw.isNull()) {
            writeTinyIntData(buffer,rdw);
        }
    }

    public void writeTinyIntIdentity(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw) {
        writeTinyInt(buffer,aTargetColumn,rdw);
    }

    /**
     * datetime and smalldatetime share writeSqldateTime. Their descriptor is also passed to
     * writeSqlDateTimeData, unlike the other inherited data writers here.
     */
    public void writeDateTime(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw) {
        writeSqldateTime(buffer,aTargetColumn,rdw, BcpMsSqlNativeDatatypes.getDateTime());
    }

    public void writeSmallDateTime(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw) {
        writeSqldateTime(buffer,aTargetColumn,rdw, BcpMsSqlNativeDatatypes.getSmallDateTime());
    }

    /**
     * Writes rowversion. The prefix takes its length information from the descriptor itself, then
     * for a non-null value the column byte size is used as the count of raw bytes written.
     */
    public void writeRowVersion(ByteBuffer buffer, NativeColumnIF aTargetColumn, BinaryDataWrapper bdw) {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getRowVersion();
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                bdw.isNull(),
                bcpMsSqlDatatype
        );
        byte[] dataAsRawBytes = null;
        int colLength = 0;
        if (!bdw.isNull()) {
            dataAsRawBytes = bdw.getBytes();
            colLength = aTargetColumn.getSizeInBytes();
            writeBytesToByteBuffer(buffer, dataAsRawBytes, colLength);
        }
    }

    /**
     * Shared by writeDateTime and writeSmallDateTime. The descriptor is used both for the prefix
     * and as an argument to writeSqlDateTimeData.
     */
    private void writeSqldateTime(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw, BcpMsSqlDatatype bcpMsSqlDatatype ) {
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                rdw.isNull(),
                bcpMsSqlDatatype);
        if (!rdw.isNull()) {
            writeSqlDateTimeData(buffer,rdw, bcpMsSqlDatatype);
        }
    }

    /**
     * Precision comes from the column's getLength and scale from getScale, while the byte width
     * comes from the descriptor's getBcpRawEntryLength, not from the column. All three go to the
     * inherited writer, and only for non-null values.
     */
    private void writeNumberWithPrecisionAndScale(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw, BcpMsSqlDatatype bcpMsSqlDatatype) {
        int precision = aTargetColumn.getLength();
        int scale = aTargetColumn.getScale();
        int colLength = bcpMsSqlDatatype.getBcpRawEntryLength();
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                rdw.isNull(),
                bcpMsSqlDatatype);
        if (!rdw.isNull()) {
            writeNumberWithPrecisionAndScaleData(buffer,rdw, precision, scale, colLength);
        }
    }

    /**
     * Caps the data length at the column byte size. For example, 12 bytes into a 10-byte column
     * gives 10, 7 bytes gives 7, and an empty array gives 0. Every caller invokes it only inside
     * its non-null branch, where the array has been fetched.
     */
    private int getMinimColLength(byte[] dataAsRawBytes, NativeColumnIF aTargetColumn) {
        int colLength = 0;
        if (dataAsRawBytes.length > aTargetColumn.getSizeInBytes()) {
            colLength = aTargetColumn.getSizeInBytes();
        }
        else {
            colLength = dataAsRawBytes.length;
        }
        return colLength;
    }

    /**
     * Same cap for a length known only as an int; determineDataLength uses it with the stream's
     * total length.
     */
    private int getMinimColLength(int dataLength, NativeColumnIF aTargetColumn) {
        int colLength = 0;
        if (dataLength > aTargetColumn.getSizeInBytes()) {
            colLength = aTargetColumn.getSizeInBytes();
        }
        else {
            colLength = dataLength;
        }
        return colLength;
    }

    /**
     * Prefix for fixed-width character and nchar columns. A non-null value announces the column's
     * full byte size; a null announces 0 with the null flag. The flag parameter named
     * variableLength receives each caller's isNonNullablePrefixed value.
     */
    private void insertDiscoveredLengthInfoIntoBuffer(ByteBuffer buffer, NativeColumnIF aTargetColumn,
                                                        boolean variableLength, ReusableDataWrapper rdw, BcpMsSqlDatatype bcpMsSqlDatatype) {
        int colLength = 0;
        if (!rdw.isNull()) {
            colLength = aTargetColumn.getSizeInBytes();
        }
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                variableLength,
                rdw.isNull(),
                bcpMsSqlDatatype.getNumBytesToRecordLength(),
                colLength);
    }

    /**
     * The date, datetime2, datetimeoffset and time writers each take their prefix from their own
     * descriptor. Each writes the value through its matching inherited writer only when not null.
     */
    public void writeDate(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw) {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getDate();
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                rdw.isNull(),
                bcpMsSqlDatatype
        );
        if (!rdw.isNull()) {
            writeDateData(buffer,rdw);
        }
    }

    public void writeDateTime2(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw) {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getDateTime2();
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                rdw.isNull(),
                bcpMsSqlDatatype
        );
        if (!rdw.isNull()) {
            writeDateTime2Data(buffer,rdw);
        }
    }

    public void writeDateTimeOffset(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw) {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getDateTimeOffset();
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                rdw.isNull(),
                bcpMsSqlDatatype
        );
        if (!rdw.isNull()) {
            writeDateTimeOffsetData(buffer,rdw);
        }
    }

    public void writeTime(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw) {
        BcpMsSqlDatatype bcpMsSqlDatatype = BcpMsSqlNativeDatatypes.getTime();
        insertLengthInfoIntoBuffer(buffer,
                aTargetColumn.isNullable(),
                bcpMsSqlDatatype.isNonNullablePrefixed(),
                rdw.isNull(),
                bcpMsSqlDatatype
        );
        if (!rdw.isNull()) {
            writeTimeData(buffer,rdw);
        }
    }
}
