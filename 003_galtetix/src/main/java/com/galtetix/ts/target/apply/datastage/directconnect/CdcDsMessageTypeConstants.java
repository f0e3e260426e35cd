/*
 * Holds the protocol's fixed values: sixteen consecutive message type codes from 0x01 to 0x10,
 * header version and reserved bytes, a wait time in seconds, and DM_*_JCF names paired with small
 * integer ids. The type codes are static final byte constants. That makes them compile-time
 * constants, which CdcDsMessageFactory and getMessageName can use as switch case labels.
 * getMessageName turns a code into a readable name.
 */
package com.galtetix.ts.target.apply.datastage.directconnect;

public class CdcDsMessageTypeConstants
{

    // Message types definition
    public final static byte CDC_DS_MESSAGE_AUTHENTICATE = 0x01;
    /**
     * Codes run consecutively from 0x01 (AUTHENTICATE, the line above) to 0x10. Each must stay
     * unique, because a duplicate value would be rejected as a duplicate case label in both
     * switches that use them.
     */
    public final static byte CDC_DS_MESSAGE_AUTHENTICATE_OK = 0x02;
    public final static byte CDC_DS_MESSAGE_AUTHENTICATE_FAIL = 0x03;
    public final static byte CDC_DS_MESSAGE_SUBSCRIPTION_ID = 0x04;
    public final static byte CDC_DS_MESSAGE_SUBSCRIPTION_SCHEMA = 0x05;
    public final static byte CDC_DS_MESSAGE_SUBSCRIPTION_ID_FAIL = 0x06;
    public final static byte CDC_DS_MESSAGE_READY = 0x07;
    public final static byte CDC_DS_MESSAGE_NO_CHANGE_DATA = 0x08;
    public final static byte CDC_DS_MESSAGE_CHANGE_DATA = 0x09;
    public final static byte CDC_DS_MESSAGE_COMMIT = 0x0A;
    public final static byte CDC_DS_MESSAGE_BOOKMARK_REQUEST = 0x0B;
    public final static byte CDC_DS_MESSAGE_BOOKMARK_RESPONSE = 0x0C;
    public final static byte CDC_DS_MESSAGE_BOOKMARK_FAIL = 0x0D;
    public final static byte CDC_DS_MESSAGE_TERMINATE = 0x0E;
    public final static byte CDC_DS_MESSAGE_DISCONNECT = 0x0F;
    public final static byte CDC_DS_MESSAGE_ENDOFDSJOB = 0x10;

    // Message header definition
    public final static byte CDC_DS_MESSAGE_HEADER_MAJOR_VERSION_BYTE = 0x01;
    /**
     * Together with the major byte of 0x01 this gives version 1.0; the reserved byte is 0x00.
     */
    public final static byte CDC_DS_MESSAGE_HEADER_MINOR_VERSION_BYTE = 0x00;
    public final static byte CDC_DS_MESSAGE_HEADER_RESERVED_BYTE = 0x00;

    /**
     * 1800 seconds is 30 minutes.
     */
    public final static int CDC_DS_NUMBER_OF_WAIT_SECONDS = 1800;

    public final static String DM_TIMESTAMP_JCF = "DM_TIMESTAMP_JCF";
    /**
     * Each DM_*_JCF name is paired with an id, and the ids run 0 to 3 in declaration order.
     */
    public final static int DM_TIMESTAMP_JCF_ID = 0;
    public final static String DM_TXNID_JCF = "DM_TXNID_JCF";
    public final static int DM_TXNID_JCF_ID = 1;
    public final static String DM_USER_JCF = "DM_USER_JCF";
    public final static int DM_USER_JCF_ID = 2;
    public final static String DM_OPERATION_JCF = "DM_OPERATION_JCF";
    public final static int DM_OPERATION_JCF_ID = 3;
    /**
     * Unlike the four names above, this one has no matching id constant.
     */
    public final static String DM_CHANGE_RECORD_KEY = "DM_CHANGE_RECORD_KEY";
   
    
    /**
     * Unlike CdcDsMessageFactory.getMessageObject, an unknown code does not throw here; it yields
     * a text containing the raw value. Because byte is signed, a code of 0x80 or higher prints as
     * a negative number; for example, 0xFF prints as -1.
     */
    public static String getMessageName( byte messageId ) {
        
        switch (messageId)
        {
            case CDC_DS_MESSAGE_AUTHENTICATE:
                return "CDC_DS_MESSAGE_AUTHENTICATE";
                
            case CDC_DS_MESSAGE_AUTHENTICATE_OK:
                return "CDC_DS_MESSAGE_AUTHENTICATE_OK";
                
            case CDC_DS_MESSAGE_AUTHENTICATE_FAIL:
                return "CDC_DS_MESSAGE_AUTHENTICATE_FAIL";
                
            case CDC_DS_MESSAGE_SUBSCRIPTION_ID:
                return "CDC_DS_MESSAGE_SUBSCRIPTION_ID";

            case CDC_DS_MESSAGE_SUBSCRIPTION_SCHEMA:
                return "CDC_DS_MESSAGE_SUBSCRIPTION_SCHEMA";

            case CDC_DS_MESSAGE_SUBSCRIPTION_ID_FAIL:
                return "CDC_DS_MESSAGE_SUBSCRIPTION_ID_FAIL";

            case CDC_DS_MESSAGE_READY:
                return "CDC_DS_MESSAGE_READY";

            case CDC_DS_MESSAGE_NO_CHANGE_DATA:
                return "CDC_DS_MESSAGE_NO_CHANGE_DATA";

            case CDC_DS_MESSAGE_CHANGE_DATA:
                return "CDC_DS_MESSAGE_CHANGE_DATA";
                
            case CDC_DS_MESSAGE_COMMIT:
                return "CDC_DS_MESSAGE_COMMIT";
                
            case CDC_DS_MESSAGE_BOOKMARK_REQUEST:
                return "CDC_DS_MESSAGE_BOOKMARK_REQUEST";
                
            case CDC_DS_MESSAGE_BOOKMARK_RESPONSE:
                return "CDC_DS_MESSAGE_BOOKMARK_RESPONSE";

            case CDC_DS_MESSAGE_BOOKMARK_FAIL:
                return "CDC_DS_MESSAGE_BOOKMARK_FAIL";

            case CDC_DS_MESSAGE_TERMINATE:
                return "CDC_DS_MESSAGE_TERMINATE";
                
            case CDC_DS_MESSAGE_DISCONNECT:
                return "CDC_DS_MESSAGE_DISCONNECT";
                
            case CDC_DS_MESSAGE_ENDOFDSJOB:
                return "CDC_DS_MESSAGE_ENDOFDSJOB";
                
            default:
                return "Unknown message. messageId:" + messageId;
        }
        
        
    }
}
