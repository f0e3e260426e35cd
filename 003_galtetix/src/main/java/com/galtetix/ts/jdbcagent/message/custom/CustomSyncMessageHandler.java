/*
 * Runs a request in two phases: handleSyncPart while the metadata model's lock is held, then
 * handleUnsyncPart once the lock is released. handleRequest is final, so subclasses supply only
 * the two parts.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.model.MetadataModel;

/**
 * Agent abstract class for message handlers that always need
 * to synchronize on the metadata lock before handling the request.
 */
public abstract class CustomSyncMessageHandler extends CustomMessageHandler {
	
    @Override
	public final void handleRequest(final MsgTsjavaTools message, final Object requestObj, final AgentExecutive agentExecutive) throws AgentException {
        // Login is checked before the lock is sought, so a failure here throws without touching
        // the lock.
        agentExecutive.ensureLoggedIn();
        final MetadataModel metadataModel = agentExecutive.getMetadataModel();
        // If the lock is not acquired, neither part runs and the call returns without error.
        if (metadataModel.acquireMetadataLock()) {
        	try {
    	        handleSyncPart(message, requestObj, agentExecutive);
        	} finally {
	            // Released in finally, so an AgentException from the sync part still frees the
	            // lock, and handleUnsyncPart is then skipped.
	            metadataModel.releaseMetadataLock();
        	}
            handleUnsyncPart();
        }
    }
    
    protected abstract void handleSyncPart(final MsgTsjavaTools message, final Object requestObj, final AgentExecutive agentExecutive) throws AgentException;
    
    protected abstract void handleUnsyncPart();
    
}
