/*
 * Holds the identity and network endpoint of an access server, built either from a received
 * datagram or from explicit values.
 */
package com.galtetix.ts.jdbcagent.udp;

/**
 * structure to keep the access server information
 * 
 */

public class AccessServer {

	private int m_Instance;

	private long m_TimeStamp;

	private int m_port;

	private String m_address;

	/**
	 * The message must come from UDPinMessage's socket constructor, because sender address and
	 * port are read from its packet, which the byte-array constructor leaves null.
	 */
	public AccessServer(UDPinMessage inMessage) {
		m_Instance = inMessage.getHeader().getASInstance();
		m_TimeStamp = inMessage.getHeader().getASTimeStamp();
		m_address = inMessage.getSenderAddress();
		m_port = inMessage.getSenderPort();
	}

	public AccessServer(int Instance, long TimeStamp, String address, int port) {
		m_Instance = Instance;
		m_TimeStamp = TimeStamp;
		m_address = address;
		m_port = port;
	}

	/**
	 * Matches on instance and time stamp together; address and port are ignored.
	 */
	public boolean has(int Instance, long TimeStamp) {
		if (m_Instance == Instance && m_TimeStamp == TimeStamp)
			return true;
		else
			return false;
	}

	public int getInstance() {
		return m_Instance;
	}

	public long getTimeStamp() {
		return m_TimeStamp;
	}

	public int getPort() {
		return m_port;
	}

	public String getAddress() {
		return m_address;
	}
}
