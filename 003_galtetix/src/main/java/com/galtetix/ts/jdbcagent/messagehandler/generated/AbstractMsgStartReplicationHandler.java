package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

/**
 * This class encapsulates methods in the master message handler which can be factored out
 * and re-used by overriding classes.
 */
public abstract class AbstractMsgStartReplicationHandler extends MessageHandler {

    /**
     * Starts replication by starting the subscription's task on the publisher.
     * @param agentExecutive the AgentExecutive
     * @param subName subscription to start replicating
     * @param scheduledEndValueType type of the scheduled end value
     * @param scheduledEndValue the scheduled end value
     * @param replType the replication type
     * @param replStatus the replication status
     */
    protected void doStartReplication(AgentExecutive agentExecutive, 
                                      String subName,
                                      byte scheduledEndValueType,
                                      String scheduledEndValue,
                                      byte replType,
                                      byte replStatus) 
        throws AgentException
    {
        // Both checks run before the publisher is called, so a request that fails either one
        // starts no task.
        agentExecutive.ensureLoggedIn();
        
        agentExecutive.ensureSourceEnabled();
        
        // Map the replication type and status to the command type passed to the publisher.
        int bctCode;
        // Type 2 takes precedence over any status, and types 3 and 5 share one code. For every
        // other type, only status 1 gets its own code; any other status, including an unexpected
        // one, falls through to -2.
        if (replType == 2) {
            bctCode = -4;
        }
        else {
            if (replType == 3 || replType == 5) {
                bctCode = -5;
            } else if (replStatus == 1) {
                bctCode = -1;
            } else {
                bctCode = -2;
            }
        }
                
        agentExecutive.getPublisher().startTask(subName, bctCode, scheduledEndValueType, scheduledEndValue,
                agentExecutive.getMetadataModel());
    }
}
