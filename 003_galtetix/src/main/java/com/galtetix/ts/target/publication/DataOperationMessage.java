/*
 * Decodes one row data operation message into per-column views of its before and after images. The
 * constructor only stores the parser, so readMessage must run first: it pulls the raw image bytes,
 * column count, field lengths and column flags out of the parser and works out where each field
 * starts. The flag tests and isNull answer per column and image type. The read methods turn a
 * field into a Java value through readRaw and getFieldBytes, which locate the field's bytes and
 * strip a prefix of the caller's length. Most readers share one scratch region, so each call
 * overwrites the position the previous call located.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.BinaryDecimalDataNetworkConverter;
import com.galtetix.ts.data.PackedDataNetworkConverter;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.generated.MessageWithAfterImageParser;
import com.galtetix.ts.enginemsg.generated.MessageWithBeforeImageParser;
import com.galtetix.ts.enginemsg.generated.RowDataOperationMessageParser;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.validator.EbcdicByteDigitValidator;

import java.math.BigDecimal;

public class DataOperationMessage {
    private final EncodingScheme networkEncodingScheme;
    /**
     * Scratch region reused by most typed readers; its array, offset and length hold only until
     * the next read on this object, so concurrent reads on one instance would overwrite each
     * other's position.
     */
    private ByteArrayRegion tmpDataBytes = new ByteArrayRegion();
    private byte[] beforeImage;
    /**
     * Stays -1 until readMessage finds a before image, then holds the raw array's full length.
     */
    private int beforeImageBytesLength = -1;
    private byte[] afterImage;
    private int afterImageBytesLength = -1;
    /**
     * One flag byte per column, as tested below: bit 1 before value present, 2 before value
     * fragmented, 4 after value present, 8 after value fragmented, 16 before and after values
     * identical.
     */
    private byte[] columnFlags;
    /**
     * Per-column byte lengths from the parser, with -1 marking a null field; left null when the
     * message has no such image.
     */
    private int[] fieldLengthsBefore;
    private int[] fieldLengthsAfter;
    /**
     * Start of each field within its raw image, filled by readMessage; entries stay 0 when that
     * image is absent or empty.
     */
    private int[] fieldOffsetBefore;
    private int[] fieldOffsetsAfter;
    private int numberOfColumns;
    private RowDataOperationMessageParser dataMessage;
    private static final EbcdicByteDigitValidator ebcdicByteDigitValidator = new EbcdicByteDigitValidator();
    /**
     * Indexed by a zoned byte's low nibble; an index above 9 throws and is caught in readZoned as
     * general bad zoned data.
     */
    private static final char[] DIGITS_AS_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    public DataOperationMessage(RowDataOperationMessageParser rowDataOperationMessage, EncodingScheme networkEncodingScheme) {
        this.dataMessage = rowDataOperationMessage;
        this.networkEncodingScheme = networkEncodingScheme;
    }

    /**
     * Fills all per-column state from the parser and must run before any flag test or read; the
     * instanceof checks on the message kind decide which images exist.
     */
    public void readMessage() {
        int beforeImageStart = 0;
        int afterImageStart = 0;
        boolean hasBeforeImage = this.dataMessage instanceof MessageWithBeforeImageParser;
        boolean hasAfterImage = this.dataMessage instanceof MessageWithAfterImageParser;
        if (hasBeforeImage) {
            MessageWithBeforeImageParser baseMessage = (MessageWithBeforeImageParser) this.dataMessage;
            this.beforeImage = baseMessage.getBeforeImageRaw();
            this.numberOfColumns = baseMessage.getBeforeImageArraySize();
            this.fieldLengthsBefore = new int[this.numberOfColumns];
            baseMessage.extractBeforeImageArrayElementSize(this.fieldLengthsBefore);
            this.beforeImageBytesLength = this.beforeImage.length;
        }
        if (hasAfterImage) {
            MessageWithAfterImageParser afterMessage = (MessageWithAfterImageParser) this.dataMessage;
            this.afterImage = afterMessage.getAfterImageRaw();
            // When both images exist, the before image's column count also sizes the after-length
            // array, so both arrays share one index space.
            if (!hasBeforeImage) {
                this.numberOfColumns = afterMessage.getAfterImageArraySize();
            }
            this.fieldLengthsAfter = new int[this.numberOfColumns];
            afterMessage.extractAfterImageArrayElementSize(this.fieldLengthsAfter);
            this.afterImageBytesLength = this.afterImage.length;
        }
        // At least one image is expected; with neither, the column count stays 0 and every array
        // below is empty.
        assert this.beforeImage != null || this.afterImage != null;
        this.columnFlags = new byte[this.numberOfColumns];
        this.fieldOffsetBefore = new int[this.numberOfColumns];
        this.fieldOffsetsAfter = new int[this.numberOfColumns];
        // Without flags from the parser the array stays all zero, so every flag test returns
        // false.
        if (this.dataMessage.isColumnFlagsAvailable()) {
            this.dataMessage.extractColumnFlags(this.columnFlags);
        }
        // Field data starts after the per-column size table, whose entry width is given by the first byte
        if (!(this.beforeImage == null || this.beforeImage.length == 0)) {
            // For 3 columns whose first byte is 2, before-image fields start at 3 * 2 + 4 = 10.
            beforeImageStart = (this.numberOfColumns * this.beforeImage[0]) + 4;
        }
        if (!(this.afterImage == null || this.afterImage.length == 0)) {
            afterImageStart = (this.numberOfColumns * this.afterImage[0]) + 4;
        }
        // Offsets accumulate field lengths in column order, and a null field (-1) takes no bytes,
        // so it shares its offset with the next column: lengths 4, -1, 5 starting at 10 give
        // offsets 10, 14, 14.
        for (int i = 0; i < this.numberOfColumns; i++) {
            // A start of 0 means the image is absent or empty, which leaves its offsets at 0.
            if (beforeImageStart != 0) {
                this.fieldOffsetBefore[i] = beforeImageStart;
                int fieldLength = this.fieldLengthsBefore[i];
                if (fieldLength != -1) {
                    beforeImageStart += fieldLength;
                }
            }
            if (afterImageStart != 0) {
                this.fieldOffsetsAfter[i] = afterImageStart;
                int fieldLength = this.fieldLengthsAfter[i];
                if (fieldLength != -1) {
                    afterImageStart += fieldLength;
                }
            }
        }
    }

    /**
     * readMessage always allocates the flag array, so this is true once readMessage has run,
     * whether or not the parser supplied flags.
     */
    public boolean isColumnFlagsPresent() {
        return this.columnFlags != null;
    }

    /**
     * True only when the value is present and not fragmented: flag byte 0x01 gives true, while
     * 0x03 gives false because fragment bit 2 is set.
     */
    public boolean hasBeforeData(int dataIndex) {
        return isColumnFlagsPresent() && (this.columnFlags[dataIndex] & 1) != 0 && (this.columnFlags[dataIndex] & 2) == 0;
    }

    public boolean hasAfterData(int dataIndex) {
        return isColumnFlagsPresent() && (this.columnFlags[dataIndex] & 4) != 0 && (this.columnFlags[dataIndex] & 8) == 0;
    }

    public boolean isBeforeAndAfterImageIdentical(int dataIndex) {
        return isColumnFlagsPresent() && (this.columnFlags[dataIndex] & 16) != 0;
    }

    /**
     * An after value also counts as available when only the before value is present and bit 16
     * marks both images equal; any image type other than the two source ones throws.
     */
    public boolean isDataAvailable(int dataIndex, ImageType imageType) {
        switch (imageType) {
            case SOURCE_BEFORE:
                return hasBeforeData(dataIndex);
            case SOURCE_AFTER:
                return hasAfterData(dataIndex) || (hasBeforeData(dataIndex) && isBeforeAndAfterImageIdentical(dataIndex));
            default:
                throw new NecessityException("Can not extract data for image type " + imageType);
        }
    }

    public boolean isBeforeImageFragmented(int dataIndex) {
        return isColumnFlagsPresent() && (this.columnFlags[dataIndex] & 2) != 0;
    }

    public boolean isDataFragmented(int dataIndex, ImageType imageType) {
        switch (imageType) {
            case SOURCE_BEFORE:
                return isBeforeImageFragmented(dataIndex);
            case SOURCE_AFTER:
                return isAfterImageFragmented(dataIndex);
            default:
                throw new NecessityException("Can not extract data for image type " + imageType);
        }
    }

    public boolean isAfterImageFragmented(int dataIndex) {
        return isColumnFlagsPresent() && (this.columnFlags[dataIndex] & 8) != 0;
    }

    /**
     * Null when the chosen image is missing from the message or its length entry is -1; any image
     * type other than the two source ones throws.
     */
    public boolean isNull(int dataIndex, ImageType imageType) {
        boolean isNull = true;
        switch (imageType) {
            case SOURCE_BEFORE:
                if (!(this.fieldLengthsBefore == null || this.fieldLengthsBefore[dataIndex] == -1)) {
                    isNull = false;
                }
                break;
            case SOURCE_AFTER:
                if (!(this.fieldLengthsAfter == null || this.fieldLengthsAfter[dataIndex] == -1)) {
                    isNull = false;
                }
                break;
            default:
                throw new NecessityException("Can not extract data for image type " + imageType);
        }
        return isNull;
    }

    public int getNumberOfColumns() {
        return this.numberOfColumns;
    }

    /**
     * Returns -1 when the message had no before image.
     */
    public int getBeforeImageBytesLength() {
        return this.beforeImageBytesLength;
    }

    public int getAfterImageBytesLength() {
        return this.afterImageBytesLength;
    }

    /**
     * Points the caller's region at the field inside the raw image without copying, or marks the
     * region null for a -1 length.
     */
    public void getFieldBytesBefore(int dataIndex, ByteArrayRegion dataBytes) {
        if (this.fieldLengthsBefore[dataIndex] == -1) {
            dataBytes.setNull();
        } else {
            dataBytes.setRegion(this.beforeImage, this.fieldOffsetBefore[dataIndex], this.fieldLengthsBefore[dataIndex]);
        }
    }

    public void getFieldBytesAfter(int dataIndex, ByteArrayRegion dataBytes) {
        if (this.fieldLengthsAfter[dataIndex] == -1) {
            dataBytes.setNull();
        } else {
            dataBytes.setRegion(this.afterImage, this.fieldOffsetsAfter[dataIndex], this.fieldLengthsAfter[dataIndex]);
        }
    }

    /**
     * Null fields skip prefix removal, so rawPrefixLength only applies to present values.
     */
    public void getFieldBytes(int dataIndex, ImageType imageType, int rawPrefixLength, ByteArrayRegion dataBytes) {
        switch (imageType) {
            case SOURCE_BEFORE:
                getFieldBytesBefore(dataIndex, dataBytes);
                break;
            case SOURCE_AFTER:
                getFieldBytesAfter(dataIndex, dataBytes);
                break;
            default:
                throw new NecessityException("Can not extract data for image type " + imageType);
        }
        if (!dataBytes.isNull()) {
            removeRawPrefixCurrentPosition(rawPrefixLength, dataBytes);
        }
    }

    /**
     * Moves the start forward and shortens the length by the prefix: offset 10 and length 6 with
     * prefix 2 become offset 12 and length 4. The assert requires the prefix to fit within the
     * field.
     */
    public void removeRawPrefixCurrentPosition(int rawPrefixLength, ByteArrayRegion dataBytes) {
        assert rawPrefixLength <= dataBytes.getLength();
        dataBytes.setRegion(dataBytes.getBytes(), dataBytes.getOffset() + rawPrefixLength, dataBytes.getLength() - rawPrefixLength);
    }

    /**
     * Returns the first byte after the prefix, read from the scratch region.
     */
    public byte readByte(int dataIndex, ImageType imageType, int rawPrefixLength) {
        getFieldBytes(dataIndex, imageType, rawPrefixLength, this.tmpDataBytes);
        return this.tmpDataBytes.getBytes()[this.tmpDataBytes.getOffset()];
    }

    /**
     * Decodes the field's bytes with the network encoding scheme and returns null for a null
     * field.
     */
    public String readChar(int dataIndex, ImageType imageType, int rawPrefixLength) {
        if (isNull(dataIndex, imageType)) {
            return null;
        }
        getFieldBytes(dataIndex, imageType, rawPrefixLength, this.tmpDataBytes);
        return this.networkEncodingScheme.byteToString(this.tmpDataBytes.getBytes(), this.tmpDataBytes.getOffset(), this.tmpDataBytes.getLength());
    }

    /**
     * Copies the field into an array sized exactly to it, so the converter sees only this field's
     * bytes; scale is handed to the converter.
     */
    public BigDecimal readBinaryDecimal(int dataIndex, ImageType imageType, int precision, int scale, int rawPrefixLength) throws NetworkDataParseException {
        if (isNull(dataIndex, imageType)) {
            return null;
        }
        readRaw(dataIndex, imageType, rawPrefixLength, this.tmpDataBytes);
        byte[] tmp = new byte[this.tmpDataBytes.getLength()];
        System.arraycopy(this.tmpDataBytes.getBytes(), this.tmpDataBytes.getOffset(), tmp, 0, this.tmpDataBytes.getLength());
        return BinaryDecimalDataNetworkConverter.unformat(tmp, scale);
    }

    /**
     * Reinterprets the 8 bytes read by readLong as IEEE 754 bits instead of converting a numeric
     * value.
     */
    public double readDouble(int dataIndex, ImageType imageType, int rawPrefixLength) {
        return Double.longBitsToDouble(readLong(dataIndex, imageType, rawPrefixLength));
    }

    public float readFloat(int dataIndex, ImageType imageType, int rawPrefixLength) {
        return Float.intBitsToFloat(readInt(dataIndex, imageType, rawPrefixLength));
    }

    public int readInt(int dataIndex, ImageType imageType, int rawPrefixLength) {
        readRaw(dataIndex, imageType, rawPrefixLength, this.tmpDataBytes);
        int intValue = 0;
        byte[] tmp = this.tmpDataBytes.getBytes();
        int offset = this.tmpDataBytes.getOffset();
        if (this.networkEncodingScheme.isTranslating() && this.networkEncodingScheme.getByteOrder() == 0) {
            for (int i = offset; i < 4 + offset; i++) {
                // Each byte's shift depends on its distance from the field start, so the first
                // byte fills the top 8 bits: bytes 01 02 03 04 give 0x01020304. Masking with 255
                // stops negative bytes from sign-extending into higher bits.
                intValue += (tmp[i] & 255) << (8 * (3 - (i - offset)));
            }
        } else {
            for (int i = offset + 3; i >= offset; i--) {
                intValue += (tmp[i] & 255) << (8 * (3 - (i - offset)));
            }
        }
        return intValue;
    }

    public long readLong(int dataIndex, ImageType imageType, int rawPrefixLength) {
        readRaw(dataIndex, imageType, rawPrefixLength, this.tmpDataBytes);
        long longValue = 0;
        byte[] tmp = this.tmpDataBytes.getBytes();
        int offset = this.tmpDataBytes.getOffset();
        if (this.networkEncodingScheme.isTranslating() && this.networkEncodingScheme.getByteOrder() == 0) {
            for (int i = offset; i < offset + 8; i++) {
                // The cast to long comes before the shift because an int shift by 32 or more would
                // wrap its distance modulo 32.
                longValue += ((long) (tmp[i] & 255)) << (8 * (7 - (i - offset)));
            }
        } else {
            for (int i = offset + 7; i >= offset; i--) {
                longValue += ((long) (tmp[i] & 255)) << (8 * (7 - (i - offset)));
            }
        }
        return longValue;
    }

    public BigDecimal readPacked(int dataIndex, ImageType imageType, int precision, int scale, int rawPrefixLength) throws NetworkDataParseException {
        if (isNull(dataIndex, imageType)) {
            return null;
        }
        readRaw(dataIndex, imageType, rawPrefixLength, this.tmpDataBytes);
        byte[] tmp = new byte[this.tmpDataBytes.getLength()];
        System.arraycopy(this.tmpDataBytes.getBytes(), this.tmpDataBytes.getOffset(), tmp, 0, this.tmpDataBytes.getLength());
        return PackedDataNetworkConverter.unformat(tmp, scale);
    }

    /**
     * Hands back the raw field region, marked null for a null value, and leaves interpretation to
     * the caller.
     */
    public void readBoolean(int columnIndex, ImageType imageType, int rawPrefixLength, ByteArrayRegion dataBytes) {
        readRaw(columnIndex, imageType, rawPrefixLength, dataBytes);
    }

    public void readRaw(int dataIndex, ImageType imageType, int rawPrefixLength, ByteArrayRegion dataBytes) {
        if (isNull(dataIndex, imageType)) {
            dataBytes.setNull();
            return;
        }
        getFieldBytes(dataIndex, imageType, rawPrefixLength, dataBytes);
    }

    public short readShort(int dataIndex, ImageType imageType, int rawPrefixLength) {
        readRaw(dataIndex, imageType, rawPrefixLength, this.tmpDataBytes);
        byte[] tmp = this.tmpDataBytes.getBytes();
        int offset = this.tmpDataBytes.getOffset();
        short s;
        if (this.networkEncodingScheme.isTranslating() && this.networkEncodingScheme.getByteOrder() == 0) {
            // In this branch the first byte is the low byte, so bytes 01 02 give 0x0201; the path
            // below gives 0x0102.
            s = (short) ((tmp[offset] & 255) + ((tmp[offset + 1] & 255) << 8));
            return s;
        }
        s = (short) (((tmp[offset] & 255) << 8) + (tmp[offset + 1] & 255));
        return s;
    }

    public String readVarChar(int dataIndex, ImageType imageType, int rawPrefixLength) {
        return readChar(dataIndex, imageType, rawPrefixLength);
    }

    /**
     * Reads precision bytes, one decimal digit each from the low nibble, and the validator allows
     * a sign zone only on the last byte. For example, precision 3 with digits 1, 2, 3, last zone D
     * and scale 1 gives "-123", then -12.3.
     */
    public BigDecimal readZoned(int dataIndex, ImageType imageType, int precision, int scale, int rawPrefixLength) throws NetworkDataParseException {
        if (isNull(dataIndex, imageType)) {
            return null;
        }
        readRaw(dataIndex, imageType, rawPrefixLength, this.tmpDataBytes);
        int offset = this.tmpDataBytes.getOffset();
        byte[] buffer = this.tmpDataBytes.getBytes();
        try {
            // The leading space reserves the sign position and is trimmed away when the value is
            // positive.
            StringBuilder val = new StringBuilder(" ");
            int signBit = (offset + precision) - 1;
            for (int i = offset; i < offset + precision; i++) {
                if (ebcdicByteDigitValidator.isDigit(buffer[i], i == signBit) || ebcdicByteDigitValidator.isSpace(buffer[i])) {
                    val.append(DIGITS_AS_CHARS[buffer[i] & 15]);
                } else {
                    throw new NetworkDataParseException(new LocalizableString(ResourceKey.DataImageBase_WrongZonedData, new String[]{String.valueOf(i + 1), Utils.hexData(buffer, i, 1), Utils.hexData(buffer, 0, buffer.length), TransformationServerProduct.getProductName()}));
                }
            }
            // Zone nibble 0xB or 0xD on the last digit marks a negative value
            byte signNibble = (byte) (buffer[signBit] & 240);
            // 0xB0 and 0xD0 read as signed Java bytes are -80 and -48.
            if (signNibble == -80 || signNibble == -48) {
                val.setCharAt(0, '-');
            }
            BigDecimal bd = new BigDecimal(val.toString().trim());
            return bd.movePointLeft(scale);
        } catch (RuntimeException e) {
            throw new NetworkDataParseException(new LocalizableString(ResourceKey.DataImageBase_WrongZonedDataGeneral, new String[]{Utils.hexData(buffer, 0, buffer.length), TransformationServerProduct.getProductName()}));
        }
    }

    public EncodingScheme getNetworkEncodingScheme() {
        return this.networkEncodingScheme;
    }
}
