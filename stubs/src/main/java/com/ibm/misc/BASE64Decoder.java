/*
 * Stand-in for com.ibm.misc.BASE64Decoder, a vendor JDK's class. It hands the work on to
 * java.util.Base64.
 */
package com.ibm.misc;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder
{
    /**
     * Decodes base64 text; line breaks in the text are skipped.
     *
     * @throws IOException if the text is not valid base64
     */
    public byte[] decodeBuffer(String text) throws IOException
    {
        try
        {
            return Base64.getMimeDecoder().decode(text);
        }
        catch (IllegalArgumentException e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }
}
