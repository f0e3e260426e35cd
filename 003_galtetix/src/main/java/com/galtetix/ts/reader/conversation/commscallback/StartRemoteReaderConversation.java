/*
 * Comms callback that, when called without a connection, opens two queues for a remote reader: a
 * control queue named by appInfo.procName and a data queue named by appInfo.name. It wraps each
 * queue in its conversation type and starts both through a RemoteReaderChannelsController. The
 * work runs while holding the ReplicationExecutive monitor and after its shutdown check, so no
 * channels are started once shutdown is flagged. Returns true only when both queues open;
 * otherwise, or for a non-null connection, it returns false.
 */
package com.galtetix.ts.reader.conversation.commscallback;

import com.galtetix.common.comms.v50.AppInfo;
import com.galtetix.common.comms.v50.Comms;
import com.galtetix.common.comms.v50.Connection;
import com.galtetix.common.comms.v50.StartableAppIF;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.reader.RemoteReaderChannelsController;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.ControlCommsConversation;
import com.galtetix.ts.reader.conversation.DataCommsConversation;
import com.galtetix.ts.util.trace.Trace;

import java.util.StringTokenizer;

/**
 * This is the Comms callback. When Comms has initialized successfully, it will call this class to start up the comms conversation.
 */
public class StartRemoteReaderConversation implements StartableAppIF {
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

    			StringTokenizer st = new StringTokenizer(appInfo.description, "."); //$NON-NLS-1$
    			// Only the first dot-separated token is kept, and it is used only in the failure
    			// trace messages.
    			String sourceSystemID = st.nextToken();
    			
    			String application = appInfo.procName;
    			Integer controlApplicationQueue = Comms.open(true, application);
    			if(controlApplicationQueue == null) {
    				Trace.traceAlways("Comms open failed for remote reader "+sourceSystemID+" control channel."); //$NON-NLS-1$ //$NON-NLS-2$
    				return false;
    			}

    			application = appInfo.name;
    			Integer dataApplicationQueue = Comms.open(true, application);
    			if(dataApplicationQueue == null) {
    				Trace.traceAlways("Comms open failed for remote reader "+sourceSystemID+" data channel."); //$NON-NLS-1$ //$NON-NLS-2$
    				return false;
    			}

    			// Drops the last two characters of the description, so "SUB1.D" gives "SUB1"; a
    			// description shorter than two characters makes substring throw
    			// StringIndexOutOfBoundsException.
    			String subName = (null != appInfo.description ? appInfo.description.substring(0, appInfo.description.length() - 2) : null);
    			
    			// Start the threads for the conversation now
    			CommsConversation remoteReaderControlConversation = new ControlCommsConversation(controlApplicationQueue);
    			CommsConversation remoteReaderDataConversation = new DataCommsConversation(dataApplicationQueue);

    			RemoteReaderChannelsController channelsController = new RemoteReaderChannelsController(subName);
    			// The controller gets both conversations together, the control one first and the
    			// data one second.
    			channelsController.start(remoteReaderControlConversation, remoteReaderDataConversation);

    			return true;
    		}
    	}
    	
    	return false;
    }
}
