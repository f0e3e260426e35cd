/*
 * Keeps the agent executives created for accepted sockets, keyed by socket, and owns the UDP
 * listener that advertises the agent. Agents are created per socket, registered and unregistered
 * by socket, and can all be shut down together. Each shutdown also reports status 2 to the access
 * servers. startUdpListener must run before any status is sent, because the UDP listener only
 * exists after that call.
 */
package com.galtetix.ts.jdbcagent.main;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.TSUtils;

import java.net.Socket;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class TCPListener {
	private HashMap<java.net.Socket, AgentExecutive> m_ConnectionsInfo = new HashMap<java.net.Socket, AgentExecutive>();
	private long m_TimeStamp;
	private int m_AS_UDPListenport;
	private int m_Agent_UDPListenport;
	private String m_DatabaseName;
	private String m_DBLogin;
	private com.galtetix.ts.jdbcagent.main.UDPListener m_UDPListener;
	
	/**
	 * Disable UDP Broadcasting (-1 value passed in)
	 */
	private boolean disableUDPListener = false; 

	/**
	 * A port of -1 is stored as 0 and marks UDP as disabled; isUDPListenerDisabled reports this to
	 * callers.
	 */
	public TCPListener(int autodiscoveryPort, int accessServerPort) {
		m_TimeStamp = Clock.currentTimeMillis();
		m_Agent_UDPListenport = autodiscoveryPort;
		
		// UDP Broadcasting is disabled if Port value is -1
		if (m_Agent_UDPListenport == -1){
			m_Agent_UDPListenport = 0;
			disableUDPListener = true;
		}
		
		m_AS_UDPListenport = accessServerPort;
		// Database name and login stay empty; they are passed as they are to the UDP registration.
		m_DatabaseName = "";
		m_DBLogin = "";
	}

	public void newAgentExecutive(Socket p_Socket) {
		boolean isMultiDb = TSUtils.isMultipleDbSupportEnabled();
		boolean isNetezza = (TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC);
		// The multi-database executive is used only when multi-database support is on and the
		// product matches; otherwise a plain executive is created. Neither object is kept here
		// unless regAgent is later called with it.
		if (isMultiDb && isNetezza) {
			new AgentExecutiveMultiDb(p_Socket, this);
		} else {
			new AgentExecutive(p_Socket, this);
		}
	}

	public void regAgent(AgentExecutive p_AgentExecutive) {
		// Keyed by socket: registering a second executive for the same socket replaces the first.
		m_ConnectionsInfo.put(p_AgentExecutive.getSocket(), p_AgentExecutive);
	}

	public void shutdownAllAgents() {
		for (AgentExecutive agentExecutive : m_ConnectionsInfo
				.values()) {
			// Status 2 is broadcast once per agent shut down, so with three agents every known
			// access server gets three notices.
			agentExecutive.shutdown();
			// 2: TCP connection lost
			SendAllUDPUpdateStatus(2);
		}
	}
	
	public boolean isUDPListenerDisabled(){
		return disableUDPListener;
	}
	
	public void startUdpListener(LinkedBlockingQueue<Boolean> replyQueue) throws Exception {
		StartUDPListener(replyQueue);
	}

	public void unregAgent(AgentExecutive p_AgentExecutive) {
		m_ConnectionsInfo.remove(p_AgentExecutive.getSocket());
	}

	private void StartUDPListener(LinkedBlockingQueue<Boolean> replyQueue) {
		int enginePort = TsProperties.getEnginePort();
		// The engine port is passed twice, as the engine port and as the TCP port this agent
		// advertises.
		m_UDPListener = new UDPListener(m_DatabaseName, m_DBLogin, m_TimeStamp,
					m_Agent_UDPListenport, m_AS_UDPListenport, enginePort, enginePort, replyQueue);
		m_UDPListener.start();
	}

	public void SendAllUDPUpdateStatus(int status) {
		// Needs startUdpListener to have run first, since the listener is created there.
		m_UDPListener.sendAllUpdateStatus(status);
	}

}
