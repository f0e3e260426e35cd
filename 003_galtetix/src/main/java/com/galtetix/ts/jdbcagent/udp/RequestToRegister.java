/*
 * Decodes a register request into a host name and port.
 */
package com.galtetix.ts.jdbcagent.udp;

import com.galtetix.ts.util.trace.Trace;

import java.io.DataInputStream;

/**
 * representation of request to register from Broker
 * 
 */

public class RequestToRegister extends UDPinMessage {

	private int m_Port;

	private String m_HostName;

	public RequestToRegister(byte[] data) {
		super(data);
	}

	/**
	 * Host name is read before port; if a read fails the error is traced and unread fields stay
	 * null or 0.
	 */
	public void recMsg(DataInputStream in) {
		try {
			m_HostName = in.readUTF();
			m_Port = in.readInt();
		} catch (Exception e) {
			Trace.traceAlways(e);
		}

	}

	public int getPort() {
		return m_Port;
	}

	public String getHostName() {
		return m_HostName;
	}
}
