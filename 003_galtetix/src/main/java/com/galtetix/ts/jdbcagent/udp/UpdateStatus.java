/*
 * Builds the byte payload of a status-update message. The constructor stores the header and status
 * fields and serializes them once into a scratch stream only to learn the total size. It stores
 * that size as the message length and serializes again, so the first int of m_data carries the
 * real byte count. writetoStream fixes the wire order. Any exception while writing is traced and
 * swallowed, so the payload keeps only the bytes written before the failure.
 */
package com.galtetix.ts.jdbcagent.udp;

import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class UpdateStatus extends OutMessage {

	private int m_MessageLength;
	private int m_HeaderLength;
	private int m_HeaderVersion;
	private int m_MsgID;
	private int m_Initiator_Type;
	private int m_AgentInstance;
	private long m_AgentTimeStamp;
	private byte[] m_EncryptedID;
	private String m_HostName;
	private int m_Port;
	private int m_Status;
	
	public UpdateStatus(int MessageLength, int HeaderLength, int HeaderVersion, int MsgID,
			int Initiator_Type, int AgentInstance, long AgentTimeStamp, byte[] EncryptedID,
			String HostName, int Port, int Status) {

		m_MessageLength = MessageLength;
		m_HeaderLength = HeaderLength;
		m_HeaderVersion = HeaderVersion;
		m_MsgID = MsgID;
		m_Initiator_Type = Initiator_Type;
		m_AgentInstance = AgentInstance;
		m_AgentTimeStamp = AgentTimeStamp;
		m_EncryptedID = EncryptedID;
		m_HostName = HostName;
		m_Port = Port;
		m_Status = Status;
		
		// First pass only measures the serialized length
		ByteArrayOutputStream bout =  new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		writetoStream(dout);

		// The length is always a fixed 4-byte int, so replacing it does not change the size of the
		// second pass. The MessageLength passed to the constructor is discarded here.
		m_MessageLength = bout.size();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dosOut = new DataOutputStream(out);
		writetoStream(dosOut);

		m_data = out.toByteArray();
		
	}
	
	/**
	 * Writes with DataOutputStream, so every int and long is big-endian. The order is: length,
	 * header length, version, message id, initiator type, two zero ints, agent instance,
	 * timestamp, ID bytes, host name, port, status.
	 */
	private void writetoStream(DataOutputStream out) {

		try {
			out.writeInt(m_MessageLength);
			out.writeInt(m_HeaderLength);
			out.writeInt(m_HeaderVersion);
			out.writeInt(m_MsgID);
			out.writeInt(m_Initiator_Type);
			out.writeInt(0); //PagetPort
			out.writeInt(0); //PagetControlPort
			out.writeInt(m_AgentInstance);
			out.writeLong(m_AgentTimeStamp);
			// The ID bytes are written raw with no length prefix, so a reader has to know the ID
			// length in advance.
			for (int i=0; i<m_EncryptedID.length; i++) {
				out.writeByte(m_EncryptedID[i]);
			}
			// writeUTF puts a 2-byte length before the modified UTF-8 bytes of the host name.
			out.writeUTF(m_HostName);
			out.writeInt(m_Port);		
			out.writeInt(m_Status);

		} catch (Exception e) {
			Trace.traceAlways(e);
		}

		return;
	}

}
