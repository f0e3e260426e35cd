/*
 * Moves character column values between their source encoding and the network encoding. Outgoing
 * raw regions are re-encoded from the column's encoding, or from an override encoding when one is
 * given to the constructor. Outgoing wrapper values are re-encoded from the wrapper's own charset,
 * and both paths end in networkEncodingScheme. Incoming target images are read raw, and a CHAR
 * value shorter than its column length is copied and blank-padded in the network encoding before
 * the wrapper takes it.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.TSUtils;

import java.io.UnsupportedEncodingException;

public class CharDataNetworkConverter extends DataNetworkConverter {
    /**
     * Every converted value ends up in this encoding, and incoming target images are assumed to be
     * in it.
     */
    protected EncodingScheme networkEncodingScheme;
    /**
     * When set, this replaces the column metadata's encoding as the source in the region-based
     * convert; it stays null with the one-argument constructor.
     */
    protected EncodingScheme sourceOverrideEncodingScheme = null;

    public CharDataNetworkConverter(EncodingScheme networkEncodingScheme) {
        this.networkEncodingScheme = networkEncodingScheme;
    }

    public CharDataNetworkConverter(EncodingScheme sourceOverrideEncodingScheme, EncodingScheme networkEncodingScheme) {
        this.sourceOverrideEncodingScheme = sourceOverrideEncodingScheme;
        this.networkEncodingScheme = networkEncodingScheme;
    }

    @Override
    public void populateDataFromTargetDataImage(ReusableDataWrapper dataWrapper, DataOperationMessage dataOperationMessage,
            ImageType imageType, SourceColumn sourceColumn, int rawPrefixLength, ByteArrayRegion sourceByteRegion)
            throws NetworkDataParseException {
        int columnIndex = sourceColumn.getColumnIndex();
        dataOperationMessage.readRaw(columnIndex, imageType, rawPrefixLength, sourceByteRegion);
        if ((sourceColumn.getNetworkDataType() == NetworkDatatype.CHAR)
                && sourceByteRegion.getLength() < sourceColumn.getLength()) {
            // The value is copied out first because the region may be a window into a larger
            // buffer, and padding needs an array of its own that can grow to the column length.
            byte[] tmp = new byte[sourceByteRegion.getLength()];
            System.arraycopy(sourceByteRegion.getBytes(), sourceByteRegion.getOffset(), tmp, 0, tmp.length);
            // Padding uses the network encoding, which matches the charset the wrapper is given
            // next.
            tmp = padWithBlanks(tmp, sourceColumn, networkEncodingScheme.getEncodingName());

            ByteArrayRegion tmpByteRegion = new ByteArrayRegion();
            tmpByteRegion.setRegion(tmp, 0, tmp.length);
            ((StringDataWrapper) dataWrapper).setStringRegion(tmpByteRegion, networkEncodingScheme.getCharsetCharacteristics());
        }
        else {
            ((StringDataWrapper) dataWrapper).setStringRegion(sourceByteRegion, networkEncodingScheme.getCharsetCharacteristics());
        }
    }

    /**
     * Pads a CHAR value that is shorter than the column length with blanks in the given encoding.
     * @param data source data value
     * @param colDescription column Description
     * @param encoding encoding
     * @return padded bytes
     */
    private byte[] padWithBlanks(byte[] data, ColumnIF colDescription, String encoding) {
        // Only CHAR columns are padded. Null data, other types, and data already at least as long
        // as the column come back as passed in.
        if (colDescription.getNetworkDataType() == NetworkDatatype.CHAR) {
            int maxLength = colDescription.getLength();
            if ((data != null) && (data.length < maxLength)) {
                byte[] oldData = data;
                data = new byte[maxLength];

                System.arraycopy(oldData, 0, data, 0, oldData.length);

                byte[] blank;
                try {
                    // The blank is encoded in the target encoding, so it may be more than one byte
                    // wide, and the loop below steps by that width.
                    blank = " ".getBytes(encoding);
                }
                catch (UnsupportedEncodingException e) {
                    //already validated
                    throw new AssertionError(new LocalizableString(ResourceKey.StringData_UnvalidatedEncoding, new String[]{encoding})
                            .getLocalizedString(TSUtils.getEnglishResourceBundle()));
                }

                // Filling starts right after the copied data, and the bound keeps each blank
                // inside the array. For 3 data bytes, a column length of 5 and a one-byte blank,
                // indices 3 and 4 are set.
                for (int i = oldData.length; i <= data.length - blank.length; i += blank.length) {
                    for (int j = 0; j < blank.length; j++) {
                        data[i + j] = blank[j];
                    }
                }
            }
        }
        return data;
    }

    public void convert(ByteArrayRegion value, ColumnMetadata columnContext, ByteArrayRegion convertedValue) {
        if (value.isNull()) {
            convertedValue.setNull();
        }
        else {
            // Picks the source charset by name: the override if present, otherwise the column's
            // encoding scheme.
            CharsetCharacteristics fromCharset = CharsetRegistry.findCharsetCharacteristicsByName((sourceOverrideEncodingScheme == null ? columnContext
                    .getEncodingScheme()
                    : sourceOverrideEncodingScheme).getEncodingName());
            CharsetCharacteristics toCharset = CharsetRegistry.findCharsetCharacteristicsByName(networkEncodingScheme.getEncodingName());
            fromCharset.getEncodingConverter().convertToCharset(toCharset, value, convertedValue);
        }
    }

    public void convert(ReusableDataWrapper data, ByteArrayRegion convertedValue) {
        if (data.isNull()) {
            convertedValue.setNull();
        }
        else {
            StringDataWrapper stringData = (StringDataWrapper) data;

            CharsetCharacteristics fromCharset = stringData.getDataCharsetCharacteristics();
            CharsetCharacteristics toCharset = networkEncodingScheme.getCharsetCharacteristics();

            byte[] convertedBytes = fromCharset.getEncodingConverter().convertToCharset(toCharset, stringData.getBytes());
            convertedValue.setRegion(convertedBytes, 0, convertedBytes.length);
            // Records how many bytes the converted value takes in the network encoding.
            this.bytesTranslated = convertedValue.getLength();
        }
    }
}
