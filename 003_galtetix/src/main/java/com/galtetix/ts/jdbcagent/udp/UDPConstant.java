/*
 * Shared numeric values for the datagram exchange with the broker.
 */
package com.galtetix.ts.jdbcagent.udp;

/**
 * location to keep all the constant for UDPServer
 * 
 */

public class UDPConstant {

	/**
	 * Size of the receive buffer in UDPinMessage; a longer datagram is cut to this many bytes.
	 */
	public static final int MAXIMUM_MESSAGE_SIZE = 1036;

	/**
	 * Equals the bytes UDPHeader reads: seven ints, two longs and 16 ID bytes, 28 + 16 + 16 = 60.
	 */
	public static final int HEADER_LENGTH = 60;

	public static final int HEADR_VERSION = 2;

	public static final int UDP_REQUEST_REGISTER = 4001;

	public static final int UDP_REGISTER_TO_BROKER = 4101;

	public static final int UDP_UPDATE_STATUS = 4103;

	public static final int UDP_ACKNOWLEDGEMENT = 4301;

	public static final int UDP_RECEIVED_ACK = 1;

	public static final int EA_AGENT = 32;

	public static final int EA_BROKER = 16;
	
//	 Broker Online/offline status
	public static final int ON_LINE = 1;

	public static final int OFF_LINE = 2;
	
	public static final byte DUAL = 100;
    
    public static final byte TARGET = 116;

//  encrypted id
	public static final byte[] ENCRYPTED_ID = { 0, 68, 0, 65, 0, 84, 0, 65, 0,
			77, 0, 73, 0, 82, 0, 82 };
}
