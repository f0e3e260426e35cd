package com.galtetix.ts.jdbcagent.udp;

import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * The incoming message, and it is responsible to break the data into
 * Header and Message part.
 * 
 */

public class UDPinMessage {

  private byte[] m_Data;
  private UDPHeader m_Header;
  private DataInputStream m_DataInputStream;
  private DatagramPacket m_Packet=null;

  /**
   * Blocks until a datagram arrives. If the read fails or the datagram is empty, the error is only
   * traced and the header stays null.
   */
  public UDPinMessage (DatagramSocket socket) {
    try {
      receive(socket);

      m_DataInputStream = createInputStream(m_Data);
      m_Header = createHeader(m_DataInputStream);
    } catch (Exception e) {
      Trace.traceAlways(e);
    }
  }

  /**
   * Constructor of UDP request message
   */
  public UDPinMessage (byte[] data){
    // The header is parsed at once from the shared stream, so getInputStream is left just past the
    // header bytes, ready for a subclass's recMsg.
    m_Data = data;
    try {
      m_DataInputStream = createInputStream(m_Data);
      m_Header = createHeader(m_DataInputStream);
    } catch (Exception e) {
      Trace.traceAlways(e);
    }
  }
  
  
  /**
   * receive the message from the socket
   * @throws Exception
   */
  public void receive(DatagramSocket socket) throws Exception {
    // m_Data is trimmed to the bytes actually received, never the full buffer.
    byte [] inBuf=new byte[UDPConstant.MAXIMUM_MESSAGE_SIZE];
    m_Packet=new DatagramPacket(inBuf,inBuf.length);
    socket.receive(m_Packet);
    int packetLen=m_Packet.getLength();
    // An empty datagram leaves m_Data null, and getDataLen then returns 0.
    if (packetLen<=0) {
      return;
    }
    m_Data=new byte[packetLen];
    System.arraycopy(inBuf,0,m_Data,0,packetLen);
  }

  /**
   * Create an input stream with the byte array
   * @param inBuf the byte [] array for incoming data
   * @return DataInputStream
   */
  public DataInputStream createInputStream(byte[] inBuf) {
    // A null array gives a null stream, so header parsing fails and the header stays null.
    if (inBuf == null){
      return null;
    }
    return new DataInputStream(new ByteArrayInputStream(inBuf,0,inBuf.length));
  }

  /*
   * Get the incoming message header
   * @return UDPHeader
   */
  public UDPHeader getHeader(){
    return m_Header;
  }

  /**
   * Create the header from the DataInputStream
   * @param in the DataInputStream
   * @return the UDPHeader
   */
  public UDPHeader createHeader(DataInputStream in) throws Exception{
    return new UDPHeader(in);
  }

  /**
   * Get the length of the incoming message</br>
   * @return the length of incoming message int
   */
  public int getDataLen() {
    if (m_Data == null){
      return 0;
    }
    return m_Data.length;
  }

  /**
   * Get the whole incoming message</br>
   * @return byte []
   */
  public byte[] getData() {
    return m_Data;
  }

  /**
   * @return the DataInputStream
   */
  public DataInputStream getInputStream() {
    return m_DataInputStream;
  }
  /**
   * get the sender address
   * @return String 
   */
  public String getSenderAddress() {
    // Only valid for messages received from a socket. For messages built from a byte array,
    // m_Packet is null.
    return m_Packet.getAddress().getHostAddress();
  }
  /**
   * get the sender host name
   * @return String sender host name
   */
  public String getSenderHostname() {
    return m_Packet.getAddress().getHostName();
  }
  /**
   * get the sender port
   * @return int sender port
   */
  public int getSenderPort() {
    return m_Packet.getPort();
  }
}
