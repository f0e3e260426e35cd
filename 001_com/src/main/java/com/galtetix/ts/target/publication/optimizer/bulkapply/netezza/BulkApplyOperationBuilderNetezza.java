/*
 * Supplies the Netezza values for the generic bulk-apply builder: the encoding for non-text data,
 * the line terminator bytes in that encoding and the fractional-seconds precision.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply.netezza;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.target.publication.optimizer.bulkapply.BulkApplyOperationBuilder;

import java.io.UnsupportedEncodingException;

public class BulkApplyOperationBuilderNetezza extends BulkApplyOperationBuilder {
    /**
     * The field initializer runs before the constructor body, so the encoding name is already set
     * when the constructor encodes the line separator with it.
     */
    private final String nonTextDataIanaEncodingNameNetezza = CharsetRegistry.findCharsetCharacteristicsByName("ISO-8859-15").getIanaEncodingName();
    private final byte[] newLineBytesNetezza;
    
    public BulkApplyOperationBuilderNetezza() {
        super();
        // The separator depends on the platform. For example, "\n" encodes to the single byte
        // 0x0A, and "\r\n" encodes to two bytes.
        String newLineString = System.getProperty("line.separator");
        try {
            this.newLineBytesNetezza = newLineString.getBytes(nonTextDataIanaEncodingNameNetezza);
        } catch (UnsupportedEncodingException e) {
            // Turns the checked encoding exception into an unchecked NecessityException. The
            // charset name came from CharsetRegistry, so failing here breaks that registry's
            // guarantee.
            throw new NecessityException("CharsetRegistry must guarantee that " + nonTextDataIanaEncodingNameNetezza + " is a valid IANA name.");
        }
    }

    @Override
    protected String getNonTextDataIanaEncodingName() {
        return nonTextDataIanaEncodingNameNetezza;
    }
    
    @Override
    protected byte[] getNewLineBytes() {
        return newLineBytesNetezza;
    }
    
    @Override
    protected int getMaxSecondsPrecision() {
        // Six fractional digits means timestamps are kept to microseconds.
        return 6;
    }
}
