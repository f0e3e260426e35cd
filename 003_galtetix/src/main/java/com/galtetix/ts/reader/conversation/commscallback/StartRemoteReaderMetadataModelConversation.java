/*
 * Comms callback that, when called without a connection, opens the agent control queue and hands
 * it to a thread that runs agent metadata persistence. It takes the same steps as the agent
 * callback: the source system ID is the part of appInfo.description before the first dot, and the
 * queue opened is that ID plus ".C". Returns true once the thread is started; a shutdown in
 * progress, a failed open or a non-null connection return false.
 */
package com.galtetix.ts.reader.conversation.commscallback;

import com.galtetix.common.comms.v50.AppInfo;
import com.galtetix.common.comms.v50.Comms;
import com.galtetix.common.comms.v50.Connection;
import com.galtetix.common.comms.v50.StartableAppIF;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.reader.AgentMetadataPeristenceChannelThread;
import com.galtetix.ts.reader.conversation.AgentCommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.util.trace.Trace;

import java.util.StringTokenizer;

public class StartRemoteReaderMetadataModelConversation implements StartableAppIF{
    /* (non-Javadoc)
     * @see com.galtetix.common.comms.v50.StartableAppIF#connect(com.galtetix.common.comms.v50.Connection, com.galtetix.common.comms.v50.AppInfo)
     */
    @Override
    public boolean connect(Connection conn, AppInfo appInfo) {
    	if(conn == null) {
    		ReplicationExecutive executive = ReplicationExecutive.getInstance();
    		//see if shutdown in progress
    		synchronized (executive) {
    			// The check runs under the executive's monitor, so the check and the thread start
    			// are not interleaved with other code that locks the same executive.
    			if (executive.isShutdownInProgress())
    				return false;

    			StringTokenizer st = new StringTokenizer(appInfo.description, "."); //$NON-NLS-1$
    			String sourceSystemID = st.nextToken();
    			
    			String application = sourceSystemID+".C"; //$NON-NLS-1$
    			Integer controlApplicationQueue = Comms.open(true, application);
    			if(controlApplicationQueue == null) {
    				Trace.traceAlways("Comms open failed for remote reader agent"+sourceSystemID+" control channel. The call is requested for MetadataModel"); //$NON-NLS-1$  //$NON-NLS-2$
    				return false;
    			}

    			// Setup the connection for the command control channel 
    			CommsConversation remoteReaderAgentMetadataModelConversation = new AgentCommsConversation(controlApplicationQueue);
    			AgentMetadataPeristenceChannelThread agentChannelThread = new AgentMetadataPeristenceChannelThread(remoteReaderAgentMetadataModelConversation);
    			agentChannelThread.start();
    			return true;
    		}
    	}
    	return false;
    }
}
