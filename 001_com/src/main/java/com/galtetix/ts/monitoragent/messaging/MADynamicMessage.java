/*
 * Holds a message as six header integers plus an array of body fields, and converts it to and from
 * bytes. setBody reads a 12-byte header of unsigned shorts, then decodes the rest as UTF-16 text
 * split on NUL characters, so every parsed field is a String. getBody writes the header back as
 * shorts, then writes each field according to its runtime type. The static getX helpers parse a
 * numeric string field into one of the statistics enums and throw NecessityException on an unknown
 * code. m_NumOfFields, zero here, sets the size of the field array, and while it stays zero no
 * body fields are stored or written.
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

public abstract class MADynamicMessage implements MADynamicMessageIF
{
    public static final int HDR_MSG_ID          = 0;
    public static final int HDR_RSP_CORRELATOR  = 1;
    public static       int HDR_PROXY_ID        = 2;
    public static       int HDR_RESERVED        = 3;
    public static       int HDR_DEST_ID         = 4;
    public static       int HDR_MSG_APP_VER        = 5;

    /**
     * Byte length of the header, which is m_NumOfHdrFields (six) fields of two bytes each;
     * setBody's body starts at this offset.
     */
    public static final int HDR_MSG_SIZE          = 12;

    public static final String      SUCCESS             = "DM_SUCCESS";
    public static final String      FATAL                 = "DM_FATAL";


    /**
     * Body fields indexed by field number, created with m_NumOfFields slots by setBody or lazily
     * by the first putField.
     */
    Object[] m_MsgFields =  null;
    int         m_NumOfFields = 0;
    static int m_NumOfHdrFields = 6;

    int[] m_HdrFields = {0,0,0,0,0,0};
    boolean m_Bounded = true;



    /**
     * Copies the message header, except the message ID, from another message.
     */
    public void  copyHeader (MADynamicMessageIF p_Msg)
    {
        // Starts at index 1 so HDR_MSG_ID keeps this message's own value; the argument is cast to
        // MADynamicMessage, so any other MADynamicMessageIF implementation throws
        // ClassCastException.
        for (int i = 1; i < m_NumOfHdrFields; i++)
        {
            m_HdrFields[i] = ((MADynamicMessage)p_Msg).m_HdrFields[i];
        }

    }


    /**
     * Set the body of the message
     */
    public  void setBody(byte[] p_Body) throws IOException
   {

        // Header fields are unsigned shorts
        for (int i = 0; i < m_NumOfHdrFields; i++)
        {
              // Field i is read from byte offset i*2, so the six header fields fill bytes 0 to 11.
              m_HdrFields[i] = BytesArrayConverter.getUnsignedShort(p_Body, i*2);
        }


        // Load Message Fields from Binary Message
        m_MsgFields = new Object[m_NumOfFields];

        String text = "";

       // The body is everything after the 12-byte header; a p_Body shorter than HDR_MSG_SIZE
       // cannot get past this line.
       byte []msgBody = (new byte[p_Body.length-HDR_MSG_SIZE]);
       msgBody =
            BytesArrayConverter.getByteArray(p_Body, HDR_MSG_SIZE,msgBody.length);

        try
        {
          // UnicodeBig is big-endian UTF-16; if decoding fails the empty catch leaves text empty,
          // so no tokens are read and every field stays null.
          text = new String(msgBody, "UnicodeBig");
      }
        catch (UnsupportedEncodingException ex)
        {
        }



        // Fields are separated by NUL characters; consecutive delimiters mean empty fields
        char[] delim = {(char) 0};
        String delimStr = new String(delim);
        // Delimiters are returned as tokens so that runs of NULs can be counted as empty fields.
        StringTokenizer st = new StringTokenizer(text, delimStr, true);
        int i = 0;
        // Starts true so that a leading NUL yields an empty first field; for example, "a", NUL,
        // NUL, "b" gives "a" at 0, then the first NUL only sets this flag, the second stores "" at
        // 1, and "b" goes to 2.
        boolean isPrevTokenIsDelim = true;
        // Stops once m_NumOfFields fields are filled, and any further text is ignored; a trailing
        // NUL after the last field adds nothing.
        while (st.hasMoreTokens() && i < m_NumOfFields)
        {
            String currToken = st.nextToken();


            if (currToken.equals(delimStr))
            {
                if (isPrevTokenIsDelim)
                    m_MsgFields[i++] = "";
                else
                    isPrevTokenIsDelim = true;

                continue;
            }

            m_MsgFields[i++] = currToken;
            isPrevTokenIsDelim = false;
         }

   }


    /**
     * Gets a field from the message
     */
    public Object getField(int p_FieldNum)
    {
        // Only the upper bound is checked: a negative index throws ArrayIndexOutOfBoundsException,
        // and reading before setBody or putField throws NullPointerException when m_NumOfFields is
        // positive.
        if (p_FieldNum < m_NumOfFields)
            return m_MsgFields[p_FieldNum];

        return null;
    }


    /**
     * Sets a field in the message.
     */
    public void putField(int p_FieldNum, Object p_FieldVal)
    {
       if (m_MsgFields == null)
            m_MsgFields = new Object[m_NumOfFields];

        // Indexes at or beyond m_NumOfFields are dropped without error.
        if (p_FieldNum < m_NumOfFields)
            m_MsgFields[p_FieldNum] = p_FieldVal;
    }

    /**
     * Gets a message header field.
     */
    public int getHdrField(int p_FieldNum)
    {
        if (p_FieldNum < m_NumOfHdrFields)
            return m_HdrFields[p_FieldNum];

        // Returns -1 for an index past the six header fields.
        return -1;
    }


    /**
     * Sets a field in the message header.
     */
   public void putHdrField(int p_FieldNum, int p_FieldVal)
    {
        if (m_HdrFields == null)
             m_HdrFields = new int[m_NumOfHdrFields];

         if (p_FieldNum < m_NumOfHdrFields)
             m_HdrFields[p_FieldNum] = p_FieldVal;
     }



    /**
     * Gets the body of the message
     */
    public byte[] getBody()
    {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        MABinaryOutputStream dataStream = new MABinaryOutputStream(byteStream);

        try {
            // The header goes first, as six shorts, matching the 12 bytes setBody reads back.
            for (int i = 0; i < m_NumOfHdrFields; i++)
            {
                dataStream.writeShort(m_HdrFields[i]);
            }

            Object currField;

            String string;
            // Each field is written according to its runtime type, checked in this order; strings
            // and string arrays become zero-terminated strings, matching the NUL separators
            // setBody splits on, while numbers, byte arrays and nested messages are written in
            // binary.
            for(int i = 0; i < m_NumOfFields; i++)
            {
                currField = m_MsgFields[i];
                if (currField instanceof String[]) {
                    String[] s = (String[])currField;

                    for (int j=0;j<s.length;j++)
                    {
                          string = s[j];
                        if (string == null) {
                                // A null element of a String[] is written as the text "null"
                                // rather than being skipped.
                                string = "null";
                                }

                        dataStream.writeZeroTerminatedString(string);
                    }
                    continue;
                }
                if (currField instanceof String)
                {
                    dataStream.writeZeroTerminatedString((String)currField);
                    continue;
                }

                // A null field writes nothing, not even a terminator.
                if (currField == null)
                    continue;

                if (currField instanceof List)
                {
                    // Unchecked cast: a list element that is not an MABinaryMessage fails with
                    // ClassCastException in the loop below.
                    List<MABinaryMessage> list = (List)currField;
                    for (MABinaryMessage binaryMessage : list)
                        binaryMessage.appendToStream(dataStream);

                    continue;
                }
                if (currField instanceof MABinaryMessage)
                {
                    MABinaryMessage binaryMessage = (MABinaryMessage)currField;
                    binaryMessage.appendToStream(dataStream);
                    continue;
                }
                if (currField instanceof byte[]) {
                    dataStream.write((byte[])currField);
                    continue;
                }
                if (currField instanceof java.lang.Long) {
                    dataStream.writeLong((Long)currField);
                    continue;
                }
                if (currField instanceof java.lang.Integer) {
                    dataStream.writeInt(((Integer)currField).intValue());
                    continue;
                }
                if (currField instanceof Byte)
                {
                    dataStream.write(((Byte)currField).intValue());
                    continue;
                }
                if (currField instanceof DbTableName)
                {
                    dataStream.writeZeroTerminatedString(((DbTableName)currField).toString());
                    continue;
                }

                if (currField instanceof  DbTableName[])
                {
                    for (DbTableName dbTableName : ((DbTableName[])currField))
                        dataStream.writeZeroTerminatedString(dbTableName.toString());

                    continue;
                }

                // Any other type stops serialisation with this exception rather than being
                // skipped.
                throw new NecessityException ("Unsupported field type for MADynamicMessage: " + currField.getClass().getName());
            }
        } catch (IOException e)
        {
            // An IOException is only traced, and the bytes written up to that point are still
            // returned.
            Trace.traceAlways(e);
        }

        return byteStream.toByteArray();
     }

    /**
     * Dispatch the target to supplied handler.
     *
     * @param p_Handler the handler.
     *
     * @return true if the target is handled otherwise false.
     */
    public  boolean dispatch(MAMessageHandler p_Handler)
    {
        // Always false in this class.
        return false;
    }

    public boolean isBound() { return m_Bounded; }

     public String toString() {
        // Serialises the whole message on each call, so toString throws NecessityException if any
        // field has an unsupported type.
        return Log.dump (getBody());
        }


    public static void main (String args[])
        {
    }

/**
 * The field must be a String holding a decimal number: a non-String gives ClassCastException, and
 * null or non-numeric text gives NumberFormatException. Codes 8, 4, 1 and 2 map to TABLE,
 * SUBSCRIPTION, DATASTORE and SINGLE_SCRAPE, so "4" yields SUBSCRIPTION.
 */
public static ContextObjectType getContextObjectType(int field, MADynamicMessageIF message){
    int value = Integer
        .parseInt((String) message.getField(field));

    switch (value)
    {
    case 8:
      return ContextObjectType.TABLE;
    case 4:
      return ContextObjectType.SUBSCRIPTION;
    case 1:
      return ContextObjectType.DATASTORE;
    case 2:
      return ContextObjectType.SINGLE_SCRAPE;
    }

    throw new NecessityException("Invalid ContextObjectType value in message: "
        +Integer.toString(value));
}


/**
 * Parses the field as getContextObjectType does; only codes 0 to 2 are accepted.
 */
public static Availability getAvailability(int field, MADynamicMessageIF message)
{
    int value = Integer
        .parseInt((String) message.getField(field));

    switch (value)
    {
    case 0:
      return Availability.PUBLIC;
    case 1:
      return Availability.INTERNAL;
    case 2:
      return Availability.HIDDEN;

    }

    throw new NecessityException("Invalid Availability value in message: "
        +Integer.toString(value));
}


/**
 * The codes are not in enum order: 0 INTEGER, 1 LONG, 2 STRING, 4 BYTE, and 3 is rejected.
 */
public static DataType getDataType(int field, MADynamicMessageIF message)
{
    int value = Integer
        .parseInt((String) message.getField(field));

    switch (value)
    {
    case 0:
      return DataType.INTEGER;
    case 1:
      return DataType.LONG;
    case 4:
      return DataType.BYTE;
    case 2:
      return DataType.STRING;
    }

    throw new NecessityException("Invalid DataType value in message: "
        +Integer.toString(value));
}


/**
 * Only 0 and 1 are valid; any other code throws NecessityException.
 */
public static DeliveryDataType getDeliveryDataType(int field, MADynamicMessageIF message)
{
    int value = Integer
        .parseInt((String) message.getField(field));

    switch (value)
    {
    case 0:
      return DeliveryDataType.PRIMITIVE;
    case 1:
      return DeliveryDataType.STRING;
    }

    throw new NecessityException("Invalid DeliveryDataType value in message: "
        +Integer.toString(value));
}


public static HistoricalData getHistoricalData(int field, MADynamicMessageIF message)
{
    int value = Integer
        .parseInt((String) message.getField(field));

    switch (value)
    {
    case 0:
      return HistoricalData.NOT_AVAILABLE;
    case 1:
      return HistoricalData.AVAILABLE;
    }

    throw new NecessityException("Invalid HistoricalData value in message: "
        +Integer.toString(value));
}


/**
 * Code 2 means the value may come from either side.
 */
public static Origin getOrigin(int field, MADynamicMessageIF message){
    int value = Integer
        .parseInt((String) message.getField(field));

    switch (value)
    {
    case 0:
      return Origin.SOURCE;
    case 1:
      return Origin.TARGET;
    case 2:
      return Origin.SOURCE_OR_TARGET;
    }

    throw new NecessityException("Invalid Origin value in message: "
        +Integer.toString(value));
}


public static ValueFormat getValueFormat(int field, MADynamicMessageIF message)
{
    int value = Integer
        .parseInt((String) message.getField(field));

    switch (value)
    {
    case 0:
      return ValueFormat.DISCRETE;
    case 1:
      return ValueFormat.CUMULATIVE;
    case 2:
      return ValueFormat.OTHER;
    }

    throw new NecessityException("Invalid ValueFormat value in message: "
        +Integer.toString(value));
}

}
