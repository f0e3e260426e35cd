/*
 * Announces this agent to access servers over UDP and answers their datagrams. The constructor
 * broadcasts a registration right away; the thread then binds the agent port, reports the outcome
 * on a queue and handles datagrams one at a time. Requests to register get a unicast registration
 * reply. Acknowledgements for this agent's instance and timestamp record the server and get a
 * status 1. The list of recorded servers is what sendAllUpdateStatus notifies.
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
	private ArrayList<AccessServer> m_ASList = new ArrayList<AccessServer>();
	private DatagramSocket m_datagramSocket;
	private String localHostName;
	private String m_DatabaseName;
	private String m_DBLogin;
	private int m_AgentTCPListenPort;
	private String m_OSName;
	private String m_TSVersion;
	private LinkedBlockingQueue<Boolean> replyQueue;

	public UDPListener(String DatabaseName, String DBLogin, long AgentTimeStamp,
			int AgentListenPort, int ASListenPort, int EnginePort,
			int AgentTCPListenPort, LinkedBlockingQueue<Boolean> replyQueue) {

		super("UDPListener");

		this.replyQueue = replyQueue;

		// The instance number comes from a Random seeded with the timestamp, so equal timestamps
		// give equal instance numbers.
		Random random = new Random(AgentTimeStamp);
		m_AgentInstance = random.nextInt();
		m_AgentTimeStamp = AgentTimeStamp;
		m_AgentListenPort = AgentListenPort;
		m_ASListenPort = ASListenPort;
		m_EnginePort = EnginePort;
		m_DatabaseName = DatabaseName;
		m_DBLogin = DBLogin;
		m_AgentTCPListenPort = AgentTCPListenPort;
		m_TSVersion =  "V11R3";
		m_OSName = "Java VM";

		int IPv = 4;
		try {
			InetAddress localHostAddr = InetAddress.getLocalHost();
			localHostName = localHostAddr.getHostName();
			Trace.traceAlways("localHostAddr["
					+ localHostAddr.getHostAddress() + "] len["
					+ localHostAddr.getAddress().length + "], Name["
					+ localHostAddr.getHostName() + "]");
			// An IPv6 address is 16 bytes and an IPv4 address 4, so a length above 4 selects IPv6.
			// If the lookup throws, IPv stays 4 and localHostName stays null.
			if (localHostAddr.getAddress().length > 4) {
				IPv = 6;
				Trace.traceAlways("detected IPv6");
			}
			Trace.traceAlways("IPv[" + IPv + "]");
		} catch (Exception e) {
			Trace.traceAlways(e);
		}

		byte agentType;

		if (TransformationServerProduct.isSourceSupported()) {
			agentType = 100; // source
		} else {
			agentType = 116; // target
		}

		RegisterToBroker aRegisterToBroker = new RegisterToBroker(
				1036,
				60,
				2,
				4101,
				32,
				0,
				0L,
				m_AgentInstance,
				m_AgentTimeStamp,
				UDPConstant.ENCRYPTED_ID,
				"JDBC Agent",
				localHostName, m_AgentTCPListenPort, agentType, m_OSName,
				"JDBC", m_TSVersion, DatabaseName, DBLogin,
				m_EnginePort, "");

		// broadcast the registration to all access servers
		if (IPv == 6) {
			aRegisterToBroker.send("FF02::1",
					m_ASListenPort);
		} else {
			aRegisterToBroker.send(
					"255.255.255.255",
					m_ASListenPort);
		}
	}

	@Override
	public void runThread() {
		try {
			// With a port of 0 the system picks a free port.
			m_datagramSocket = new DatagramSocket(m_AgentListenPort);
			Trace.traceAlways(new LocalizableString(
					ResourceKey.Agentmsgresources_udp_listener_started,
					new String[] { String.valueOf(m_AgentListenPort) }));

			// The starter waits on this queue: TRUE once the socket is bound, FALSE after any
			// failure, after which the thread ends.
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

		while (true) {
			// Each pass builds a message from the socket's next datagram and handles it; handler
			// exceptions are traced, so the loop keeps running.
			UDPinMessage inMessage = new UDPinMessage(m_datagramSocket);
			processUDPinMessage(inMessage);
		}

	}

	/*
	 * RequestToRegister 4001 UpdateNotification 4301
	 */
	public void processUDPinMessage(UDPinMessage inMessage) {
		int msgID = inMessage.getHeader().getMessageID();

		switch (msgID) {
		case 4001:
			try {
				sendRegisterToBroker(inMessage);
			} catch (Exception e) {
				Trace.traceAlways(e);
			}
			break;
		case 4301:
			// Only acknowledgements carrying this agent's own instance and timestamp, with
			// initiator type 16, are acted on.
			if (inMessage.getHeader().getAgentInstance() == m_AgentInstance
					&& inMessage.getHeader().getAgentTimeStamp() == m_AgentTimeStamp
					&& inMessage.getHeader().getInitiatorType() == 16) {
				try {
					updateASList(inMessage);
					// 1: TCP connection established
					sendUpdateStatus(
							1, inMessage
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

		RequestToRegister aRequestToRegister = new RequestToRegister(inMessage
				.getData());

		aRequestToRegister.recMsg(inMessage.getInputStream());

		int Port = aRequestToRegister.getPort();

		// Unlike the constructor's broadcast, which sends instance 0 and timestamp 0, this reply
		// echoes the requesting server's instance and timestamp and goes only to its address and
		// port.
		int ASInstance = aRequestToRegister.getHeader().getASInstance();

		long ASTimeStamp = aRequestToRegister.getHeader().getASTimeStamp();

		byte agentType;

		if (TransformationServerProduct.isSourceSupported()) {
			agentType = 100; // source
		} else {
			agentType = 116; // target
		}

		RegisterToBroker aRegisterToBroker = new RegisterToBroker(
				1036,
				60,
				2,
				4101,
				32,
				ASInstance,
				ASTimeStamp,
				m_AgentInstance,
				m_AgentTimeStamp,
				UDPConstant.ENCRYPTED_ID,
				"JDBC Agent",
				localHostName, m_AgentTCPListenPort, agentType, m_OSName,
				"JDBC",
				m_TSVersion,
				m_DatabaseName, m_DBLogin, m_EnginePort, "");
		aRegisterToBroker.send(inMessage.getSenderAddress(), Port);
	}

	public void updateASList(UDPinMessage inMessage) {
		// updates m_ASList based on UpdateNotification message
		Acknowledgement aAcknowledgement = new Acknowledgement(inMessage
				.getData());

		aAcknowledgement.recMsg(inMessage.getInputStream());

		int port = aAcknowledgement.getPort();
		int ASInstance = aAcknowledgement.getHeader().getASInstance();
		long ASTimeStamp = aAcknowledgement.getHeader().getASTimeStamp();

		String address = inMessage.getSenderAddress();

		// Removes any earlier entry of the acknowledging server, then appends a new entry, so each
		// server appears once and other servers are kept.
		int i = 0;
		// For example, with [A, B] and an acknowledgement from A: A is removed at index 0, B moves
		// to 0, i stays 0, B does not match, so i becomes 1 and the loop ends. A is then appended,
		// giving [B, A].
		while (i < m_ASList.size()) {
			if (m_ASList.get(i).has(ASInstance, ASTimeStamp))
				m_ASList.remove(i);
			else
				i++;
		}
		m_ASList.add(new AccessServer(ASInstance, ASTimeStamp, address, port));
	}

	public void sendUpdateStatus(int status, String address) {
		UpdateStatus aUpdateStatus = new UpdateStatus(
				1036,
				60,
				2,
				4103,
				32,
				m_AgentInstance,
				m_AgentTimeStamp,
				UDPConstant.ENCRYPTED_ID,
				localHostName, m_AgentTCPListenPort, status
		// 1: TCP connection established
		// 2: TCP connection lost
		);
		aUpdateStatus.send(address, m_ASListenPort);
	}

	public void sendAllUpdateStatus(int status) {
		// Each recorded server gets its own status message at the address and port stored from its
		// acknowledgement.
		for (AccessServer aAccessServer : m_ASList) {
			UpdateStatus aUpdateStatus = new UpdateStatus(
					1036,
					60,
					2,
					4103,
					32,
					m_AgentInstance,
					m_AgentTimeStamp,
					UDPConstant.ENCRYPTED_ID,
					localHostName, m_AgentTCPListenPort, status
					// 1: TCP connection established
					// 2: TCP connection lost
			);
			aUpdateStatus.send(aAccessServer.getAddress(),
					aAccessServer.getPort());
		}
	}

	@Override
	public void finalize() {
		try {
			// If the socket was never opened, the resulting exception is swallowed along with any
			// close error.
			m_datagramSocket.close();
		} catch (Exception e) {
		}
	}
}
