/*
 * Base for the agent's messages: each holds a fixed number of body fields plus six 16-bit header
 * words, and word 0 holds the message identifier. Subclass constructors set m_NumOfFields and the
 * identifier. setBody then decodes received bytes by splitting the body text on NUL characters,
 * and getBody encodes the header and then each field according to its runtime type. Callers read
 * and write fields by index through getField and putField, and the static decoders turn numeric
 * text fields into enum values. dispatch returns false here, so only subclasses that override it
 * reach a handler.
 */
package com.galtetix.ts.monitoragent.messaging;

import com.galtetix.common.comms.v50.CommsSystem.Log;
import com.galtetix.common.util.BytesArrayConverter;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.monitoragent.statistics.messaging.Availability;
import com.galtetix.ts.monitoragent.statistics.messaging.ContextObjectType;
import com.galtetix.ts.monitoragent.statistics.messaging.DataType;
import com.galtetix.ts.monitoragent.statistics.messaging.DeliveryDataType;
import com.galtetix.ts.monitoragent.statistics.messaging.HistoricalData;
import com.galtetix.ts.monitoragent.statistics.messaging.MABinaryMessage;
import com.galtetix.ts.monitoragent.statistics.messaging.MABinaryOutputStream;
import com.galtetix.ts.monitoragent.statistics.messaging.Origin;
import com.galtetix.ts.monitoragent.statistics.messaging.ValueFormat;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.StringTokenizer;

public abstract class MADynamicMessage implements MADynamicMessageIF  {

    /**
     * Indexes into m_HdrFields; each subclass shown here writes its MSG_ID into HDR_MSG_ID from
     * its constructor.
     */
    public static final int HDR_MSG_ID = 0;
    public static final int HDR_RSP_CORRELATOR = 1;

    public static int HDR_PROXY_ID = 2;
    public static int HDR_RESERVED = 3;
    public static int HDR_DEST_ID = 4;
    public static int HDR_MSG_APP_VER = 5;

    /**
     * Byte length of the header: six 16-bit words take 12 bytes, so setBody starts the body text
     * at offset 12.
     */
    public static final int HDR_MSG_SIZE = 12;

    public static final String SUCCESS = "DM_SUCCESS";
    public static final String FATAL = "DM_FATAL";

    // contains all fields of the message except header fields
    Object[] m_MsgFields = null;
    /**
     * Body slot count. Each subclass sets it in its constructor, before the first putField or
     * setBody allocates m_MsgFields at this size.
     */
    int m_NumOfFields = 0;
    /**
     * Shared by every instance and used as the bound of every header loop, so it must not exceed
     * the six slots of m_HdrFields.
     */
    static int m_NumOfHdrFields = 6;
    // array of WORDs and represents message header:
    // [0] - message identifier
    // <other WORDs depends on the concrete message>
    int[] m_HdrFields = {
            0,
            0,
            0,
            0,
            0,
            0
    };

    /**
     * Returned by isBound; each subclass shown here leaves it true.
     */
    boolean m_Bounded = true;

    /**
     * Copies header words 1 to 5 from p_Msg. The target keeps its own identifier but takes
     * HDR_RSP_CORRELATOR and the other words. p_Msg must be a MADynamicMessage, or the cast throws
     * ClassCastException.
     */
    public void copyHeader(MADynamicMessageIF p_Msg) {
        // the message identifier (index 0) is kept
        for (int i = 1; i < m_NumOfHdrFields; i++) {
            m_HdrFields[i] = ((MADynamicMessage) p_Msg).m_HdrFields[i];
        }
    }

    /**
     * Reads six header words two bytes apart, then decodes the rest as UnicodeBig text split on
     * NUL characters into at most m_NumOfFields text fields. p_Body must hold at least
     * HDR_MSG_SIZE bytes, or the body array size goes negative and NegativeArraySizeException is
     * thrown.
     */
    public void setBody(byte[] p_Body) throws IOException {
        // get header
        for (int i = 0; i < m_NumOfHdrFields; i++) {
            m_HdrFields[i] = BytesArrayConverter.getUnsignedShort(p_Body, i * 2);
        }
        // get body
        m_MsgFields = new Object[m_NumOfFields];
        String str = new String();
        byte[] msgBody = new byte[p_Body.length - HDR_MSG_SIZE];
        msgBody = BytesArrayConverter.getByteArray(p_Body, HDR_MSG_SIZE, msgBody.length);

        // If decoding fails with UnsupportedEncodingException, str stays empty and every body
        // field stays null.
        try {
            str = new String(msgBody, "UnicodeBig");
        }
        catch (java.io.UnsupportedEncodingException e) {}
        // A single NUL character is the field separator; returning separators as tokens lets the
        // loop detect empty fields.
        char delim[] = {0};
        String delimStr = new String(delim);
        StringTokenizer st = new StringTokenizer(str, delimStr, true);
        int i = 0;
        String currToken;
        // True at the start and after each separator that closes a field. A separator seen while
        // it is true therefore yields an empty field: tokens a, NUL, NUL, b, NUL give "a", "",
        // "b", and NUL, a gives "", "a".
        boolean isPrevTokenIsDelim = true;
        // Stops once m_NumOfFields slots are filled; any further text is ignored.
        while (st.hasMoreTokens() && (i < m_NumOfFields)) {
            currToken = st.nextToken();
            if (currToken.equals(delimStr)) {
                // current token is delimiter
                if (isPrevTokenIsDelim) {
                    m_MsgFields[i++] = new String();
                }
                else {
                    // A separator that ends a non-empty token adds no field; it only sets the flag
                    // again.
                    isPrevTokenIsDelim=true;
                }
            }
            else {
                // set current token as field value
                m_MsgFields[i++] = currToken;
                isPrevTokenIsDelim = false;
            }
        }
    }

    /**
     * Returns null for indexes at or past m_NumOfFields. A negative index throws
     * ArrayIndexOutOfBoundsException, and an in-range index throws NullPointerException if no
     * field array has been allocated yet.
     */
    public Object getField(int p_FieldNum) {
        if (p_FieldNum < m_NumOfFields) {
            return m_MsgFields[p_FieldNum];
        }
        else {
            return null;
        }

    }

    /**
     * Allocates the array on first use. A value for an index at or past m_NumOfFields is dropped
     * without error.
     */
    public void putField(int p_FieldNum, Object p_FieldVal) {
        if (m_MsgFields == null) {
            m_MsgFields = new Object[m_NumOfFields];
        }
        if (p_FieldNum < m_NumOfFields) {
            m_MsgFields[p_FieldNum] = p_FieldVal;
        }
    }

    /**
     * Returns -1 for indexes at or past m_NumOfHdrFields.
     */
    public int getHdrField(int p_FieldNum) {
        if (p_FieldNum < m_NumOfHdrFields) {
            return m_HdrFields[p_FieldNum];
        }
        else {
            return -1;
        }
    }

    /**
     * The header array starts as six zeros, so the null check only matters if it was replaced;
     * out-of-range indexes are ignored.
     */
    public void putHdrField(int p_FieldNum, int p_FieldVal) {
        if (m_HdrFields == null) {
            m_HdrFields = new int[m_NumOfHdrFields];
        }
        if (p_FieldNum < m_NumOfHdrFields) {
            m_HdrFields[p_FieldNum] = p_FieldVal;
        }
    }

    /** build byte representation of this message */
    public byte[] getBody() {
        // Writes the six header words first, then each field in slot order with nothing added
        // between fields. A null field writes nothing, so a reader must know which slots are
        // present.
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream( );
        MABinaryOutputStream dataStream = new MABinaryOutputStream( byteStream );
        try {
            // first build message header
            for( int i = 0; i < m_NumOfHdrFields; i++ ) {
                dataStream.writeShort( m_HdrFields[ i ] );
            }
            // build the whole message body
            for( int i = 0; i < m_NumOfFields; i++ ) {
                Object currField = m_MsgFields[ i ];
                // String[] is tested before String. Each entry is written zero-terminated, and a
                // null entry becomes the text "null" through String.valueOf.
                if( currField instanceof String[] ) {
                    String s[] = (String[])currField;
                    for( int j = 0; j < s.length; j++ ) {
                        String string = s[ j ];
                        if( string == null ) {
                            string = String.valueOf( string );
                        }
                        dataStream.writeZeroTerminatedString( string );
                    }
                }
                else if( currField instanceof String ) {
                    dataStream.writeZeroTerminatedString( ( String )currField );
                }
                else if( currField != null ) {
                    // may be a list of binary messages ( some data table for example )
                    if( currField instanceof List ) {
                        // Elements are cast to MABinaryMessage one by one, so a list holding
                        // anything else throws ClassCastException; an empty list writes nothing.
                        List<MABinaryMessage> list = ( List<MABinaryMessage> )currField;
                        for( MABinaryMessage binaryMessage : list ) {
                            binaryMessage.appendToStream( dataStream );
                        }
                    }
                    else if( currField instanceof MABinaryMessage ) {
                        MABinaryMessage binaryMessage = ( MABinaryMessage )currField;
                        binaryMessage.appendToStream( dataStream );
                    }
                    else if( currField instanceof byte[] ) {
                        // Raw bytes are copied as they are, with no length prefix.
                        dataStream.write( ( byte[] )currField );
                    }
                    else if( currField instanceof Long ) {
                        dataStream.writeLong( ( ( Long )currField ).longValue() );
                    }
                    else if( currField instanceof Integer ) {
                        dataStream.writeInt( ( ( Integer )currField ).intValue() );
                    }
                    else if( currField instanceof Byte ) {
                        dataStream.write( ( ( Byte )currField ).intValue() );
                    }
                    else if( currField instanceof DbTableName ) {
                        dataStream.writeZeroTerminatedString( currField.toString() );
                    }
                    else if( currField instanceof DbTableName[] ) {
                        for( DbTableName dbTableName : ( DbTableName[] )currField ) {
                            dataStream.writeZeroTerminatedString( dbTableName.toString() );
                        }
                    }
                    else {
                        // Any other field type aborts encoding. NecessityException is not an
                        // IOException, so it propagates out of getBody instead of being traced.
                        throw new NecessityException( "Unsupported field type for MADynamicMessage: " + currField.getClass().getName() );
                    }
                }
                // do nothing in the case of null
            }
        }
        catch( IOException e ) {
            // On IOException the error is traced and the bytes written so far are returned.
            Trace.traceAlways( e );
        }
        return byteStream.toByteArray();
    }

    /**
     * Default for messages without a handler method; MAMessageDispatcher then reports the message
     * as not handled.
     */
    public boolean dispatch(MAMessageHandler p_Handler) {
        return false;
    }

    public boolean isBound() {
        return m_Bounded;
    }

    public String toString(){
        // Encodes the message to produce its text, so it throws the same NecessityException as
        // getBody for an unsupported field type.
        return Log.dump(this.getBody());
    }

    /**
     * Parses the field as decimal text and accepts 1, 2, 4 and 8; for example "8" gives TABLE.
     * Other numbers throw NecessityException, a null or non-numeric field throws
     * NumberFormatException, and a non-String field throws ClassCastException.
     */
    public static ContextObjectType getContextObjectType( final int field, final MADynamicMessageIF message ) {
        final int value = Integer.parseInt( (String)message.getField( field ) );
        switch( value ) {
            case 1:
                return ContextObjectType.DATASTORE;
            case 4:
                return ContextObjectType.SUBSCRIPTION;
            case 8:
                return ContextObjectType.TABLE;
            case 2:
                return ContextObjectType.SINGLE_SCRAPE;
            default:
                throw new NecessityException( "Invalid ContextObjectType value in message: " + Integer.toString( value ) );
        }
    }

    /**
     * Parses like getContextObjectType; codes 0 to 2 are accepted, so "2" gives HIDDEN and "3"
     * throws NecessityException.
     */
    public static Availability getAvailability( final int field, final MADynamicMessageIF message ) {
        final int value = Integer.parseInt( (String)message.getField( field ) );
        switch( value ) {
            case 1:
                return Availability.INTERNAL;
            case 0:
                return Availability.PUBLIC;
            case 2:
                return Availability.HIDDEN;
            default:
                throw new NecessityException( "Invalid Availability value in message: " + Integer.toString( value ) );
        }
    }

    /**
     * Accepts 0, 1, 2 and 4; for example "3" is rejected with NecessityException and "4" gives
     * BYTE.
     */
    public static DataType getDataType( final int field, final MADynamicMessageIF message ) {
        final int value = Integer.parseInt( (String)message.getField( field ) );
        switch( value ) {
            case 4:
                return DataType.BYTE;
            case 0:
                return DataType.INTEGER;
            case 1:
                return DataType.LONG;
            case 2:
                return DataType.STRING;
            default:
                throw new NecessityException( "Invalid DataType value in message: " + Integer.toString( value ) );
        }
    }

    /**
     * Only 0 and 1 are valid codes.
     */
    public static DeliveryDataType getDeliveryDataType( final int field, final MADynamicMessageIF message ) {
        final int value = Integer.parseInt( (String)message.getField( field ) );
        switch( value ) {
            case 0:
                return DeliveryDataType.PRIMITIVE;
            case 1:
                return DeliveryDataType.STRING;
            default:
                throw new NecessityException( "Invalid DeliveryDataType value in message: " + Integer.toString( value ) );
        }
    }

    /**
     * Only 0 and 1 are valid; "1" gives AVAILABLE.
     */
    public static HistoricalData getHistoricalData( final int field, final MADynamicMessageIF message ) {
        final int value = Integer.parseInt( (String)message.getField( field ) );
        switch( value ) {
            case 1:
                return HistoricalData.AVAILABLE;
            case 0:
                return HistoricalData.NOT_AVAILABLE;
            default:
                throw new NecessityException( "Invalid HistoricalData value in message: " + Integer.toString( value ) );
        }
    }

    /**
     * Codes 0 to 2 are valid; "2" gives SOURCE_OR_TARGET.
     */
    public static Origin getOrigin( final int field, final MADynamicMessageIF message ) {
        final int value = Integer.parseInt( (String)message.getField( field ) );
        switch( value ) {
            case 2:
                return Origin.SOURCE_OR_TARGET;
            case 0:
                return Origin.SOURCE;
            case 1:
                return Origin.TARGET;
            default:
                throw new NecessityException( "Invalid Origin value in message: " + Integer.toString( value ) );
        }
    }

    /**
     * Codes 0 to 2 are valid; "1" gives CUMULATIVE.
     */
    public static ValueFormat getValueFormat( final int field, final MADynamicMessageIF message ) {
        final int value = Integer.parseInt( (String)message.getField( field ) );
        switch( value ) {
            case 0:
                return ValueFormat.DISCRETE;
            case 1:
                return ValueFormat.CUMULATIVE;
            case 2:
                return ValueFormat.OTHER;
            default:
                throw new NecessityException( "Invalid ValueFormat value in message: " + Integer.toString( value ) );
        }
    }

    public static void main( String args[] ) {
    }


}
