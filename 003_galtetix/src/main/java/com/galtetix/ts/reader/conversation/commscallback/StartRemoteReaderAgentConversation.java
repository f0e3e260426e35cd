/*
 * Comms callback that, when called without a connection, opens the control queue for a remote
 * reader agent and hands it to a new agent channel thread. The source system ID is the text of
 * appInfo.description before its first dot, and the queue name is that ID plus ".C". Returns true
 * only when the queue opens and the thread is started; a shutdown in progress, a failed open or a
 * non-null connection each return false.
 */
package com.galtetix.ts.reader.conversation.commscallback;

import com.galtetix.common.comms.v50.AppInfo;
import com.galtetix.common.comms.v50.Comms;
import com.galtetix.common.comms.v50.Connection;
import com.galtetix.common.comms.v50.StartableAppIF;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.reader.RemoteReaderAgentChannelThread;
import com.galtetix.ts.reader.conversation.AgentCommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.util.trace.Trace;

import java.util.StringTokenizer;

/**
 * Callback class called from Comms to obtain a new queue to process data.
 */
public class StartRemoteReaderAgentConversation implements StartableAppIF {
    /* (non-Javadoc)
     * @see com.galtetix.common.comms.v50.StartableAppIF#connect(com.galtetix.common.comms.v50.Connection, com.galtetix.common.comms.v50.AppInfo)
     */
    @Override
    public boolean connect(Connection conn, AppInfo appInfo) {
    	if(conn == null) {
    		ReplicationExecutive executive = ReplicationExecutive.getInstance();
    		//see if shutdown in progress
    		synchronized (executive) {
    			if (executive.isShutdownInProgress())
    				return false;

    			// Example: description "SRC1.A" gives sourceSystemID "SRC1" and queue name
    			// "SRC1.C"; a description that is empty or only dots makes nextToken throw
    			// NoSuchElementException.
    			StringTokenizer st = new StringTokenizer(appInfo.description, "."); //$NON-NLS-1$
    			String sourceSystemID = st.nextToken();
    			
    			String application = sourceSystemID+".C"; //$NON-NLS-1$
    			Integer controlApplicationQueue = Comms.open(true, application);
    			if(controlApplicationQueue == null) {
    				Trace.traceAlways("Comms open failed for remote reader agent"+sourceSystemID+" control channel."); //$NON-NLS-1$  //$NON-NLS-2$
    				return false;
    			}

    			// Setup the connection for the command control channel 
    			CommsConversation remoteReaderAgentConversation = new AgentCommsConversation(controlApplicationQueue);
    			RemoteReaderAgentChannelThread agentChannelThread = new RemoteReaderAgentChannelThread(remoteReaderAgentConversation);
    			agentChannelThread.start();
    			return true;
    		}
    	}
    	
    	return false;
    }
}
