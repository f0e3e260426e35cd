/*
 * Request with identifier 58003 asking for statistic values for a context object and time range.
 * It replaces the inherited NUL-splitting decoder with stream reads, because its stat-id list has
 * a variable length given by a count. dispatch forwards it to handleGetMonitoringStatsValues and
 * returns that method's result.
 */
package com.galtetix.ts.monitoragent.messaging;

import com.galtetix.ts.monitoragent.statistics.messaging.MABinaryInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class MAGetMonitoringStatsValues extends MADynamicMessage {

    public final static int MSG_ID = 58003; // 0xE293

    public static final int DB_SESSION_ID = 0;
    public static final int USER_SESSION_ID = 1;
    public static final int LOCALE = 2;
    public static final int AGT_TYPE = 3;
    public static final int CONTEXT_OBJECT_TYPE = 4;
    public static final int SUBSCRIPTION_NAME = 5;
    public static final int TABLE_OWNER = 6;
    public static final int TABLE_NAME = 7;
    /**
     * After decoding, this slot holds a String[] of stat ids; on the wire, a decimal count string
     * comes first and is not kept as a field.
     */
    public static final int STAT_IDS = 8; // count and array of stat ids
    public static final int BEGIN_TIME = 9;
    public static final int END_TIME = 10;
    public static final int SAMPLE_COUNT = 11;

    public static final int NUM_OF_FIELDS = 12;

    public MAGetMonitoringStatsValues() {
        m_NumOfFields = NUM_OF_FIELDS;
        super.putHdrField( HDR_MSG_ID, MSG_ID );
        m_Bounded = true;
    }

    public MADynamicMessageIF newInstance() {
        return new MAGetMonitoringStatsValues();
    }

    public boolean dispatch(MAMessageHandler p_Handler) {
        return p_Handler.handleGetMonitoringStatsValues(this);
    }

    public int getID() {
        return MSG_ID;
    }

    /**
     * Reads the six header words with readShort, then fields 0 to 7 as zero-terminated strings.
     * The field order here must match the index constants.
     */
    public void setBody(byte[] p_Body) throws java.io.IOException {
        final ByteArrayInputStream bytesStream = new ByteArrayInputStream( p_Body );
        final MABinaryInputStream dataStream = new MABinaryInputStream( bytesStream );
        // get header
        for( int i = 0; i < m_NumOfHdrFields; i++ ) {
            m_HdrFields[ i ] = dataStream.readShort();
        }
        m_MsgFields = new Object[ m_NumOfFields ];
        int i = 0;
        m_MsgFields[i++] = dataStream.readZeroTerminatedString();
        m_MsgFields[i++] = dataStream.readZeroTerminatedString();
        m_MsgFields[i++] = dataStream.readZeroTerminatedString();
        m_MsgFields[i++] = dataStream.readZeroTerminatedString();
        m_MsgFields[i++] = dataStream.readZeroTerminatedString();
        m_MsgFields[i++] = dataStream.readZeroTerminatedString();
        m_MsgFields[i++] = dataStream.readZeroTerminatedString();
        m_MsgFields[i++] = dataStream.readZeroTerminatedString();

        // The count arrives as decimal text; non-numeric text throws NumberFormatException before
        // the range check.
        final String stringCount = dataStream.readZeroTerminatedString();
        final int intCount = Integer.parseInt( stringCount );
        // The count is capped at the body length so a corrupt value cannot size a huge array; for
        // example, a 200-byte body rejects a count of 201.
        if( intCount < 0 || intCount > p_Body.length ) {
            throw new IOException( "Invalid stat id count in message: " + stringCount );
        }
        final String statIds[] = new String[ intCount ];
        // The array is stored first and filled by the following reads.
        m_MsgFields[ i++ ] = statIds;
        for( int j = 0; j < intCount; j++ ) {
            statIds[ j ] = dataStream.readZeroTerminatedString();
        }
        // The last three reads fill BEGIN_TIME, END_TIME and SAMPLE_COUNT.
        m_MsgFields[ i++ ] = dataStream.readZeroTerminatedString();
        m_MsgFields[ i++ ] = dataStream.readZeroTerminatedString();
        m_MsgFields[ i++ ] = dataStream.readZeroTerminatedString();
    }
}
