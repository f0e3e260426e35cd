package com.galtetix.ts.monitoragent;

import com.galtetix.common.comms.v50.Comms;
import com.galtetix.common.comms.v50.CommsSystem.SyncQueue;
import com.galtetix.common.comms.v50.Message;
import com.galtetix.common.util.UtilConstants;
import com.galtetix.ts.monitoragent.messaging.MADynamicMessageIF;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.util.Map;

/**
 * One Monitor session: queued messages go out on the control channel through a reader thread. On
 * close, the session removes itself from both session maps.
 */
public class ISSession {
  
  /*~*******************************************************************************************
   * Subclasses
   *****************************************************************************************~*/
   
  /**
   * Class  MessageQueueReader reads posted monitor messages and sends them to the Monitor 
   * on behalf of one session
   */
  private class MessageQueueReader extends TsThread {

    private         boolean         m_KeepOnRunning = true;

    MessageQueueReader() {
      super("Monitor Queue Reader");
    }

    /**
     * Main loop reading messages from the queue and sending to the Monitor
     */
    public void runThread() {
     MADynamicMessageIF nextMessage = null;
     while (m_KeepOnRunning) {
       try {
         // A null result is skipped, and the loop goes back to checking m_KeepOnRunning.
         nextMessage = (MADynamicMessageIF)m_Queue.read(1000L);
       }
       catch (Throwable t) {
         // Any read failure ends the thread and closes the whole session.
         Trace.traceAlways("Monitor Agent session failed to read from queue: " + ISSession.this.toString(), t);
         m_KeepOnRunning = false;
         nextMessage = null;
         ISSession.this.close();
       }
       if (nextMessage != null) {
         // Queued messages always use the control channel. A send failure closes the session,
         // which also stops this loop.
         sendControlMessage(nextMessage);
       }
     }
     CompatibleTrace.trace("End of ISSession queue reading thread"); 
   }

   /**
    * Stops the thread from running
    */
   void stopRunning() {
     m_KeepOnRunning = false;
   }

 }
  /*~*******************************************************************************************
   * Constructors
   *****************************************************************************************~
   * Class constructor
   * 
   * @param p_ISSessions session table the session removes itself from on close
   * @param p_hostPortSessions host/port session table the session removes itself from on close
   */ 
  public ISSession(Map<String, ISSession> p_ISSessions, Map<String, ISSession> p_hostPortSessions) {
    // Holds at most QUEUE_MAX_SIZE (50) messages.
    m_Queue  = new SyncQueue(new Integer( 0 ), QUEUE_MAX_SIZE);
    m_ISSessions = p_ISSessions;
    hostPortSessions = p_hostPortSessions;
  }


  /*~*******************************************************************************************
   * Methods
   *****************************************************************************************~*/
  /**
   * Sends a dynamic message back to the Monitor on the control channel for the current session
   * 
   * @param dmMsg contains message to be sent to the monitor
   * @return true if sending succeeded, otherwise false
   */
  public boolean sendControlMessage(MADynamicMessageIF dmMsg) {
    try {
      // In debug mode nothing is sent and the message is only traced, yet the method still returns
      // true.
      if (!m_Debug) {
        byte[] body = dmMsg.getBody();
        if (Trace.isOn()) {
          Trace.traceBinary("Sending message on a control channel: ",
              new Integer(dmMsg.getID()), " ", body);
        }
        Comms.send(new com.galtetix.common.comms.v50.Message(m_CdestLink, m_DestTag, m_OrigTag,
            body, true), -1L);
      }
      else if (Trace.isOn()){
        Trace.trace(dmMsg.toString());
      }
    }
    catch (Throwable t) {
      Trace.traceAlways("Monitor Agent: Comms failure: ", t);
      // Any Throwable from sending closes the session, not just this message.
      close();
      return false;
    }
    return true;
  }

  /**
   * Sends a dynamic message back to the Monitor on the data channel for the current session
   * 
   * @param dmMsg contains message to be sent to the monitor
   * @return true if sending succeeded, otherwise false
   */
  public boolean sendDataMessage(MADynamicMessageIF dmMsg) {
    try {
      if (!m_Debug) {
        byte[] body = dmMsg.getBody();
        if (Trace.isOn()) {
          Trace.traceBinary("Sending message on a data channel : ",
              new Integer(dmMsg.getID()), UtilConstants.LINE_SEP, body);
        }
        Comms.send(new com.galtetix.common.comms.v50.Message(m_DdestLink, m_DestTag, m_OrigTag,
            body, true), -1L);
      }
      else if (Trace.isOn()) { 
        Trace.trace(dmMsg.toString());
      }
    }
    catch (Throwable t) {
      Trace.traceAlways("Comms failure: ", t);
      close();
      return false;
    }
    return true;
  }

  /**
   * Starts the message queue reading thread
   */
  public void startQueueReader() {
    // Must run before close(), because close dereferences m_QueueReader.
    m_QueueReader = new MessageQueueReader();
    m_QueueReader.start();
    Thread.yield();
  }

  /**
   * Returns the current status of the session
   * 
   * @return false if the session is open, otherwise - true
   */
  public boolean isClosed() {
    return m_IsClosed;
  }

  /**
   * Closes the current session and marks it as closed
   */
  public void close() {
    // Only clears the flag, so the reader exits after its current read. When close runs on the
    // reader thread itself, the loop ends after this iteration.
    m_QueueReader.stopRunning();
    // Both maps are updated under the m_ISSessions lock, keyed by the current session id and
    // host/port key. Repeated close calls just find nothing to remove.
    synchronized (m_ISSessions) {
      m_ISSessions.remove(this.getSessionID());
      hostPortSessions.remove(this.getHostPortKey());
    }
    if (Trace.isOn()) {
      Trace.traceAlways("Dianogtic: closing session " + this.toString());
    }
    // Set after removal, so isClosed() can still return false while close is running.
    m_IsClosed = true;
  }

  /**
   * Sets the user name that has originated the session
   * 
   * @param p_UserName name of the user
   */
  public void setUserName(String p_UserName) {
    m_UserName = p_UserName;
  }

  /**
   * Sets the monitor agent that has started the session
   * 
   * @param p_AgentName name of the agent. 
   */
  public void setAgentName(String p_AgentName) {
    m_AgentName = p_AgentName;
  }

  /**
   * Sets the tags of the channels
   * 
   * @param p_DestTag id for the destination
   * @param p_OrigTag id for the origin of the request 
   */
  public void setChannelTags(Integer p_DestTag, Integer p_OrigTag) {
    m_OrigTag  = p_OrigTag;
    m_DestTag  = p_DestTag;
  }

  /**
   * Sets the control channel link ids, unless both are 0.
   * 
   * @param p_CdestLink destination link of the control channel
   * @param p_CorigLink origin link of the control channel
   */
  public void setControlChannelLinks(Integer p_CdestLink, Integer p_CorigLink) {
    // A 0/0 pair keeps the earlier links, but a single 0 still overwrites. A null argument throws
    // on unboxing.
    if ((p_CdestLink.intValue() == 0) && (p_CorigLink.intValue() == 0)) return;
    m_CorigLink = p_CorigLink;
    m_CdestLink = p_CdestLink;
  }

  /**
   * Sets the data channel link ids, unless both are 0.
   * 
   * @param p_DdestLink destination link of the data channel
   * @param p_DorigLink origin link of the data channel
   */
  public void setDataChannelLinks(Integer p_DdestLink, Integer p_DorigLink) {
    if ((p_DdestLink.intValue() == 0) && (p_DorigLink.intValue() == 0)) return;
    m_DorigLink = p_DorigLink;
    m_DdestLink = p_DdestLink;
  }

  /** 
   * Assigns the session an id
   * 
   * @param p_SessionID id value 
   */
  public void setSessionID(String p_SessionID) {
    m_SessionID = p_SessionID;
  }

  public void turnDebugOnOff(boolean p_Debug){
    m_Debug = p_Debug;
  }

  public String getSessionID() {
    return m_SessionID;
  }

  public void putMessage(MADynamicMessageIF p_Msg) {
    try {
      // Any exception from post drops the message, and the caller is not told.
      m_Queue.post(p_Msg);
    } 
    catch (Exception e) {
      // failures to post are ignored
    }
  }

  public String toString() {
    StringBuilder info = new StringBuilder("\n----- IS Session info -----\n");
    info.append("User Name ").append(m_UserName);
    info.append("\nAgent Name ").append(m_AgentName);
    info.append("\nControl orig link ").append(m_CorigLink); 
    info.append("\nControl dest link ").append(m_CdestLink); 
    info.append("\nData orig link ").append(m_DorigLink); 
    info.append("\nData dest link ").append(m_DdestLink); 
    info.append("\nOrig tag ").append(m_OrigTag); 
    info.append("\nDest tag ").append(m_DestTag); 
    info.append("\nhostPortKey ").append(this.hostPortKey).append("\n");
    return info.toString();
  }

  // key used to remove the session from hostPortSessions on close
  public String getHostPortKey(){
	  return hostPortKey;
  }

  public void setHostPortKey(String hostPort){
	  hostPortKey = hostPort;
  }
    
  /*~*******************************************************************************************
   * Variables
   *****************************************************************************************~*/
  private         String                          m_UserName;
  private         String                          m_AgentName;
  /**
   * Links and tags stay 0 until set, and sends made before then use 0.
   */
  private         Integer                         m_CorigLink = 0;
  private         Integer                         m_CdestLink = 0;
  private         Integer                         m_DorigLink = 0;
  private         Integer                         m_DdestLink = 0;
  private         Integer                         m_OrigTag   = 0;
  private         Integer                         m_DestTag   = 0;
  private         MessageQueueReader              m_QueueReader;
  private  static int                             QUEUE_MAX_SIZE = 50;
  private         SyncQueue                       m_Queue;
  private         boolean                         m_Debug = false;
  private         String                          m_SessionID;
  private         boolean                         m_IsClosed = false; 
  /**
   * Should be set before close so that the host/port entry is removed.
   */
  private         String                          hostPortKey;
  
  private Map<String, ISSession> m_ISSessions;
  
  private Map<String, ISSession> hostPortSessions;
  
} // class ISSession
