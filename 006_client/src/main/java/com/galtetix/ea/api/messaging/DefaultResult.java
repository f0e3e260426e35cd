/*
 * Reads a reply into a code, its failure reasons and named values; readResult builds the object
 * and then fills the inherited values from the rest of the stream. Only code 0 counts as success.
 */
package com.galtetix.ea.api.messaging;

import com.galtetix.ea.api.DefaultContext;
import com.galtetix.ea.api.Result;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A result held in memory. On the wire it is the int result code, the int count of failure
 * reasons and each reason as a string (MessageUtilities.writeString), followed by the named values
 * in the DefaultContext form.
 */
public class DefaultResult extends DefaultContext implements Result {

    private int resultCode;
    private String[] failReasons;

    public DefaultResult(int resultCode, String[] failReasons) {
        this.resultCode = resultCode;
        // Null becomes an empty array, so getFailReason and getFailReasons never see null.
        this.failReasons = failReasons == null ? new String[0] : failReasons;
    }

    public int getResultCode() {
        return resultCode;
    }

    public boolean isSucceed() {
        return resultCode == 0;
    }

    public String getFailReason() {
        return failReasons.length == 0 ? "" : failReasons[0];
    }

    public String[] getFailReasons() {
        return failReasons;
    }

    /**
     * Reads a result in the wire form above.
     */
    public static DefaultResult readResult(DataInputStream dis) throws IOException {
        int code = dis.readInt();
        // A negative count makes the array allocation throw NegativeArraySizeException.
        String[] reasons = new String[dis.readInt()];
        for (int i = 0; i < reasons.length; i++) {
            // A reason written as null (length -1) is read back as a null entry.
            reasons[i] = MessageUtilities.readString(dis);
        }
        DefaultResult result = new DefaultResult(code, reasons);
        result.readContext(dis);
        return result;
    }
}
