/*
 * Decodes an acknowledgement datagram, whose header the superclass parses on construction.
 */
package com.galtetix.ts.jdbcagent.udp;

import com.galtetix.ts.util.trace.Trace;

import java.io.DataInputStream;

public class Acknowledgement extends UDPinMessage {

	private int m_Port;

	private int m_AcknowledgementType;

	private int m_MsgTypeReceived;

	private String m_Description;

	public Acknowledgement(byte[] data) {
		super(data);
	}

	/**
	 * Reads type, received message type, description and port in that order; a failed read is
	 * traced and leaves that field and later ones at 0 or null.
	 */
	public void recMsg(DataInputStream in) {
		try {
			m_AcknowledgementType = in.readInt();
			m_MsgTypeReceived = in.readInt();
			m_Description = in.readUTF();
			m_Port = in.readInt();
		} catch (Exception e) {
			Trace.traceAlways(e);
		}
	}

	public int getPort() {
		return m_Port;
	}

	public String getDescription() {
		return m_Description;
	}
}
