/*
 * Announces the JDBC agent over UDP and answers the servers that respond. The constructor
 * broadcasts a registration to the server listen port at once; runThread then binds a datagram
 * socket on the agent port, reports the result of the bind through the reply queue, and loops
 * forever passing each incoming message to processUDPinMessage. A registration request gets a
 * registration reply sent to the requester. An acknowledgement addressed to this agent instance
 * updates the list of known servers and is answered with a status update. sendAllUpdateStatus
 * later uses that list to reach every known server.
 */
package com.galtetix.ts.jdbcagent.main;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.udp.AccessServer;
import com.galtetix.ts.jdbcagent.udp.Acknowledgement;
import com.galtetix.ts.jdbcagent.udp.RegisterToBroker;
import com.galtetix.ts.jdbcagent.udp.RequestToRegister;
import com.galtetix.ts.jdbcagent.udp.UDPConstant;
import com.galtetix.ts.jdbcagent.udp.UDPinMessage;
import com.galtetix.ts.jdbcagent.udp.UpdateStatus;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

public class UDPListener extends TsThread {
	private int m_AgentListenPort;
	private int m_ASListenPort;
	private int m_EnginePort;
	private int m_AgentInstance;

	private long m_AgentTimeStamp;
	/**
	 * Known servers, each kept with the instance, timestamp, address and port taken from its last
	 * acknowledgement.
	 */
	private ArrayList<AccessServer> m_ASList = new ArrayList<AccessServer>();
	private DatagramSocket m_datagramSocket;
	private String localHostName;

	private String m_DatabaseName;
	private String m_DBLogin;

	private int m_AgentTCPListenPort;
	private String m_OSName;
	private String m_TSVersion;

	/**
	 * Receives exactly one value from runThread: TRUE once the socket is bound, FALSE if binding
	 * failed, so a waiting thread learns whether the listener is up.
	 */
	private LinkedBlockingQueue<Boolean> replyQueue;

	public UDPListener(String DatabaseName, String DBLogin, long AgentTimeStamp,
			int AgentListenPort, int ASListenPort, int EnginePort, int AgentTCPListenPort, LinkedBlockingQueue<Boolean> replyQueue) {
		super("UDPListener");
		
		this.replyQueue = replyQueue;

		// Seeding with the timestamp makes the instance id follow from it: the same timestamp
		// always gives the same id.
		Random random = new Random(AgentTimeStamp);
		m_AgentInstance = random.nextInt();
		m_AgentTimeStamp = AgentTimeStamp;

		m_AgentListenPort = AgentListenPort;
		m_ASListenPort = ASListenPort;

		m_EnginePort = EnginePort;
        m_DatabaseName = DatabaseName;
        m_DBLogin = DBLogin;

		m_AgentTCPListenPort = AgentTCPListenPort;

		m_TSVersion = "V11R4";
		m_OSName = "Java VM";

		int IPv = 4;
		// If the local host lookup fails, localHostName stays null and IPv stays 4, so the
		// registration still goes out by IPv4 broadcast.
		try {
	         InetAddress localHostAddr = InetAddress.getLocalHost();
	         localHostName = localHostAddr.getHostName();
	         Trace.traceAlways("localHostAddr["+
				                localHostAddr.getHostAddress()+
				                         "] len["+localHostAddr.getAddress().length+
				                         "], Name["+ localHostAddr.getHostName() +"]" );
	         // An IPv4 address is 4 bytes and an IPv6 address is 16, so a length above 4 means
	         // IPv6.
	         if (localHostAddr.getAddress().length > 4)	
	        	 {
	        	 	IPv = 6;
	        	 	Trace.traceAlways( "detected IPv6");
	        	 } 
	         Trace.traceAlways("IPv["+IPv+"]");
		}
		catch (Exception e) {
			Trace.traceAlways(e);
		}

		byte agentType;
		if(TransformationServerProduct.isSourceSupported())
		{
			agentType = 100;
		}
		else
		{
			agentType = 116;
		}
		// Unlike the reply in sendRegisterToBroker, this registration is not answering a server,
		// so the server instance and timestamp are sent as 0 and 0L.
		RegisterToBroker aRegisterToBroker = new RegisterToBroker(
				1036, 60,
				2, 4101,
				32, 0, 0L, m_AgentInstance, m_AgentTimeStamp,
				UDPConstant.ENCRYPTED_ID, "JDBC Agent", localHostName,
				m_AgentTCPListenPort, agentType, m_OSName, "JDBC",
				m_TSVersion, DatabaseName, DBLogin, m_EnginePort, "");
		if (IPv == 6) {
			aRegisterToBroker.send("FF02::1", m_ASListenPort);
		} else  { //IPv4
			aRegisterToBroker.send("255.255.255.255", m_ASListenPort);
		}
		
	}

	public void runThread() {		
		try {
			m_datagramSocket = new DatagramSocket(m_AgentListenPort);
			Trace.traceAlways(new LocalizableString(ResourceKey.Agentmsgresources_udp_listener_started, new String[] {String.valueOf(m_AgentListenPort)}));
			// Signals success only after the bind; a port already in use fails before this line
			// and sends FALSE below.
			replyQueue.put(Boolean.TRUE);
		} catch (Throwable se) {
			Trace.traceAlways(se);
				
				try {
					replyQueue.put(Boolean.FALSE);
				} catch (InterruptedException e) {
					Trace.traceAlways("Unexpected error: UDP Listener thread was interrupted and has terminated.");
				}
				
			return;
		}		
		
		// There is no exit condition; the loop ends only if an exception escapes.
		while (true) {
			UDPinMessage inMessage = new UDPinMessage(m_datagramSocket);
			processUDPinMessage(inMessage);
		}
	}

	public void processUDPinMessage(UDPinMessage inMessage) {
		int msgID = inMessage.getHeader().getMessageID();
		switch (msgID) {
		case 4001: {
			try {
				sendRegisterToBroker(inMessage);
			} catch (Exception e) {
				Trace.traceAlways( e);
			}

			break;
		}
		case 4301:
			// The acknowledgement is acted on only if it carries this agent's instance and
			// timestamp and initiator type 16; any other is ignored without a trace.
			if (inMessage.getHeader().getAgentInstance() == m_AgentInstance
					&& inMessage.getHeader().getAgentTimeStamp() == m_AgentTimeStamp
					&& inMessage.getHeader().getInitiatorType() == 16) {

				try {
					updateASList(inMessage);
					// The status goes to the sender's address at the fixed server listen port, not
					// at the port carried in the acknowledgement.
					sendUpdateStatus(1, inMessage
							.getSenderAddress());
				} catch (Exception e) {
					Trace.traceAlways(e);
				}
			}
			break;
		default:
			Trace.traceAlways("UNKNOWN MESSAGE ID");
			break;
		}
	}

	public void sendRegisterToBroker(UDPinMessage inMessage) {
		RequestToRegister aRequestToRegister = new RequestToRegister(
				inMessage.getData());
		aRequestToRegister.recMsg(inMessage.getInputStream());

		int Port = aRequestToRegister.getPort();
		int ASInstance = aRequestToRegister.getHeader().getASInstance();
		long ASTimeStamp = aRequestToRegister.getHeader().getASTimeStamp();
		
		byte agentType;
		if(TransformationServerProduct.isSourceSupported())
		{
			agentType = 100;
		}
		else
		{
			agentType = 116;
		}

		RegisterToBroker aRegisterToBroker = new RegisterToBroker(
				1036, 60,
				2, 4101,
				32, ASInstance, ASTimeStamp, m_AgentInstance,
				m_AgentTimeStamp, UDPConstant.ENCRYPTED_ID, "JDBC Agent",
				localHostName, m_AgentTCPListenPort, agentType,
				m_OSName, "JDBC", m_TSVersion, m_DatabaseName, m_DBLogin,
				m_EnginePort, "");
		// Replies to the requester at the port named in its request and echoes the server's
		// instance and timestamp, so the server can match the reply.
		aRegisterToBroker.send(inMessage.getSenderAddress(), Port);
	}

	public void updateASList(UDPinMessage inMessage) {
		Acknowledgement aAcknowledgement = new Acknowledgement(inMessage
				.getData());
		aAcknowledgement.recMsg(inMessage.getInputStream());

		int port = aAcknowledgement.getPort();
		int ASInstance = aAcknowledgement.getHeader().getASInstance();
		long ASTimeStamp = aAcknowledgement.getHeader().getASTimeStamp();

		String address = inMessage.getSenderAddress();

		// Syncronize the ASList
		for (int i = 0; i < m_ASList.size();) {
			if (m_ASList.get(i).has(ASInstance, ASTimeStamp)) {
				m_ASList.remove(i);
			} else {
				i++;
			}
		}
		m_ASList.add(new AccessServer(ASInstance, ASTimeStamp, address, port));
	}

	public void sendUpdateStatus(int status, String address) {

		UpdateStatus aUpdateStatus = new UpdateStatus(
				1036, 60,
				2, 4103,
				32, m_AgentInstance, m_AgentTimeStamp,
				UDPConstant.ENCRYPTED_ID, localHostName, m_AgentTCPListenPort,
				status);
		aUpdateStatus.send(address, m_ASListenPort);
	}

	public void sendAllUpdateStatus(int status) {
		// Unlike sendUpdateStatus, each server is reached at the address and port stored from its
		// last acknowledgement.
		for (AccessServer aAccessServer : m_ASList) {
			UpdateStatus aUpdateStatus = new UpdateStatus(
					1036, 60,
					2, 4103,
					32, m_AgentInstance, m_AgentTimeStamp,
					UDPConstant.ENCRYPTED_ID, localHostName,
					m_AgentTCPListenPort, status);
			aUpdateStatus.send(aAccessServer.getAddress(), aAccessServer
					.getPort());
		}
	}

	protected void finalize() {
		try {
			m_datagramSocket.close();
		} catch (Exception e) {
		}
	}

}
