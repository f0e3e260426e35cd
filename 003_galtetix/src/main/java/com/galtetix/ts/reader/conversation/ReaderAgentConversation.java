/*
 * Client connection to one remote reader agent. init opens a TCP socket to the reader's host and
 * port and wraps it in an AgentClientSession, and the send and read methods delegate to that
 * session. Identity rests on the RemoteReaderId alone.
 */
package com.galtetix.ts.reader.conversation;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.reader.messages.dataobjects.RemoteReaderId;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.net.UnknownHostException;

public class ReaderAgentConversation {

	private RemoteReaderId remoteReaderId;
	private AgentClientSession session;
	/**
	 * Stays true until init succeeds, so a failed socket connect leaves the conversation marked
	 * closed.
	 */
	private boolean isClosed = true;
	
	public ReaderAgentConversation(RemoteReaderId remoteReaderId){
		this.remoteReaderId = remoteReaderId;
	}
	
	/**
	 * Must run before any send or read, since session is null until this point.
	 */
	public void init() throws UnknownHostException, IOException{
		assert remoteReaderId != null;
		Socket socket = new Socket(remoteReaderId.getHost(),remoteReaderId.getPort());
		// Disables Nagle's algorithm so that small requests go out without batching delay.
		socket.setTcpNoDelay(true);
		session = new AgentClientSession(socket);
		isClosed = false;
	}
	
	public boolean isClosed(){
		return isClosed;
	}
	
	public void sendRequest(EaMessage request) throws AgentException {
		session.sendRequest(request);
	}
	public void sendCustomRequest(Serializable request) throws AgentException{
		session.sendCustomRequest(request);
	}
	
	public void readResponse(EaMessage request) throws AgentException {
		session.readResponse(request);
	}

	public Object readCustomResponse() throws AgentException {
		return session.readCustomResponse();
	}
	
	public void close(){
		session.close();
		isClosed = true;
	}
	
	/**
	 * Uses only remoteReaderId, matching equals; a null id hashes to 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((remoteReaderId == null) ? 0 : remoteReaderId.hashCode());
		return result;
	}

	public RemoteReaderId getRemoteReaderId() {
		return remoteReaderId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ReaderAgentConversation other = (ReaderAgentConversation) obj;
		if (remoteReaderId == null) {
			if (other.getRemoteReaderId() != null)
				return false;
		} else if (!remoteReaderId.equals(other.getRemoteReaderId()))
			return false;
		return true;
	}

	
}
