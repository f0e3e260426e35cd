package com.galtetix.ts.reader.conversation;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.reader.messages.dataobjects.RemoteReaderId;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class ReaderAgentConversationManager {

	private static ReaderAgentConversationManager instance = new ReaderAgentConversationManager();
	/**
	 * Static map shared by all callers. Every read and write is guarded by synchronizing on the map
	 * itself.
	 */
	private static Map<RemoteReaderId, ReaderAgentConversation> remoteReaders = new HashMap<RemoteReaderId, ReaderAgentConversation>();


	public static ReaderAgentConversationManager getInstance(){
		return instance;
	}

	/**
	 * Returns an open conversation for the given reader, creating a new one if none exists or the existing one is closed.
	 * @param remoteReaderId not null
	 * @return ReaderAgentConversation
	 * @throws UnknownHostException
	 * @throws IOException
	 */
	public ReaderAgentConversation getReaderConversationById(RemoteReaderId remoteReaderId)
			throws UnknownHostException, IOException {
		// The lookup, the replacement and the store happen under one lock, so two callers for the
		// same reader cannot both connect, and no read overlaps a write to the map.
		synchronized (remoteReaders) {
			ReaderAgentConversation agentConversation = remoteReaders.get(remoteReaderId);

			// The new conversation is connected before it is stored, so an init failure leaves no
			// map entry.
			if(null == agentConversation){
				agentConversation =  new ReaderAgentConversation(remoteReaderId);
				agentConversation.init();
				remoteReaders.put(remoteReaderId, agentConversation);
			}
			// A closed cached conversation is replaced by a freshly initialised one under the same id.
			if(agentConversation.isClosed()){
				remoteReaders.remove(remoteReaderId);
				agentConversation =  new ReaderAgentConversation(remoteReaderId);
				agentConversation.init();
				remoteReaders.put(remoteReaderId, agentConversation);
			}

			// A successful init always clears isClosed, so reaching here closed means that rule no
			// longer holds.
			if(agentConversation.isClosed()){
				throw new NecessityException("This code should ensure that it returns a functional conversation that is not closed to external code");
			}

			return agentConversation;
		}
	}
	
	/**
	 * Closes the conversation and removes it from map.
	 * 
	 * @param agentConversation
	 */
	public void closeConversation(ReaderAgentConversation agentConversation) {
		synchronized (remoteReaders) {
			// The id is taken from the conversation, so whatever entry is currently stored under
			// that id is the one removed.
			RemoteReaderId readerId = agentConversation.getRemoteReaderId();
			agentConversation.close();
			remoteReaders.remove(readerId);
		}
	}

	/**
	 * Closes conversation with specified RemoteReaderId and removes it from map.
	 * 
	 * @param remoteReaderId
	 */
	public void closeConversationById(RemoteReaderId remoteReaderId) {
		synchronized (remoteReaders) {
			// An entry must exist for this id before this method is called.
			ReaderAgentConversation agentConversation = remoteReaders.get(remoteReaderId);
			agentConversation.close();
			remoteReaders.remove(remoteReaderId);
		}
	}
}
