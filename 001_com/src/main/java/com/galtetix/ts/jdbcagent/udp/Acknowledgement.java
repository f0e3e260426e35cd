package com.galtetix.ts.jdbcagent.udp;

import com.galtetix.ts.util.trace.Trace;

import java.io.DataInputStream;

/**
 * Agent Acknowledgement Message.
 */
public class Acknowledgement extends UDPinMessage {
    /** Port. */
    private int m_Port;
    /** Acknowledgement type code. */
    private int m_AcknowledgementType;
    /** Message type that we acknowledge. */
    private int m_MsgTypeReceived;
    /** Description. */
    private String m_Description;

    /**
     * Constructor.
     *
     * @param buffer Contains data read from socket.
     */
    public Acknowledgement(final byte[] buffer) {
        super(buffer);
    } // constructor

    /**
     * Read Acknowledgement message.
     *
     * @param in Data input stream.
     */
    public void recMsg(final DataInputStream in) {
        // Read and interpret the message.
        try {
            // Fields are read in fixed wire order: acknowledgement type, acknowledged message
            // type, modified-UTF description, then port. Reordering these reads would misread
            // every later field.
            m_AcknowledgementType = in.readInt();
            m_MsgTypeReceived = in.readInt();
            m_Description = in.readUTF();
            m_Port = in.readInt();
        } catch (Exception e) {
            // A read failure is only traced. Fields not yet read keep their defaults (0 or null),
            // so callers cannot tell a partial message from a complete one.
            Trace.traceAlways(e);
        } // try
    } // recMsg

    /**
     * Gets the acknowledgement code.
     *
     * @return Acknowledgement code.
     */
    public int getAcknowledgementType() {
        return m_AcknowledgementType;
    }

    /**
     * Gets the acknowledged message code.
     *
     * @return Acknowledged message code.
     */
    public int getAcknowldgementReceived() {
        return m_MsgTypeReceived;
    }

    /**
     * Gets the port number.
     *
     * @return Port number.
     */
    public int getPort() {
        return m_Port;
    }

    /**
     * Gets the description.
     *
     * @return Description.
     */
    public String getDescription() {
        return m_Description;
    }
} // class Acknowledgement
