/*
 * Converts DECFLOAT column values between network byte images and in-memory wrappers.
 * populateDataFromTargetDataImage copies a column's raw bytes from a message into the caller's
 * region and decodes them with DecfloatDecoder into a BigDecimalDecfloat held by the wrapper. The
 * two convert overloads go the other way: they encode a byte region, read according to column
 * metadata, or a wrapper into IEEE decimal bytes. The interchange format given at construction
 * picks the encoding width, and a null input always gives a null output.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.DecfloatDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.datatype.DataInterchangeFormat;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.scrapers.FormalColumnDatatype;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.decfloat.BigDecimalDecfloat;
import com.galtetix.ts.util.decfloat.BitString;
import com.galtetix.ts.util.decfloat.DecfloatConstants;
import com.galtetix.ts.util.decfloat.DecfloatDecoder;
import com.galtetix.ts.util.decfloat.DecfloatEncoder;

public class DecfloatDataNetworkConverter extends DataNetworkConverter {

    private DataInterchangeFormat dataInterchangeFormat = null;
    /**
     * Fixed ASCII scheme, used only to turn TEXTNUMBER column bytes into the string that
     * BigDecimalDecfloat parses.
     */
    private final EncodingScheme canonicalDataEncodingScheme;

    public DecfloatDataNetworkConverter(DataInterchangeFormat dataInterchangeFormat) {
        this.dataInterchangeFormat = dataInterchangeFormat;
        this.canonicalDataEncodingScheme = new EncodingScheme("ASCII");
    }

    @Override
    public void populateDataFromTargetDataImage(ReusableDataWrapper dataWrapper, DataOperationMessage dataOperationMessage,
            ImageType imageType, SourceColumn sourceColumn, int rawPrefixLength, ByteArrayRegion sourceByteRegion) throws NetworkDataParseException {
        int columnIndex = sourceColumn.getColumnIndex();
        // readRaw must run first, because it fills sourceByteRegion with the column's bytes and
        // the decoder reads them from that region's offset and length.
        dataOperationMessage.readRaw(columnIndex, imageType, rawPrefixLength, sourceByteRegion);
        DecfloatDecoder dfd = new DecfloatDecoder(sourceByteRegion.getBytes(), sourceByteRegion.getOffset(), sourceByteRegion.getLength());
        BigDecimalDecfloat bdd = dfd.decode();
        ((DecfloatDataWrapper) dataWrapper).setDecfloat(bdd);
    }

    @Override
    public void convert(ByteArrayRegion value, ColumnMetadata columnContext, ByteArrayRegion convertedValue) throws DataParseException {
        // A null value gives a null result before the datatype is checked, so a null of any
        // datatype is accepted here.
        if (value.isNull()) {
            convertedValue.setNull();
        } else if (columnContext.getDatatype() == FormalColumnDatatype.DECFLOAT_IEEE) {
            // Already in the network format
            convertedValue.setRegion(value);
        } else if (columnContext.getDatatype() == FormalColumnDatatype.TEXTNUMBER) {
            // TEXTNUMBER bytes are read as ASCII digits and parsed; an input that
            // BigDecimalDecfloat cannot parse fails here, before any encoding happens.
            final String stringValue = canonicalDataEncodingScheme.byteToString(value.getBytes(), value.getOffset(), value.getLength());
            BigDecimalDecfloat bddf = new BigDecimalDecfloat(stringValue);
            DecfloatConstants.DecfloatVariant variant = null;
            // Only the DECFLOAT_16 format id selects the 64-bit DECIMAL64 encoding; every other
            // format id falls through to the 128-bit DECIMAL128 encoding.
            if (dataInterchangeFormat.getFormatId() == NetworkDatatype.DecfloatDataInterchangeFormats.DECFLOAT_16.getFormatId()) {
                variant = DecfloatConstants.DECIMAL64;
            } else {
                variant = DecfloatConstants.DECIMAL128;
            }
            DecfloatEncoder dfe = new DecfloatEncoder(bddf, variant);
            BitString bs = dfe.encode();
            // The encoder's array starts at offset 0, so the region spans it from 0 to its full
            // length.
            byte b[] = bs.getByteArray();
            convertedValue.setRegion(b, 0, b.length);
            // Convert decimal to decfloat and set as encoded byte array
        } else {
            // Any datatype other than DECFLOAT_IEEE or TEXTNUMBER cannot be converted and stops
            // the conversion with a NecessityException.
            throw new NecessityException( "Conversion to a DECFLOAT IEE network Data Interchange Format is only supported for an Oracle textnumber.");
        }
    }

    @Override
    public void convert(ReusableDataWrapper value, ByteArrayRegion convertedValue) throws DataParseException {
        if (value.isNull()) {
            convertedValue.setNull();
        } else {
            BigDecimalDecfloat bddf = null;
            // A DecfloatDataWrapper supplies its value directly. Any other wrapper is turned into
            // text with asDebugString and parsed, so it converts only if that text is a number
            // BigDecimalDecfloat accepts.
            if (value instanceof DecfloatDataWrapper) {
                bddf = ((DecfloatDataWrapper) value).getDecfloat();
            } else {
                final String stringValue = value.asDebugString();
                bddf = new BigDecimalDecfloat(stringValue);
            }
            DecfloatConstants.DecfloatVariant variant = null;
            // Same width rule as the byte-region overload: DECFLOAT_16 gives DECIMAL64, and
            // anything else gives DECIMAL128.
            if (dataInterchangeFormat.getFormatId() == NetworkDatatype.DecfloatDataInterchangeFormats.DECFLOAT_16.getFormatId()) {
                variant = DecfloatConstants.DECIMAL64;
            } else {
                variant = DecfloatConstants.DECIMAL128;
            }
            DecfloatEncoder dfe = new DecfloatEncoder(bddf, variant);
            BitString bs = dfe.encode();
            byte b[] = bs.getByteArray();
            convertedValue.setRegion(b, 0, b.length);
            // Convert decimal to decfloat and set as encoded byte array
        }
    }

}
