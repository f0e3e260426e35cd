/*
 * Builds the registration datagram: the constructor stores every field, then serializes them in a
 * fixed order into m_data for the inherited send. The first field is the total message length, so
 * the message is written once to measure its size and again with that size filled in.
 */
package com.galtetix.ts.jdbcagent.udp;

import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * send the register message to Broker
 * 
 */

public class RegisterToBroker extends OutMessage {

	private int m_MessageLength;

	private int m_HeaderLength;

	private int m_HeaderVersion;

	private int m_MsgID;

	private int m_Initiator_Type;

	private int m_AgentInstance;

	private long m_AgentTimeStamp;

	private byte[] m_EncryptedID;

	private String m_Description;

	private String m_HostName;

	private int m_Port;

	private byte m_AgentType;

	private String m_Platform;

	private String m_DatabaseType;

	private String m_Version;

	private String m_DatabaseName;

	private String m_DBLogin;

	private int m_EnginePort;

	private String m_ExpiryDate;

	private int m_ASInstance;

	private long m_ASTimeStamp;

	public RegisterToBroker(int MessageLength, int HeaderLength,
			int HeaderVersion, int MsgID, int Initiator_Type, int ASInstance,
			long ASTimeStamp, int AgentInstance, long AgentTimeStamp,
			byte[] EncryptedID, String Description, String HostName, int Port,
			byte AgentType, String Platform, String DatabaseType,
			String Version, String DatabaseName, String DBLogin,
			int EnginePort, String ExpiryDate) {

		m_MessageLength = MessageLength;

		m_HeaderLength = HeaderLength;

		m_HeaderVersion = HeaderVersion;

		m_MsgID = MsgID;

		m_Initiator_Type = Initiator_Type;

		m_ASInstance = ASInstance;

		m_ASTimeStamp = ASTimeStamp;

		m_AgentInstance = AgentInstance;

		m_AgentTimeStamp = AgentTimeStamp;

		m_EncryptedID = EncryptedID;

		m_Description = Description;

		m_HostName = HostName;

		m_Port = Port;

		m_AgentType = AgentType;

		m_Platform = Platform;

		m_DatabaseType = DatabaseType;

		m_Version = Version;

		m_DatabaseName = DatabaseName;

		m_DBLogin = DBLogin;

		m_EnginePort = EnginePort;

		m_ExpiryDate = ExpiryDate;

		// calculate the length of the message first
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// The measuring pass works because the length is a fixed four-byte int whose value never
		// changes the byte count; with a 16-byte ID, the fields up to and including the ID take 60
		// bytes.
		writetoStream(new DataOutputStream(bout));
		m_MessageLength = bout.size();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writetoStream(new DataOutputStream(out));
		m_data = out.toByteArray();
	}

	private void writetoStream(DataOutputStream out) {
		try {
			out.writeInt(m_MessageLength);
			out.writeInt(m_HeaderLength);
			out.writeInt(m_HeaderVersion);
			out.writeInt(m_MsgID);
			out.writeInt(m_Initiator_Type);
			out.writeInt(m_ASInstance);
			out.writeLong(m_ASTimeStamp);
			out.writeInt(m_AgentInstance);
			out.writeLong(m_AgentTimeStamp);
			// The ID bytes are written with no length prefix, so the receiver must know their
			// count; UDPHeader reads exactly 16.
			for (int i = 0; i < m_EncryptedID.length; i++)
				out.writeByte(m_EncryptedID[i]);
			// writeUTF writes a two-byte length followed by the string's modified UTF-8 bytes, so
			// a string of n ASCII characters takes n plus 2 bytes; a null string throws, the catch
			// traces it, and the rest of the message is not written.
			out.writeUTF(m_Description);
			out.writeUTF(m_HostName);
			out.writeInt(m_Port);
			out.writeByte(m_AgentType);
			out.writeUTF(m_Platform);
			out.writeUTF(m_DatabaseType);
			out.writeUTF(m_Version);
			out.writeUTF(m_DatabaseName);
			out.writeUTF(m_DBLogin);
			out.writeInt(m_EnginePort);
			out.writeUTF(m_ExpiryDate);
		} catch (Exception e) {
			Trace.traceAlways(e);
		}
	}
}
