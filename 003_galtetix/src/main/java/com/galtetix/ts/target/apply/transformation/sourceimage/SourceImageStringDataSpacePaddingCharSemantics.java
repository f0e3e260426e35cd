package com.galtetix.ts.target.apply.transformation.sourceimage;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CustomCharacterPositionCalculator;
import com.galtetix.ts.primitive.mbcs.WhiteSpaceChar;
import com.galtetix.ts.target.apply.transformation.ImplicitTransformationException;
import com.galtetix.ts.target.apply.transformation.InvalidByteSequenceImplicitTransformationException;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Pads string data with white space up to the declared character length of the
 * column. <br>
 * <br>
 * - it is not allowed to have stored less characters than declared by col size.
 * Thus a char1-byte string field size 5 holding 4 characters will be filled
 * with one space. <br>
 * - shorter multi byte fields also have to be filled with white space. <br>
 * Remark: in single byte charsets the character positions equal the number of
 * bytes, in multi byte charsets they differ. For this reason blanks have to be
 * added until the string holds as many characters as declared with the column.
 */
public class SourceImageStringDataSpacePaddingCharSemantics extends SourceImageImplicitTransformation {

    @Override
    protected void doTransform(SourceColumn column, ReusableDataWrapper data)
            throws ImplicitTransformationException {
        // Assumes only string data reaches this transformation; any other wrapper type fails the
        // cast with ClassCastException.
        doTransformStringData(column, (StringDataWrapper) data);
    }

    protected void doTransformStringData(SourceColumn column, StringDataWrapper stringData) throws ImplicitTransformationException {

        /*
         * Rule: null values are left as they are
         */
        if (stringData.isNull()) {
            return;
        }
        try {
            byte[] bytes = stringData.getBytes();
            /*
             * This implicit transformation must respect the character length,
             * which might be shorter than the column byte length.
             */
            int columnLenghInChars = column.getLength();
            CharsetCharacteristics charsetCharacteristics = stringData.getDataCharsetCharacteristics();
            byte [] paddedBytes = padDataByChars(bytes, charsetCharacteristics, columnLenghInChars );
            // The wrapper is only rewritten when the length changed, i.e. when padding was added.
            if (bytes.length != paddedBytes.length) {
                stringData.setStringBytes(paddedBytes, charsetCharacteristics); 
            }

            return;
        } catch (InvalidByteSequenceImplicitTransformationException e) {
            // An invalid byte sequence resets the value to its default before the exception is
            // rethrown with the debug string attached.
            stringData.setDefaultValue();
            throw new InvalidByteSequenceImplicitTransformationException(new LocalizableString(ResourceKey.InvalidByteSequnceFound, new String[] { stringData.asDebugString() }, e.getLocalizableMessage()), e);
        }
    }
    
    /**
     * Fixed-length charsets pad to a byte count directly, e.g. 5 characters of 2 bytes each pad to
     * 10 bytes. Variable-length charsets need a per-character walk.
     */
    public byte [] padDataByChars (byte[] bytes,
            CharsetCharacteristics charsetCharacteristics, int columnLengthInChars)
            throws ImplicitTransformationException {
        byte [] paddedBytes;
        if (charsetCharacteristics.isFixedLength()) {
            // Every character has the same width, so the first entry of the width table gives it.
            int charLength = charsetCharacteristics.getCharacterByteLength()[0];
            int padLenthInBytes = columnLengthInChars * charLength;
            paddedBytes = padData(bytes, charsetCharacteristics, padLenthInBytes);
        } else {
            paddedBytes = padVariableLengthByChars(
                    charsetCharacteristics, bytes, columnLengthInChars);
        }
        return paddedBytes;
    }

    /**
     * @param charsetCharacteristics
     * @param bytes
     * @param columnLengthInChars -- unchanged for return
     * @throws ImplicitTransformationException 
     */
    private byte [] padVariableLengthByChars(
            CharsetCharacteristics charsetCharacteristics, byte[] bytes, int columnLengthInChars) throws ImplicitTransformationException {
        // With a position calculator the bytes are walked character by character; without one they
        // are decoded to a String and padded.
        CustomCharacterPositionCalculator characterPositionCalculator = charsetCharacteristics.getCharacterPositionCalculator();
        if (null != characterPositionCalculator) {
            int position =0;
            int i;
            // Walk the characters until the end of the byte array
            // or until the column length is reached
            for ( i = 0 ; i < columnLengthInChars ; i++ ) {
                position = characterPositionCalculator.next(bytes, position);
                if (position == bytes.length ) break;
            }
            // Data with at least columnLengthInChars characters is returned unchanged, never
            // truncated. E.g. 3 two-byte characters (6 bytes), column length 5, 1-byte space: the
            // break leaves i = 2. Two spaces are added, so the target is 8 bytes.
            if (i < columnLengthInChars) {
                // We need to pad
                // Add the byte length of the white space char for every missing character
                int spaceLengthInBytes = charsetCharacteristics.getPaddingWhiteSpace().asBytes().length; 
                // The -1 is needed because the break leaves i one below the number of characters
                // consumed.
                for ( ; i < columnLengthInChars - 1 ; i++ ) {
                    position += spaceLengthInBytes;
                }
                return padData(bytes, charsetCharacteristics, position);  
            }
            return bytes;
        } else {
            /*
             * Without a CustomCharacterPositionCalculator the data is decoded
             * and padded by characters.
             */
            try {
                String inputString = new String (bytes, charsetCharacteristics.getCharset().name());
                byte [] paddedBytes;
                // String.length() counts UTF-16 code units. On an equal count the original bytes
                // are returned without re-encoding.
                if (inputString.length() == columnLengthInChars) {
                    paddedBytes = bytes;
                } else {
                    String outputString = padString(inputString, columnLengthInChars, charsetCharacteristics);
                    // Re-encoding may give a different byte length than the input plus the spaces,
                    // depending on the charset.
                    paddedBytes = outputString.getBytes(charsetCharacteristics.getCharset().name());
                }
                return paddedBytes;
            } catch (UnsupportedEncodingException e) {
                // A charset without a supported encoding name is reported as a NecessityException
                // naming the charset.
                throw new NecessityException("Encoding " + charsetCharacteristics.getCharset().name() + " throws an exception");
            }
        }
    }

    /**
     * Pads the string with white space up to the column length in characters.
     * @param string
     * @param columnLengthInChars --- required character length of the returned string
     * @param charsetCharacteristics --- is a reference to characteristics of the character set in string
    */
    private String padString(String string, int columnLengthInChars, CharsetCharacteristics charsetCharacteristics) {
        String outputString = null;
        char [] cs = string.toCharArray();
        // Strings already at or above the required length are returned as they are.
        if (cs.length < columnLengthInChars) {
            char [] paddedChars = new char[columnLengthInChars];
            char paddingSpace = charsetCharacteristics.getPaddingWhiteSpace().asChar(); 
            // The filled tail and the copied prefix don't overlap, so the order of these two steps
            // does not matter.
            Arrays.fill(paddedChars, cs.length, paddedChars.length, paddingSpace);
            System.arraycopy(cs, 0, paddedChars, 0, cs.length);
            outputString = new String (paddedChars);
        } else {
            outputString = string;
        }
        return outputString;
    }

    /**
     * charsetCharacteristics are used to decide what kind of space character is used for padding
     * columnSize for the required padded byte array size -- for return the same size as columnSize
     * bytes is the byte array which should be padded
     */
    public byte[] padData(byte[] bytes, CharsetCharacteristics charsetCharacteristics, int columnSizeInBytes) {
        // Never truncates: data at or above the target size is returned as the same array.
        if (bytes.length < columnSizeInBytes) {
            WhiteSpaceChar spaceChar = charsetCharacteristics.getPaddingWhiteSpace();
            byte[] spaceCharAsBytes = spaceChar.asBytes();
            byte[] paddedBytes = new byte[columnSizeInBytes];
            System.arraycopy(bytes, 0, paddedBytes, 0, bytes.length);
            // Padding starts right after the copied data.
            pad(paddedBytes, spaceCharAsBytes, bytes.length);
            return paddedBytes;
        }
        return bytes;
    }

    /**
     * @param paddedBytes
     * @param spaceCharAsBytes
     * @param startPosition first position to be filled with space bytes
     */
    private void pad(byte[] paddedBytes, byte[] spaceCharAsBytes, int startPosition) {
        int currentPosition = startPosition;
        int paddedBytesLength = paddedBytes.length;
        int spaceCharAsBytesLength = spaceCharAsBytes.length;
        // The space may be several bytes wide. If the gap is not a multiple of that width, the
        // last space is cut off, e.g. a 2-byte space and 3 free bytes give one full space plus its
        // first byte.
        while(currentPosition < paddedBytesLength) {
            for (int i = 0; i < spaceCharAsBytesLength ; i++) {
                paddedBytes[currentPosition++] = spaceCharAsBytes[i];
                // Stops exactly at the array end; the outer loop then exits as well.
                if (currentPosition == paddedBytesLength) break;
            }
        }
    }

    @Override
    protected String asString() {
        return "SourceImageStringDataSpacePaddingCharSemantics";
    }

}
