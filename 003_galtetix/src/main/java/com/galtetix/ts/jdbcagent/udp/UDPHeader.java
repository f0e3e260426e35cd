package com.galtetix.ts.jdbcagent.udp;

import java.io.DataInputStream;

/**
 * Represent the standard 60 bytes header for the UDP 
 *
 */

public class UDPHeader {
  /**
   * Fields are declared in the wire order read below and written by RegisterToBroker.
   */
  private int m_MessageLength;
  private int m_HeaderLength;
  private int m_HeaderVersion;
  private int m_MessageID;
  private int m_InitiatorType;
  private int m_ASInstance;
  private long m_ASTimeStamp;
  private int m_AgentInstance;
  private long m_AgentTimeStamp;
  private byte[] m_EncryptedID;
  
  
  public UDPHeader() {
  }
  public UDPHeader(int messageLength, int headerLength, int headerVersion,
          int messageID, int initiatorType, int asInstance, long asTimeStamp,
          int agentInstance, long agentTimeStamp, byte[] encryptedID) {
      m_MessageLength = messageLength;
      m_HeaderLength = headerLength;
      m_HeaderVersion = headerVersion;
      m_MessageID = messageID;
      m_InitiatorType = initiatorType;
      m_ASInstance = asInstance;
      m_ASTimeStamp = asTimeStamp;
      m_AgentInstance = agentInstance;
      m_AgentTimeStamp = agentTimeStamp;
      m_EncryptedID = encryptedID;        
  }
  /**
   * Constructor of Header
   * @param in the stream holding the incoming message
   */
  public UDPHeader(DataInputStream in) throws Exception {
    // Reads big-endian fields in fixed order, 60 bytes in all. A short stream throws EOFException,
    // which is passed to the caller. The ID is always read as 16 bytes, whatever m_HeaderLength
    // says.
    try {
      m_MessageLength=in.readInt();
      m_HeaderLength=in.readInt();
      m_HeaderVersion=in.readInt();
      m_MessageID=in.readInt();
      m_InitiatorType=in.readInt();
      m_ASInstance=in.readInt();
      m_ASTimeStamp=in.readLong();
      m_AgentInstance=in.readInt();
      m_AgentTimeStamp=in.readLong();
      m_EncryptedID=new byte [16];
      for (int i=0;i<m_EncryptedID.length;i++)
        m_EncryptedID[i]=in.readByte();
    } catch (Exception e) {
      throw e;
    }
  }
  /**
   * 
   * @return MessageLength int
   */
  public int getMessageLength() {
    return m_MessageLength;
  }
  /**
   * 
   * @return HeaderLength int
   */
  public int getHeaderLength() {
    return m_HeaderLength;
  }
  /**
   * 
   * @return the Header version int
   */
  public int getHeaderVersion() {
    return m_HeaderVersion;
  }
  /**
   * @return the message ID int
   */
  public int getMessageID() {
    return m_MessageID;
  }
  /**
   * @return initiator type int
   */
  public int getInitiatorType() {
    return m_InitiatorType;
  }
  /**
   * @return the Access Server instance int
   */
  public int getASInstance() {
    return m_ASInstance;
  }
  /**
   * @return the Access Server time stamp long
   */
  public long getASTimeStamp() {
    return m_ASTimeStamp;
  }
  /**
   * @return the Agent's instance int
   */
  public int getAgentInstance() {
    return m_AgentInstance;
  }
  /**
   * @return the Agent's time stamp
   */
  public long getAgentTimeStamp() {
    return m_AgentTimeStamp;
  }
  /**
   * @return the byte array encrypted ID
   */
  public byte[] getEncryptedID() {
    // Returns the internal array, so changes made by the caller affect this header.
    return m_EncryptedID;
  }
}
