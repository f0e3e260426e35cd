/*
 * Runs a failover recovery for the named subscriptions, replicating up to a given end position and
 * then stopping. The Handler refuses the request in manual log shipping mode. Otherwise it
 * switches the global TsProperties into failover mode with the old reset SCN and turns the active
 * reset SCN into a scheduled end bookmark. It then starts replication synchronously, stops all
 * subscriptions and the log reader, and replies success. A finally block returns the failover
 * properties to their normal state whatever the outcome, because they are process-wide settings.
 */
package com.galtetix.ts.jdbcagent.message.custom;

import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleConfigurationMode;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

public class MsgFailoverRecovery extends CustomMessage
{
    public static class Request extends CustomMessageRequest
    {
        static final long serialVersionUID = 1L;
        private ArrayList<String> subscriptionNames;
        private long oldResetScn;
        private long activeResetScn;
        
        /**
         * There is no no-argument constructor, so the sender supplies the names and both SCNs up
         * front; the list is stored as given.
         */
        public Request(ArrayList<String> subscriptionNames, long oldResetScnInput, long activeResetScn)
        {
            this.subscriptionNames = subscriptionNames;
            this.oldResetScn = oldResetScnInput;
            this.activeResetScn = activeResetScn;
        }
        
        public ArrayList<String> getSubscriptionNames()
        {
            return this.subscriptionNames;
        }
                
        public void setSubscriptionNames(ArrayList<String> subscriptionNames)
        {
            this.subscriptionNames = subscriptionNames;
        }
                
        /**
         * Autoboxes the primitive field, so the result is never null.
         */
        public Long getOldresetScn()
        {
            return this.oldResetScn;
        }
        
        public void setOldResetScn(long oldResetScnInput)
        {
            this.oldResetScn = oldResetScnInput;
        }
        
        public Long getActiveResetScn()
        {
            // No setter exists for this value; only the constructor sets it.
            return this.activeResetScn;
        }
        
        @Override
        public CustomMessageHandler getHandler()
        {
            return new Handler();
        }
    }
    
    public static class Response extends BasicResponse
    {
        static final long serialVersionUID = 1L;
    }
    
    public static class Handler extends CustomMessageHandler
    {
        private Request request;
        
        @Override
        public void handleRequest(MsgTsjavaTools message, Object requestObj, AgentExecutive agentExecutive) throws AgentException
        {
            // Authentication is checked before the request is read, so an unauthenticated call
            // fails without changing any property.
            agentExecutive.ensureAuthenticated();
            request = (Request)requestObj;
            boolean archiveLogsModeChanged = false;
            ArrayList<String> subscriptions = this.request.getSubscriptionNames();
            // Sized from the list, which must therefore be non-null; the loop below fills each
            // slot in list order.
            String[] subNames = new String[subscriptions.size()];
            int index = 0;
            
            OracleConfigurationMode configurationMode = OracleConfigurationMode.fromTsProperties();
            
            // Failover is not offered in manual log shipping mode. The client gets a failure reply
            // with a localized reason, and no property is changed.
            if(configurationMode == OracleConfigurationMode.MANUAL_LOG_SHIPPING)
            {
                Response response = new Response();
                response.setSuccess(false);
                response.setErrorMessages(TSUtils.getLocalizedString(ResourceKey.OracleRedoNativeApi_FailoverIsNotApplicableForManualLogShipping));
                agentExecutive.sendReply(message, response);
            }
            else
            {
                Enumeration<String> enumSubscriptions = Collections.enumeration(subscriptions);
                
                while( enumSubscriptions.hasMoreElements())
                {
                    // Names are upper-cased before they go to the publisher; for example, "sub1"
                    // becomes "SUB1".
                    String subName = enumSubscriptions.nextElement().toUpperCase();
                    subNames[index] = subName;
                    index++;
                }
                
                try
                {
                    // Turns archive-logs-only mode on only if it was off, and records that in
                    // archiveLogsModeChanged. The finally block therefore switches it off again
                    // only when this call switched it on.
                    if(!TsProperties.getArchiveLogsOnly())
                    {
                        TsProperties.setArchiveLogsOnly(true);
                        archiveLogsModeChanged = true;
                    }

                    // These must be set before startReplicationSynch below, because they are
                    // global state read during replication rather than arguments passed to it.
                    TsProperties.setOracleFailoverRecovery(true); 
                    TsProperties.setOracleFailoverRecoveryResetScn(request.getOldresetScn());
                    
                    // The decimal form of the active reset SCN, e.g. 4500 gives "4500", is parsed
                    // into the bookmark where replication is scheduled to end.
                    String scheduledEndPositionString = request.getActiveResetScn().toString();
                    
                    Trace.traceAlways("scheduledEndPositionString: " + scheduledEndPositionString);
                    
                    
                    JournalBookmark scheduledEndPosition;
                    
                    if (scheduledEndPositionString != null && scheduledEndPositionString.length() > 0)
                    {
                        JournalBookmark scheduledEndBookmark = BookmarkHandlerProvider.getHandler().parseScheduledEndBookmark(scheduledEndPositionString);
                        scheduledEndPosition = scheduledEndBookmark;
                    }
                    else
                    {
                        scheduledEndPosition = null;
                    }
                    boolean waitForScheduledEnd = true;
                    
                    
                    // With assertions enabled, these check that neither the agent's metadata model
                    // nor the current thread holds the metadata lock before the blocking
                    // replication call.
                    assert agentExecutive.getMetadataModel() != MetadataModel.getMetadataLockHolderModel();
                    assert Thread.currentThread() != MetadataModel.getMetadataLockHolderThread();
                    long scheduledEndTime = 0;
                    byte replStatus = 0;
                    // failover replication type
                    byte replType = 3;
                    // Runs synchronously with waitForScheduledEnd true, so the call returns once
                    // replication reaches the scheduled end. Only then are the subscriptions and
                    // log reader stopped and success sent.
                    agentExecutive.getPublisher().startReplicationSynch(subNames, replType, 
                        replStatus, scheduledEndTime, 
                        scheduledEndPosition, waitForScheduledEnd, agentExecutive);
                    agentExecutive.stopAllSubcriptionAndLogReader();

                    Response response = new Response();
                    response.setSuccess(true);
                    
                    agentExecutive.sendReply(message, response);
                    
                }
                catch(com.galtetix.ts.i18n.CdcBookmarkFormatException e)
                {
                    // Parse and property errors reach the caller as AgentException, and the
                    // finally block runs before they leave.
                    throw new AgentException(e);
                }
                catch(com.galtetix.ts.properties.TsPropertyException e)
                {
                    throw new AgentException(e);                    
                }
                finally // set the failover properties back after the failover recovery operation
                {
                    Trace.traceAlways("Re-setting failover properties");
                    try {
                         TsProperties.setOracleFailoverRecovery(false);
                         TsProperties.resetOracleFailoverRecoveryResetScn();
                         if(archiveLogsModeChanged)
                         {
                             TsProperties.setArchiveLogsOnly(false);
                             archiveLogsModeChanged = false;
                         }
                    } catch(com.galtetix.ts.properties.TsPropertyException ex2) {
                        Trace.traceAlways("Error occured in Failover recovery when re-setting failover properties");                                              
                        // Thrown from the finally block, this replaces any exception still
                        // propagating from the try block.
                        throw new AgentException(ex2);
                    }
                }
            }
        }

        @Override
        public Serializable getErrorReplyMessage(String localizedError)
        {
            Response response = new Response();
            response.setSuccess(false);
            // Error replies carry the localized text through BasicResponse's error message setter.
            response.setErrorMessages(localizedError);
            return response;
        }
    }
}
