/*
 * Runs one background thread that reads the local JMS queue and dispatches each message by its
 * 10-byte header, and supplies static senders that build the same header for outgoing control
 * messages. handleMsg checks the preamble, then sends application data through validateSession and
 * handleAppMsg to the destination Channel, and everything else through handleCommsMsg, which
 * drives pacing, connect, connect-response and disconnect on channels found via CommsData. Channel
 * ids carry 24 bits, and every outgoing sender id has this reader's clock-derived session byte in
 * its top 8 bits, so messages from an earlier session fail the session check. startJMSReader sets
 * that shared session byte; senders called before any reader exists stamp session 0.
 */
package com.galtetix.common.comms.v50.CommsSystem;

import com.galtetix.common.comms.v50.CommsException;
import com.galtetix.common.comms.v50.CommsThread;

import javax.jms.BytesMessage;

/**
 * Class JMSReader. Handles incoming messages to the Comms data QM instance
 */
@SuppressWarnings("deprecation")
public class JMSReader extends CommsThread
{
    // Size of headers sent through the comms co-ordination queue
    //
    public static final int C2C_MSG_HEADER_SIZE         = 10;

    // indices to various fields within the header
    //
    public static final int C2C_MSG_PREAMBLE_INDEX      = 0;
    public static final int C2C_MSG_TYPE_INDEX          = 1;
    /**
     * Bytes 2 to 5 hold the sender id, which fillHeader always encodes with this reader's session
     * in its top 8 bits.
     */
    public static final int C2C_MSG_SENDER_ID_INDEX     = 2;   // 4 bytes
    /**
     * The session byte is the first of the four destination id bytes, so both names point at index
     * 6; fillHeader writes the whole destination id there.
     */
    public static final int C2C_MSG_DEST_SESSION_INDEX  = 6;
    public static final int C2C_MSG_DEST_ID_INDEX       = 6;   // 4 bytes

    // first byte of Q-to-Q message
    //
    public static final byte C2C_MSG_PREAMBLE              = (byte) 0x55;
    //
    // message types.
    //
    // note some existing fields in the header are used differently -
    // 
    // TYPE_APP_MSG (e.g. data message for a JCE channel)
    //       sendId - local (sending) JCE id
    //       destId - remote (receiving) JCE id
    //
    // other messages
    //       sendId - local (sending) JCE id
    //       destId - Port number for a connect request
    //
    public static final byte C2C_MSG_TYPE_UNDEFINED        = (byte) 0x00; 
    public static final byte C2C_MSG_TYPE_APP              = (byte) 0x01; 
    public static final byte C2C_MSG_TYPE_PACE_WARNING     = (byte) 0x02; 
    public static final byte C2C_MSG_TYPE_PACE_CRITICAL    = (byte) 0x03; 
    public static final byte C2C_MSG_TYPE_PACE_STOP        = (byte) 0x04; 
    public static final byte C2C_MSG_TYPE_PACE_RESUME      = (byte) 0x05; 
    public static final byte C2C_MSG_TYPE_PACE_REQUEST_STATUS     = (byte) 0x06; 
    public static final byte C2C_MSG_TYPE_CONNECT          = (byte) 0x0B; 
    public static final byte C2C_MSG_TYPE_CONNECT_RSP      = (byte) 0x0C; 
    public static final byte C2C_MSG_TYPE_DISCONNECT       = (byte) 0x0D; 
    public static final byte C2C_MSG_TYPE_HELO             = (byte) 0x0E; 

    
    /**
     * Queue tag handed to CommsData.deleteQueue when run leaves its read loop.
     */
    public static final Integer tag = new Integer(-2);
    /**
     * Volatile so that a false written by stopJMSReader on another thread ends run's loop at its
     * next check.
     */
    private volatile boolean needed = true;
    /**
     * The single reader created by startJMSReader; stopJMSReader acts on it and resetJMSReader
     * drops it.
     */
    private static JMSReader jmsReader;
    /**
     * Session byte shifted into the top 8 bits, ORed into every outgoing sender id by encodeChId;
     * stays 0 until a reader is constructed.
     */
    private static int jmsSessionId = 0;
    /**
     * Low 8 bits of the clock at construction; validateSession compares the destination session
     * byte of incoming messages against it.
     */
    private static byte jmsSessionIdByte = 0;
    private String name;
    /**
     * Only true, synchronous receive, is supported; false makes run fail during start-up.
     */
    private boolean m_ReadSync = true;

    /**
     * Reads one received message: the header first, then either the body of an application message
     * or the rest of a control message. Every failure path logs and drops the message rather than
     * throwing, including any exception from the reads. For example a 10-byte message of type APP
     * passes the header checks but leaves bytesLeft at 0 and is discarded as too short.
     */
    public static void handleMsg(JMSMessage jmsMsg)
    {
        try
        {
            int bytesRecv = jmsMsg.getBodyLength();
            int bytesLeft = bytesRecv;
           
            byte[] c2cHdrBuff = new byte[C2C_MSG_HEADER_SIZE];

            // read typical header
            //
            int bytesRead = jmsMsg.read(c2cHdrBuff, C2C_MSG_HEADER_SIZE);
            // Anything but a full 10-byte header ends handling here, so the header fields read
            // below all come from this message.
            if (bytesRead != C2C_MSG_HEADER_SIZE)
            {
                CommsData.traceAlways("Failed to fully read header from message of len[" + bytesRecv + "]: requested[" + C2C_MSG_HEADER_SIZE + "], got[" + bytesRead + "] bytes - message dropped");
                return;
            }
            
            // bytesLeft now counts the body bytes after the header; e.g. a 110-byte message leaves
            // 100.
            bytesLeft -= bytesRead;
          
            // check preamble
            //
            if (c2cHdrBuff[C2C_MSG_PREAMBLE_INDEX] != C2C_MSG_PREAMBLE)
            {
                CommsData.traceAlways("Header invalid on received message of len[" + bytesRecv + "] bytes - message dropped");
                return;
            }
            
            // if its an app message, handle it quickly
            //
            if (c2cHdrBuff[C2C_MSG_TYPE_INDEX] == C2C_MSG_TYPE_APP)
            {
                // Application data is only accepted for the current session; unlike connect
                // requests there is no exemption.
                if (!validateSession(c2cHdrBuff))
                {
                    CommsData.traceAlways("Wrong session ID on received message of len[" + bytesRecv + "] bytes - message dropped");
                    return;
                }
                
                if (bytesLeft > 0)
                {
                    byte[] bodyBuff = new byte[bytesLeft];
                    // handleAppMsg uses this count only in its log lines; the whole bodyBuff array
                    // is what gets posted.
                    bytesRead = jmsMsg.read(bodyBuff);
                    bytesLeft -= bytesRead;
                    handleAppMsg(c2cHdrBuff, bodyBuff, bytesRead);
                }
                else
                {
                    CommsData.traceAlways("Message of len[" + bytesRecv + "] is too short for type[" + C2C_MSG_TYPE_APP + "] - message discarded");
                }
                return;
            }
            
            // must be a comms message - it should be for us          
            handleCommsMsg(c2cHdrBuff, jmsMsg, bytesLeft);            
        }
        catch (Exception e)
        {
            // The body length is read again because bytesRecv is declared inside the try block and
            // is out of scope here.
            CommsData.traceAlways("Exception handling msg len[" + jmsMsg.getBodyLength() + "]");
        }
    }
        
    /**
     * Acts on a control message whose header has already passed the preamble check; bytesLeft is
     * only logged, since none of these types reads a body. Sender ids are kept raw, with the
     * peer's session in their top byte, while destination ids are decoded to the 24-bit local id
     * that CommsData.getChannel expects. Where the destination channel is not found, a case does
     * nothing beyond its log line.
     */
    private static void handleCommsMsg(byte[] c2cHdrBuff, JMSMessage jmsMsg, int bytesLeft) throws CommsException
    {
        byte type = c2cHdrBuff[C2C_MSG_TYPE_INDEX];
        
        CommsData.traceAlways("recv comms msg type[" + type + "] len[" + bytesLeft + "]");

        // for a connect-request, we have a new connection - we don't have a channel on this side yet - so its ok if the session id doesn't match
        // for other msgs, the session ID must match
        
        if (type != C2C_MSG_TYPE_CONNECT && !validateSession(c2cHdrBuff))
        {
            CommsData.traceAlways("Wrong session ID on comms message of len[" + bytesLeft + "] bytes - message dropped");
            return;
        }

        // get the remote JCE id (note - we may not have a local channel yet) 
        
        int senderChId = getSenderChId(c2cHdrBuff);

        // get the destination id. This needs to handle two different cases : Int channels and Ports
        
        int destChId = decodeChId(getDestChId(c2cHdrBuff));
        
        Channel ch=null;
        
        switch (type)
        {
            case C2C_MSG_TYPE_PACE_WARNING:
            case C2C_MSG_TYPE_PACE_CRITICAL:
            case C2C_MSG_TYPE_PACE_STOP:
            case C2C_MSG_TYPE_PACE_RESUME:
                CommsData.traceAlways("Local channel[" + JMSReader.chIdStr(destChId) + "] received pacing msg from peer[" + JMSReader.chIdStr(senderChId) + "], type[" + type + "]");

                // The peer's pacing type becomes the local channel state through
                // msgPaceToChannelPace, e.g. PACE_CRITICAL becomes 2.
                ch = CommsData.getChannel(destChId);
                if (ch != null)
                {
                    ch.pace(msgPaceToChannelPace(type));
                }
                
                break;

            case C2C_MSG_TYPE_PACE_REQUEST_STATUS:
                // What we send with status is the local pacing state of the channel.
                //
                CommsData.traceAlways("Local channel[" + JMSReader.chIdStr(destChId) + "] received pacing status request from peer[" + JMSReader.chIdStr(senderChId) + "]");
                
                ch = CommsData.getChannel(destChId);
                if (ch != null)
                {
                    // destChId goes out as the local id and is re-encoded with our session by
                    // fillHeader, while the raw senderChId goes in the destination field so the
                    // peer's own session byte lands where its validateSession looks.
                    JMSReader.paceUpdateStatus(destChId, senderChId, ch.getJMSQueue(), channelPaceToMsgPace(ch.getLocalPacingStatus()));
                }
                break;
                
            case C2C_MSG_TYPE_CONNECT:
                
                // if recv connect request, create new channel to respond with 
                int rmtPort = getDestChId(c2cHdrBuff);
                // rmtPort was read raw, without decodeChId, because the requester put its port
                // rather than a channel id in the destination field; a fresh CommsData tag names
                // the channel the listener creates.
                Integer newTag = CommsData.getNextTag();
                                                
                CommsData.traceAlways("Connect request from channel[" + JMSReader.chIdStr(senderChId) + "] port[" + rmtPort + "] - creating local Channel tag[" + Log.hex(newTag.intValue(),5) + "]");
                
                // The listener returned by CommsData.getAnyListener builds the new channel from
                // the new tag, the peer's raw sender id and its port.
                CommsData.getAnyListener().handleNewConnection(newTag, (Channel)null, newTag, senderChId, rmtPort, (short) 1);
                break;
            
            case C2C_MSG_TYPE_CONNECT_RSP:
                
                // find channel sitting looking for peer
	            CommsData.traceAlways("Connect-reponse for channel[" + JMSReader.chIdStr(destChId) + "] remote[" + JMSReader.chIdStr(senderChId) + "]");
    	        
                ch = CommsData.getChannel(destChId);
                if (ch != null)
                {
                    // set up peer info, then set the fact that connection has been set up
                    ch.setPeerChannelId(senderChId);
                    // The peer id is set before the channel is marked connected, so it is already
                    // in place once the connected state is visible.
                    ch.setConnected();
                }
                break;
                
            case C2C_MSG_TYPE_DISCONNECT:
                
                // stop the local channel
                
	            CommsData.traceAlways("Closing channel[" + JMSReader.chIdStr(destChId) + "] remote[" + JMSReader.chIdStr(senderChId) + "]");
	            
                ch = CommsData.getChannel(destChId);
                if (ch != null)
                {
                    ch.stopChannel();
                }
                break;
                        
            default:
                // UNDEFINED and any byte not matched above land here; APP never does, since
                // handleMsg returns before calling this method.
                CommsData.traceAlways("received unknown message type[" + type + "] - not handled");
        }
    }
    
    // channel pacing states: 0 running, 1 warning, 2 critical, 3 stopped
    private static int msgPaceToChannelPace(byte bStatus)
    {
        // Any byte that is not one of the four pacing types, including REQUEST_STATUS, maps to 0,
        // the running state.
        int iStatus = 0;
        switch (bStatus)
        {
            case C2C_MSG_TYPE_PACE_WARNING:
                iStatus = 1;
                break;
            case C2C_MSG_TYPE_PACE_CRITICAL:
                iStatus = 2;
                break;
            case C2C_MSG_TYPE_PACE_STOP:
                iStatus = 3;
                break;
            case C2C_MSG_TYPE_PACE_RESUME:
                iStatus = 0;
                break;
        }
        return iStatus;        
    }
    
    private static byte channelPaceToMsgPace(int iStatus)
    {
        // Inverse of msgPaceToChannelPace for states 0 to 3; any other state falls back to RESUME,
        // so e.g. 7 is reported to the peer as running.
        byte bStatus = C2C_MSG_TYPE_PACE_RESUME;
        switch (iStatus)
        {
            case 0:
                bStatus = C2C_MSG_TYPE_PACE_RESUME;
                break;
            case 1:
                bStatus = C2C_MSG_TYPE_PACE_WARNING;
                break;
            case 2:
                bStatus = C2C_MSG_TYPE_PACE_CRITICAL;
                break;
            case 3:
                bStatus = C2C_MSG_TYPE_PACE_STOP;
                break;
        }
        return bStatus;        
    }
    
    /**
     * Delivers an application body to the local channel named by the decoded destination id; the
     * raw id, with its session byte, is kept for chIdStr in the logs. A missing channel, a
     * rejected post or a failing post drops the message after logging, and nothing is reported
     * back to the caller.
     */
    private static void handleAppMsg(byte[] c2cHdrBuff, byte[] msg, int len)
    {
        // find local channel
        int chId = getDestChId(c2cHdrBuff);
                
        // find channel looking for peer msg
        Channel ch = CommsData.getChannel(decodeChId(chId));
        if (ch == null)
        {
            CommsData.traceAlways(  "JMSReader Channel shutdown, discarding message for channel" + "[" + chIdStr(chId) + "], len" + "[" + len + "]");
    	    return;
        }
        
        try
        {
        	// A false return from postMessageFromPeer means the channel did not take the message,
        	// which is then only logged.
        	if (!ch.postMessageFromPeer(msg, (long)(0))) 
        	{
        		CommsData.traceAlways("JMSReader Failed to post message from JMS - discarded: channel" + "[" + chIdStr(chId) + "], len" + "[" + len + "]");
        	}
        }
        catch (Exception e)
        {
            CommsData.traceAlways("JMSReader Exception adding message to queue - discarded: channel" + "[" + chIdStr(chId) + "], len" + "[" + len + "], exception[" + e + "]");
        }
    }

    /**
     * Parses hdrBuff as a full MsgHeader from offset 0 and wraps the body in a Msg, then looks the
     * channel up by chTag exactly as given, with no session decoding. A header that fails to parse
     * ends the call before any channel lookup; the header's destination tag appears only in the
     * log lines.
     */
    private void handleAppMsg(byte[] hdrBuff, byte[] bodyBuff, int bodySize, int chTag)
    {
        Msg msg = null;
        MsgHeader hdr = null;

        try
        {
        	hdr = MsgHeader.read(hdrBuff, 0);     		
        	msg = new Msg(bodySize, bodyBuff, hdr);               	        	 
        }
        catch (Exception e)
        {
            CommsData.traceAlways(this.toString(), e);
            return;
        }

        int appQTag = hdr.getDestTag();

        // find channel looking for peer msg
        Channel ch = CommsData.getChannel(chTag);
        if (ch == null)
        {
            CommsData.traceAlways(  this.toString() + "Channel shutdown, discarding message for channel" + "[" + Log.hex(chTag,5) + "], len" + "[" + msg.getSize() + "] for appQ[" + Log.hex(appQTag,5) + "]");
    	    return;
        }

        try
        {
        	if (!ch.postMessageFromPeer(msg, (long)(0))) 
        	{
        		CommsData.traceAlways(this.toString() + "Failed to post message from JMS - discarded: channel" + "[" + Log.hex(chTag,5) + "], len" + "[" + msg.getSize() + "] for appQ[" + Log.hex(appQTag,5) + "]");
        	}
        }
        catch (Exception e)
        {
            CommsData.traceAlways(this.toString() + "Exception adding message to queue - discarded: channel" + "[" + Log.hex(chTag,5) + "], len" + "[" + msg.getSize() + "] for appQ[" + Log.hex(appQTag,5) + "]");
        }
    }

    /**
     * Drains stale messages, then loops on timed synchronous receives until needed is cleared. An
     * initialisation failure, asynchronous mode included, clears needed and returns without
     * deleting the tag queue; exceptions inside the loop are logged and the loop carries on.
     */
    @Override
    public void run()
    {
        JMSMessage jmsMessage = null;
        
        {
            try 
            {
                // at startup, ensure that the queue is drained
                
                Object inboundJMSQ = JMSUtil.getLocalJMSQueue();
                
                CommsData.traceAlways(this.toString() + "draining stale messages from the local queue");
                long t = System.currentTimeMillis();
                // The queue is emptied before the first receive so messages from an earlier run
                // never reach handleMsg; n is the count discarded.
                int n = JMSUtil.drainQueue(inboundJMSQ);
                t = System.currentTimeMillis() - t;
                CommsData.traceAlways(this.toString() + "startup discarded " + n + " messages from the local queue in " + t + " millis");
               
                // One JMSMessage is reused for every receive; handleMsg reads from whatever the
                // last receive loaded into it.
                jmsMessage = new JMSMessage(inboundJMSQ);
                
                if (this.m_ReadSync)
                {  
                	// set up to read queue sync-ly
                    CommsData.traceAlways(this.toString() + " reading JMS queue synchronously.");
                }
                else
                {
                    CommsData.traceAlways(this.toString() + " reading JMS queue asynchronously - registering a listener.");
                	throw new CommsException("Asynchronous queue access not supported");
                }
            }
            catch (CommsException e) 
            {
                CommsData.traceAlways(this.toString() + "failed to initialize the local queue", e);
                needed = false;
                return;
            }
            
            // read messages from the queue until stopped
            //
            while (needed)
            {
                try
                {
                    if (this.m_ReadSync)
                    {
                        int msgLen = 0;
                        // Each call waits at most CommsData.messageReadTimeout, so a cleared
                        // needed flag is seen within one timeout even without an interrupt.
                        msgLen = jmsMessage.receive(CommsData.messageReadTimeout);   
                        // Anything shorter than a header is skipped silently here, before
                        // handleMsg could log it as a short header.
                        if (msgLen < C2C_MSG_HEADER_SIZE)
                        {
                            continue;
                        }
    
                        handleMsg(jmsMessage);
                    }
                    else
                    {
                    	needed = false;
                    	throw new CommsException("Asynchronous queue access not supported");
                     }
                }
                catch (Exception e)
                {
                    CommsData.traceAlways(this.toString(), e);
                }
            }
        	// Reached only when needed goes false after a successful start.
        	CommsData.deleteQueue(tag);
            CommsData.traceAlways(this.toString() + "stopped");
        }
    }

    /**
     * Private; instances come only from startJMSReader. Each construction replaces the static
     * session, e.g. a clock whose low byte is 0x2A gives jmsSessionIdByte 0x2A and jmsSessionId
     * 0x2A000000. A low byte of 0x80 or above is a negative byte, but the shift by 24 pushes the
     * sign-extension bits out, so the top byte still matches.
     */
    private JMSReader(String name, boolean readSync)
    {
        super(name);
        this.name = name;
        m_ReadSync = readSync;
        jmsSessionIdByte = (byte)(System.currentTimeMillis()&0xFF);
        JMSReader.jmsSessionId = jmsSessionIdByte << 24;
    }

    /**
     * Replaces any existing reference without stopping it, so an earlier reader keeps running
     * unless it was stopped first.
     */
    public static void startJMSReader(boolean readSync)
    {
        jmsReader = new JMSReader("JMSReader", readSync);
        jmsReader.start();
    }

     public String toString() {
        return name + ": ";
    }

    /**
     * Clears needed and interrupts the thread, then waits up to 5000 ms for run to finish; if that
     * wait times out the method returns with the thread possibly still running.
     */
    public static void stopJMSReader()
    {
        if (jmsReader != null)
        {
            jmsReader.setNeeded (false);
            CommsData.traceAlways(jmsReader.toString() + "exiting");
            // interrupt the thread so that it drops out of a blocking message read
            jmsReader.interrupt();
            try
            {
                int timeout = 5000;
                jmsReader.join(timeout);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike stopJMSReader, also drops the static reference, so a later stop call finds nothing to
     * act on.
     */
    public static void resetJMSReader()
    {
        stopJMSReader();
        jmsReader = null;
    }

    public void setNeeded(boolean needed)
    {
        this.needed = needed;
    }
    
    // Asks the remote channel for its pacing status
    public static void paceRequestStatus(int localChTag, int remoteChTag, Object jmsQ)
    {
        CommsData.traceAlways("JMSReader: sending paceRequestStatus from local[" + JMSReader.chIdStr(localChTag) + "] to remote[" + JMSReader.chIdStr(remoteChTag) + "]");

        try
        {
            // Sends a header-only 10-byte message; the receiving handleCommsMsg answers with
            // paceUpdateStatus carrying its channel's local state.
            BytesMessage jmsMsg = JMSUtil.createMessage(jmsQ);
  
            byte[] c2cHdrBuff = new byte[C2C_MSG_HEADER_SIZE];
            fillHeader(c2cHdrBuff, localChTag, remoteChTag, C2C_MSG_TYPE_PACE_REQUEST_STATUS);
            jmsMsg.writeBytes(c2cHdrBuff);
            
            JMSUtil.send(jmsQ, jmsMsg);
            
        }
        catch (Exception e)
        {
            CommsData.traceAlways("JMSReader: sending request to remote queue failed", e);
        }
    }

    // Sends the local pacing status to the remote channel
    public static void paceUpdateStatus(int localChTag, int remoteChTag, Object jmsQ, int iStatus)
    {
    	// Converts a channel state such as 2 to PACE_CRITICAL before delegating to the byte
    	// overload.
    	paceUpdateStatus (localChTag, remoteChTag, jmsQ, JMSReader.channelPaceToMsgPace(iStatus));
    }
    
    public static void paceUpdateStatus(int localChTag, int remoteChTag, Object jmsQ, byte bStatus)
    {
        // The status in this log line is converted back to the 0 to 3 channel state.
        CommsData.traceAlways("JMSReader: sending paceUpdateStatus from local[" + JMSReader.chIdStr(localChTag) + "] to remote[" + JMSReader.chIdStr(remoteChTag) + "] status[" + JMSReader.msgPaceToChannelPace(bStatus) +"]");

        try
        {
            BytesMessage jmsMsg = JMSUtil.createMessage(jmsQ);
  
            byte[] c2cHdrBuff = new byte[C2C_MSG_HEADER_SIZE];
            // The pacing byte itself is the message type; no body follows the header.
            fillHeader(c2cHdrBuff, localChTag, remoteChTag, bStatus);
            jmsMsg.writeBytes(c2cHdrBuff);
            
            JMSUtil.send(jmsQ, jmsMsg);
            
        }
        catch (Exception e)
        {
            CommsData.traceAlways("JMSReader: sending response to remote queue failed", e);
        }
    }

    /**
     * The destination field carries localPort rather than a peer id, since no peer channel exists
     * yet. Failures are logged and rethrown as CommsException, unlike the other senders, which
     * only log or ignore them.
     */
    public static void sendConnectRequest(int localChTag, int localPort, Object jmsQ) throws CommsException
    {
        CommsData.traceAlways("JMSReader: sending ConnectRequest from local[" + JMSReader.chIdStr(localChTag) + "] port[" + localPort + "]");
        try
        {
            BytesMessage jmsMsg = JMSUtil.createMessage(jmsQ);
  
            byte[] c2cHdrBuff = new byte[C2C_MSG_HEADER_SIZE];
            fillHeader(c2cHdrBuff, localChTag, localPort, C2C_MSG_TYPE_CONNECT);
            jmsMsg.writeBytes(c2cHdrBuff);
            JMSUtil.send(jmsQ, jmsMsg);
        }
        catch (CommsException e)
        {
            CommsData.traceAlways("JMSReader: send connect request to remote queue failed", e);
            throw e;
        }
        catch (Exception e)
        {
            CommsData.traceAlways("JMSReader: send connect request to remote queue failed", e);
            throw new CommsException(e); 
        }

    }

    /**
     * Answers a connect request; the receiving handleCommsMsg stores localChTag, encoded with our
     * session, as its peer id and marks its channel connected.
     */
    public static void sendConnectResponse(int localChTag, int remoteChTag, Object jmsQ)
    {
        CommsData.traceAlways("JMSReader: sending ConnectResponse from local[" + JMSReader.chIdStr(localChTag) + "] to remote[" + JMSReader.chIdStr(remoteChTag) + "]");

        try
        {
            BytesMessage jmsMsg = JMSUtil.createMessage(jmsQ);
  
            byte[] c2cHdrBuff = new byte[C2C_MSG_HEADER_SIZE];
            fillHeader(c2cHdrBuff, localChTag, remoteChTag, C2C_MSG_TYPE_CONNECT_RSP);
            jmsMsg.writeBytes(c2cHdrBuff);
            JMSUtil.send(jmsQ, jmsMsg);
        }
        catch (Exception e)
        {
            CommsData.traceAlways("JMSReader: send connect response to remote queue failed", e);
        }
    }

    /**
     * The receiving side stops its channel named by remoteChTag; send failures here are swallowed
     * without logging.
     */
    public static void sendDisconnectMsg(int localChTag, int remoteChTag, Object jmsQ)
    {
        CommsData.traceAlways("JMSReader: sending Disconnect from local[" + JMSReader.chIdStr(localChTag) + "] to remote[" + JMSReader.chIdStr(remoteChTag) + "]");
        try
        {
            BytesMessage jmsMsg = JMSUtil.createMessage(jmsQ);
            
            byte[] c2cHdrBuff = new byte[C2C_MSG_HEADER_SIZE];
            fillHeader(c2cHdrBuff, localChTag, remoteChTag, C2C_MSG_TYPE_DISCONNECT);
            jmsMsg.writeBytes(c2cHdrBuff);
            JMSUtil.send(jmsQ, jmsMsg);
        }
        catch (Exception e)
        {
            // a failed disconnect send is ignored
        }
        
    }

    /**
     * Writes preamble, type, encoded sender id and destination id into the first 10 bytes of
     * c2cHdrBuff and returns 10. remoteChTag is written exactly as given, so callers pass the
     * peer's raw id, whose top byte is the peer's session. Exceptions from the writers are
     * swallowed, so the returned size does not prove the buffer was filled.
     */
    public static int fillHeader(byte[] c2cHdrBuff, int localChTag, int remoteChTag, byte msgType)
    {
        try
        {
            MsgHeader.writeByteIntoBuffer(c2cHdrBuff, C2C_MSG_PREAMBLE_INDEX, C2C_MSG_PREAMBLE);
            MsgHeader.writeByteIntoBuffer(c2cHdrBuff, C2C_MSG_TYPE_INDEX, msgType);
            MsgHeader.writeIntIntoBuffer(c2cHdrBuff, C2C_MSG_SENDER_ID_INDEX, encodeChId(localChTag));
            MsgHeader.writeIntIntoBuffer(c2cHdrBuff, C2C_MSG_DEST_SESSION_INDEX, remoteChTag);
        }
        catch (Exception e)
        {
        }
        
        return C2C_MSG_HEADER_SIZE;
    }
    
    // The destination session byte must match this reader's session ID
    private static boolean validateSession(byte[] c2cHdrBuff)
    {
        // A single byte compare of index 6 against jmsSessionIdByte; both are signed bytes, so no
        // masking is needed.
        if (c2cHdrBuff[C2C_MSG_DEST_SESSION_INDEX] != jmsSessionIdByte)
        {
            return false;
        }
        return true;
    }
    
    // These add a 'session ID' to the channel ID, so that it doesn't get confused by stuff left in queue.
    // We only deal with 24-bit channel IDs. The top 8-bits are the session ID for this client.
    
    private static int encodeChId(int chId)
    {
        // E.g. with session 0x2A000000, channel 0x1234 becomes 0x2A001234; any bits of chId above
        // the low 24 are discarded first.
        return (chId & 0x00FFFFFF) | jmsSessionId;
    }

    private static int decodeChId(int chId)
    {
        return (chId & 0x00FFFFFF);
    }

    private static int decodeSessionId(int chId)
    {
        // The unsigned shift gives 0 to 255, e.g. 0xAA001234 yields 170 rather than a negative
        // number.
        return (chId >>> 24);
    }

    private static int getDestChId(byte[] c2cHdrBuff)
    {
        // Combines the four bytes at indices 6 to 9 through MsgHeader.bytesToInt; for connect
        // requests this is a port, otherwise an encoded channel id.
        return MsgHeader.bytesToInt(c2cHdrBuff[C2C_MSG_DEST_ID_INDEX], c2cHdrBuff[C2C_MSG_DEST_ID_INDEX+1], c2cHdrBuff[C2C_MSG_DEST_ID_INDEX+2], c2cHdrBuff[C2C_MSG_DEST_ID_INDEX+3]);
    }

    private static int getSenderChId(byte[] c2cHdrBuff)
    {
        return MsgHeader.bytesToInt(c2cHdrBuff[C2C_MSG_SENDER_ID_INDEX], c2cHdrBuff[C2C_MSG_SENDER_ID_INDEX+1], c2cHdrBuff[C2C_MSG_SENDER_ID_INDEX+2], c2cHdrBuff[C2C_MSG_SENDER_ID_INDEX+3]);
    }
    
    public static String chIdStr(int chId)
    {
        // Formats as session:channel in decimal, e.g. 0x2A001234 prints as 42:4660.
        return "" +  decodeSessionId(chId) + ":" + decodeChId(chId);
    }
}
