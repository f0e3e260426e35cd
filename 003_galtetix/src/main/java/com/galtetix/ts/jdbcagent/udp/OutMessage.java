/*
 * Base for outgoing datagrams: subclasses fill m_data and send delivers it to a host and port.
 */
package com.galtetix.ts.jdbcagent.udp;

import com.galtetix.ts.util.trace.Trace;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

abstract public class OutMessage {
  
  private DatagramSocket socket=null;
  
  protected byte [] m_data=null;
  
  protected OutMessage() {
    try {
      socket=new DatagramSocket();
    } catch (Exception e) {
      Trace.traceAlways(e);
    }
  }
  /**
   * send the request to Broker 
   *
   */
  public void send(String ipAddr,int port) {
    // The socket is closed after one packet, so each instance delivers at most once; errors,
    // including a missing socket or null data, are only traced.
    try {
      InetAddress address=InetAddress.getByName(ipAddr);
      DatagramPacket packet=new DatagramPacket(m_data,m_data.length,address,port);
      socket.send(packet);
      socket.close();
    } catch (Exception e) {
      Trace.traceAlways(e);
    }
  }

}
