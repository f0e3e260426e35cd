/*
 * Moves character column values to and from a network encoding. populateDataFromTargetDataImage
 * reads a column's raw bytes from a message and hands them to a string wrapper tagged with the
 * network charset. Before that, it pads fixed-length CHAR values with blanks up to the column
 * length through padWithBlanks. The two convert methods go the other way and re-encode a raw
 * region or a wrapped string into the network charset. The first convert method takes its source
 * encoding from the override given at construction when there is one, and otherwise from the
 * column metadata.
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

import java.io.UnsupportedEncodingException;

/**
 * Network converter for character data.
 */
public class CharDataNetworkConverter extends DataNetworkConverter
{
    /**
     * Leaves the source override null, so convert(ByteArrayRegion, ...) takes the source encoding
     * from each column's metadata.
     */
    public CharDataNetworkConverter(EncodingScheme networkEncodingScheme)
    {
        sourceOverrideEncodingScheme = null;
        this.networkEncodingScheme = networkEncodingScheme;
    }

    /**
     * A non-null override makes convert(ByteArrayRegion, ...) decode every value from this scheme
     * instead of the column's own encoding.
     */
    public CharDataNetworkConverter(EncodingScheme sourceOverrideEncodingScheme, EncodingScheme networkEncodingScheme)
    {
        this.sourceOverrideEncodingScheme = sourceOverrideEncodingScheme;
        this.networkEncodingScheme = networkEncodingScheme;
    }

    @Override
    public void populateDataFromTargetDataImage(
            ReusableDataWrapper dataWrapper,
            DataOperationMessage dataOperationMessage,
            ImageType imageType, SourceColumn sourceColumn,
            int rawPrefixLength, ByteArrayRegion sourceByteRegion)
            throws NetworkDataParseException
    {
        int columnIndex = sourceColumn.getColumnIndex();

        //Read the data that is represented by this column.
        dataOperationMessage.readRaw(columnIndex, imageType, rawPrefixLength, sourceByteRegion);

        // Only CHAR data whose byte length is below the column length gets padded. A region at
        // least as long as the column, or any other network type, is passed to the wrapper as
        // read.
        if (sourceColumn.getNetworkDataType() == NetworkDatatype.CHAR &&
                sourceByteRegion.getLength() < sourceColumn.getLength())
        {
            //If the data length is smaller than the column length then pad with spaces
            byte[] tmp = new byte[sourceByteRegion.getLength()];
            // Copies just the region's bytes so that padWithBlanks starts from an array whose
            // length is exactly the data length.
            System.arraycopy(sourceByteRegion.getBytes(), sourceByteRegion.getOffset(), tmp, 0, tmp.length);
            // Blanks are encoded in the network encoding, the same charset the wrapper is told the
            // bytes are in. Example: column length 5 and 2 data bytes with a one-byte blank give
            // the 2 bytes followed by 3 blanks.
            tmp = padWithBlanks(tmp, sourceColumn, networkEncodingScheme.getEncodingName());
            ByteArrayRegion tmpByteRegion = new ByteArrayRegion();
            tmpByteRegion.setRegion(tmp, 0, tmp.length);
            ((StringDataWrapper)dataWrapper).setStringRegion(tmpByteRegion, networkEncodingScheme.getCharsetCharacteristics());
        }
        else
        {
            ((StringDataWrapper)dataWrapper).setStringRegion(sourceByteRegion, networkEncodingScheme.getCharsetCharacteristics());
        }
    }

    /**
     * Pads a byte array representing the data with blanks.
     *
     * @param data - The source byte array
     * @param colDescription - The column
     * @param encoding - The encoding used for the blank character
     * @return the byte array padded with blanks, if applicable, or data otherwise
     */
    private byte[] padWithBlanks( byte[] data, ColumnIF colDescription, String encoding)
    {
        if (colDescription.getNetworkDataType() == NetworkDatatype.CHAR)
        {
            int maxLength = colDescription.getLength();
            // Null data, or data already at least the column length, comes back unchanged, and
            // longer data is not truncated.
            if (data == null || data.length >= maxLength)
                return data;
            byte[] oldData = data;
            data = new byte[maxLength];
            // The original bytes keep their place at the start, and everything from oldData.length
            // up to maxLength is left for blanks.
            System.arraycopy(oldData, 0, data, 0, oldData.length);
            // Add the "pad" characters (that is, space), starting from
            // the end of the "value" byte array.
            byte[] blank;
            try
            {
                // In a multibyte encoding the blank may span several bytes, so the loop below
                // writes it whole, blank.length bytes at a time.
                blank = " ".getBytes(encoding);
            }
            catch (UnsupportedEncodingException e)
            {
                // An encoding name Java cannot resolve is raised as an unchecked AssertionError
                // rather than as a data parse error.
                throw new AssertionError(new LocalizableString(ResourceKey.StringData_UnvalidatedEncoding, new String[]
                        {encoding}).getEnglishString());
            }

            // Stops once fewer than blank.length bytes remain, so a blank is never split across
            // the end of the array.
            for ( int i = oldData.length; i <= data.length - blank.length; i += blank.length )
            {
                for ( int j = 0; j < blank.length; ++j )
                {
                    data[ i + j ] = blank[ j ];
                }
            }
        }
        return data;

    }

    /**
     * Target encoding for the output of both convert methods and for the bytes handed to string
     * wrappers.
     */
    protected EncodingScheme networkEncodingScheme;
    /**
     * Optional source encoding used by convert(ByteArrayRegion, ...); null means the column's own
     * encoding scheme is used.
     */
    protected EncodingScheme sourceOverrideEncodingScheme;

    @Override
    public void convert(ByteArrayRegion value, ColumnMetadata columnContext,
              ByteArrayRegion convertedValue)
    {
        // A null input yields a null output region, with no charset lookup.
        if (value.isNull())
            convertedValue.setNull();
        else
        {
            // This is a character column, so determine the source EncodingScheme
            EncodingScheme sourceEncodingScheme = sourceOverrideEncodingScheme == null ?
                    columnContext.getEncodingScheme() : sourceOverrideEncodingScheme;
            // Both charsets are looked up by encoding name in the registry, and the source
            // charset's converter then writes the re-encoded bytes into convertedValue.
            CharsetCharacteristics fromCharset = CharsetRegistry.findCharsetCharacteristicsByName(sourceEncodingScheme.getEncodingName());
            CharsetCharacteristics toCharset = CharsetRegistry.findCharsetCharacteristicsByName(networkEncodingScheme.getEncodingName());
            fromCharset.getEncodingConverter().convertToCharset(toCharset, value, convertedValue);
        }
    }

    @Override
    public void convert(ReusableDataWrapper data, ByteArrayRegion convertedValue)
    {
        if (data.isNull())
            convertedValue.setNull();
        else
        {
            // The wrapper must be a StringDataWrapper, and its recorded charset, not the column
            // metadata, says how its bytes are encoded now.
            StringDataWrapper stringData = (StringDataWrapper)data;
            CharsetCharacteristics fromCharset = stringData.getDataCharsetCharacteristics();
            CharsetCharacteristics toCharset = networkEncodingScheme.getCharsetCharacteristics();
            byte[] convertedBytes = fromCharset.getEncodingConverter().convertToCharset(toCharset, stringData.getBytes());
            convertedValue.setRegion(convertedBytes, 0, convertedBytes.length);
            // Records the output byte count in the inherited bytesTranslated field after each
            // non-null conversion; a null value leaves it unchanged.
            bytesTranslated = convertedValue.getLength();
        }
    }
}
